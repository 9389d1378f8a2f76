package oracle.olap.cubetemplate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.olap.app.Resources;

/**
 * This UI panel provides additional information for a template file for the save action with the JFileChooser
 *
 */
public class SaveTemplAccessoryPanel extends JPanel 
{

	/**
	 * constructor	
	 * 
	 * @param workspaceSelected whether a workspace node is selected in the tree
	 * @param qualifier the username for a prefix to possibly export, this can be null
	 * @param resourcestrings resources used for constructing user interface strings in the panels
	 */
	public SaveTemplAccessoryPanel( boolean workspaceSelected, 
									String qualifier,
									String fileContentsVersion,
									boolean renameable,
									CubeTemplateManager.OutputFormat format,
									TreeModelHelper helper, 
									Resources resourcestrings
									) 
	{
        super(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;   
        tabbedPane = new JTabbedPane();
        tabbedPane.setName("tabbedPane");
        this.add(tabbedPane, c);
        tabbedPane.setPreferredSize(new Dimension(400, 200));
        objPrePanel = new ObjectPreviewPanel(resourcestrings);        
        tabbedPane.addTab(resourcestrings.getString("SAVE_TO_TEMPLATE_DLG.OBJECTS_TAB_TITLE"), objPrePanel);
        exportOptsPanel = new ExportOptionsPanel(workspaceSelected, qualifier, fileContentsVersion, resourcestrings, renameable, format);
        exportOptsPanel.setName("exportOptsPanel");
        tabbedPane.addTab(resourcestrings.getString("SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_TITLE"), exportOptsPanel);
        objPrePanel.configure(helper, false);
    }
	
	protected final JTabbedPane tabbedPane;		
	private final ObjectPreviewPanel objPrePanel;
	private final ExportOptionsPanel exportOptsPanel;
    /**
	 * 
	 * @return whether to include the schema name in OLAP objects in the output DDL
	 */
	public boolean includeSchemaNameInOLAPObjects()
	{
		return exportOptsPanel.includeSchemaNameInOLAPObjects();
	}

    /**
	 * 
	 * @return whether or not and to what value the schema
     *         should be set for mapped objects.
	 */
	public String includeSchemaNameInMappedObjects()
	{
		return exportOptsPanel.includeSchemaNameInMappedObjects();
	}

	/**
	 * get the selected file format version
	 * 
	 * @return the selected file format version
	 */
	public String getFileFormatVersion()
	{
		return exportOptsPanel.getFileFormatVersion();
	}
	
	/**
	 * return the choice of output format for the export
	 * @return output format selected in the UI
	 */
	public CubeTemplateManager.OutputFormat getOutputFormat()
	{
		return exportOptsPanel.getOutputFormat();
	}
    
	/**
	 * Disables the options tab of the UI when disabled
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		if (!enable) {
			tabbedPane.setEnabledAt(0, true);
			tabbedPane.setEnabledAt(1, false);
		} else {
			tabbedPane.setEnabledAt(1, true);
		}
		super.setEnabled(enable);
	}
	
}
