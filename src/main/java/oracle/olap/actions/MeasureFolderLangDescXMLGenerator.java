package oracle.olap.actions;

import oracle.olap.app.olapmetadata.MeasureFolder;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/**
 * Class used to generate the language descriptions implementation specific metadata 
 * XML starting from the MeasureFolder entities.
 */
public class MeasureFolderLangDescXMLGenerator extends AbstractLangDescXMLGenerator {
	
	/**
	 * The MeasureFolder reference for building the XML fragment
	 */
	private MeasureFolder measureFolder;
	
	/**
	 * Use to initialize the MeasureFolder
	 * 
	 * @param mf
	 */
	public MeasureFolderLangDescXMLGenerator( MeasureFolder mf ) {
		measureFolder = mf;
	}
	
	/**
	 * Generates a XML Fragment
	 * 
	 * @return
	 */
	@Override
	public String generateXML(){
		StringBuffer cubeXMLFragment = new StringBuffer();
		cubeXMLFragment.append("<MeasureFolder>\n");
		// The fragment is wrapped in a MeasureFolder element, which MEASURE_FOLDERS_XPATH selects
		// as a child of MeasureFolders.
		cubeXMLFragment.append("     " + this.getDescXML("MeasureFolderObject", measureFolder));		
		cubeXMLFragment.append("</MeasureFolder>");
		return cubeXMLFragment.toString();
	}

	@Override
	public AbstractSchemaObjectWithDesc createModelOriginalObject() {
		// Only the name and the existing descriptions are copied onto a fresh model object. This
		// object is stored as the original that later edits are compared against.
		oracle.olap.measurefolder.model.MeasureFolder clonedMeasureFolder = new oracle.olap.measurefolder.model.MeasureFolder();
		clonedMeasureFolder.setName( measureFolder.getName() );
		/** Copy the existing descriptions in the cloned object **/
		addLanguageDescriptions(clonedMeasureFolder, measureFolder);

		return clonedMeasureFolder;
	}
}
