/*
 * Generates calculated (derived) measures for one OLAP cube by applying calculation templates to
 * measures the user ticks in a modal dialog. The constructor reloads the cube's metadata, fills a
 * measure checkbox list and a time-hierarchy combo box, loads the bundled calcs.xml template list
 * and then any template files named in Preferences, and builds one TemplateGroupHyperView per
 * template group. The fields templateList, calcGroupHyperViews and measureListModel are the shared
 * state: checkbox, tab and property-change events rebuild the preview table from them, and OK runs
 * create(), which queues each ticked template and measure pair into CubeCalcPersist and commits
 * the batch in a modal background task. Calculation templates and naming rules can be loaded from
 * and saved to XML files, and their paths are kept in Preferences.
 */
package oracle.olap.app.calcfactory.ui;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.transform.stream.StreamSource;

import oracle.bali.ewt.button.ButtonBar;
import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.Preferences;
import oracle.olap.app.Resources;
import oracle.olap.app.UISettings;
import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templatelist.CalcToTemplate;
import oracle.olap.app.templates.templatelist.Template;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templatelist.TemplateList;
import oracle.olap.app.templates.templatelist.TemplateNameFormat;
import oracle.olap.app.templates.templateview.TemplateGroupHyperView;
import oracle.olap.app.templates.templateview.TemplateHyperView;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.app.ui.CheckBoxList;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.app.ui.MultiLineTextArea;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.db.view.TransactionWaitCursorManager;
import oracle.olap.stringexpr.NameSyntaxParseException;
import oracle.olap.stringexpr.StringExprParser;

public class CalcFactoryDialog extends JDialog implements PropertyChangeListener, ActionListener
{
  /**
   * Content pane built by addUI; it is also the component handed to the help provider in showHelp.
   */
  private JPanel                         mainPanel;
  private JLabel                         hierarchyLabel;
  /**
   * Lists hierarchy names of the cube's time dimension; it is hidden at the end of the constructor
   * when the model is empty.
   */
  private AlwaysSelectableComboBox       hierarchyComboBox;
  /**
   * Filled by the constructor, with a named default hierarchy first when there is one. Its size
   * also decides in setupAndDisplayCalcs whether time template groups are shown at all: zero
   * entries means they are skipped.
   */
  private DefaultComboBoxModel           timeHierarchyComboBoxModel;
  private JLabel                         timeDimensionLabel;
  /**
   * Shows the time dimension's name; if it is still empty after construction, both it and its
   * caption label are hidden.
   */
  private JLabel                         timeDimensionNameLabel;

  private JButton                        helpButton;
  private Preferences                    preferences;
  private Database                       database;
  private Schema                         schema;
  private Cube                           cube;
  private Dimension                      timeDimension;
  private Frame                          parentFrame;
  /**
   * Template list bound from the bundled calcs.xml, kept so the "use default" actions can put it
   * back.
   */
  private TemplateList                   defaultCalcList;
  /**
   * Current template list. Each XML bind replaces it, so callers that need to merge keep the
   * previous value in a local before loading.
   */
  private TemplateList                   templateList;
  /**
   * Each element is a JCheckBox whose text is a measure name; the text is the only link back to
   * the Measure, found again by name.
   */
  private DefaultListModel               measureListModel;
  private CheckBoxList                   measureList;

  /**
   * One view per template group, rebuilt by setupAndDisplayCalcs; preview, naming, duplicate check
   * and create all walk the groups and then each group's template views in this order.
   */
  private List<TemplateGroupHyperView>   calcGroupHyperViews;
  /**
   * Holds the group headings, wizard panels and template checkboxes laid out by displayCalcs.
   */
  private JPanel                         calcCheckBoxPanel;
  /**
   * Wraps calcCheckBoxPanel in a scroll pane; displayCalcs empties it and adds a new scroll pane
   * each time.
   */
  private JPanel                         calcCheckBoxScrollPanel;
  
  private JLabel                         previewLabel;
  private GenericTable                   previewTable;
  /**
   * Six columns in the order type, name, description, short description, long description,
   * expression, matching the row array built in updatePreviewTable.
   */
  private DefaultTableModel              previewTableModel;

  private JLabel                         nameTemplateFileLabel;
  private JLabel                         calcTemplateFileLabel;

  /**
   * Naming-rule editor shown on the second tab; it must exist before addUI, which places it in the
   * naming tab.
   */
  private NamingPanel                    namingPanel;

  /**
   * Index of the tab last selected, set by addUI and by the tab change listener.
   */
  private int                            prevTabIndex;
  /**
   * Set by cancel(); read by the caller through isCancel after the modal dialog closes.
   */
  private boolean                        cancel;
  /**
   * Set only by the task-finished handler just before dispose, so isCreated is true once the
   * commit has succeeded.
   */
  private boolean                        created;
  /**
   * Collects measure additions, updates and descriptions; create() clears it, fills it and then
   * commits it on a background task.
   */
  private CubeCalcPersist                calcCreator;
  private Resources                      resources;

  /**
   * Path of the loaded calculation template file; after a successful create it is stored under the
   * CALC_FILE_NAME preference.
   */
  private String                         calcTemplateFileName;
  /**
   * Path of the naming-rule file, or null while default naming is in use; a null is stored as an
   * empty string in preferences.
   */
  private String                         calcNameTemplateFileName;

  private HelpProvider                   helpProvider;

  /**
   * Action commands shared by the buttons and the key bindings; actionPerformed compares them
   * ignoring case.
   */
  private final String                   OK_COMMAND         = "OK_ID";
  private final String                   CANCEL_COMMAND     = "CANCEL_ID";
  private final String                   HELP_COMMAND       = "HELP_ID";

  /**
   * Package passed to the XML binder for every load; static, so it is shared by all instances and
   * set again by each constructor.
   */
  static  String                         NAME_PACKAGE_NAME;


  /**
   * Preference keys for the last chooser directory, the calculation template file and the naming
   * template file.
   */
  private static String                  CALC_DIR              = "TEMPLATE_DIRECTORY";
  private static String                  CALC_FILE_NAME        = "TEMPLATE_FILE";
  private static String                  CALC_NAME_FILE_NAME   = "TEMPLATE_NAME_FILE";
  private final FetchIcon                fetchIcon;
  private static final Logger            LOG                   = Logger.getLogger(CalcFactoryDialog.class.getName());

  /**
   * Total calculations queued by the last create(); the task-finished message reads it later,
   * after the commit ends.
   */
  private int                            calcCount = 0;

  /**
   * Order matters here: the bundled list is loaded before any preference file so defaultCalcList
   * holds it, addUI must run before setupAndDisplayCalcs because the latter writes to labels and
   * panels addUI creates, and the naming file is loaded only after the views exist. A failure
   * loading the cube or building NamingPanel is rethrown and no dialog is usable.
   */
  public CalcFactoryDialog(Frame frame, Resources resources, FetchIcon fetchIcon, Preferences preferences, HelpProvider provider, Database database, CubeCalcPersist calcCreator, Cube cube)
    throws Exception
  { 
    super(frame);

    NAME_PACKAGE_NAME  = "oracle.olap.app.templates.templatelist";

    parentFrame        = frame;
    this.resources     = resources;
    this.preferences   = preferences;
    this.database      = database;
    this.calcCreator   = calcCreator;
    this.helpProvider  = provider;
    this.fetchIcon     = fetchIcon;
    
    setTitle(getResourceString("CALCFACTORY.DLG.TITLE"));

    this.schema = cube.getSchema();

    // The reader loads metadata into the schema object, not into the cube argument.
    OLAPMetadataReader reader = new OLAPMetadataReader(database, schema);

    //-------------------------------------------------------------
    //  Load cube
    //-------------------------------------------------------------
    try
    {
      // Loading fills schema; the cube is then fetched again from schema below so this.cube is the
      // loaded object, not the argument.
      reader.loadCube(cube.getName());

      cube.getSchema().setLoaded(true);
    }
    catch (SQLException e)
    {
      throw e;
    }
    
    // Lookup by name; if schema has no such cube, this.cube is null and the null check below skips
    // the dimension and measure setup.
    this.cube = schema.findCube(cube.getName());
    
    // Carries the argument's SQL-expression setting over to the freshly loaded cube object.
    this.cube.setSQLExpressionsEnabled(cube.isSQLExpressionsEnabled());

    // Width 625 and height 675 pixels.
    setSize(625, 675);

    // Being modal, the caller's setVisible(true) blocks until dispose, after which isCancel and
    // isCreated can be read.
    setModal(true);

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    setLocationRelativeTo(parentFrame);

    timeHierarchyComboBoxModel = new DefaultComboBoxModel();

    measureListModel = new DefaultListModel();

    timeDimensionNameLabel = new JLabel();

    if (this.cube != null)
    {
      Iterator dims = this.cube.getDimensions().iterator();

      while (dims.hasNext())
      {
        // Only the first time dimension is used: non-time dimensions are skipped and the break at
        // the end of the body stops the scan.
        Dimension dimension = (Dimension)dims.next();

        if (dimension.isTime() == false)
        {
          continue;
        }
    
        timeDimension = dimension;

        timeDimensionNameLabel.setText(timeDimension.getName());

        List hierarchies = timeDimension.getHierarchies();

        DimensionHierarchy defaultHierarchy = timeDimension.getDefaultHierarchy();

        // A named default hierarchy goes first, then the other level-based ones; the default is
        // added without the level-based test. Example: default CALENDAR plus level-based FISCAL
        // gives [CALENDAR, FISCAL].
        if ((defaultHierarchy != null) && (defaultHierarchy.getName().length() > 0))
        {
          timeHierarchyComboBoxModel.addElement(defaultHierarchy.getName());

          Iterator iter = hierarchies.iterator();

          while (iter.hasNext())
          {
            DimensionHierarchy hierarchy = (DimensionHierarchy)iter.next();

            if (hierarchy.isLevelBased() && hierarchy.equals(defaultHierarchy) == false)
            {
              timeHierarchyComboBoxModel.addElement(hierarchy.getName());
            }
          }
        }
        else
        {
          // With no usable default, every level-based hierarchy is listed in the dimension's own
          // order.
          Iterator iter= hierarchies.iterator();

          while (iter.hasNext())
          {
            DimensionHierarchy hierarchy = (DimensionHierarchy)iter.next();

            if (hierarchy.isLevelBased())
            {
              timeHierarchyComboBoxModel.addElement(hierarchy.getName());
            }
          }
        }

        break;
      }
    
      // One listener is shared by all measure checkboxes. A ChangeListener on a button fires for
      // any change in the button model, such as press or rollover, so one click can rebuild the
      // preview more than once.
      ChangeListener measureChangeListener = new ChangeListener()
        {
          public void stateChanged(ChangeEvent event)
          {
            try
            {
              measureSelected();
            }
            catch (Throwable e)
            {
              LOG.log(Level.SEVERE, e.getMessage(), e);
            }
          }
        };
  
      List measures = this.cube.getMeasures();
  
      List regularMeasureNameList = new ArrayList();
  
      List derivedMeasureNameList = new ArrayList();
  
      Iterator measureIter = measures.iterator();
  
      while (measureIter.hasNext())
      {
        Measure measure = (Measure)measureIter.next();
  
        // Measures are split so regular ones are listed before derived ones, each part sorted by
        // name. Example: regular [SALES, COST] and derived [MARGIN] give COST, SALES, MARGIN.
        if (measure.isDerived())
        {
          derivedMeasureNameList.add(measure.getName());
        }
        else
        {
          regularMeasureNameList.add(measure.getName());
        }
      }
  
      Collections.sort(regularMeasureNameList);
      Collections.sort(derivedMeasureNameList);
  
      regularMeasureNameList.addAll(derivedMeasureNameList);
  
      Iterator regularMeasureIter = regularMeasureNameList.iterator();
  
      while (regularMeasureIter.hasNext())
      {
        String measureName = (String)regularMeasureIter.next();
  
        JCheckBox checkBox = new JCheckBox(measureName);
  
        measureListModel.addElement(checkBox);
  
        checkBox.addChangeListener(measureChangeListener);
      }
    }
    
    // isDefault true binds the bundled calcs.xml resource; the file name argument is ignored in
    // that case.
    loadCalcsFromXML(null, true);

    // Captured before a preference file can replace templateList.
    defaultCalcList = templateList;

    if (preferences != null)
    {
      String templateFileName = preferences.get(CALC_FILE_NAME);

      if (templateFileName != null)
      {
        calcTemplateFileName = templateFileName;

        // The list from calcs.xml is kept so its name formats can be carried onto the file's
        // templates after the file replaces templateList.
        TemplateList currentTemplateList = templateList;

        if (loadCalcsFromXML(calcTemplateFileName, false))
        {
          mergeNameFormatFromCalcList(currentTemplateList);
        }
        else
        {
          // A missing or unreadable file clears the path; setupAndDisplayCalcs then sets the label
          // to empty text, and the check near the end shows the default caption instead.
          calcTemplateFileName = "";
        }
      }
    }

    //-------------------------------------------------------------
    //  Create naming panel
    //-------------------------------------------------------------
    try
    {
      // The panel receives this dialog, through which it can call back into the public naming
      // methods such as setNamingRule and getGeneratedName.
      namingPanel = new NamingPanel(this);
    }
    catch (Exception e)
    {
      throw e;
    }
    
    addUI();

    // Builds the views from templateList, so this must follow every change to templateList made
    // above.
    setupAndDisplayCalcs(database, schema);
    
    namingPanel.setDefaultCalcList(templateList);

    if (preferences != null)
    {
      String calcNameTemplateFile = preferences.get(CALC_NAME_FILE_NAME);

      if (calcNameTemplateFile != null)
      {
        // The list before the naming file loads; its groups are appended to the loaded list by
        // mergeCalcFromCalcList so the calculation templates stay available.
        TemplateList currentTemplateList = templateList;

        if (loadCalcsFromXML(calcNameTemplateFile, false))
        {
          calcNameTemplateFileName = calcNameTemplateFile;

          // Runs after the naming file is bound, so the views take the name formats from that
          // file's templates.
          setupNamingRules();

          mergeCalcFromCalcList(currentTemplateList);

          if (calcNameTemplateFile != null)
          {
            nameTemplateFileLabel.setText(calcNameTemplateFile);
          }

          namingPanel.setTemplateList(templateList);

          // The preview is rebuilt because the names it shows now come from the file's rules.
          updatePreviewTable();
        }
        else
        {
          calcNameTemplateFile = "";
        }
      }
    }

    // An empty label means no time dimension was found; otherwise the hierarchy caption is rebuilt
    // with the dimension's name.
    if (timeDimensionNameLabel.getText().length() == 0)
    {
      timeDimensionLabel.setVisible(false);

      timeDimensionNameLabel.setVisible(false);
    }
    else
    {
      String text = getResourceString("CALCFACTORY.DLG.HIERARCHY", timeDimension.getName());

      // The mnemonic marker is stripped from the caption text; the mnemonic key itself was set in
      // addUI.
      hierarchyLabel.setText(StringUtils.stripMnemonic(text));
    }

    if (timeHierarchyComboBoxModel.getSize() == 0)
    {
      hierarchyLabel.setVisible(false);

      hierarchyComboBox.setVisible(false);
    }

    // Selects the first row of the measure list when there is at least one measure.
    if (measureListModel.getSize() > 0)
    {
      measureList.setSelectedIndex(0);
    }

    // Labels still empty here fall back to the "use default" texts.
    if (nameTemplateFileLabel.getText().length() == 0)
    {
      nameTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.NAME.USE.DEFAULT"));
    }

    if (calcTemplateFileLabel.getText().length() == 0)
    {
      calcTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.CALC.USE.DEFAULT"));
    }

    setDefaultCursor();
  }

  private void setBusyCursor()
  {
    Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

    setCursor(busyCursor);
  }

  private void setDefaultCursor()
  {
    Cursor defaultCursor = Cursor.getDefaultCursor();

    setCursor(defaultCursor);
  }

  /**
   * Shared entry point for the measure and template checkbox listeners.
   */
  private void measureSelected()
    throws SQLException, IOException
  {
    updatePreviewTable();
  }

  /**
   * Rebuilds the preview with one row per ticked measure and per ticked template view, in
   * measure-list order, then group order, then template order. Example: 2 measures and 3 templates
   * give 6 rows and a header count of 6. Returns false if any name or description rule fails to
   * parse, which create() uses to refuse creation.
   */
  private boolean updatePreviewTable()
    throws SQLException, IOException
  {
    boolean syntaxValid = true;

    // The data vector is cleared directly; fireTableDataChanged at the end tells the table to
    // redraw.
    previewTableModel.getDataVector().removeAllElements();

    Enumeration measureIter = measureListModel.elements();

    while (measureIter.hasMoreElements())
    {
      JCheckBox checkbox = (JCheckBox)measureIter.nextElement();

      if (checkbox.isSelected())
      {
        String measureName = checkbox.getText();

        // Finds the Measure by exact name; measure stays null when no measure of the cube has that
        // name.
        Iterator measureIter2 = cube.getMeasures().iterator();

        Measure measure = null;

        while (measureIter2.hasNext())
        {
          Measure m = (Measure)measureIter2.next();

          if (m.getName().equals(measureName))
          {
            measure = m;

            break;
          }
        }

        Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

        while (groupHyperViewIter.hasNext())
        {
          TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

          Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

          while (hyperViewIter.hasNext())
          {
            TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();
            
            String hierarchyName = null;

            if (hyperView.isSelected())
            {
              // Every cell starts as the invalid-syntax text so cells not reached when a parse
              // fails keep it. Example: if the description rule fails, name holds its generated
              // value while description, both short and long descriptions and the expression keep
              // the invalid text.
              String name           = getResourceString("CALCFACTORY.INVALID.SYNTAX");
              String description    = getResourceString("CALCFACTORY.INVALID.SYNTAX");
              String shortDesc      = getResourceString("CALCFACTORY.INVALID.SYNTAX");
              String longDesc       = getResourceString("CALCFACTORY.INVALID.SYNTAX");
              String measureExpr    = getResourceString("CALCFACTORY.INVALID.SYNTAX");
              
              try
              {
                name           = getGeneratedName(hyperView, "name", measure);

                description    = getGeneratedName(hyperView, "description", measure);
                
                shortDesc      = getGeneratedName(hyperView, "shortDescription", measure);
                
                longDesc       = getGeneratedName(hyperView, "longDescription", measure);
                
                measureExpr    = getGeneratedMeasureExpression(hyperView, measure);
              }
              catch (NameSyntaxParseException pe)
              {
                syntaxValid = false;

                String temp = getResourceString("CALCFACTORY.INVALID.SYNTAX");

                // A cell that still holds the placeholder gets the parse message appended, so the
                // user sees why it failed.
                if (name.equals(temp))
                {
                  name += " (" + pe.getMessage() + ")";
                }

                if (description.equals(temp))
                {
                  description += " (" + pe.getMessage() + ")";
                }

                if (shortDesc.equals(temp))
                {
                  shortDesc += " (" + pe.getMessage() + ")";
                }

                if (longDesc.equals(temp))
                {
                  longDesc += " (" + pe.getMessage() + ")";
                }

                if (measureExpr.equals(temp))
                {
                  measureExpr += " (" + pe.getMessage() + ")";
                }
              }
                  
              // Element order must match the six columns added in addUI.
              Object[] row = new Object[] { hyperView.getDesc(), name, description, shortDesc, longDesc, measureExpr };

              previewTableModel.addRow(row);
            }
          }
        }
      }
    }
      
    int rowCount = previewTableModel.getRowCount();
    
    // The header shows the number of rows just built.
    String text = getResourceString("CALCFACTORY.DLG.PREVIEW.HEADER", Integer.toString(rowCount));

    previewLabel.setText(text);

    previewTableModel.fireTableDataChanged();
    
    return syntaxValid;
  }

  /**
   * Passes no hierarchy when applying a rule.
   */
  private String getGeneratedNameFromRuleSyntax(TemplateHyperView templateHyperView, String calcFormula, Measure measure)
    throws NameSyntaxParseException, SQLException, IOException
  {
    return templateHyperView.generateFromRule(calcFormula, measure, null);
  }

  /**
   * format names the attribute to generate; the preview uses "name", "description",
   * "shortDescription" and "longDescription".
   */
  private String getGeneratedName(TemplateHyperView templateHyperView, String format, Measure measure)
    throws NameSyntaxParseException, SQLException, IOException
  {
    return templateHyperView.generateName(format, measure, null, "");
  }

  private String getGeneratedMeasureExpression(TemplateHyperView templateHyperView, Measure measure)
    throws SQLException, IOException
  {
    return templateHyperView.getExpression(measure);
  }

  /**
   * Sets the rule on the name format of the first view whose template equals the given one and
   * returns; when no view matches, nothing changes.
   */
  public void setNamingRule(Template template, String namingRule, String calcName)
    throws SQLException, IOException
  {
    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();

        if (hyperView.getTemplate().equals(template))
        {
          hyperView.getTemplateNameFormat().setRule(namingRule, calcName);

          return;
        }
      }
    }
  }

  /**
   * Returns the first ticked measure in list order; with none ticked, the first listed measure;
   * with an empty list, null. Example: list [COST, SALES] with only SALES ticked returns SALES.
   */
  private Measure getFirstMeasure()
  {
    Enumeration measureIter = measureListModel.elements();

    Measure firstMeasure = null;

    Measure selectedMeasure = null;

    while (measureIter.hasMoreElements())
    {
      JCheckBox checkbox = (JCheckBox)measureIter.nextElement();

      if (firstMeasure == null)
      {
        firstMeasure = getMeasureFromName(checkbox.getText());
      }
      
      if (checkbox.isSelected())
      {
        return getMeasureFromName(checkbox.getText());
      }
    }

    if (selectedMeasure == null)
    {
      selectedMeasure = firstMeasure;
    }

    return selectedMeasure;
  }

  /**
   * Generates from a rule for the given template, using getFirstMeasure as the sample measure;
   * returns an empty string when no view uses the template.
   */
  public String getGeneratedNameFromRuleSyntax(Template template, String calcFormula)
    throws NameSyntaxParseException, SQLException, IOException
  {
    Measure measure = getFirstMeasure();

    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();

        if (hyperView.getTemplate().equals(template))
        {
          return getGeneratedNameFromRuleSyntax(hyperView, calcFormula, measure);
        }
      }
    }

    return "";
  }

  /**
   * Like the rule variant but for a named attribute format; an empty string when no view has the
   * template.
   */
  public String getGeneratedName(Template template, String format)
    throws NameSyntaxParseException, SQLException, IOException
  {
    Measure measure = getFirstMeasure();

    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();

        if (hyperView.getTemplate().equals(template))
        {
          return getGeneratedName(hyperView, format, measure);
        }
      }
    }

    return "";
  }

  /**
   * Linear search of the cube's measures by exact name; null when none matches.
   */
  private Measure getMeasureFromName(String measureName)
  {
    Iterator measureIter = cube.getMeasures().iterator();
    
    while (measureIter.hasNext())
    {
      Measure m = (Measure)measureIter.next();
      
      if (m.getName().equals(measureName))
      {
        return m;
      }
    }
    
    return null;
  }

  /**
   * Without a Resources object the key itself is returned, so captions fall back to the key text.
   */
  public String getResourceString(String key)
  {
    if (resources != null)
    {
      return resources.getString(key);
    }
    else
    {
      return key;
    }
  }

  /**
   * Without resources the key and argument are joined by a space, e.g. key "X" and argument "5"
   * give "X 5".
   */
  public String getResourceString(String key, String arg1)
  {
    if (resources != null)
    {
      return resources.getString(key, arg1);
    }
    else
    {
      return key + " " + arg1;
    }
  }

  public String getResourceString(String key, String arg1, String arg2)
  {
    if (resources != null)
    {
      return resources.getString(key, arg1, arg2);
    }
    else
    {
      return key + " " + arg1 + " " + arg2;
    }
  }

  /**
   * Replaces the view list with a fresh view per group of templateList, then applies naming rules,
   * lays out the checkboxes, ticks the measures the list marks as selected and refreshes the
   * preview. Each step needs the new views, and ticking measures comes before the preview so it
   * includes them.
   */
  private void setupAndDisplayCalcs(Database db, Schema sch)
      throws SQLException, IOException
  {
    calcGroupHyperViews = new ArrayList();

    // One metadata and context object is shared by all group views built in this pass.
    TemplateMetadata tmeta = new TemplateMetadata(cube);
    TemplateContext context = new TemplateContext(db, tmeta);

    Iterator _allGroups = templateList.getTemplateGroups().iterator();

    while (_allGroups.hasNext())
    {
      TemplateGroup group = (TemplateGroup)_allGroups.next();

      // Time template groups are left out when the cube offers no time hierarchy.
      if (timeHierarchyComboBoxModel.getSize() == 0)
      {
        if (group.isTimeTemplate())
        {
          continue;
        }
      }
      
      // Each group view gets its own hyper context on the dialog's database connection.
      calcGroupHyperViews.add(new TemplateGroupHyperView(null,
                                                         context,
                                                         new TemplateHyperContextImpl(this.database.getConnection(), resources, fetchIcon),
                                                         group));
    }

    // Shows the current calculation file path; an empty path gives an empty label.
    if (calcTemplateFileName != null)
    {
      calcTemplateFileLabel.setText(calcTemplateFileName);
    }

    setupNamingRules();

    displayCalcs();

    setSelectedMeasures();

    updatePreviewTable();

    measureList.repaint();
  }

  /**
   * Finds the level-based hierarchy whose name equals the combo selection and applies it to every
   * group view. If no level-based hierarchy has that name, for example a default that is not
   * level-based, the views keep their current hierarchy.
   */
  private void hierarchySelectionChanged()
    throws SQLException, IOException
  {
    String selectedHierarchy = (String)timeHierarchyComboBoxModel.getSelectedItem();

    DimensionHierarchy hierarchy = null;

    Iterator hierarchies = timeDimension.getHierarchies().iterator();

    while (hierarchies.hasNext())
    {
      DimensionHierarchy h = (DimensionHierarchy)hierarchies.next();
      
      if (h.isLevelBased())
      {
        if (h.getName().equals(selectedHierarchy))
        {
          hierarchy = h;
          
          setHierarchyForCalcGroupHyper(hierarchy);
        }
      }
    }
  }

  /**
   * Applies the hierarchy to every group view in order.
   */
  private void setHierarchyForCalcGroupHyper(DimensionHierarchy hierarchy)
      throws SQLException, IOException
  {
    Iterator _allHyper = calcGroupHyperViews.iterator();

    while (_allHyper.hasNext())
    {
      TemplateGroupHyperView h = (TemplateGroupHyperView)_allHyper.next();
      h.setHierarchy(hierarchy);
    }
  }

  /**
   * Unticks every measure, returns to the bundled template list while carrying the current name
   * formats onto it, clears the calc-file preference and rebuilds the views. Any failure is logged
   * at FINE level only.
   */
  public void useDefaultCalcTemplateAction()
  {
      try
      {
        Enumeration measureIter = measureListModel.elements();

        while (measureIter.hasMoreElements())
        {
          JCheckBox checkbox = (JCheckBox)measureIter.nextElement();

          checkbox.setSelected(false);
        }

        TemplateList currentTemplateList = templateList;

        templateList = defaultCalcList;

        // Needs the previous list captured above, since templateList now points at
        // defaultCalcList.
        mergeNameFormatFromCalcList(currentTemplateList);

        preferences.set(CALC_FILE_NAME, "");

        calcTemplateFileName = getResourceString("CALCFACTORY.FILE.CALC.USE.DEFAULT");

        calcTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.CALC.USE.DEFAULT"));

        setupAndDisplayCalcs(database, schema);

        calcTemplateFileLabel.repaint();

        CalcFactoryDialog.this.getContentPane().repaint();
      }
      catch (Exception ue)
      {
        LOG.log(Level.FINE, ue.getMessage(), ue);
      }
  }

  /**
   * Rebinds calcs.xml, which replaces both templateList and defaultCalcList, and then tells the
   * naming panel to use the default rules; the calculation views are not rebuilt here.
   */
  public void useDefaultNameTemplateAction()
  {
    nameTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.NAME.USE.DEFAULT"));

    preferences.set(CALC_NAME_FILE_NAME, "");

    calcNameTemplateFileName = null;

    loadCalcsFromXML(null, true);

    defaultCalcList = templateList;

    try
    {
      namingPanel.setDefaultCalcList(defaultCalcList);

      namingPanel.useDefaultNameTemplate();
    }
    catch (Exception ue)
    {
      LOG.log(Level.FINE, ue.getMessage(), ue);
    }
  }

  /**
   * Clears the persister, validates the preview, asks before touching measures that already exist,
   * queues every ticked template for every ticked measure and commits the batch in a background
   * task. The dialog closes only when that task finishes; on any early return the dialog stays
   * open with nothing committed.
   */
  private void create()
    throws SQLException, IOException
  {
    calcCreator.clear();

    calcCount = 0;

    // This enumeration is used by the duplicate pass; the queueing pass further down needs a new
    // one because an Enumeration cannot be rewound.
    Enumeration measureIter = measureListModel.elements();

    int count = 0;

    // Also rebuilds the preview, so the user can see which cells failed before the error message
    // appears.
    boolean syntaxValid = updatePreviewTable();

    if (syntaxValid == false)
    {
      String title = getResourceString("CALCFACTORY.DLG.TITLE");

      String msg = getResourceString("CALCFACTORY.DLG.MSG.FIX.INVALID.SYNTAX");

      JOptionPane.showMessageDialog(parentFrame,
                                    msg,
                                    title,
                                    JOptionPane.ERROR_MESSAGE);

      return;
    }

    try
    {
      List selectedMeasureNames = new ArrayList();

      while (measureIter.hasMoreElements())
      {
        JCheckBox checkbox = (JCheckBox)measureIter.nextElement();

        if (checkbox.isSelected())
        {
          // isMeasureCreated stops at the first existing name, so at most one name per measure is
          // listed.
          String duplicateCalcFormula = isMeasureCreated(checkbox.getText());

          if (duplicateCalcFormula != null)
          {
             selectedMeasureNames.add(duplicateCalcFormula);
          }
        }
      }

      if (selectedMeasureNames.size() > 0)
      {
        String duplicateCalcs = "";

        StringBuffer buffer = new StringBuffer();

        Iterator calcIter = selectedMeasureNames.iterator();

        while (calcIter.hasNext())
        {
          String calcName = (String)calcIter.next();

          buffer.append(calcName);

          buffer.append(", ");
        }

        // Drops the trailing ", "; reached only with at least one name, so the buffer holds two or
        // more characters. Example: A_YTD and B_YTD give "A_YTD, B_YTD".
        buffer.delete(buffer.length() - 2, buffer.length());

        duplicateCalcs = buffer.toString();

        String title = getResourceString("CALCFACTORY.DLG.TITLE");

        String msg = getResourceString("CALCFACTORY.DLG.MSG.FIX.MEASURE.EXISTS", duplicateCalcs);

        int option = JOptionPane.showConfirmDialog(parentFrame,
                                                   msg,
                                                   title,
                                                   JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes, including closing the prompt, returns before anything is
        // queued.
        if (option != JOptionPane.YES_OPTION)
        {
          return;
        }
      }

      measureIter = measureListModel.elements();

      while (measureIter.hasMoreElements())
      {
        JCheckBox checkbox = (JCheckBox)measureIter.nextElement();

        if (checkbox.isSelected())
        {
          String measureName = checkbox.getText();

          // Queues the ticked templates for this measure into calcCreator and adds their number to
          // the total.
          calcCount += createHyperCalcs(measureName);

          count++;
        }
      }
      
      // No measure was ticked.
      if (count == 0)
      {
        String msg = getResourceString("CALCFACTORY.DLG.MSG.SELECT.MEASURE");

        String title = getResourceString("CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE");

        JOptionPane.showMessageDialog(parentFrame,
                                      msg,
                                      title,
                                      JOptionPane.INFORMATION_MESSAGE);

        return;
      }

      // Measures were ticked but no template was, so nothing was queued.
      if (calcCount == 0)
      {
        String msg = getResourceString("CALCFACTORY.DLG.MSG.SELECT.CALCS");

        String title = getResourceString("CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE");

        JOptionPane.showMessageDialog(parentFrame,
                                      msg,
                                      title,
                                      JOptionPane.INFORMATION_MESSAGE);

        return;
      }

      String message = getResourceString("CALCFACTORY.DLG.CREATING.CALCS.MSG", String.valueOf(calcCount));

      // The commit runs as a modal task; a failing commit is wrapped in TaskException so the task
      // reports failure to the listener below.
      RaptorTask task = new RaptorTask(message, true, IRaptorTaskRunMode.MODAL) {
                    @Override
                    protected Object doWork() throws TaskException 
                    {
                      Boolean returnValue = Boolean.TRUE;

                      try
                      {
                        calcCreator.commit();
                        
                        return returnValue;
                      }
                      catch (Exception ex)
                      {
                        returnValue = Boolean.FALSE;

                        throw new TaskException(ex);
                      }
                    }
                 };

      // The commit cannot be cancelled or paused once started.
      task.setCancellable(false);

      task.setPausable(false);

      task.setMessage(message);

      // Both callbacks post their UI work through invokeLater so the message boxes and dispose run
      // on the Swing event thread.
      task.getDescriptor().addListener(new RaptorTaskAdapter() 
              {
                public void taskFailed(final RaptorTaskEvent event)
                {
                  Runnable runnable = new Runnable() 
                                      {
                                        public void run()
                                        {
                                          Throwable throwable =  event.getThrowable();

                                          // Prefers the task utilities' message, falling back to
                                          // the throwable's own localized text when that is null
                                          // or empty.
                                          String localizedMessage = RaptorTaskUtils.getErrorMessage(throwable);

                                          if ((localizedMessage == null) || (localizedMessage.length() == 0))
                                          {
                                            localizedMessage = throwable.getLocalizedMessage();
                                          }

                                          String errorMessage = getResourceString("CALCFACTORY.DLG.MSG.CALCS.CREATE.FAIL", localizedMessage);

                                          showErrorDialog(errorMessage);
                                        }
                                      };

                  SwingUtilities.invokeLater(runnable);
                }

                public void taskFinished(RaptorTaskEvent event)
                {
                  Runnable runnable = new Runnable() 
                                      {
                                        public void run()
                                        { 
                                          String message = getResourceString("CALCFACTORY.DLG.MSG.CALCS.CREATED", Integer.toString(calcCount));

                                          String title = getResourceString("CALCFACTORY.DLG.TITLE");

                                          JOptionPane.showMessageDialog(parentFrame,
                                                                        message,
                                                                        title,
                                                                        JOptionPane.INFORMATION_MESSAGE);

                                          // File paths are saved to preferences only after a
                                          // successful commit; a null naming file is stored as an
                                          // empty string.
                                          if (preferences != null)
                                          {
                                            preferences.set(CALC_FILE_NAME, calcTemplateFileName);
                                            
                                            String calcName = (calcNameTemplateFileName == null ? "" : calcNameTemplateFileName);
                                                
                                            preferences.set(CALC_NAME_FILE_NAME, calcName);
                                          }

                                          // Set before dispose so isCreated already returns true
                                          // when the caller's modal setVisible returns.
                                          created = true;

                                          CalcFactoryDialog.this.dispose();
                                        }
                                      };

                  SwingUtilities.invokeLater(runnable);
                }
              });

      // Only queues the task, so create() returns before the commit finishes.
      RaptorTaskManager.getInstance().addTask(task);
    }
    catch (Exception e)
    {
      // Handles failures from the duplicate check or queueing; with no message, the stack trace
      // text is shown instead.
      String msg = e.getMessage();

      if (msg == null)
      {
        StringWriter buffer = new StringWriter();
        
        e.printStackTrace(new PrintWriter(buffer));

        msg = buffer.toString();

        LOG.log(Level.WARNING, e.getMessage(), e);
      }

      JOptionPane.showMessageDialog(this,
                                    msg,
                                    getResourceString("CALCFACTORY.DLG.TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Linear search by exact name; null when the cube has no such measure.
   */
  private Measure getMeasureForName(String measureName)
  {
    Measure measure = null;

    Iterator measureIter = cube.getMeasures().iterator();

    while (measureIter.hasNext())
    {
      Measure m = (Measure)measureIter.next();

      if (m.getName().equals(measureName))
      {
        measure = m;

        break;
      }
    }
    
    return measure;
  }
    
  /**
   * Returns the generated name, built with the view's name suffix and no hierarchy, of the first
   * ticked template whose measure the persister reports as already in the cube; null when there is
   * none. The result is a name, not a boolean.
   */
  public String isMeasureCreated(String measureName)
    throws Exception
  {
    Measure measure = getMeasureForName(measureName);
    
    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();
    
    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();
      
      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();
      
      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();
        
        if (hyperView.isSelected())
        {
          String name = hyperView.generateName(measure, null, hyperView.getNameSuffix());
          
          if (calcCreator.isMeasureCreated(cube, name))
          {
            return name;
          }
        }
      }
    }
    
    return null;
  }
  
  /**
   * For each ticked template view, generates the measure name and three descriptions, registers
   * the descriptions, then queues an update of an existing measure or a new derived measure.
   * Returns how many were queued; e.g. three ticked templates give 3. Nothing is written until
   * calcCreator.commit runs.
   */
  public int createHyperCalcs(String measureName)
    throws Exception
  {
    int count = 0;

    Measure measure = getMeasureForName(measureName);
    
    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();
    
    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();
      
      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();
      
      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();
        
        if (hyperView.isSelected())
        {
          // Generation here uses no hierarchy.
          DimensionHierarchy hierarchy = null;
          
          String name = hyperView.generateName(measure, hierarchy, hyperView.getNameSuffix());

          // Descriptions are generated with an empty suffix while the name uses the view's own
          // suffix.
          String nameSuffix = "";

          String description = hyperView.generateDescription(measure, hierarchy, nameSuffix);
          
          // Descriptions are keyed by the generated name, so they must use the same name that is
          // passed to addDerivedMeasure or addUpdateMeasure below.
          calcCreator.setDescription(cube, name, "DESCRIPTION", description);

          String longDescription = hyperView.generateLongDescription(measure, hierarchy, nameSuffix);
          
          calcCreator.setDescription(cube, name, "LONG_DESCRIPTION", longDescription);

          String shortDescription = hyperView.generateShortDescription(measure, hierarchy, nameSuffix);
          
          calcCreator.setDescription(cube, name, "SHORT_DESCRIPTION", shortDescription);

          // The view's type is what is passed to the persister as the formula.
          String formula = hyperView.getType();
          
          String expression = hyperView.getExpression(measure);
          
          // A measure that the cube has already (the user agreed to update it) is modified.
          if (calcCreator.isMeasureCreated(cube, name))
          {
            calcCreator.addUpdateMeasure(name, expression, formula, description, shortDescription, longDescription);
          }
          else
          {
            calcCreator.addDerivedMeasure(cube, name, formula, expression, null);
          }
          
          count++;
        }
      }
    }

    return count;
  }

  /**
   * Marks the dialog as cancelled and closes it; bound to the Cancel button and Escape.
   */
  public void cancel()
  {
    cancel = true;

    dispose();
  }

  public boolean isCancel()
  {
    return cancel;
  }
  
  public boolean isCreated()
  {
    return created;
  }

  /**
   * Opens the help topic for this dialog, anchored on the main panel.
   */
  private void showHelp()
  {
    helpProvider.showHelp(mainPanel, "olap_generate_calculated_measures");
  }

  /**
   * Setter that replaces templateList; after each XML bind the code treats templateList as the
   * list just loaded.
   */
  public void addTemplateList(TemplateList list)
  {
    templateList = list;
  }

  /**
   * Reads the file as a class resource path rather than from disk, converts it with CalcToTemplate
   * and binds the result into pkgName with calcEdit as target.
   */
  private void bindToJava(String templateCalcFileName, String pkgName, Object calcEdit)
    throws Exception
  {
    InputStream xsl = CalcFactoryDialog.class.getResourceAsStream(templateCalcFileName);

    JavaXMLBind.BindToJavaStr(CalcToTemplate.transform(new StreamSource(xsl)), pkgName, calcEdit);
  }

  /**
   * Same conversion and binding, but reads the file from disk.
   */
  private void bindToJava(File file, String pkgName, Object calcEdit)
    throws Exception
  {
    JavaXMLBind.BindToJavaStr(CalcToTemplate.transform( new StreamSource( file ) ), pkgName, calcEdit);
  }

  /**
   * Sets the list's comment to the expression parser's documentation, and each template whose name
   * matches a view name, ignoring case, gets its group's parameter names as its name-format
   * comment. Example: parameters [YEAR, QUARTER] give "year, quarter, " with the separator after
   * the last name too.
   */
  void setComments(TemplateList calcFormulaList)
    throws SQLException, IOException
  {
    calcFormulaList.setComment(StringExprParser.getDocumentation());
    
    Iterator iter = calcGroupHyperViews.iterator();
    
    while (iter.hasNext())
    {
      TemplateGroupHyperView groupHyperview = (TemplateGroupHyperView)iter.next();
      
      StringBuffer paramNamesBuffer = new StringBuffer();

      List params = groupHyperview.getParamNames();

      Iterator paramsIter = params.iterator();

      while (paramsIter.hasNext())
      {
        String paramName = (String)paramsIter.next();

        paramName = paramName.toLowerCase();

        paramNamesBuffer.append(paramName + ", ");
      }

      Iterator templateViewsIter = groupHyperview.getTemplateViews().iterator();
      
      while (templateViewsIter.hasNext())
      {
        TemplateHyperView templateHyperView = (TemplateHyperView)templateViewsIter.next();
        
        Iterator formulas = calcFormulaList.getTemplatesOnly().iterator();
        
        while (formulas.hasNext())
        {
          Template calcFormula = (Template)formulas.next();
          
          if (calcFormula.getName().equalsIgnoreCase(templateHyperView.getName()))
          {
            calcFormula.getTemplateNameFormat().setComment(paramNamesBuffer.toString());
          }
        }
      }  
    }
  }

  /**
   * Binds the file, copies each non-null name format from the bound list onto the same-named
   * template, ignoring case, of the previous list, then puts the previous list back. The existence
   * test is on the disk path while bindToJava(String) reads a class resource with that name.
   */
  private void loadNamingRulesFromXMLFile(String fileName)
  {
    TemplateList currentList = templateList;
    
    try
    {
      boolean exists = new File(fileName).exists();
        
      if (exists)
      {
        bindToJava(fileName, NAME_PACKAGE_NAME, this);
        
        Iterator calcs = templateList.getTemplatesOnly().iterator();

        while (calcs.hasNext())
        {
          Template fileCalcFormula = (Template)calcs.next();

          Iterator currentCalcs = currentList.getTemplatesOnly().iterator();

          while (currentCalcs.hasNext())
          {
            Template currentCalcFormula = (Template)currentCalcs.next();

            if (fileCalcFormula.getName().equalsIgnoreCase(currentCalcFormula.getName()))
            {
              TemplateNameFormat nameFormat = fileCalcFormula.getTemplateNameFormat();

              if (nameFormat != null)
              {
                currentCalcFormula.setTemplateNameFormat(nameFormat);
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.FINE, e.getMessage(), e);
    }

    // Restored whether or not the bind succeeded, so templateList stays the list in use before the
    // call.
    templateList = currentList;
  }

  /**
   * Forwards with the arguments in the order the other overload takes.
   */
  private boolean loadCalcsFromXML(String fileName, boolean isDefault)
  {
    return loadCalcsFromXML(isDefault, fileName);
  }

  /**
   * With isDefault, binds the bundled calcs.xml, records that name on the list, clears each
   * template's UI reference and returns true. Otherwise the file must exist on disk: a missing
   * file returns false, and any binding error is logged at FINE level and returns false.
   */
  private boolean loadCalcsFromXML(boolean isDefault,
                                   String fileName)
  {
    try
    {
      String file = "";
      
      if (isDefault)
      {
        file = "calcs.xml";
      
        InputStream xsl = CalcFactoryDialog.class.getResourceAsStream(file);
        
        try
        {
          JavaXMLBind.BindToJavaStr(CalcToTemplate.transform(new StreamSource(xsl)), NAME_PACKAGE_NAME, this);
        }
        finally
        {
          // The resource stream is closed even when binding throws; a null stream (resource not
          // found) is skipped.
          if (xsl != null)
          {
            xsl.close();
          }
        }

        templateList.setFileName(file);
        
        Iterator templateGroupIter = templateList.getTemplateGroups().iterator();
        
        while (templateGroupIter.hasNext())
        {
          TemplateGroup tempalteGroup = (TemplateGroup)templateGroupIter.next();

          Iterator templateIter = tempalteGroup.getTemplatesOnly().iterator();

          while (templateIter.hasNext())
          {
            Template template = (Template)templateIter.next();

            template.setUi(null);
          }
        }
        
        return true;
      }
      else
      {
        File calcFile = new File(fileName);

        if (calcFile.exists())
        {
          bindToJava(calcFile, NAME_PACKAGE_NAME, this);
        }
        else
        {
          return false;
        }
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.FINE, e.getMessage(), e);

      return false;
    }
    
    return true;
  }

  /**
   * For each named template in templateList, copies its non-null name format onto every view whose
   * description matches the template's name, compared in upper case. Example: template "Year to
   * Date" matches a view described "YEAR TO DATE".
   */
  private void setupNamingRules()
    throws SQLException, IOException
  {
    Iterator iter = templateList.getTemplatesOnly().iterator();

    while (iter.hasNext())
    {
      Template fileCalcFormula = (Template)iter.next();

      Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

      while (groupHyperViewIter.hasNext())
      {
        TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

        Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

        while (hyperViewIter.hasNext())
        {
          TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();

          if ((fileCalcFormula.getName() != null) && fileCalcFormula.getName().toUpperCase().equals(hyperView.getDesc().toUpperCase()))
          {
            TemplateNameFormat nameFormat = fileCalcFormula.getTemplateNameFormat();
            
            if (nameFormat != null)
            {
              hyperView.setTemplateNameFormat(nameFormat);
            }
          }
        }
      }
    }
  }

  /**
   * Starts the chooser in the last used directory and preselects the current calculation file; on
   * approval it remembers the chosen folder and writes the file.
   */
  private void saveCalcTemplateAction()
    throws SQLException, IOException
  {
    JFileChooser fileChooser = new JFileChooser();

    String startDir = preferences.get(CALC_DIR);

    if (startDir == null)
    {
      fileChooser = new JFileChooser();
    }
    else
    {
      fileChooser = new JFileChooser(startDir);
    }

    SimpleFileFilter filter = new SimpleFileFilter(getResourceString("CALCFACTORY.DLG.TEMPLATE"),
                                                   "xml");

    fileChooser.setFileFilter(filter);

    if (calcTemplateFileName != null)
    {
      fileChooser.setSelectedFile(new File(calcTemplateFileName));
    }

    int button = fileChooser.showSaveDialog(this);

    if (button == JFileChooser.APPROVE_OPTION)
    {
      preferences.set(CALC_DIR, fileChooser.getSelectedFile().getParent());

      String fileName = fileChooser.getSelectedFile().getAbsolutePath();
      
      saveCalcXML(fileName);
    }
  }

  /**
   * Writes a UTF-8 XML file with the ticked measures and, for every group with views, the group's
   * templates, each marked with its checkbox state. A blank path writes nothing. Write errors are
   * logged and shown in an error dialog that names the path.
   */
  private void saveCalcXML(String fileName) 
     throws SQLException, IOException
  {
    if (fileName.trim().length() > 0)
    {
      StringBuffer options = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");

      options.append("<TemplateList>\n");

      // The in-memory list's measure selection is reset to the measures ticked now, so saving also
      // changes templateList.
      templateList.removeAllMeasures();
      
      Enumeration measureIter = measureListModel.elements();
  
      while (measureIter.hasMoreElements())
      {
        JCheckBox checkbox = (JCheckBox)measureIter.nextElement();
  
        if (checkbox.isSelected())
        {
          String measureName = checkbox.getText();

          templateList.addMeasure(measureName, true);
        }
      }

      options.append(templateList.getMeasureXML());

      Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

      while (groupHyperViewIter.hasNext())
      {
        TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

        List templates = new ArrayList();

        Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

        while (hyperViewIter.hasNext())
        {
          TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();

          Template template = (Template)hyperView.getTemplate();

          // Each template is marked selected only when its view is ticked. Every view's template is
          // still written.
          template.setSelected(hyperView.getCheckBox().isSelected());

          templates.add(hyperView.getTemplate());
        }

        // A group with no template views adds no XML.
        if (templates.size() > 0)
        {
          options.append(groupHyperView.getTemplateGroup().toXML(templates));
        }
      }

      options.append("</TemplateList>\n");

      FileOutputStream fos = null;
      OutputStreamWriter osw = null; 
      BufferedWriter bw = null;

      try
      {
        // The case of the file's own name, not of its folders, picks the extension's case.
        String name = new File(fileName).getName();

        // name is not changed by the appends, so at most one of the two branches adds an
        // extension. Examples: "calcs" becomes "calcs.xml", "Calcs" becomes "Calcs.XML", and
        // "Calcs.xml" stays as it is because the test is on the upper-cased path.
        if (name.toLowerCase().equals(name) == false)
        {
          if (fileName.toUpperCase().endsWith(".XML") == false)
          {
            fileName = fileName + ".XML";
          }
        }

        if (name.toLowerCase().equals(name))
        {
          if (fileName.toLowerCase().endsWith(".xml") == false)
          {
            fileName = fileName + ".xml";
          }
        }
        
        // Creates the file, or replaces an existing one.
        fos = new FileOutputStream(fileName);
        try
        {
          osw = new OutputStreamWriter(fos, "UTF-8");
          bw = new BufferedWriter(osw);

          bw.write(options.toString());

          bw.close();
          osw.close();
          fos.close();
        }
        finally
        {
          // Closes the stream even if writing failed; a close error is logged at FINE level.
          try
          {
            fos.close();
          }
          catch (IOException closeError)
          {
            LOG.log(Level.FINE, closeError.getMessage(), closeError);
          }
        }
      }
      catch (IOException ioe)
      {
        LOG.log(Level.SEVERE, ioe.getMessage(), ioe);

        JOptionPane.showMessageDialog(CalcFactoryDialog.this,
                                      getResourceString("CALCFACTORY.NAMING.UNABLE.TO.SAVE.FILE.MSG",
                                                        fileName,
                                                        ioe.getMessage()),
                                      getResourceString("CALCFACTORY.TEMPLATE.FILEDLG.TITLE"),
                                      JOptionPane.ERROR_MESSAGE);
      }  
    }
  }

  /**
   * Like saveCalcTemplateAction but with no preselected file; the naming panel writes the content.
   */
  private void saveNameTemplateAction()
  {
    JFileChooser fileChooser = null;
    
    String startDir = preferences.get(CALC_DIR);
    
    if (startDir == null)
    {
      fileChooser = new JFileChooser();
    }
    else
    {
      fileChooser = new JFileChooser(startDir);
    }
    
    SimpleFileFilter filter = new SimpleFileFilter(getResourceString("CALCFACTORY.DLG.TEMPLATE"),
                                                   "xml");
    
    fileChooser.setFileFilter(filter);
    
    int button = fileChooser.showSaveDialog(this);
    
    if (button == JFileChooser.APPROVE_OPTION)
    {
      preferences.set(CALC_DIR, fileChooser.getSelectedFile().getParent());
    
      String fileName = fileChooser.getSelectedFile().getAbsolutePath();

      saveNameCalcXML(fileName);
    }      
  }

  /**
   * The path becomes the naming file that is stored in preferences after a successful create.
   */
  private void saveNameCalcXML(String fileName)
  {
    namingPanel.save(fileName);

    calcNameTemplateFileName = fileName;
  }

  /**
   * For each template in currentList that has a name format: when templateList holds a template
   * with the exact same name and a non-null format, that format is replaced by the current one;
   * otherwise the current template itself is added to templateList. Example: current YTD with a
   * format and new YTD without one gives no match, so the current YTD is added alongside it.
   */
  private void mergeNameFormatFromCalcList(TemplateList currentList)
  {
    Iterator groups = currentList.getTemplatesOnly().iterator();

    while (groups.hasNext())
    {
      Template currentCalcFormula = (Template)groups.next();

      if (currentCalcFormula.getTemplateNameFormat() != null)
      {
        boolean match = false;

        Iterator calcs = templateList.getTemplatesOnly().iterator();

        while (calcs.hasNext())
        {
          Template newCalcFormula = (Template)calcs.next();
  
          if (newCalcFormula.getName().equals(currentCalcFormula.getName()))
          {
            if (newCalcFormula.getTemplateNameFormat() != null)
            {
              newCalcFormula.setTemplateNameFormat(currentCalcFormula.getTemplateNameFormat());

              match = true;
  
              break;
            }
          }
        }

        if (match == false)
        {
          templateList.addTemplate(currentCalcFormula);
        }
      }
    }    
  }

  /**
   * Appends every group of currentList to templateList, so the loaded list also carries the
   * previous groups.
   */
  private void mergeCalcFromCalcList(TemplateList currentList)
  {
    Iterator groups = currentList.getTemplateGroups().iterator();

    while (groups.hasNext())
    {
      TemplateGroup group = (TemplateGroup)groups.next();

      templateList.addTemplateGroup(group);
    }    
  }

  /**
   * The file choice can return null, or a file that does not load. In that case the file name,
   * label and preference are left unchanged.
   */
  private void loadNameTemplateAction()
  {
    try
    {
      TemplateList currentList = templateList;

      String type = getResourceString("CALCFACTORY.DLG.TEMPLATE");

      String startDir = preferences.get(CALC_DIR);
      
      String fileName = openFileUsingChooser(startDir,
                                             calcNameTemplateFileName,
                                             type);
      
      if (fileName != null && loadCalcsFromXML(fileName, false))
      {
        calcNameTemplateFileName = fileName;

        // Applied to the existing views, so their name formats come from the newly loaded file.
        setupNamingRules();

        mergeCalcFromCalcList(currentList);

        nameTemplateFileLabel.setText(calcNameTemplateFileName);

        preferences.set(CALC_NAME_FILE_NAME, calcNameTemplateFileName);
      }

      // Runs even when no file was chosen or the load failed, giving the panel the current list
      // either way.
      namingPanel.setTemplateList(templateList);
    }
    catch (Exception ue)
    {
      LOG.log(Level.FINE, ue.getMessage(), ue);
    }
  }

  /**
   * Lets the user pick a calculation template file; on a successful load it carries the old name
   * formats over, rebuilds the views and stores the path in preferences. The chooser result is
   * assigned directly, so cancelling leaves calcTemplateFileName null.
   */
  private void loadCalcTemplateAction()
  {
    try
    {
      TemplateList currentList = templateList;

      String type = getResourceString("CALCFACTORY.DLG.TEMPLATE");

      String startDir = preferences.get(CALC_DIR);
      
      calcTemplateFileName = openFileUsingChooser(startDir,
                                                  calcTemplateFileName,
                                                  type);
      
      if (calcTemplateFileName != null && loadCalcsFromXML(calcTemplateFileName, false))
      {

        setupNamingRules();

        // Done before setupAndDisplayCalcs so the rebuilt views pick up the merged name formats.
        mergeNameFormatFromCalcList(currentList);

        setupAndDisplayCalcs(database, schema);

        preferences.set(CALC_FILE_NAME, calcTemplateFileName);
      }
    }
    catch (Exception ue)
    {
      LOG.log(Level.FINE, ue.getMessage(), ue);
    }
  }

  /**
   * Ticks each measure the template list marks as selected; measures not marked keep their current
   * state.
   */
  private void setSelectedMeasures()
  {
    Enumeration measureIter = measureListModel.elements();

    while (measureIter.hasMoreElements())
    {
      JCheckBox checkbox = (JCheckBox)measureIter.nextElement();

      String measureName = checkbox.getText();

      if (templateList.isMeasureSelected(measureName))
      {
        checkbox.setSelected(true);        
      }
    }  
  }
  
  /**
   * Opens the naming dialog on the current template list; construction or display errors are
   * logged at FINE level.
   */
  private void showNamingDialog()
  {
    try
    {
      NamingDialog namingDialog = new NamingDialog(this, templateList);
      
      namingDialog.setVisible(true);
    }
    catch (Exception e)
    {
      LOG.log(Level.FINE, e.getMessage(), e);
    }
  }
  
  
  /**
   * Returns the chosen file's absolute path, or null when the user cancels or closes the chooser.
   */
  private String openFileUsingChooser(String startDir, String currentFileName, String fileType)
  {
    JFileChooser fileChooser = null;

    if (startDir != null)
    {
      fileChooser = new JFileChooser(startDir);
    }
    else
    {
      fileChooser = new JFileChooser();
    }

    SimpleFileFilter filter = new SimpleFileFilter(fileType,
                                                   "xml");
      
    fileChooser.setFileFilter(filter);
      
    if (currentFileName != null)
    {
      fileChooser.setSelectedFile(new File(currentFileName));
    }

    int button = fileChooser.showOpenDialog(this);
      
    if (button == JFileChooser.APPROVE_OPTION)
    {
      String fileName = fileChooser.getSelectedFile().getAbsolutePath();
      
      return fileName;
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Group views registered in displayCalcs report changes here, and each change rebuilds the
   * preview.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
    try
    {
      updatePreviewTable();
    }
    catch (Throwable ex)
    {
      LOG.log(Level.SEVERE, ex.getMessage(), ex);
    }
  }

  /**
   * Rebuilds the template area: for each group a bold heading, the group's first wizard panel when
   * it has one, one checkbox per template, and a separator between groups but not after the last.
   * A filler panel at the end takes the spare vertical space so the rows stay at the top.
   */
  private void displayCalcs()
     throws SQLException, IOException
  {
    // A new scroll pane wraps the same calcCheckBoxPanel on each call.
    calcCheckBoxScrollPanel.removeAll();

    calcCheckBoxScrollPanel.setLayout(new GridLayout(1, 1));

    JScrollPane scrollPane = new JScrollPane(calcCheckBoxPanel);

    calcCheckBoxScrollPanel.add(scrollPane);

    calcCheckBoxPanel.removeAll();
  
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx         = GridBagConstraints.RELATIVE;
    gbc.gridy         = 0;
    gbc.weightx       = 1.0;
    gbc.weighty       = 1.0;
    gbc.gridwidth     = 2;
    gbc.gridheight    = 1;
    gbc.fill          = GridBagConstraints.HORIZONTAL;
    gbc.anchor        = GridBagConstraints.WEST;
    gbc.fill          = GridBagConstraints.BOTH;
    gbc.insets        = UISettings.getPanelInsets();
    gbc.gridwidth     = 2;
    gbc.weightx       = 1.0;
    gbc.weighty       = 0.0;

    gbc.insets        = UISettings.getLabelInsets();

    int i = 0;
    
    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();
    
    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

      //-------------------------------------------------------------
      //  Make sure we only listen to calculation templates once.
      //-------------------------------------------------------------
      groupHyperView.removePropertyChangeListener(this);
      groupHyperView.addPropertyChangeListener(this);

      gbc.gridy++;

      gbc.gridwidth     = 2;
      gbc.weightx       = 1.0;
      gbc.insets        = new Insets(5, 5, 5, 12);
      gbc.fill          = GridBagConstraints.HORIZONTAL;

      // HTML markup makes the group name bold.
      String text = "<html><b>" + groupHyperView.getLocalizedName() + "</b></html>";

      JLabel label = new JLabel(text);

      calcCheckBoxPanel.add(label, gbc);

      JPanel wizardPanel = groupHyperView.getPanel(0);

      if (wizardPanel != null)
      {
        wizardPanel.getSize();

        gbc.gridy++;

        gbc.gridwidth     = 2;
        gbc.gridheight    = 1;
        gbc.weightx       = 1.0;
        gbc.weighty       = 1.0;
        gbc.anchor        = GridBagConstraints.NORTH;
        gbc.fill          = GridBagConstraints.BOTH;
        gbc.insets        = new Insets(5, 5, 0, 12);
        gbc.insets.left   = 10;

        calcCheckBoxPanel.add(wizardPanel, gbc);
      }

      // One listener per group; ticking or unticking a template refreshes the preview.
      ActionListener listener = new ActionListener()
        {
          public void actionPerformed(ActionEvent ae)
          {
            try
            {
              measureSelected();
            }
            catch (Throwable e)
            {
              LOG.log(Level.SEVERE, e.getMessage(), e);
            }
          }
        };

      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();
        
      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();
      
        JCheckBox checkbox = hyperView.getCheckBox();

        gbc.gridy++;

        gbc.gridwidth     = 2;
        gbc.gridheight    = 1;
        gbc.weightx       = 0.0;
        gbc.weighty       = 0.0;
        gbc.anchor        = GridBagConstraints.WEST;
        gbc.fill          = GridBagConstraints.NONE;
        gbc.insets        = new Insets(0, 20, 0, 12);
      
        calcCheckBoxPanel.add(checkbox, gbc);

        checkbox.addActionListener(listener);
      }

      i++;

      // i counts groups done, so the separator is skipped after the last group.
      if (i < calcGroupHyperViews.size())
      {
        JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

        gbc.gridy++; 
        gbc.fill = GridBagConstraints.HORIZONTAL;
        calcCheckBoxPanel.add(separator, gbc);
      }
    }

    gbc.gridy++;
    gbc.fill        = GridBagConstraints.BOTH;
    gbc.weightx     = 1.0;
    gbc.weighty     = 1.0;
    // Filler with weight 1.0 in both directions absorbs leftover space below the last row.
    calcCheckBoxPanel.add(new JPanel(), gbc);
    calcCheckBoxScrollPanel.revalidate();
  }

  public JButton getHelpButton()
  {
    return helpButton;
  }

  public void setHelpButtonVisible(boolean visible)
  {
    helpButton.setVisible(visible);
  }

  /**
   * Names of the ticked template views, in group and template order.
   */
  private List<String> getSelectedCalcs()
    throws SQLException, IOException
  {
    List<String> selectedCalcNames = new ArrayList();

    Iterator groupHyperViewIter = calcGroupHyperViews.iterator();

    while (groupHyperViewIter.hasNext())
    {
      TemplateGroupHyperView groupHyperView = (TemplateGroupHyperView)groupHyperViewIter.next();

      Iterator hyperViewIter = groupHyperView.getTemplateViews().iterator();

      while (hyperViewIter.hasNext())
      {
        TemplateHyperView hyperView = (TemplateHyperView)hyperViewIter.next();

        if (hyperView.isSelected())
        {
          selectedCalcNames.add(hyperView.getName());
        }
      }
    }

    return selectedCalcNames;
  }

  /**
   * Passes the ticked template names to the naming panel; called when the naming tab is selected.
   */
  private void updateNamingPanel()
    throws Exception
  {
    List<String> selectedCalcNames = getSelectedCalcs();

    namingPanel.setSelectedCalcs(selectedCalcNames);
  }

  /**
   * Builds the calculation tab (measure list, template area, hierarchy row, preview, template file
   * row and buttons), the naming tab, the OK/Cancel/Help bar, and wires listeners and key
   * bindings. namingPanel must already exist because it is placed in the naming tab.
   */
  private void addUI()
  { 
    MultiLineTextArea topDesc = new MultiLineTextArea(getResourceString("CALCFACTORY.DLG.TOP.DESC"));

    nameTemplateFileLabel = new JLabel();
    calcTemplateFileLabel = new JLabel();

    JLabel namingTemplateLabel = new JLabel(getResourceString("CALCFACTORY.DLG.NAME.TEMPLATE"));
    JLabel calcTemplateLabel = new JLabel(getResourceString("CALCFACTORY.DLG.CALC.TEMPLATE"));

    timeDimensionLabel = new JLabel(getResourceString("CALCFACTORY.DLG.TIME.DIM"));

    String text = getResourceString("CALCFACTORY.DLG.HIERARCHY");

    hierarchyLabel = new JLabel(StringUtils.stripMnemonic(text));
    // The mnemonic comes from the marker in the resource text, which is stripped from the
    // displayed caption.
    hierarchyLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(text));

    hierarchyComboBox = new AlwaysSelectableComboBox(timeHierarchyComboBoxModel);
    hierarchyLabel.setLabelFor(hierarchyComboBox);

    JLabel measuresLabel = new JLabel(StringUtils.stripMnemonic(getResourceString("CALCFACTORY.DLG.MEASURES")));
    measuresLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(getResourceString("CALCFACTORY.DLG.MEASURES")));

    String selectionLabelStr = getResourceString("CALCFACTORY.DLG.CALC.SELECTIONS");

    JLabel calcSelectionsLabel = new JLabel(StringUtils.stripMnemonic(selectionLabelStr));
    calcSelectionsLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(selectionLabelStr));

    JButton loadNameTemplateButton = new JButton(getResourceString("CALCFACTORY.DLG.LOAD"));
    JButton saveNameTemplateButton = new JButton(getResourceString("CALCFACTORY.DLG.SAVE"));
    JButton useDefaultNameButton = new JButton(getResourceString("CALCFACTORY.DLG.NAME.BUTTON.USE.DEFAULT"));

    measureList = new CheckBoxList();
    measuresLabel.setLabelFor(measureList);

    measureList.setModel(measureListModel);
    measureList.setVisibleRowCount(5);

    // The preview header starts with a count of 0 until the first update.
    previewLabel = new JLabel(getResourceString("CALCFACTORY.DLG.PREVIEW.HEADER", "0"));
    previewTableModel = new DefaultTableModel();
    previewTable = new GenericTable(previewTableModel);

    ComponentWithTitlebar compWTitleBar = new ComponentWithTitlebar();

    compWTitleBar.setLabel(previewLabel);

    // With auto-resize off, wide columns get a horizontal scroll bar; the expression column, index
    // 5, is set to 300 pixels, which needs all six columns added first.
    previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.TYPE"));
    previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.NAME"));
    previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.DESC"));
    previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.SHORT.DESC"));
    previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.LONG.DESC"));
    previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.EXPRESSION"));
    previewTable.getColumnModel().getColumn(5).setPreferredWidth(300);

    JLabel namingRulesLabel = new JLabel(getResourceString("CALCFACTORY.DLG.NAME.GEN.RULES"));

    JButton namingRulesButton = new JButton(getResourceString("CALCFACTORY.DLG.NAMING.RULES"));
    JButton saveCalcTemplateButton = new JButton(getResourceString("CALCFACTORY.DLG.SAVE"));
    JButton loadCalcTemplateButton = new JButton(getResourceString("CALCFACTORY.DLG.LOAD"));
    JButton useDefaultCalcButton = new JButton(getResourceString("CALCFACTORY.DLG.CALC.BUTTON.USE.DEFAULT"));

    JButton okButton = new JButton(getResourceString("CALCFACTORY.DLG.OK"));
    JButton cancelButton = new JButton(getResourceString("CALCFACTORY.DLG.CANCEL"));
    helpButton = new JButton(getResourceString("CALCFACTORY.DLG.HELP"));
    helpButton.setVisible(true);

    GridBagConstraints gbc = null;

    JPanel panel = null;

    JPanel calcPanel = new JPanel();

    calcPanel.setName("CalcPanel");
    calcPanel.setLayout(new GridBagLayout());

    panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();

    gbc.gridx         = GridBagConstraints.RELATIVE;
    gbc.gridy         = 0;
    gbc.weightx       = 1.0;
    gbc.weighty       = 1.0;
    gbc.gridwidth     = 2;
    gbc.gridheight    = 1;
    gbc.fill          = GridBagConstraints.BOTH;
    gbc.insets        = UISettings.getPanelInsets();

    calcPanel.add(panel, gbc);

    // Full-width rows span 4 grid columns; the hierarchy row splits into 1 for the label and 3 for
    // the combo box.
    int fieldWidth = 4;

    //-------------------------------------------------------------
    //  Measures panel
    //-------------------------------------------------------------
    gbc = new GridBagConstraints();

    gbc.gridx         = 0;
    gbc.gridy         = 0;
    gbc.weightx       = 1.0;
    gbc.weighty       = 0.0;
    gbc.gridwidth     = fieldWidth;
    gbc.gridheight    = 1;
    gbc.fill          = GridBagConstraints.BOTH;
    gbc.insets        = UISettings.getLabelInsets();

    // The first row placed is at gridy 1; row 0 is left unused.
    gbc.gridy++;
    gbc.gridwidth     = fieldWidth;
    gbc.weightx       = UISettings.getLabelWeightX();
    gbc.insets        = UISettings.getLabelInsets();

    panel.add(measuresLabel, gbc);

    gbc.gridy++;
    gbc.weightx       = 1.0;
    gbc.weighty       = 0.3;
    gbc.insets        = UISettings.getTextFieldInsets();

    panel.add(new JScrollPane(measureList), gbc);

    calcCheckBoxPanel = new JPanel();
    calcCheckBoxPanel.setLayout(new GridBagLayout());

    calcCheckBoxScrollPanel = new JPanel();
    calcCheckBoxScrollPanel.setLayout(new GridLayout(1, 1));

    JScrollPane scrollPane = new JScrollPane(calcCheckBoxPanel);

    calcCheckBoxScrollPanel.add(scrollPane);

    gbc.gridy++;
    gbc.weighty       = 0.0;
    gbc.gridwidth     = fieldWidth;
    gbc.weightx       = UISettings.getLabelWeightX();
    gbc.insets        = UISettings.getLabelInsets();
    panel.add(calcSelectionsLabel, gbc);
    // Ties the caption's mnemonic to the scroll panel holding the template checkboxes.
    calcSelectionsLabel.setLabelFor(calcCheckBoxScrollPanel);
    gbc.gridy++;
    gbc.weightx       = 1.0;
    gbc.weighty       = 1.0;
    gbc.insets        = UISettings.getTextFieldInsets();
    gbc.gridwidth     = fieldWidth;
    panel.add(calcCheckBoxScrollPanel, gbc);

    gbc.gridy++;
    gbc.gridwidth     = 1;
    gbc.weighty       = 0.0;
    gbc.weightx       = 0.0;
    gbc.insets        = UISettings.getLabelInsets();
    panel.add(hierarchyLabel, gbc);

    gbc.gridx++;
    gbc.insets        = UISettings.getTextFieldInsets();
    // The combo box takes the remaining three columns next to its label.
    gbc.gridwidth     = fieldWidth - 1;
    gbc.weightx       = 1.0;

    panel.add(hierarchyComboBox, gbc);

    JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
    gbc.gridx = 0;
    gbc.gridy++; 
    gbc.weighty = 0.0;
    gbc.weightx       = 1.0;
    gbc.gridwidth     = fieldWidth;
    gbc.insets        = UISettings.getTextFieldInsets();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    panel.add(separator, gbc);

    gbc.gridy++; 
    gbc.weightx       = 1.0;
    gbc.weighty       = 0.5;
    gbc.gridwidth     = fieldWidth;
    gbc.fill          = GridBagConstraints.BOTH;
    gbc.insets        = UISettings.getTextFieldInsets();

    JScrollPane sp = new JScrollPane(previewTable);
    sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    compWTitleBar.setComponent(sp);

    panel.add(compWTitleBar, gbc);

    ButtonBar buttonBar = new ButtonBar();

    buttonBar.add(loadCalcTemplateButton);
    buttonBar.add(saveCalcTemplateButton);
    buttonBar.add(useDefaultCalcButton);
    
    gbc.gridy++; 
    gbc.weighty         = 0.0;
    gbc.gridwidth       = 1;
    gbc.weightx         = UISettings.getLabelWeightX();
    gbc.insets          = UISettings.getLabelInsets();
    gbc.fill            = GridBagConstraints.NONE;
    panel.add(calcTemplateLabel, gbc);

    gbc.gridx++;
    gbc.weightx         = UISettings.getTextFieldWeightX();
    gbc.insets          = UISettings.getTextFieldInsets();
    gbc.fill            = GridBagConstraints.HORIZONTAL;
    panel.add(calcTemplateFileLabel, gbc);

    gbc.gridx = 0;
    gbc.gridy++; 
    gbc.gridwidth       = fieldWidth;
    gbc.insets          = UISettings.getTextFieldInsets();
    gbc.weightx         = 0.0;
    gbc.insets          = UISettings.getLabelInsets();
    gbc.anchor          = GridBagConstraints.EAST;
    // The template file buttons sit on their own row, anchored to the right.
    panel.add(buttonBar, gbc);

    gbc.gridy++; 
    gbc.weightx         = 1.0;
    gbc.weighty         = 0.0;

    //-------------------------------------------------------------
    //  Dialog button bar
    //-------------------------------------------------------------
    DialogButtonBar dialogButtonBar = new DialogButtonBar();

    // OK is placed with the apply constraint, Cancel and Help with their own.
    dialogButtonBar.add(okButton,
                        DialogButtonBar.CONSTRAINT_APPLY);
    
    dialogButtonBar.add(cancelButton,
                        DialogButtonBar.CONSTRAINT_CANCEL);
    
    dialogButtonBar.add(helpButton,
                        DialogButtonBar.CONSTRAINT_HELP);

    //-------------------------------------------------------------
    //  Naming panel
    //-------------------------------------------------------------
    JPanel fullNamingPanel = new JPanel(new GridBagLayout());

    fullNamingPanel.setName("fullNamingPanel");

    gbc = new GridBagConstraints();

    gbc.gridx         = GridBagConstraints.RELATIVE;
    gbc.gridy         = 0;
    gbc.weightx       = 1.0;
    gbc.weighty       = 0.0;
    gbc.gridwidth     = 4;
    gbc.gridheight    = 1;
    gbc.fill          = GridBagConstraints.HORIZONTAL;
    gbc.anchor        = GridBagConstraints.WEST;
    gbc.fill          = GridBagConstraints.BOTH;
    gbc.insets        = UISettings.getLabelInsets();
    gbc.gridwidth     = fieldWidth;
    gbc.weightx       = 1.0;
    gbc.weighty       = 1.0;

    fullNamingPanel.add(namingPanel, gbc);

    ButtonBar nameButtonBar = new ButtonBar();

    nameButtonBar.add(loadNameTemplateButton);
    nameButtonBar.add(saveNameTemplateButton);
    nameButtonBar.add(useDefaultNameButton);
    
    gbc.gridy++; 
    gbc.weighty         = 0.0;
    gbc.gridwidth       = 1;
    gbc.weightx         = UISettings.getLabelWeightX();
    gbc.insets          = UISettings.getLabelInsets();
    fullNamingPanel.add(namingTemplateLabel, gbc);

    gbc.weightx         = UISettings.getTextFieldWeightX();
    gbc.insets          = UISettings.getTextFieldInsets();

    gbc.insets          = UISettings.getLabelInsets();
    gbc.weightx         = 1.0;

    fullNamingPanel.add(nameTemplateFileLabel, gbc);

    gbc.weightx         = 0.0;

    fullNamingPanel.add(nameButtonBar, gbc);
    
    //-------------------------------------------------------------
    //  Tab panel
    //-------------------------------------------------------------
    final JTabbedPane tabPane = new JTabbedPane();

    tabPane.add(getResourceString("CALCFACTORY.DLG.CALC.TAB"), calcPanel);
    tabPane.add(getResourceString("CALCFACTORY.DLG.NAMING.TAB"), fullNamingPanel);

    prevTabIndex = tabPane.getSelectedIndex();

    //-------------------------------------------------------------
    //  Overall content
    //-------------------------------------------------------------
    mainPanel = new JPanel(new GridBagLayout());

    gbc = new GridBagConstraints();

    gbc.gridx         = GridBagConstraints.RELATIVE;
    gbc.gridy         = 0;
    gbc.weightx       = 1.0;
    gbc.weighty       = 1.0;
    gbc.gridwidth     = 1;
    gbc.gridheight    = 1;
    gbc.fill          = GridBagConstraints.HORIZONTAL;
    gbc.anchor        = GridBagConstraints.WEST;
    gbc.fill          = GridBagConstraints.BOTH;
    // Values are copied into this constraint's own Insets, so the adjustments below change only
    // this constraint object.
    gbc.insets.left = UISettings.getLabelInsets().left;
    gbc.insets.right = UISettings.getLabelInsets().right;
    gbc.insets.top = UISettings.getLabelInsets().top;
    gbc.insets.bottom = UISettings.getLabelInsets().bottom;

    // Adds 10 pixels of extra left margin to the main layout.
    gbc.insets.left += 10;

    gbc.weighty = 0.0;
    mainPanel.add(topDesc, gbc);

    gbc.gridy += 1;
    gbc.weighty = 1.0;
    mainPanel.add(tabPane, gbc);

    gbc.gridy += 1;
    gbc.weightx       = 1.0;
    gbc.weighty       = 0.0;

    // GridBagLayout copies constraints when a component is added, so this extra bottom margin
    // affects only the button bar.
    gbc.insets.bottom += 5;
    
    mainPanel.add(dialogButtonBar, gbc);

    setContentPane(mainPanel);
    
    // Switching to the calculation tab saves the naming panel's edits and refreshes the preview;
    // switching to the naming tab sends it the ticked template names.
    tabPane.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent evt)
        {
          if (tabPane.getSelectedComponent() == calcPanel)
          {
            namingPanel.save();
            
            try
            {
              updatePreviewTable();
            }
            catch (Throwable e)
            {
              LOG.log(Level.SEVERE, e.getMessage(), e);
            }
          }
          
          if (tabPane.getSelectedComponent() == fullNamingPanel)
          {
            try
            {
              updateNamingPanel();
            }
            catch (Exception e)
            {
              LOG.log(Level.FINE, e.getMessage(), e);
            }
          }

          prevTabIndex = tabPane.getSelectedIndex();
        }
      });

    // Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(okButton);
    
    okButton.setActionCommand(OK_COMMAND);
    okButton.addActionListener(this);
    
    cancelButton.setActionCommand(CANCEL_COMMAND);
    cancelButton.addActionListener(this);
    
    helpButton.setActionCommand(HELP_COMMAND);
    helpButton.addActionListener(this);

    hierarchyComboBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        // Only SELECTED events are handled; the action listener below also calls
        // hierarchySelectionChanged, so one selection can be applied twice.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
          try
          {
            hierarchySelectionChanged();
          }
          catch (Throwable ex)
          {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
          }
        }
      }
    });

    hierarchyComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          hierarchySelectionChanged();
        }
        catch (Throwable ex)
        {
          LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
      }
    });
    
    namingRulesButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          showNamingDialog();
        }
      });

    saveCalcTemplateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          try
          {
            saveCalcTemplateAction();
          }
          catch (Throwable ex)
          {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
          }
        }
      });

    loadCalcTemplateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          loadCalcTemplateAction();
        }
      });
    
    loadNameTemplateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          loadNameTemplateAction();
        }
      });
    
    saveNameTemplateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          saveNameTemplateAction();
        }
      });
    
    useDefaultCalcButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          useDefaultCalcTemplateAction();
        }
      });
    
    useDefaultNameButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          useDefaultNameTemplateAction();
        }
      });
    
    // Must follow the button wiring because the key bindings reuse the same action commands and
    // listener.
    registerKeyboardActions();
  }

  /**
   * Escape maps to cancel, F1 and the Help key to help; the bindings are active whenever focus is
   * anywhere in the dialog.
   */
  private void registerKeyboardActions()
  {
    JComponent rootPane = getRootPane(); 

    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    
    rootPane.registerKeyboardAction(this,
                                    CANCEL_COMMAND,
                                    keyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
    keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
    
    rootPane.registerKeyboardAction(this,
                                    HELP_COMMAND,
                                    keyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0);

    rootPane.registerKeyboardAction(this,
                                    HELP_COMMAND,
                                    keyStroke,
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }
  
  /**
   * OK shows a wait cursor around create(). create() returns once the commit task is queued, so
   * the finally block restores the cursor before the commit ends. Any throwable from create is
   * logged at SEVERE level.
   */
  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();

    if (command.equalsIgnoreCase(OK_COMMAND))
    {
      // The shared cursor manager is pointed at this dialog, then reset in the finally block.
      TransactionWaitCursorManager cursorMgr=TransactionWaitCursorManager.getInstance();;
      try
      {    
           cursorMgr.setDialog(this);
           cursorMgr.showWaitCursor();
           
           create();
      }
      catch (Throwable ex)
      {
        CalcFactoryDialog.LOG.log(Level.SEVERE, ex.getMessage(), ex);
      }
      finally
      {
        cursorMgr.showDefaultCursor();
        cursorMgr.reset();
      }
    }
    else if (command.equalsIgnoreCase(CANCEL_COMMAND))
    {
      cancel();
    }
    else if (command.equalsIgnoreCase(HELP_COMMAND))
    {
      showHelp();
    }
  }

  /**
   * Shows an error message with the dialog as parent and the dialog's title.
   */
  private void showErrorDialog(String msg)
  {
    JOptionPane.showMessageDialog(CalcFactoryDialog.this,
                                  msg,
                                  getResourceString("CALCFACTORY.DLG.TITLE"),
                                  JOptionPane.ERROR_MESSAGE);
  }
}
