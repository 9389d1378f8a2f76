package oracle.olap.db.view;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import oracle.ide.component.NewFilePanel;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.event.SwingDBObjectListener;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLChooser;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilter;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.ideimpl.db.DBUIResourceHelper;
import oracle.ideimpl.db.dialogs.DBMessageDialog;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.ddl.UnsupportedDDLException;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceFilter;
import oracle.javatools.db.diff.UpdateProcessorPropertiesFilter;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.ModelUtil;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.SideEffects;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.BasePanelLibrary;
import oracle.olap.db.CubeSQL;

/**
 * Shows the statements generated for the edited OLAP object in a read-only editor. The text is
 * regenerated whenever the updated object changes or a radio button is chosen, and can be saved to
 * a .sql file.
 */
public class OLAPDDLPanel extends DefaultTraversablePanel implements ActionListener
{
  /**
   * The logger for this class.
   */
  protected static final Logger LOG =
    Logger.getLogger(OLAPDDLPanel.class.getName());

  /**
   * SQL extension.
   */
  protected static final String EXT = ".sql";

  /**
   * URLFilter for sql files.
   */
  protected static URLFilter SQL_FILTER =
    new DefaultURLFilter(UIBundle.get("SQL_URLFILTER_TEXT"), EXT);

  /**
   * The button which triggers a save action.
   */
  protected JButton m_btnSave;

  /**
   * Text area that displays the SQL.
   */
  protected final BasicEditorPane m_txtSQL = new BasicEditorPane();

  /**
   * If true the create, update radio buttons are shown.
   */
  protected boolean m_showRadio;

  /**
   * Radio button group.
   */
  protected ButtonGroup m_btnGrp;

  /**
   * Create button.
   */
  protected JRadioButton m_rdbCreate;

  /**
   * Alter button.
   */
  protected JRadioButton m_rdbUpdate;

  /**
   * The panel library found in the traversable context.
   */
  protected BasePanelLibrary m_panelLibrary;

  /**
   * Contains the objects that are being edited and the database context.
   */
  protected DBEditorConfig m_config;

  /**
   * The object to use in update situations.
   */
  protected SystemObject m_originalObjectForDDL;

  /**
   * The listener for changes to the updated object.
   */
  protected final DBObjectListener m_list = new SwingDBObjectListener() {
    @Override
    public void updateUI(DBObjectChange change) {
      // Fires on every change to the updated object. It is added in onEntry and must be removed in
      // onExit, or the object keeps regenerating SQL for this panel.
      updateSQL();
    }
  };

  /**
   * Creates a new OLAPDDLPanel that shows the create/update radio buttons.
   */
  public OLAPDDLPanel()
  {
    this(true);
  }

  /**
   * Creates a new OLAPDDLPanel object.
   *
   * @param showRadio true if the radio button group which allows to choose
   *                  between alter and create should be displayed.
   */
  public OLAPDDLPanel(boolean showRadio)
  {
    // Only read on the first layout. Changing it after the components exist has no effect.
    m_showRadio = showRadio;
    setHelpID("f1_odbddl_html");
  }

  /**
   * Provides access to the editor config.
   *
   * @return The editor config.
   */
  protected final DBEditorConfig getEditorConfig()
  {
    return m_config;
  }

  /**
   * {@inheritDoc}
   */
  public void onEntry(TraversableContext tc)
  {
    // Both lookups must come before layoutComponents and getOriginalObjectForDDL, because both
    // read m_config.
    m_panelLibrary =(BasePanelLibrary)tc.find(PanelLibrary.class);
    m_config = (DBEditorConfig)tc.find(DBEditorConfig.class);

    layoutComponents();

    // The radio buttons exist only when m_showRadio is true. Without them m_originalObjectForDDL
    // is never set here, so create DDL is always generated.
    if (m_rdbUpdate != null)
    {
      m_originalObjectForDDL = getOriginalObjectForDDL();
      // Without an existing original object an alter is impossible, so create is forced and update
      // disabled.
      if(m_originalObjectForDDL == null)
      {
        m_rdbUpdate.setEnabled(false);
        m_rdbCreate.setSelected(true);
      }
      else
      {
        m_rdbUpdate.setEnabled(true);
        if (defaultToAlterWhenEditing())
        {
          m_rdbUpdate.setSelected(true);
        }
        else
        {
          m_rdbCreate.setSelected(true);
        }
      }
    }

    if(m_config != null)
      m_config.getUpdatedObject().addObjectListener(m_list);

    // Runs on every entry, so re-entering the panel always shows fresh SQL.
    updateSQL();
  }

  /**
   * Replaces the whole document each time. An UnsupportedDDLException message is shown in place of
   * the SQL.
   */
  private void updateSQL()
  {
    String sql;
    boolean error = false;

    try
    {
      sql = getSQL();
    }
    catch(UnsupportedDDLException unsupported)
    {
      sql = unsupported.getMessage();
      error = true;
    }

    TextBuffer buffer = TextBufferFactory.createArrayTextBuffer();

    // getSQL returns null when no DDL generator exists; the panel then shows an empty document.
    if(sql != null)
      buffer.insert(0, sql.toCharArray());

    BasicDocument doc = new BasicDocument(buffer);
    // Error messages are shown as plain text, generated DDL as SQL
    doc.setLanguageSupport(error ? "foo.txt" : "foo.sql");
    m_txtSQL.setDocument(doc);
}

  /**
   * {@inheritDoc}
   */
  public void onExit(TraversableContext tc) throws TraversalException
  {
    // This must be the same object that got the listener in onEntry, or the listener stays
    // attached.
    SystemObject obj = (SystemObject)tc.get("NewObject");
    obj.removeObjectListener(m_list);
  }

  /**
   * Access the original object for the DDL.
   *
   * @return the 'original' object for generating the DDL. If this returns
   *         {@code null} then create DDL is generated.
   */
  protected SystemObject getOriginalObjectForDDL()
  {
    SystemObject original = getEditorConfig().getOriginalObject();
    // An original without an ID is treated as not existing in the database, so create DDL is
    // generated.
    if (original != null && original.getID() == null)
    {
      original = null;
    }
    return original;
  }


  /**
   * Should the default selection be "alter" when an object is editable and
   * "create" when the object is a new object UI.
   *
   * @return Always true.
   */
  protected boolean defaultToAlterWhenEditing()
  {
    // Subclasses return false to preselect create even when alter is possible.
    return true;
  }

  //==========================================================================
  // Internal logic
  //==========================================================================

  /**
   * Should the DDL be determined in the scope of a transaction using the
   * provider? Transaction mode includes related objects, such as the
   * side effects of the updated object.
   *
   * @return true if transaction mode should be used.
   */
  protected boolean useProviderTransactionForDiff()
  {
    return m_config != null && m_config.isCommitToProvider();
  }

  /**
   * Generates the SQL for the edited object.
   *
   * @return the text of the SQL.
   */
  @SuppressWarnings("unchecked")
  protected String getSQL() throws UnsupportedDDLException
  {
    // Stays empty when the generator yields no statements.
    String sql = "";
    DBObjectProvider provider = m_config.getProvider();
    // Null when the provider is not a DDLDatabase; it is passed on to CubeSQL as is.
    DDLDatabase ddlDB = (provider instanceof DDLDatabase ? (DDLDatabase)provider : null);
    SystemObject newObject = m_config.getUpdatedObject();
    SystemObject oldObject = m_config.getOriginalObject();
    boolean replaceAllowed = m_config.isReplaceAllowed();
    DDLOptions ddlOpts = new DDLOptions(
        replaceAllowed, // replace allowed
        false);

    DDLGenerator generator = getDDLGenerator(m_config);
    if (generator == null)
    {
      DBLog.getLogger().log(Level.WARNING, "No DDL generator found. DDL panel will not function.");
      return null;
    }

    SystemObject originalObject;
    // A null original makes the diff produce create DDL.
    if (m_rdbCreate != null && m_rdbCreate.isSelected())
    {
      // Create mode. Null out to enforce create mode
      originalObject = null;
    }
    else
    {
      originalObject = m_originalObjectForDDL;
    }

    // Get the difference. If in the scope of a transaction use a
    // transaction object in order to get DDL for related objects as well.
    Difference transDiff = null;
    if (useProviderTransactionForDiff())
    {
      DBObjectTransaction trans = new DBObjectTransaction(provider);
      trans.includeUpdate(originalObject, (SystemObject)DBUtil.makeClonedCopy(newObject));

      // if after having updated the object also some side effects are modified, then include these side effects in the transaction
      if (newObject instanceof SideEffects)
      {
        Iterator itrNew = ((SideEffects)newObject).getAffectedObjectNew().iterator();
        Iterator itrOld = ((SideEffects)newObject).getAffectedObjectOld().iterator();
        // Old and new affected objects are paired by position. The loop stops at the shorter list,
        // so extra entries are ignored.
        while (itrNew.hasNext()&&itrOld.hasNext())
        {
          trans.includeUpdate((SystemObject) itrOld.next(), (SystemObject)DBUtil.makeClonedCopy((SystemObject) itrNew.next()));
        }
      }

      trans.setReplace(true);
      trans.setCascade(true);

      try
      {
        transDiff = trans.getTransactionDifference().getFilteredDifference(
            new DifferenceFilter[] {new UpdateProcessorPropertiesFilter(provider)});
        print(transDiff);
      }
      catch (DBException e)
      {
        // Any failure in the transaction difference falls back to a plain diff of original and
        // updated object below.
        transDiff = null;
      }
    }

    Difference difference = transDiff != null
      ? transDiff
      : provider.getDiffEngine().difference(originalObject, newObject);

    DDL updateDDL = generator.getUpdateDDL(ddlOpts, difference);

    Collection<String> stmtList = updateDDL.getStatements();
    boolean overrideSQLProperties = false;
    // No statements leaves sql as the empty string.
    if (stmtList.size() > 0)
    {
      // Resolve reserved words in the generated DDL
      sql = ReservedWordsSyntaxHandler.Process(updateDDL.toString());

      if (sql != null && !sql.isEmpty())
      {
        try
        {
          String cubexml;
          String cubesql;

          // The text displayed is the result of CubeSQL.execute, not the generated DDL itself.
          // overrideSQLProperties is always false here.
          cubexml = execute(ddlDB, overrideSQLProperties, oldObject, newObject, stmtList);

          // Only used for the FINEST log entry.
          cubesql = getObfuscatedCubeSQL(stmtList);

          sql=cubexml;

          // Logged at level FINEST
          LOG.log(Level.FINEST, cubesql);
          LOG.log(Level.FINEST, sql);
        }
        catch (DBException ex)
        {
          // Exception in CubeSQL.execute. Return the abbreviated sql followed
          // by the exception stack trace.

          // Get a string representation of the exception stack trace
          StringWriter sw = new StringWriter();
          ex.printStackTrace(new PrintWriter(sw)) ;
          String ss = sw.toString();
          // The abbreviation is applied to the whole joined text, so only a prefix at its very
          // start is shortened, not one per statement.
          sql = getObfuscatedCubeSQL(sql) + ss;
        }
      }
    }

    return sql;
  }

  private String execute(
      DDLDatabase ddlDB
      , boolean overrideSQLProperties
      , SystemObject oldObject
      , SystemObject newObject
      , Collection<String> stmtList) throws DBException
      {
    // m_panelLibrary must already be set by onEntry, since its properties are read here.
    CubeSQL cubeSQL = new CubeSQL(ddlDB, overrideSQLProperties, oldObject, newObject, stmtList, false);
    cubeSQL.setProperties(m_panelLibrary.getProperties());
    return cubeSQL.execute();
       }

  /**
   * Abbreviates each statement and ends it with a newline, e.g. ["CREATE CUBE X", "DROP CUBE Y"]
   * gives "CC X\nDC Y\n". An empty collection gives "".
   */
  protected String getObfuscatedCubeSQL(
      Collection<String> sqlCol)
  {
    StringBuffer cubesql = new StringBuffer();

    Iterator<String> sqlColItr = sqlCol.iterator();

    while (sqlColItr.hasNext()) {
      String sql = sqlColItr.next();

      sql = getObfuscatedCubeSQL(sql);

      cubesql.append(sql);
      cubesql.append("\n");
    }

    return cubesql.toString();
  }

  protected String getObfuscatedCubeSQL(
      String sql)
  {

    /* Abbreviates the leading keywords of CREATE, ALTER and DROP statements
     * for OLAP objects.
     */

    if (sql.startsWith("CREATE CUBE DIMENSION ")) {
      sql = sql.replaceFirst("CREATE CUBE DIMENSION ", "CCD ");
    }

    if (sql.startsWith("ALTER CUBE DIMENSION ")) {
      sql = sql.replaceFirst("ALTER CUBE DIMENSION ", "ACD ");
    }

    if (sql.startsWith("DROP CUBE DIMENSION ")) {
      sql = sql.replaceFirst("DROP CUBE DIMENSION ", "DCD ");
    }

    if (sql.startsWith("CREATE CUBE ")) {
      sql = sql.replaceFirst("CREATE CUBE ", "CC ");
    }

    if (sql.startsWith("ALTER CUBE ")) {
      sql = sql.replaceFirst("ALTER CUBE ", "AC ");
    }

    if (sql.startsWith("DROP CUBE ")) {
      sql = sql.replaceFirst("DROP CUBE ", "DC ");
    }

    if (sql.startsWith("CREATE MEASURE FOLDER ")) {
      sql = sql.replaceFirst("CREATE MEASURE FOLDER ", "CMF ");
    }

    if (sql.startsWith("ALTER MEASURE FOLDER ")) {
      sql = sql.replaceFirst("ALTER MEASURE FOLDER ", "AMF ");
    }

    if (sql.startsWith("DROP MEASURE FOLDER ")) {
      sql = sql.replaceFirst("DROP MEASURE FOLDER ", "DMF ");
    }

    if (sql.startsWith("CREATE BUILD PROCESS ")) {
      sql = sql.replaceFirst("CREATE BUILD PROCESS ", "CBP ");
    }

    if (sql.startsWith("ALTER BUILD PROCESS ")) {
      sql = sql.replaceFirst("ALTER BUILD PROCESS ", "ABP ");
    }

    if (sql.startsWith("DROP BUILD PROCESS ")) {
      sql = sql.replaceFirst("DROP BUILD PROCESS ", "DBP ");
    }

    if (sql.startsWith("CREATE ANALYTIC WORKSPACE ")) {
      sql = sql.replaceFirst("CREATE ANALYTIC WORKSPACE ", "CAW ");
    }

    if (sql.startsWith("DROP ANALYTIC WORKSPACE ")) {
      sql = sql.replaceFirst("DROP ANALYTIC WORKSPACE ", "DAW ");
    }

    if (sql.startsWith("CREATE REALM ")) {
      sql = sql.replaceFirst("CREATE REALM ", "CR ");
    }

    if (sql.startsWith("ALTER REALM ")) {
      sql = sql.replaceFirst("ALTER REALM ", "AR ");
    }

    if (sql.startsWith("CREATE OLAPACL ")) {
      sql = sql.replaceFirst("CREATE OLAPACL ", "COA ");
    }

    if (sql.startsWith("ALTER OLAPACL ")) {
      sql = sql.replaceFirst("ALTER OLAPACL ", "AOA ");
    }

    return sql;
  }
 
  //==========================================================================
  // Creation of the panel
  //==========================================================================

  /**
   * Lay out the components.
   */
  private void layoutComponents()
  {
    // Components are built once; later onEntry calls reuse them and the radio buttons created
    // then.
    if (getComponentCount() == 0)
    {
      DBUIResourceHelper helper = new DBUIResourceHelper("DDLPanel");

      boolean isInFlat = m_config != null && m_config.isInFlatEditor();
      DBUILayoutHelper l = new DBUILayoutHelper(this, isInFlat);
      JLabel txtLabel = new JLabel();
      helper.resLabel(txtLabel, m_txtSQL, OLAPArb.get("OLAPDDL_PANEL_LABEL"), "SQL");

      m_btnSave = new JButton();
      m_btnSave.addActionListener(this);
      helper.resButton(m_btnSave, UIBundle.get("DDL_BUTTON_SAVE"), "Save");

      // Save writes exactly the text shown here.
      m_txtSQL.setEditable(false);
      JScrollPane scrlpn = new JScrollPane(m_txtSQL);

      l.add(txtLabel);
      l.nextRow();

      if (m_showRadio)
      {
        m_rdbCreate = new JRadioButton();
        m_rdbCreate.addActionListener(this);
        helper.resButton(m_rdbCreate, UIBundle.get("DDL_CREATE"), "Create");

        m_rdbUpdate = new JRadioButton();
        m_rdbUpdate.addActionListener(this);
        helper.resButton(m_rdbUpdate, UIBundle.get("DDL_UPDATE"),  "Update");

        // The group makes create and update exclusive. Both buttons route to actionPerformed,
        // which regenerates the SQL.
        m_btnGrp = new ButtonGroup();
        m_btnGrp.add(m_rdbCreate);
        m_btnGrp.add(m_rdbUpdate);

        l.add(m_rdbCreate);
        l.add(m_rdbUpdate);
        l.nextRow();
      }

      // The scroll pane spans three columns; the 200 pixel strut keeps a minimum height.
      l.add(scrlpn,3,1);
      l.add(Box.createVerticalStrut(200),1,1,false,false);

      l.nextRow();
      // Two column steps put Save under the third column, right-aligned by the EAST anchor.
      l.nextColumn();
      l.nextColumn();
      l.add(m_btnSave);
      l.getConstraints(m_btnSave).anchor = GridBagConstraints.EAST;

      l.layout();
    }
  }

  /**
   * Perform an action. This mainly save the DDL.
   *
   * @param evt The performed action.
   */
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource() == m_btnSave)
    {
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.clearChooseableURLFilters();
      chooser.setURLFilter(SQL_FILTER);

      URL url = null;

      // The dialog is shown again while it returns 0 and validation returns null. A cancel after a
      // null validation leaves url null, so nothing is written.
      while (chooser.showSaveDialog(this) == 0)
      {
        url = chooser.getSelectedURL();

        // If no extension add default extension '.sql'
        if (!ModelUtil.hasLength(URLFileSystem.getSuffix(url)))
        {
          url = URLFactory.replacePathPart(url,
            URLFileSystem.getPath(url) + EXT);
        }

        // Check if the url validates
        try
        {
          url = NewFilePanel.validateURL(this, url,
            UIBundle.get("SQLFILE_TYPE"), true);
        }
        catch (TraversalException ex)
        {
          ex.showMessageDialog(this);
          url = null;
          break;
        }

        // If validation returns null, prompt user for another filename
        if(url != null)
          break;
      }
      if (url != null)
      {
        try (OutputStream os = URLFileSystem.openOutputStream(url);
             Writer out = new BufferedWriter(
               new OutputStreamWriter(os, IdeUtil.getIdeEncoding())))
        {
          out.write(m_txtSQL.getText());
          out.flush();
          out.close();
        }
        catch (IOException ie)
        {
          DBMessageDialog.showErrorDialog(ie, this, Level.SEVERE, null,
            UIBundle.get("DDL_ERROR_SAVE_TITLE"), null);
        }
      }
    }
    else
    {
      // Any source other than Save, i.e. a radio button, regenerates the SQL.
      updateSQL();
    }
  }

  /**
   * Returns the DDLGenerator of the provider of the supplied editor config.
   *
   * @param config the DBEditorConfig instance for the object.
   * @return the DDLGenerator, or null if the config has no provider.
   */
  @SuppressWarnings( "unchecked" )
  public static DDLGenerator getDDLGenerator(DBEditorConfig config)
  {
    DDLGenerator generator = null;
    // config must not be null. A null provider yields a null generator.
    DBObjectProvider provider = config.getProvider();

    if (provider != null)
      generator = provider.getDescriptor().getDDLGenerator(provider);

    return generator;
  }
  
  /**
   * Writes the difference tree to standard output, indented two more spaces per level.
   */
  protected void print(Difference diff) {
      StringBuilder sb = new StringBuilder("\n");
      toString(diff, sb, "");
      System.out.println(sb.toString());
    }

    @SuppressWarnings("unchecked")
    private void toString(Difference diff, StringBuilder sb, String ident) {
      String str = toString(diff);
      
      sb.append(ident).append(str).append("\n");
      
      String newIdent = ident + "  ";
      // The cast assumes every child is a Difference.
      for (Difference difference : (Collection<Difference>) (Collection) diff.getChildren()) {
        toString(difference, sb, newIdent);
      }
    }
    
    /**
     * Formats one node as "SAME  name  (orig : upd)  i j", with "XXXX" for changed properties. The
     * values appear only for leaves and the indexes only when one is non-negative. A null property
     * name gives "".
     */
    public String toString(Difference diff) {
      StringBuilder sb = new StringBuilder();
      String n = diff.getPropertyName();
      if (n != null) {
        boolean sameProperty = diff.isSame();
        String name = diff.getPropertyName();

        sb.append(sameProperty ? "SAME " : "XXXX ").append("  ");
        sb.append(name);
        if (diff.isLeaf()) {
          sb.append("  ").append("(").append(String.valueOf((Object) diff.getOriginalObject())).append(" : ")
              .append(String.valueOf((Object) diff.getUpdatedObject())).append(")");
        }
        int idx1 = diff.getIndexOfOriginalObject();
        int idx2 = diff.getIndexOfUpdatedObject();
        if (idx1 >= 0 || idx2 >= 0) {
          sb.append("  ").append(idx1 + " " + idx2);
        }
      }
      return sb.toString();
    }
  
}
