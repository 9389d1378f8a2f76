package oracle.olap.cubetemplate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.xml.xpath.XPathExpressionException;

import oracle.olap.app.Resources;
import org.xml.sax.SAXParseException;

/**
 * This UI panel provides additional information from a template file to be added to the JFileChooser for the read action
 * 
 *
 */
public class ReadTemplAccessoryPanel extends JPanel 
{
	private final String newParent;
	private final String workspace;

	private final Resources resources;
	private final TemplatePreprocessor preprocessor;
	private TemplatePreprocessor parentless;
	private final String AW_NAME = "AW_NAME";
	private final String CUBE_NAME = "CUBE_NAME";
	
	/**
	 * Constructor
	 * 
	 * @param uiLevel the ObjectType to be imported
	 * @param newParent the cube that will be the parent of measures if a parent can't be found
	 * @param workspace the workspace the created objects will go into if there is no Workspace
	 * @param resourcestrings application resource/string bundle
	 */
	public ReadTemplAccessoryPanel(final ObjectType uiLevel, final String workspace, final String newParent, Resources resourcestrings) 
	{
		this.tabbedPane.setName( "tabbedPane" );
		this.newParent = newParent;
		this.workspace = workspace;
		this.resources = resourcestrings;
		final Map<String, String> bindMap = new HashMap<String, String>();
		final ConflictRenameMap renameMap = new ConflictRenameMap();
		
		if (workspace != null) {
			bindMap.put(AW_NAME, workspace);
			// if AW is set, the only valid parent workspace is this one
			renameMap.addEntry(3, "__AW_NAME__");
			renameMap.updateEntryWithRename(3, "__AW_NAME__", workspace);
		} else {
			bindMap.put(AW_NAME, "__AW_NAME__");
		}
		if (newParent != null) {
			bindMap.put(CUBE_NAME, newParent);
			// if newParent is set, the only valid parent cube is this one
			renameMap.addEntry(2, "__CUBE_NAME__");
			renameMap.updateEntryWithRename(2, "__CUBE_NAME__", newParent);
		} else {
			bindMap.put(CUBE_NAME, "__CUBE_NAME__");
		}
		preprocessor = new TemplatePreprocessor(bindMap, renameMap);		
		jbInit();
		setObjectType(uiLevel);
	}

	/**
	 * resets panel to initial state in terms of contents
	 */
	public void clear()
	{
		xmlPrePanel.clear();
		objPrePanel.clear();
		preprocessor.clear();
		parentless = null;
	}
	
	/**
	 * loads contents of one or more XML templates, includes ConflictRenameMaps
	 */
	public boolean loadXML(File[] templates)
	{
		final String ENCODING =  "UTF-8";
		InputStreamReader reader = null;
		boolean result = true;
		this.clear();
		for (int i = 0; i < templates.length; i++) {
			try {
				FileInputStream s = new FileInputStream(templates[i]);
				reader = new InputStreamReader(s, ENCODING);
				result = loadPreprocessor(reader, i == templates.length - 1 && result) && result;
			} catch (final Exception e) { // can happen when the file can't be opened
				objPrePanel.showError(e.getLocalizedMessage());
				result = false;
			} finally {
				 try { if (reader != null) reader.close(); } catch (IOException e2) { /* ignored */ }
			}
		}	
		
		return result;
	}
	
	private boolean loadPreprocessor(Reader r, boolean lastFile)
	{
		boolean result = false;
		try {
						TemplatePreprocessor prep = new TemplatePreprocessor(preprocessor.getBindMap(), preprocessor.getRenameMap());
						prep.preprocessDocument(r);
						setEnabled(prep.is11g());
						
						result = addPreprocessor(prep);
						if (lastFile && parentless != null) result = addPreprocessor(parentless);
						if (result && lastFile) {
							objPrePanel.configure(preprocessor, true);
						}
						if (lastFile) xmlPrePanel.configure(preprocessor.getRawXMLTemplate());
		} catch (final SAXParseException e) { // can happen when the XML isn't well formed
				if (e.getMessage().contains(AW_NAME)) {
					objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_AW"));
				} else if (e.getMessage().contains(CUBE_NAME)) {
					objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_CUBE"));
				} else if ( e.getMessage().contains("--")) { 
					objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.DOUBLEDASH", String.valueOf(e.getLineNumber()) ));					
				} else {
					objPrePanel.showError(e.getLocalizedMessage());				
				}
		} catch (final Exception e) { 
				objPrePanel.showError(e.getLocalizedMessage());
		}
		return result;		
	}
	
	private boolean addPreprocessor(TemplatePreprocessor prep) 
	throws XPathExpressionException
	{
		if (prep == null) return true;
		boolean res = false;
		
		if (preprocessor.isLoaded() && preprocessor.getTemplateType() == ObjectType.WORKSPACE) {
			objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.CANT.MERGE.WORKSPACE.TEMPLATES"));
			return false;
		}
		
		// make sure the prep is valid - and hold on to it if it needs more data to be valid
		switch (prep.getTemplateType()) {
		case MEASURE_FOLDER:			
		case DIMENSION:
		case CUBE:
			res = workspace != null;
			if (res) {
				preprocessor.addTemplate(prep);
			} else {
				objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_AW"));
			}
			break;	
		case MEASURE:
		case DERIVED_MEASURE:
			res = newParent != null;
			if (res) {
				preprocessor.addTemplate(prep, ObjectType.CUBE);
			} else {		
			if ( (preprocessor.isLoaded() 
			    && preprocessor.getObjects(ObjectType.CUBE, null).size() > 0)
			    && preprocessor.getTemplateType() != ObjectType.WORKSPACE ) {
					preprocessor.addTemplate(prep);
					res = true;
				} else {
					if (parentless != prep) {
						res = true;
						if (parentless == null) {
							parentless = prep;
						} else {
							parentless.addTemplate(prep);
						}
					}
				}
			}
			if (!res) {
				objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_CUBE"));
			}
			break;
		case ALL:
			res = !hasPendingRenames(prep);
			if (!res) {
				objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.MISSING_CUBE"));
			} else {
				preprocessor.addTemplate(prep, ObjectType.ALL);
			}
			break;
		case WORKSPACE:
			if (preprocessor.isLoaded()) {
				objPrePanel.showError(resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.CANT.MERGE.WORKSPACE.TEMPLATES"));
				res = false;
			} else {
				preprocessor.addTemplate(prep);
				res = true;
			}
			break;
		default:		
			break;
		}
		return res;
		}
	
	public boolean loadXml(String[] xmls) {
		boolean result = true;
		this.clear();
		for (int i = 0; i < xmls.length; i++) {
				Reader r = new StringReader(xmls[i]);
				result = loadPreprocessor(r, i == xmls.length - 1 && result) && result;
		}	
		
		return result;
		
	}

	/**
	 * 
	 * @return whether the import should modify preexisting measures
	 */
	public boolean modifyIfExists()
	{
		return importOptsPanel.modifyIfExists();
	}

	/**
	 * 
	 * @return whether OLAP DML should be included in the import
	 */
	public boolean includeOLAPDML()
	{
		return importOptsPanel.includeOLAPDML();
	}

	/**
	 * 
	 * @return the TemplatePreprocessor this class uses to manage the UI panels
	 */
	public TemplatePreprocessor getPreprocessor() 
	{
		return preprocessor;
	}
		
	protected JTabbedPane tabbedPane = new JTabbedPane();
	private ObjectPreviewPanel objPrePanel = null;
	private ImportOptionsPanel importOptsPanel = null;
	private XMLPreviewPanel xmlPrePanel = null;

	/**
	 * initializes this panel
	 */
	private void jbInit()  
	{
		this.setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(tabbedPane, c );
		tabbedPane.setPreferredSize(new Dimension(400, 200));
		objPrePanel = new ObjectPreviewPanel(resources);
        objPrePanel.setName("objPrePanel");
        tabbedPane.addTab(resources.getString("READ_FROM_TEMPLATE_DLG.OBJECTS_TAB_TITLE"), objPrePanel);
        xmlPrePanel = new XMLPreviewPanel(resources);
        xmlPrePanel.setName("xmlPrePanel");
        tabbedPane.addTab(resources.getString("READ_FROM_TEMPLATE_DLG.XML_TAB_TITLE"), xmlPrePanel);
        importOptsPanel = new ImportOptionsPanel(resources);
        importOptsPanel.setName("importOptsPanel");
        tabbedPane.addTab(resources.getString("SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_TITLE"), importOptsPanel);
	}

	/**
	 * set the type of objects that UI is going to supply to the import
	 * this effects the configuration of the panel; it does not prevent the user
	 * from selecting XML that does not match the uilevel
	 * 
	 * @param uiLevel the ObjectType to be imported
	 */
	public void setObjectType(ObjectType uiLevel)
	{
		switch (uiLevel) {		
		case WORKSPACE:
			importOptsPanel.setModifyIfExists(false, false);
			break;
		default:
			boolean objsInDB = false;
			try {
				objsInDB = preprocessor .getPartialCubes().size()> 0;
			} catch (XPathExpressionException e) {
				// treat as no partial cubes
			}
			importOptsPanel.setModifyIfExists(objsInDB, true);
			break;
		case MEASURE:
		case DERIVED_MEASURE:
			importOptsPanel.setModifyIfExists(true, false);
			break;
		}
	}
	
	/**
	 * Enables/Disables the import options tab of the UI
	 */
	@Override
	public void setEnabled(boolean modern)
	{
		if (!modern) {
			// disable import options
			tabbedPane.setEnabledAt(0, true);
			tabbedPane.setEnabledAt(1, true);
			tabbedPane.setEnabledAt(2, false);
		} else {
			tabbedPane.setEnabledAt(0, true);
			tabbedPane.setEnabledAt(1, true);
			tabbedPane.setEnabledAt(2, true);
			}
		super.setEnabled(modern);
	}
	
	private boolean hasPendingRenames(TemplatePreprocessor p ) throws XPathExpressionException
	{
		boolean hasrenames = false;
		for (TreeNode node : p.getPartialCubes()) {
			if (node.getUserObject().equals("__CUBE_NAME__")) {
				hasrenames = true;
				break;
			}
		}
		return hasrenames;
	}

	/**
	 * getter for whethermeasures are inserted into XML that should be saved, this is because they are
	 * stand-alone or appear outside a CubeMap parent.
	 * @return true - measures are orphaned/stand-alone
	 */
	public boolean isMeasuresInserted() 
	{
		return parentless != null;
	}
	
}
