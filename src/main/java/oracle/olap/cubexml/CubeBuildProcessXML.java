/*
 * Loads the descriptions of an XML build process into a CubeBuildProcess model through the
 * inherited loadDescription, which keeps only default-language entries.
 */
package oracle.olap.cubexml;

import java.util.List;

import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.Metadata;
import oracle.olap.xmlbind.NamedBuildProcess;

public class CubeBuildProcessXML extends BaseCubeXML {
    private NamedBuildProcess xmlcubeBuildProcess ;
    private CubeBuildProcess factTable = null;

    public CubeBuildProcessXML(MetadataContext context,Object xmlObject, CubeBuildProcess factTable) {
    	super(context);
        this.factTable = factTable;
        if (xmlObject instanceof NamedBuildProcess) {
            xmlcubeBuildProcess = (NamedBuildProcess)xmlObject;
        }
        // In a Metadata container the last NamedBuildProcess in the mixed list is kept; if there
        // is none, the field stays as set above.
        if (xmlObject instanceof Metadata) {
            Metadata xmlMetadata = (Metadata)xmlObject;
            for (Object object : xmlMetadata.getStandardDimensionOrTimeDimensionOrCube()) {
                if (object instanceof NamedBuildProcess) {
                    xmlcubeBuildProcess = (NamedBuildProcess)object;
                }
            }
        }
    }


    /**
     * Relies on the constructor having found a build process in the XML object.
     */
    public void loadModel() {
       loadDescriptions();
    }

    private void loadDescriptions() {
      List<Description> xmlDescriptions = xmlcubeBuildProcess.getDescription();
      for (Description xmlDescription : xmlDescriptions) {
          loadDescription(factTable, xmlDescription);
      }
    }

}
