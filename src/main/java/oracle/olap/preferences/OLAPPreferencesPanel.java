/*
 * A preferences panel with three path fields, each with a "..." browse button, and one text field
 * for a cube data viewer row limit. onEntry fills the fields from the OLAPPreferenceSettings found
 * in the context's property storage, and onExit writes the field text back to it. The constructor
 * builds every component once, so each entry and exit reuses the same widgets. The template file
 * and template name file buttons share one file chooser, so its XML filter and last folder carry
 * over between the two.
 */
package oracle.olap.preferences;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.Group;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.olap.OLAPArb;

/**
 * OLAP Preference panel
 */
public class OLAPPreferencesPanel extends DefaultTraversablePanel
{
  // Declare member fields used for layout.
  private JLabel             descriptionLabel;
  private JLabel             templateDirLabel;
  /**
   * Kept as a field so the same chooser is reused on every press and remembers the folder it was
   * last left in.
   */
  private JFileChooser       templateDirChooser;
  private JTextField         templateDirField;
  private JButton            templateDirButton;

  /**
   * Shared by the template file and template name file buttons.
   */
  private JFileChooser       templateFileChooser;
  private JLabel             templateFileLabel;
  private JTextField         templateFileField;
  private JButton            templateFileButton;

  private JLabel             templateNameFileLabel;
  private JTextField         templateNameFileField;
  private JButton            templateNameFileButton;

  private JLabel             dataViewerRowsLabel;
  /**
   * Holds the row limit as free text; it is parsed only in onExit.
   */
  private JTextField         dataViewerField;

  /**
   * Basic constructor.
   */
  public OLAPPreferencesPanel()
  {
    super();
    // Only builds the widgets; their values are loaded later in onEntry.
    initComponents();
  }

  /**
   * Initialize the components and layout.
   */
  private void initComponents()
  {
    templateDirChooser = new JFileChooser();
    // Restricts selection to directories, so an approved result is always a folder.
    templateDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);  

    templateFileChooser = new JFileChooser();
    // The extension filter matches "xml" regardless of case and still lists folders, so the user
    // can navigate into them.
    templateFileChooser.setFileFilter(new FileNameExtensionFilter("Xml", "xml"));

    // Directory filter: rejects null and plain files; its description text comes from the resource
    // bundle.
    templateDirChooser.setFileFilter(new FileFilter()
        {
          public boolean accept(File f)
          {
            if ((f != null) && (f.isDirectory()))
              return true;
            else return false;
          }

          public String getDescription()
          {
            return OLAPArb.get("OLAP_PREFERENCES_TEMPLATE_DIR_FILTER_DESCRIPTION");
          }
        });

    descriptionLabel = new JLabel(OLAPArb.get("OLAP_PREFERENCES"));
    
    templateDirLabel = new JLabel(OLAPArb.get("OLAP_PREFERENCES_TEMPLATE_DIR"));
    templateDirField = new JTextField();
    templateDirButton = new JButton(new AbstractAction("...")
    { 
      public void actionPerformed(ActionEvent e)
      {
        // Opens the chooser at the typed path only if that path exists; otherwise the chooser
        // stays wherever it was last left.
        File f = new File(templateDirField.getText()); 
        if(f.exists())
          templateDirChooser.setCurrentDirectory(f);
        // Cancelling or closing the dialog returns something other than APPROVE_OPTION, which
        // leaves the field text unchanged.
        int retVal = templateDirChooser.showOpenDialog(OLAPPreferencesPanel.this);
        if(retVal == JFileChooser.APPROVE_OPTION)
          templateDirField.setText(templateDirChooser.getSelectedFile().toString());
      }
    });

    templateFileLabel = new JLabel(OLAPArb.getString("OLAP_PREFERENCES_TEMPLATE_FILE"));
    templateFileField = new JTextField();
    templateFileButton = new JButton(new AbstractAction("...")
    { 
      public void actionPerformed(ActionEvent e)
      {
        File f = new File(templateFileField.getText()); 
        // Preselecting an existing file also moves the chooser to that file's folder.
        if(f.exists())
          templateFileChooser.setSelectedFile(f);
        int retVal = templateFileChooser.showOpenDialog(OLAPPreferencesPanel.this);
        if(retVal == JFileChooser.APPROVE_OPTION)
          templateFileField.setText(templateFileChooser.getSelectedFile().toString());
      }
    });

    templateNameFileLabel = new JLabel(OLAPArb.get("OLAP_PREFERENCES_TEMPLATE_NAME_FILE"));
    templateNameFileField = new JTextField();
    templateNameFileButton = new JButton(new AbstractAction("...")
    { 
      public void actionPerformed(ActionEvent e)
      {
        File f = new File(templateNameFileField.getText()); 
        // Uses the template file chooser, so whichever of the two file buttons was pressed last
        // decides the starting folder here.
        if(f.exists())
          templateFileChooser.setSelectedFile(f);
        int retVal = templateFileChooser.showOpenDialog(OLAPPreferencesPanel.this);
        if(retVal == JFileChooser.APPROVE_OPTION)
          templateNameFileField.setText(templateFileChooser.getSelectedFile().toString());
      }
    });

    dataViewerRowsLabel = new JLabel(OLAPArb.getString("OLAP_PREFERENCES_MAX_ROWS_CUBE_DATA_VIEWER"));
    dataViewerField = new JTextField();

    // Set the help topic ID for the panels helpID property.
    setHelpID("olap_preferences");

    // Initialize the layout manager.
    GroupLayout layout = new GroupLayout(this);
    // Automatic gaps add standard spacing around the container edge and between neighbouring
    // components.
    layout.setAutoCreateContainerGaps(true);
    layout.setAutoCreateGaps(true);
    setLayout(layout);

    // Horizontal layout
    Group horizontal1  = layout.createSequentialGroup();
    // Three columns, from left to right: labels, text fields, buttons.
    Group horizontal2  = layout.createParallelGroup();
    Group horizontal3  = layout.createParallelGroup();
    Group horizontal4  = layout.createParallelGroup();

    horizontal2.addComponent(descriptionLabel);
    horizontal2.addComponent(templateDirLabel);
    horizontal2.addComponent(templateFileLabel);
    horizontal2.addComponent(templateNameFileLabel);
    horizontal2.addComponent(dataViewerRowsLabel);

    horizontal3.addComponent(templateDirField);
    horizontal3.addComponent(templateFileField);
    horizontal3.addComponent(templateNameFileField);
    horizontal3.addComponent(dataViewerField);

    horizontal4.addComponent(templateDirButton);
    horizontal4.addComponent(templateFileButton);
    horizontal4.addComponent(templateNameFileButton);

    // Adding groups to the sequential group in this order places the columns from left to right.
    horizontal1.addGroup(horizontal2);
    horizontal1.addGroup(horizontal3);
    horizontal1.addGroup(horizontal4);

    // Vertical layout
    Group vertical1 = layout.createSequentialGroup();
    Group vertical2 = layout.createParallelGroup();
    // Each row centres its label, field and button vertically against each other.
    Group vertical3 = layout.createParallelGroup(Alignment.CENTER);
    Group vertical4 = layout.createParallelGroup(Alignment.CENTER);
    Group vertical5 = layout.createParallelGroup(Alignment.CENTER);
    Group vertical6 = layout.createParallelGroup(Alignment.CENTER);

    vertical2.addComponent(descriptionLabel);

    vertical3.addComponent(templateDirLabel);
    // Fixing minimum, preferred and maximum height to the preferred size stops the field from
    // stretching to the row height; it can still widen in its column.
    vertical3.addComponent(templateDirField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
    vertical3.addComponent(templateDirButton);

    vertical4.addComponent(templateFileLabel);
    vertical4.addComponent(templateFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
    vertical4.addComponent(templateFileButton);

    vertical5.addComponent(templateNameFileLabel);
    vertical5.addComponent(templateNameFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);
    vertical5.addComponent(templateNameFileButton);


    // This row has no button, so its cell in the button column stays empty.
    vertical6.addComponent(dataViewerRowsLabel);
    vertical6.addComponent(dataViewerField, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE);

    // Rows are stacked from top to bottom in this order. Every component placed horizontally also
    // appears here, because GroupLayout fails at layout time if a component is missing from either
    // axis.
    vertical1.addGroup(vertical2);
    vertical1.addGroup(vertical3);
    vertical1.addGroup(vertical4);
    vertical1.addGroup(vertical5);
    vertical1.addGroup(vertical6);

    layout.setHorizontalGroup(horizontal1);
    layout.setVerticalGroup(vertical1);
  }

  /**
   * Perform logic prior to displaying the panel for user interaction. 
   * 
   * @param context Gives access to the property storage area.
   */
  public void onEntry(TraversableContext context)
  {
    // Settings are looked up again on each entry, so values stored elsewhere since the last exit
    // show up here.
    OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(context.getPropertyStorage());
    
    String tmpDir = settings.getTemplateDirectory();
    templateDirField.setText(tmpDir);

    String tmpFile = settings.getTemplateFile();
    templateFileField.setText(tmpFile);

    String tmpNameFile = settings.getTemplateNameFile();
    templateNameFileField.setText(tmpNameFile);

    // The stored int is shown as decimal text, for example 500 becomes "500".
    dataViewerField.setText(String.valueOf(settings.getCubeDataViewerMaxRows()));
  }

  /**
   * Perform logic necessary for exiting the panel. 
   * 
   * @param context Gives access to the property storage area.
   */
  public void onExit(TraversableContext context)
  {
    // The path fields are stored exactly as typed, without checking that the paths exist; empty
    // text is stored as well.
    OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(context.getPropertyStorage());
    
    String tmpDir  = templateDirField.getText();
    settings.setTemplateDirectory(tmpDir);

    String tmpFile  = templateFileField.getText();
    settings.setTemplateFile(tmpFile);

    String tmpNameFile  = templateNameFileField.getText();
    settings.setTemplateNameFile(tmpNameFile);

    // Integer.valueOf throws NumberFormatException when the field is empty or holds anything other
    // than a decimal int, so the row limit is only stored for numeric text; otherwise the stored
    // value is kept.
    try
    {
      // Integer.valueOf does not trim spaces or accept separators. For example, "2500" and "-5"
      // are stored, while " 250" and "2,500" throw NumberFormatException and leave the old limit
      // in place.
      settings.setCubeDataViewerMaxRows(Integer.valueOf(dataViewerField.getText()));
    }
    catch (NumberFormatException e)
    {
      // Keep the stored row limit.
    }
    
  }
}
