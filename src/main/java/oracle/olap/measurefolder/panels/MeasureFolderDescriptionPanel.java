/*
 * Supplies the description editor for a measure folder, with the folder as its only described
 * object. The id "MeasureFolderObject" links the XPath, the generated XML element and both lookup
 * methods; any other id yields null.
 */
package oracle.olap.measurefolder.panels;

import oracle.olap.db.model.Descriptions;
import oracle.olap.db.model.LanguageDescriptionsHelper;
import oracle.olap.db.model.StatefulDescriptions;
import oracle.olap.db.view.DescriptionPanel;
import oracle.olap.measurefolder.model.MeasureFolder;

public class MeasureFolderDescriptionPanel extends DescriptionPanel<MeasureFolder> {

	@Override
	protected String[] getObjectXPaths() {
		return new String[] { "/MeasureFolder/MeasureFolderObject" };
	}
	
	@Override
	protected String getDescriptionXML() {
		// Produces a MeasureFolder root that wraps one MeasureFolderObject element built from the
		// folder's name and descriptions.
		StringBuffer doc = new StringBuffer();

		doc.append("<MeasureFolder>\n");
		doc.append("     " + getDescXML("MeasureFolderObject",  getUpdatedObject().getName(), (Descriptions)getUpdatedObject()));
		doc.append("</MeasureFolder>\n");
		return doc.toString();
	}
	
	@Override
	protected String getDescriptionEditorXML() {
		return "/oracle/olap/measurefolder/panels/measurefolderdesceditor.xml";
	}
	
	@Override
    protected StatefulDescriptions findDBObjectWithDesc(String id, String label) {
		StatefulDescriptions obj = null;
		// Casts the folder itself, so the folder object must implement the description types used
		// here.
		if (id.equals("MeasureFolderObject")) obj = (StatefulDescriptions) getUpdatedObject();
		return obj;
	}

	@Override
    protected LanguageDescriptionsHelper getLanguageDescriptionsHelper(String id, String label) {
		LanguageDescriptionsHelper obj = null;
		if (id.equals("MeasureFolderObject")) obj = (LanguageDescriptionsHelper) getUpdatedObject();
		return obj;
	}
	

}
