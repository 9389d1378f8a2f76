/*
 * Builds the options tab of the template-save dialog. Its controls are a check box for qualifying
 * OLAP object bind names with the schema, a three-way radio group for qualifying mapped objects, a
 * file-format version combo whose choices depend on the database version, and an output-format
 * combo. The constructor stores its arguments and then calls jbInit, which creates the controls,
 * fills and defaults the version list, and lays everything out. The public getters are read
 * afterwards to turn the widget state into export settings. The file-format and output-format
 * sections are added to the panel only when their support flags are true.
 */
package oracle.olap.cubetemplate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.olap.app.Resources;
import oracle.olap.app.Version;

/**
 * Panel class for Options Tab in "Save Template" dialog.
 */
@SuppressWarnings("serial")
public class ExportOptionsPanel extends JPanel
{
	/**
	 * Every field that jbInit reads (resources, dbUser, dbVersion and both support flags) must be
	 * assigned before jbInit runs. Otherwise resources would still be null when the labels are
	 * built.
	 */
	public ExportOptionsPanel(final boolean exportVersionSupported, final String dbUser, final String dbVersion, 
									final Resources resources, final boolean outputFormatsupported, final CubeTemplateManager.OutputFormat outputFormat) 
	{
		this.outputFormat.setName("outputFormat");
		this.fileFormatVersion.setName("fileFormatVersion");
		this.fileFormatPanel.setName("fileFormatPanel");
		// The three labels named here are replaced by new labels in jbInit, which sets the names
		// again on the replacements.
		fileFormatOptionsLabel.setName("fileFormatOptionsLabel");
		this.inclSchemaPanel.setName("inclSchemaPanel");
		mappedOptionsLabel.setName("mappedOptionsLabel");
		olapOptionsLabel.setName("olapOptionsLabel");
		
		this.exportVersionSupported = exportVersionSupported;
		this.dbUser = dbUser;
		this.dbVersion = dbVersion;
		this.resources = resources;
		this.outputFormatsupported = outputFormatsupported;
		this.outputFormat.setSelectedItem(outputFormat);

		jbInit();
	}

	/**
	 * Reports the flag kept by the check box's listener rather than reading the box itself, so it
	 * stays false until the user toggles the box.
	 */
	public boolean includeSchemaNameInOLAPObjects()
	{
		return m_includeSchemaNameInOLAPObjects;
	}

	/**
	 * An unselected group falls back to the non-owner token, which is also the button jbInit
	 * selects by default.
	 */
	public String includeSchemaNameInMappedObjects()
	{
		if (inclSchemaInNonOwnerMapObjButton.getModel().isSelected())
			return "NON_OWNER_MAPPED_QUALIFIED";
		else if (inclSchemaInAllMapObjButton.getModel().isSelected())
			return "ALL_MAPPED_QUALIFIED";
		else if (notInclSchemaInAllMapObjButton.getModel().isSelected())
			return "NONE_MAPPED_QUALIFIED";
		else 
			 return "NON_OWNER_MAPPED_QUALIFIED"; 
	}

	public String getFileFormatVersion()
	{
		String fileFormatVersionString, fileFormatVersion;
		if (exportVersionSupported) 
		{
			fileFormatVersion = (String)this.fileFormatVersion.getSelectedItem();
			if (fileFormatVersion.equalsIgnoreCase("12.2"))
				fileFormatVersionString = FILE_VERSION_12_2;
			else if (fileFormatVersion.equalsIgnoreCase("12.1"))
				fileFormatVersionString = FILE_VERSION_12_1;
			else if (fileFormatVersion.equalsIgnoreCase("11.2.0.2"))
				fileFormatVersionString = FILE_VERSION_11_2_0_2;
			else if (fileFormatVersion.equalsIgnoreCase("11.2"))
				fileFormatVersionString = FILE_VERSION_11_2;
			else if (fileFormatVersion.equalsIgnoreCase("11.1"))
				fileFormatVersionString = FILE_VERSION_11_1;
			else
				fileFormatVersionString = FILE_VERSION_12_1;
			return fileFormatVersionString;
		}
		else
			return null;
	}

	public CubeTemplateManager.OutputFormat getOutputFormat() {
		return (CubeTemplateManager.OutputFormat)outputFormat.getSelectedItem();
	}
	
	private final DefaultComboBoxModel fileFormatVersions = new DefaultComboBoxModel();
	/**
	 * Offers every OutputFormat value; the constructor then selects the caller's choice.
	 */
	private final JComboBox outputFormat = new JComboBox(CubeTemplateManager.OutputFormat.values());
	private final boolean outputFormatsupported;
	/**
	 * Field initializers run in textual order, so this line must stay below fileFormatVersions or
	 * the combo would be built with a null model.
	 */
	private final JComboBox fileFormatVersion = new JComboBox(fileFormatVersions);
	private final JPanel fileFormatPanel = new JPanel();
	private JLabel fileFormatOptionsLabel = new JLabel();
	private final JPanel inclSchemaPanel = new JPanel();
	private JLabel mappedOptionsLabel = new JLabel();
	private JLabel olapOptionsLabel = new JLabel();
	private final boolean exportVersionSupported;

	private final String dbVersion;
	private final String dbUser;
	private final transient Resources resources;
	private JCheckBox includeSchemaNameOLAPObjCheckBox;
	private JRadioButton inclSchemaInNonOwnerMapObjButton;
	private JRadioButton inclSchemaInAllMapObjButton;
	private JRadioButton notInclSchemaInAllMapObjButton;
	private boolean m_includeSchemaNameInOLAPObjects = false;
	/**
	 * These are the strings returned to callers, distinct from the short labels shown in the
	 * combo.
	 */
	private static final String FILE_VERSION_12_2 = "12.2.0.0";
	private static final String FILE_VERSION_12_1 = "12.1.0.0";
	private static final String FILE_VERSION_11_2_0_2 = "11.2.0.2";
	private static final String FILE_VERSION_11_2 = "11.2";
	private static final String FILE_VERSION_11_1 = "11.1.0.7";

	private void jbInit()
	{
		final String includeSchemaOLAPKey = "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_OLAPSCHEMA_OPTION";
		includeSchemaNameOLAPObjCheckBox = new JCheckBox();
		includeSchemaNameOLAPObjCheckBox.setName("includeSchemaNameOLAPObjCheckBox");
		setMnemonic(includeSchemaNameOLAPObjCheckBox, includeSchemaOLAPKey);
		// Keeps m_includeSchemaNameInOLAPObjects in step with the box on each user click.
		includeSchemaNameOLAPObjCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (includeSchemaNameOLAPObjCheckBox.isSelected())
				{
					// Include schema name for BIND_NAME of all OLAP object
					m_includeSchemaNameInOLAPObjects = true;
				}
				else
				{
					m_includeSchemaNameInOLAPObjects = false;
				}
			}
		});

		// The non-owner option's text is formatted with the database user and is set directly, so
		// this button gets no mnemonic.
		final String text = resources.getString("SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_MAPPEDSCHEMA_OPTION_SOME", dbUser);
		inclSchemaInNonOwnerMapObjButton = new JRadioButton (text);
		inclSchemaInNonOwnerMapObjButton.setName("inclSchemaInNonOwnerMapObjButton");

		final String allMappedKey = "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_MAPPEDSCHEMA_OPTION_ALL";
		inclSchemaInAllMapObjButton = new JRadioButton ();
		inclSchemaInAllMapObjButton.setName("inclSchemaInAllMapObjButton");
		setMnemonic(inclSchemaInAllMapObjButton, allMappedKey);

		final String noneMappedKey = "SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_MAPPEDSCHEMA_OPTION_NONE";
		notInclSchemaInAllMapObjButton = new JRadioButton ();
		notInclSchemaInAllMapObjButton.setName("notInclSchemaInAllMapObjButton");
		setMnemonic(notInclSchemaInAllMapObjButton, noneMappedKey);

		// The group makes the three mapped-object choices mutually exclusive.
		final ButtonGroup group = new ButtonGroup();
		group.add(inclSchemaInAllMapObjButton);
		group.add(inclSchemaInNonOwnerMapObjButton);
		group.add(notInclSchemaInAllMapObjButton);

		mappedOptionsLabel = newJLabel("SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_MAPPEDSCHEMA_OPTIONS");
		mappedOptionsLabel.setName("mappedOptionsLabel");
		olapOptionsLabel = newJLabel("SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_OLAPSCHEMA_OPTIONS");
		olapOptionsLabel.setName("olapOptionsLabel");

		final GridBagConstraints main = new GridBagConstraints();

		fileFormatOptionsLabel = newJLabel("SAVE_TO_TEMPLATE_DLG.OPTIONS_TAB_FILEFORMAT_OPTIONS");
		fileFormatOptionsLabel.setName("fileFormatOptionsLabel");
		fileFormatVersions.removeAllElements();
		final Version dbVersionNumber = new Version(dbVersion);
		final Version versionCondition1 = new Version("11.2.0.2.0");
		final Version versionCondition2 = new Version("12.1.0.0.0");
		if (dbVersionNumber.compareTo(new Version("12.2.0.0.0")) >= 0)
		    fileFormatVersions.addElement("12.2");
		if (dbVersionNumber.compareTo(versionCondition2) >= 0)
		    fileFormatVersions.addElement("12.1");
		if (dbVersionNumber.compareTo(versionCondition1) >= 0)
			fileFormatVersions.addElement("11.2.0.2");
		fileFormatVersions.addElement("11.2");
		fileFormatVersions.addElement("11.1");
		// DefaultComboBoxModel selects its first added element. When export versions are
		// unsupported, setFileFormatDefault changes nothing, so that first element stays selected.
		setFileFormatDefault();

		// x and y serve only as the constants 0 and 1. A RELATIVE gridy stacks each added
		// component below the previous one in a single column.
		int x = 0;
		int y = 1;
		main.gridx = x;
		main.gridy = GridBagConstraints.RELATIVE;
		main.gridwidth = y;
		main.gridheight = y;
		main.weightx =  y;
		main.anchor = GridBagConstraints.CENTER;
		main.weighty = y;
		main.fill = GridBagConstraints.BOTH;

		inclSchemaPanel.setLayout(new GridBagLayout());
		// The same constraints object is reused; GridBagLayout copies the constraints on each add.
		// Headings get a 5-pixel margin, and the controls under them are indented by 10.
		main.insets = new Insets(5,5,5,0);
		this.inclSchemaPanel.add(olapOptionsLabel, main);
		main.insets = new Insets(0,10,0,0);
		this.inclSchemaPanel.add(includeSchemaNameOLAPObjCheckBox, main);
		main.insets = new Insets(5,5,5,0);
		this.inclSchemaPanel.add(mappedOptionsLabel, main);
		main.insets = new Insets(0,10,0,0);
		this.inclSchemaPanel.add(inclSchemaInAllMapObjButton,main);
		this.inclSchemaPanel.add(inclSchemaInNonOwnerMapObjButton,main);
		this.inclSchemaPanel.add(notInclSchemaInAllMapObjButton,main);

		main.gridx = x;
		main.gridy = GridBagConstraints.RELATIVE;
		main.gridwidth = y;
		main.gridheight = y;
		main.weightx =  y;
		main.anchor = GridBagConstraints.CENTER;
		main.weighty = y;
		main.fill = GridBagConstraints.BOTH;
		fileFormatPanel.setLayout(new GridBagLayout());  
		main.insets = new Insets(5,5,5,0);
		fileFormatPanel.add(this.fileFormatOptionsLabel, main);
		main.insets = new Insets(0,10,0,5);
		fileFormatPanel.add(this.fileFormatVersion, main);

		// This panel is always built but is attached only when outputFormatsupported is true.
		final JPanel outputFormatPanel = new JPanel(new GridBagLayout());
		outputFormatPanel.setName("outputFormatPanel");
		main.insets = new Insets(5,5,5,0);
		outputFormatPanel.add(newJLabel("SAVE_TO_TEMPLATE_DLG.OUTPUT_FORMAT"),main);
		main.insets = new Insets(0,10,0,5);
		outputFormatPanel.add(outputFormat,main);		
		
		this.setLayout(new GridBagLayout());

		// The outer column anchors its sections at the top and stretches them only horizontally.
		x = 0; y = 1;
		main.gridx = x;
		main.gridy = GridBagConstraints.RELATIVE;
		main.gridwidth = y;
		main.gridheight = y;
		main.weightx =  y;
		main.insets = new Insets(0,0,0,0);
		main.anchor = GridBagConstraints.NORTH;
		main.weighty = y;
		main.fill = GridBagConstraints.HORIZONTAL;

		 this.add(inclSchemaPanel, main);  
		if (exportVersionSupported)
			this.add(fileFormatPanel,main);
		if (outputFormatsupported)
			this.add(outputFormatPanel,main);
		// setSelected fires no action event, so the listener does not run here, and the OLAP flag
		// keeps its initial false.
		includeSchemaNameOLAPObjCheckBox.setSelected(false);  // By default this box is unchecked
		inclSchemaInNonOwnerMapObjButton.getModel().setSelected(true);  // By default this radio button is set
	}

	
	/**
	 * The first '&' in the resource text marks the mnemonic. It is removed, and the character that
	 * followed it becomes the displayed mnemonic. For example, "&Output" shows as "Output" with
	 * 'O' underlined at index 0. Every label gets the name "label", so callers rename it.
	 */
	public JLabel newJLabel(String key)
	{
		final String text = resources.getString(key);
		final int n = text.indexOf("&");
		final JLabel b = new JLabel(text.replaceFirst("&",""));
		b.setName("label");	

		if (n != -1)
		{
			b.setDisplayedMnemonicIndex(n);
			b.setDisplayedMnemonic(b.getText().charAt(n));
		}
		return b;
	}
		
	/**
	 * @param button
	 * @param key
	 */
	private void setMnemonic(final AbstractButton button, final String key)
	{
		// The bounds check skips the mnemonic when the '&' was the last character, since no
		// character follows it in the stripped text.
		final String text = resources.getString(key);
		button.setText(text.replaceFirst("&",""));

		final int n = text.indexOf("&");

		if (n != -1 && n < button.getText().length())
		{
			button.setMnemonic(button.getText().charAt(n));
		}
	}

	private void setFileFormatDefault()
	{
		if (exportVersionSupported)
		{
			Version dbVersionNumber = new Version(dbVersion);
			Version versionCondition1 = new Version("11.2.0.2.0");
			Version versionCondition2 = new Version("12.1.0.0.0");
			// These thresholds match the ones in jbInit, so the chosen item is always one that was
			// added. A version below 11.2.0.2.0 selects "11.2", not "11.1".
			if (dbVersionNumber.compareTo(new Version("12.2.0.0.0")) >= 0)
				fileFormatVersions.setSelectedItem("12.2");
			else if (dbVersionNumber.compareTo(versionCondition2) >= 0)
				fileFormatVersions.setSelectedItem("12.1");
			else if (dbVersionNumber.compareTo(versionCondition1) >= 0)
				fileFormatVersions.setSelectedItem("11.2.0.2");
			else
				fileFormatVersions.setSelectedItem("11.2");
		}
	}
}
