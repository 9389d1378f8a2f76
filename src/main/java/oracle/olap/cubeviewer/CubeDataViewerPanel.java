/*
 * Builds a cube data viewer: one tabbed pane holds a graph tab, a data grid tab, a measure
 * selection tab, a dimension condition tab and an SQL editor tab. When the measure or dimension
 * condition panels report a change, the query text is regenerated from the condition panel into
 * the editor and marked as changed. Switching to the graph or data tab then re-runs the editor's
 * query, as long as at least one measure is selected. runQuery fills the grid from that text and
 * hands the grid's model to the graph panel, so both tabs show the same rows. A language selector
 * can switch the session language and re-run the query, and cleanUp restores the language that was
 * read at construction.
 */
package oracle.olap.cubeviewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.button.ButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.editors.RaptorEditorPlugin;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.insight.CompletionInsight;
import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.EditorStatusBar;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.config.Preferences;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.DragDropPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.table.Query;
import oracle.olap.app.table.QueryTableModel;
import oracle.olap.app.table.TablePacker;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.app.util.CursorUtil;
import oracle.olap.context.ContextUtil;
import oracle.olap.data.CubeMetadataContext;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.preferences.OLAPPreferenceSettings;
import oracle.olap.util.LanguageSelector;
import oracle.olap.util.LanguageSelectorPanel;
import oracle.olap.util.LineNumberTableRowHeader;

public class CubeDataViewerPanel extends JPanel
  implements PropertyChangeListener
{
  private static final Logger LOG = Logger.getLogger(CubeDataViewerPanel.class.getName());
  private JDialog window;
  private final HelpProvider helpProvider;
  private CubeMetadataContext cubeMetadataContext;
  private oracle.olap.app.table.QueryTableModel cubeTableModel;
  private CubeTable cubeDataTable;
  private ResultSetTable cubeDataRaptorTable;
  /**
   * Chooses which grid runQuery fills: the ResultSetTable, or the CubeTable with a read-only
   * QueryTableModel. The constructor sets it to true before layoutComponents reads it.
   */
  private boolean useRaptorTable;
  private JLabel resultsLabel;
  private BasicEditorPane queryEditor;
  private JButton editQueryButton;
  private JButton runButton;
  private List<RaptorEditorPlugin> installedPlugins = new ArrayList<RaptorEditorPlugin>();
  private CompletionInsight insightPlugin;
  private WorksheetFoldingPlugin foldingPlugin;
  private CubeMeasureSelectionPanel measureSelectionPanel;
  private CubeDimensionConditionPanel dimCondPanel;
  private CubeGraphDataViewerPanel graphPanel;
  private JScrollPane cubeDataTableScrollPane;
  /**
   * Set by any edit to the editor document and by propertyChange. The queryTab listener clears it
   * only after a successful re-run, so switching tabs again without a change does not re-run the
   * query.
   */
  private boolean queryChanged;
  /**
   * Read once from the OLAP preferences at construction. A positive value makes runQuery wrap the
   * query in a ROWNUM limit.
   */
  private int maxRows;
  private List<String> languages;
  /**
   * Session language read at construction, which cleanUp sets back. It stays null if reading it
   * throws DBException.
   */
  private String defaultLanguage;
  private LanguageSelectorPanel languagePanel;

  public CubeDataViewerPanel(JDialog dialog, HelpProvider provider, CubeMetadataContext context)
    throws SQLException, IOException
  {
    // Delegates with an empty hierarchy list and null languages, so the language selector stays
    // hidden.
    this(dialog, provider, context, Collections.emptyList(), null);
  }

  public CubeDataViewerPanel(JDialog window, HelpProvider helpProvider, CubeMetadataContext cubeMetadataContext, List<DimensionHierarchy> list, List<String> languages)
    throws SQLException, IOException
  {
    this.window = window;
    this.helpProvider = helpProvider;
    this.cubeMetadataContext = cubeMetadataContext;
    this.languages = languages;
    this.useRaptorTable = true;
    OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(Preferences.getPreferences());
    this.maxRows = settings.getCubeDataViewerMaxRows();
    // The dimension condition panel gets resources loaded from the dimcondition.xml class-path
    // resource and a null fetch icon.
    OLAPResources resources = new OLAPResources("/oracle/olap/cubeviewer/dimcondition.xml");
    this.dimCondPanel = new CubeDimensionConditionPanel(cubeMetadataContext, resources, null);
    this.measureSelectionPanel = new CubeMeasureSelectionPanel(cubeMetadataContext);
    this.graphPanel = new CubeGraphDataViewerPanel();
    this.graphPanel.setName("graphPanel");
    try
    {
      this.defaultLanguage = LanguageDBSettings.getDefaultLanguage();
    }
    catch (DBException e)
    {
    }
    // Choosing a language changes the session language and re-runs the current query so the grid
    // shows the new language. Failures are reported and the previous results stay.
    this.languagePanel = new LanguageSelectorPanel(new LanguageSelector()
    {
      public void languageSelectionChanged(String language)
      {
        try
        {
          LanguageDBSettings.setLanguage(language);
          CubeDataViewerPanel.this.runQuery();
        }
        catch (Exception e)
        {
          ExceptionHandler.handleException(e);
        }
      }
    });
    // Hidden by default. It is shown only below, when a non-empty language list is given, with the
    // database default language added first and then each supplied language in list order.
    this.languagePanel.setVisible(false);
    try
    {
      if ((languages != null) && (!languages.isEmpty()))
      {
        this.languagePanel.addLanguage(LanguageDBSettings.getDefaultLanguage());
        Iterator<String> languageIterator = languages.iterator();
        while (languageIterator.hasNext())
        {
          String language = languageIterator.next();
          this.languagePanel.addLanguage(language);
        }
        this.languagePanel.setVisible(true);
      }
    }
    catch (Exception e)
    {
    }
    // layoutComponents creates queryEditor, so it must run before the setText call and the
    // document listener below use it.
    layoutComponents();
    // Both child panels report changes here. The condition panel keeps these listeners in its own
    // list and forwards only template events.
    this.dimCondPanel.addPropertyChangeListener(this);
    this.measureSelectionPanel.addPropertyChangeListener(this);
    String query = this.dimCondPanel.getQuery();
    this.queryEditor.setText(query);
    // The listener is attached after the initial setText, so the generated starting query does not
    // set queryChanged by itself.
    DocumentListener documentListener = new DocumentListener()
    {
      public void insertUpdate(DocumentEvent event) {
        CubeDataViewerPanel.this.queryChanged = true;
      }

      public void removeUpdate(DocumentEvent event) {
        CubeDataViewerPanel.this.queryChanged = true;
      }

      public void changedUpdate(DocumentEvent event) {
        CubeDataViewerPanel.this.queryChanged = true;
      }
    };
    this.queryEditor.getDocument().addDocumentListener(documentListener);
    // invokeLater queues the first run on the event dispatch thread, so it happens after the
    // constructor has returned and the components exist.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        CubeDataViewerPanel.this.runQuery();
      }
    });
  }

  /**
   * Called for changes from either child panel, but the text is always regenerated from the
   * dimension condition panel, replacing any hand edits in the editor. Any Throwable is logged at
   * SEVERE and the editor keeps its previous text.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    try
    {
      String query = this.dimCondPanel.getQuery();
      this.queryEditor.setText(query);
      this.queryChanged = true;
    }
    catch (Throwable e)
    {
      LOG.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  private void editQuery()
  {
  }

  /**
   * Runs whatever text is in the editor, showing a busy cursor meanwhile. Errors go to
   * ExceptionHandler, so a failing query leaves the grid and the graph as they were.
   */
  private void runQuery()
  {
    try
    {
      CursorUtil.setBusyCursor(this);
      String text = this.queryEditor.getText();
      Query query = new Query();
      query.setText(text);
      CubeDataSource dataSource;
      if (this.useRaptorTable)
      {
        // With maxRows 500, the text "SELECT a FROM t" runs as "SELECT * FROM (SELECT a FROM t)
        // WHERE ROWNUM <= :MAX_ROWS", with MAX_ROWS bound to 500.
        String qualifiedName = this.cubeMetadataContext.getDatabase().getQualifiedName();
        // The grid shows at most the number of rows set in the preferences (none when not positive).
        if (this.maxRows > 0)
          this.cubeDataRaptorTable.setQuery(qualifiedName, "SELECT * FROM (" + text + ") WHERE ROWNUM <= :MAX_ROWS",
                                            Collections.singletonMap("MAX_ROWS", Integer.valueOf(this.maxRows)), null);
        else
          this.cubeDataRaptorTable.setQuery(qualifiedName, text, null, null);
        // refresh runs the query just set. The grid's model is then wrapped with the cube in a
        // CubeDataSource for the graph.
        this.cubeDataRaptorTable.refresh();
        this.cubeDataRaptorTable.allRowsFetched();
        dataSource = new CubeDataSource(this.cubeMetadataContext.getCube(), this.cubeDataRaptorTable.getModel());
      }
      else
      {
        this.cubeTableModel = new QueryTableModelReadOnly(this.cubeMetadataContext.getDatabase().getConnection(), query, null);
        this.resultsLabel.setText("");
        this.cubeTableModel.populateQueryTableDataModel();
        String elapsedTime = this.cubeTableModel.getQueryResultStatistics().getElapsedTime();
        int rowCount = this.cubeTableModel.getQueryResultStatistics().getRowCount();
        this.resultsLabel.setText(OLAPArb.format("CUBE_DATA_VIEWER_RESULTS", new Object[] { elapsedTime, Integer.valueOf(rowCount) }));
        this.cubeDataTable.setModel(this.cubeTableModel);
        dataSource = new CubeDataSource(this.cubeMetadataContext.getCube(), this.cubeTableModel);
      }
      // The graph receives a data source over the same model the grid shows.
      this.graphPanel.setDataSource(dataSource);
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
    finally
    {
      // Restores the cursor on both success and failure.
      CursorUtil.setDefaultCursor(this);
    }
  }

  /**
   * Only the ResultSetTable's model is closed. The null check covers the case where
   * layoutComponents never created the table.
   */
  public void closeTableModel()
  {
    if (this.cubeDataRaptorTable != null)
      this.cubeDataRaptorTable.closeModel();
  }

  /**
   * Closes the grid model first, then resets the session language to the value read at
   * construction. The exception from setLanguage propagates to the caller.
   */
  public void cleanUp()
    throws Exception
  {
    closeTableModel();
    LanguageDBSettings.setLanguage(this.defaultLanguage);
  }

  /**
   * Sizes the columns of the CubeTable only, not the ResultSetTable.
   */
  public void packTable()
  {
    new TablePacker().pack(this.cubeDataTable);
  }

  /**
   * Creates the SQL editor with its plugins, both grids, the buttons and the tabbed layout, and
   * wires the tab and button listeners. The constructor relies on queryEditor being set when this
   * returns.
   */
  private void layoutComponents()
  {
    this.cubeDataRaptorTable = new ResultSetTable();
    KeyStrokeContext[] keyStrokeContexts = { Ide.getKeyStrokeContextRegistry().getContext("oracle/dbtools/worksheet/editor/accelerators.xml") };
    LineGutterPlugin lineGutterPlugin = new LineGutterPlugin();
    EditorStatusBar editorStatusBar = new EditorStatusBar();
    TextBuffer textBuffer = null;
    JPanel gutterPanel = null;
    boolean editable = true;
    if (editable)
    {
      // The editor pane uses the worksheet accelerator key bindings from the IDE key stroke
      // registry.
      this.queryEditor = EditorFactory.createIdeEditorPane(keyStrokeContexts);
      this.queryEditor.setEditable(editable);
      // The folding plugin is created before completion insight because the insight plugin takes
      // its parser.
      this.foldingPlugin = new WorksheetFoldingPlugin();
      if (this.queryEditor.isEditable())
      {
        BasicDocument document = textBuffer != null ? new BasicDocument("foo.plsql", textBuffer) : new BasicDocument("foo.plsql");
        this.queryEditor.setDocument(document);
        // Removes any earlier insight plugin so that at most one is installed on the editor.
        if (this.insightPlugin != null)
          this.queryEditor.deinstallPlugin(this.insightPlugin);
        // Completion insight is installed only when an IDE navigator has been active. The
        // connection comes from that navigator's context, falling back to the cube's database
        // connection name.
        if (Ide.getLastActiveNavigator() != null)
        {
          String connectionName = ContextUtil.getConnectionName(Ide.getLastActiveNavigator().getContext());
          if (connectionName == null)
            connectionName = this.cubeMetadataContext.getDatabase().getConnectionName();
          this.insightPlugin = new CompletionInsight(connectionName, this.foldingPlugin.parser);
          this.queryEditor.installPlugin(this.insightPlugin);
        }
      }
      this.queryEditor.installPlugin(new LineHighlightPlugin());
      this.queryEditor.installPlugin(lineGutterPlugin);
      if (this.queryEditor.isEditable())
      {
        this.queryEditor.installPlugin(new BraceMatchingPlugin());
        this.queryEditor.installPlugin(editorStatusBar);
      }
      new HighlightEditorPlugin(this.queryEditor, null, null);
      if (Ide.getLastActiveNavigator() != null)
      {
        Context context = Ide.getLastActiveNavigator().getContext();
        if (this.queryEditor.isEditable())
        {
          // Installs every worksheet editor plugin registered for the navigator context. Those
          // that are RaptorEditorPlugins share the line gutter and are recorded in
          // installedPlugins.
          Iterator pluginIterator = WorksheetEditorPluginRegistry.getPlugins(context).iterator();
          while (pluginIterator.hasNext())
          {
            EditorPlugin editorPlugin = (EditorPlugin)pluginIterator.next();
            this.queryEditor.installPlugin(editorPlugin);
            if (editorPlugin instanceof RaptorEditorPlugin)
            {
              RaptorEditorPlugin raptorEditorPlugin = (RaptorEditorPlugin)editorPlugin;
              raptorEditorPlugin.setLineGutter(lineGutterPlugin);
              this.installedPlugins.add(raptorEditorPlugin);
            }
          }
          // removeSelectedText is overridden with an empty body, so this drag-and-drop plugin's
          // removal of the selected text does nothing in this editor.
          Object dragDropPlugin = new DragDropPlugin()
          {
            protected void removeSelectedText()
            {
            }
          };
          this.queryEditor.installPlugin((EditorPlugin)dragDropPlugin);
        }
      }
      if (this.queryEditor.isEditable())
      {
        // The line gutter becomes the scroll pane's row header below, so line numbers scroll with
        // the text.
        gutterPanel = new JPanel(new BorderLayout());
        gutterPanel.add(lineGutterPlugin, "Center");
      }
    }
    else
    {
      this.queryEditor = new BasicEditorPane();
      this.queryEditor.setEditable(false);
    }
    JScrollPane queryScrollPane = new JScrollPane(this.queryEditor);
    if (gutterPanel != null)
      queryScrollPane.setRowHeaderView(gutterPanel);
    this.cubeDataTable = new CubeTable();
    this.cubeDataTable.setName("cubeDataTable");
    // The CubeTable uses a plain monospaced 12-point font.
    this.cubeDataTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // Auto-resize is off, so columns keep their widths and the table scrolls horizontally.
    this.cubeDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    this.cubeDataTableScrollPane = new JScrollPane(this.cubeDataTable);
    this.cubeDataTableScrollPane.setName("cubeDataTableScrollPane");
    // Adds a white row-number header to the CubeTable's scroll pane.
    LineNumberTableRowHeader tableRowHeader = new LineNumberTableRowHeader(this.cubeDataTableScrollPane, this.cubeDataTable);
    tableRowHeader.setBackground(Color.WHITE);
    this.cubeDataTableScrollPane.setRowHeaderView(tableRowHeader);
    // When the raptor grid is used, the scroll pane field is replaced by one around the
    // ResultSetTable. The tab listeners compare against this field, so the data tab they detect is
    // the raptor grid's pane.
    if (this.useRaptorTable)
    {
      this.cubeDataTableScrollPane = new JScrollPane(this.cubeDataRaptorTable);
      LineNumberTableRowHeader raptorRowHeader = new LineNumberTableRowHeader(this.cubeDataTableScrollPane, this.cubeDataRaptorTable);
      raptorRowHeader.setBackground(Color.WHITE);
      this.cubeDataTableScrollPane.setRowHeaderView(raptorRowHeader);
    }
    // The button label has the mnemonic marker stripped, and its mnemonic key code is read from
    // the same resource string.
    this.runButton = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_RUN_BUTTON_TEXT")));
    this.runButton.setName("runButton");
    this.runButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_RUN_BUTTON_TEXT")));
    this.editQueryButton = new JButton(StringUtils.stripMnemonic(OLAPArb.get("DIALOG_EDIT_BUTTON_TEXT")));
    this.editQueryButton.setName("editQueryButton");
    this.editQueryButton.setMnemonic(StringUtils.getMnemonicKeyCode(OLAPArb.get("DIALOG_EDIT_BUTTON_TEXT")));
    this.resultsLabel = new JLabel();
    this.resultsLabel.setName("resultsLabel");
    ButtonBar buttonBar = new ButtonBar(1);
    buttonBar.setName("bb");
    buttonBar.add(this.runButton);
    final JTabbedPane queryTab = new JTabbedPane();
    queryTab.setName("queryTab");
    queryTab.setBorder(null);
    JPanel topPanel = new JPanel();
    topPanel.setName("topPane");
    topPanel.setLayout(new GridBagLayout());
    int row = 0;
    // Both components sit in row 0. The language selector is anchored north-east over the tab
    // strip.
    topPanel.add(this.languagePanel, new GridBagConstraints(0, row, 1, 1, 0.5D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // The query tab spans both columns and takes all extra space (weights 1.0). The language panel
    // shares its cell and sits at the north-east corner.
    topPanel.add(queryTab, new GridBagConstraints(0, row, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 5, 0));
    row++;
    topPanel.add(this.resultsLabel, new GridBagConstraints(0, row, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 5, 0));
    if (0 != 0)
      topPanel.add(buttonBar, new GridBagConstraints(1, row, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 5, 5));
    int bottomRow = 0;
    JPanel bottomPanel = new JPanel();
    bottomPanel.setName("bottomPane");
    bottomPanel.setLayout(new GridBagLayout());
    final JTabbedPane dataTabPane = new JTabbedPane();
    if (0 != 0)
    {
      dataTabPane.setName("dataTabPane");
      dataTabPane.add(OLAPArb.format("CUBE_DATA_VIEWER_GRAPH_TAB"), this.graphPanel);
      dataTabPane.add(OLAPArb.format("CUBE_DATA_VIEWER_DATA_TAB"), this.cubeDataTableScrollPane);
      bottomPanel.add(dataTabPane, new GridBagConstraints(0, bottomRow, 1, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 5, 0));
      JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
      splitPane.setName("querySplitPane");
      setLayout(new GridBagLayout());
      int mainRow = 0;
      JLabel headerLabel = new JLabel();
      headerLabel.setName("headerLabel");
      headerLabel.setText(OLAPArb.get("CUBE_DATA_VIEWER_HEADER"));
      add(splitPane, new GridBagConstraints(0, mainRow, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
      dataTabPane.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent event)
        {
          if (dataTabPane.getSelectedComponent() == CubeDataViewerPanel.this.cubeDataTableScrollPane)
            CubeDataViewerPanel.this.packTable();
        }
      });
    }
    else
    {
      // The graph and data tabs are added first, so the final tab order is Graph, Data, Measures,
      // Dimension conditions, Query.
      queryTab.add(OLAPArb.format("CUBE_DATA_VIEWER_GRAPH_TAB"), this.graphPanel);
      queryTab.add(OLAPArb.format("CUBE_DATA_VIEWER_DATA_TAB"), this.cubeDataTableScrollPane);
      setLayout(new GridBagLayout());
      int mainRow = 0;
      JLabel headerLabel = new JLabel();
      headerLabel.setName("headerLabel");
      headerLabel.setText(OLAPArb.get("CUBE_DATA_VIEWER_HEADER"));
      // topPanel fills the whole viewer, spanning two columns with full weights.
      add(topPanel, new GridBagConstraints(0, mainRow, 2, 1, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }
    // Each of the three query-building tabs gets a 200 by 200 preferred size.
    queryTab.add(OLAPArb.get("CUBE_MEASURES"), this.measureSelectionPanel);
    this.measureSelectionPanel.setPreferredSize(new Dimension(200, 200));
    queryTab.add(OLAPArb.get("CUBE_QUERY_DIMENSION_TAB"), this.dimCondPanel);
    this.dimCondPanel.setPreferredSize(new Dimension(200, 200));
    queryTab.add(OLAPArb.get("CUBE_QUERY_QUERY_TAB"), queryScrollPane);
    queryScrollPane.setPreferredSize(new Dimension(200, 200));
    // Re-runs the query when the user moves to the graph or data tab with pending changes. With no
    // measure selected, it shows an error and jumps back to the Measures tab, leaving queryChanged
    // set so the next switch tries again. Selecting the Measures tab fires this listener again,
    // but that tab matches neither target, so nothing loops.
    queryTab.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent event)
      {
        if ((CubeDataViewerPanel.this.queryChanged) && ((queryTab.getSelectedComponent() == CubeDataViewerPanel.this.cubeDataTableScrollPane) || (queryTab.getSelectedComponent() == CubeDataViewerPanel.this.graphPanel)))
          if (CubeDataViewerPanel.this.measureSelectionPanel.getSelectedMeasuresCount() > 0)
          {
            CubeDataViewerPanel.this.runQuery();
            CubeDataViewerPanel.this.queryChanged = false;
          }
          else {
              JOptionPane.showMessageDialog(CubeDataViewerPanel.this, OLAPArb.getString("CUBE_DATA_VIEWER_NO_MEASURES_SELECTED_ERROR_MSG"), OLAPArb.getString("CUBE_DATA_VIEWER_NO_MEASURES_SELECTED_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
              queryTab.setSelectedComponent(CubeDataViewerPanel.this.measureSelectionPanel);
          }
      }
    });
    // Scans the context's measures and stops at the first one marked selected. The query runs only
    // if such a measure exists; otherwise an error dialog is shown over the IDE main window.
    this.runButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        boolean measureSelected = false;
        Iterator measureIterator = CubeDataViewerPanel.this.cubeMetadataContext.getMeasures().iterator();
        while (measureIterator.hasNext())
        {
          Measure measure = (Measure)measureIterator.next();
          if (measure.isSelected())
          {
            measureSelected = true;
            break;
          }
        }
        if (measureSelected)
        {
          CubeDataViewerPanel.this.runQuery();
          if (dataTabPane.getSelectedComponent() == CubeDataViewerPanel.this.cubeDataTableScrollPane)
            CubeDataViewerPanel.this.packTable();
        }
        else
        {
          String message = OLAPArb.get("CUBE_DATA_VIEWER_NO_MEASURES_SELECTED_ERROR_MSG");
          String title = OLAPArb.get("CUBE_DATA_VIEWER_ERROR_TITLE");
          MessageDialog.error(Ide.getMainWindow(), message, title, null);
        }
      }
    });
    this.editQueryButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        CubeDataViewerPanel.this.editQuery();
      }
    });
  }

  /**
   * Query model with every cell read-only. It is built by runQuery when the CubeTable grid is
   * used.
   */
  static class QueryTableModelReadOnly extends oracle.olap.app.table.QueryTableModel
  {
    public QueryTableModelReadOnly(Connection connection, Query query, Map<String,Object> map)
    {
      super(connection, query, map);
    }

    public boolean isCellEditable(int row, int column)
    {
      return false;
    }
  }
}
