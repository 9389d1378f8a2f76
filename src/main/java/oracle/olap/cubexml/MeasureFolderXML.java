/*
 * Loads the descriptions of an organizational schema from XML into a measure folder model. The
 * schema is taken either directly or, from a Metadata wrapper, as the last matching entry.
 */
package oracle.olap.cubexml;

import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.xmlbind.Description;
import oracle.olap.xmlbind.Metadata;
import oracle.olap.xmlbind.OrganizationalSchema;

public class MeasureFolderXML extends BaseCubeXML {
    private OrganizationalSchema xmlMeasureFolder;
    private MeasureFolder measureFolder;

    public MeasureFolderXML(MetadataContext context, Object xml, MeasureFolder mf) {
        super(context);
        
        measureFolder = mf;
        
        if (xml instanceof OrganizationalSchema) {
            xmlMeasureFolder = (OrganizationalSchema) xml;
        }
        
        if (xml instanceof Metadata) {
            for (Object obj : ((Metadata) xml).getStandardDimensionOrTimeDimensionOrCube()) {
                if (obj instanceof OrganizationalSchema) {
                    xmlMeasureFolder = (OrganizationalSchema) obj;
                }
            }                
        }
    }
    
    // load
    
    public void loadModel() {
        loadDescriptions();
    }
    
    /**
     * Requires the constructor to have found an OrganizationalSchema; otherwise xmlMeasureFolder
     * is null here.
     */
    private void loadDescriptions() {
        for (Description desc : xmlMeasureFolder.getDescription()) {
            loadDescription(measureFolder, desc);
        }
    }
}
