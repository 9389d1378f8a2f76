/*
 * Drives the General tab of the cube editor, where a shuttle picks which cube dimensions the cube
 * uses and the picked order becomes each dimension's physical order. initialisePanel performs
 * one-time setup: it installs the measure cascade handler, builds an OLAP syntax parser over
 * cached schema metadata and fetches all cube dimensions once, sharing them through the data
 * context. commitPanel then writes the selection back to the cube. When editing, it restores
 * calculated measures that were dropped earlier and drops those whose expressions reference
 * dimensions left unselected. If the dimension set changed, it also resets the solve specification
 * and the partitions. commitPanel relies on fields set in initialisePanel, so initialisePanel must
 * run first.
 */
package oracle.olap.cube.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.cube.CubeDimensionListRunnable;
import oracle.olap.cube.CubeInitializer;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cube.model.MeasureExpressionCascade;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelHelper;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.db.view.GeneralBaseEditorPanel;
import oracle.olap.syntax.SolveSyntax;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.util.CubeMeasureDependencyCheck;
import oracle.olap.util.OLAPDimCascadeDroppedMeasuresCache;

public class CubeGeneralPanel
  extends GeneralBaseEditorPanel<Cube>
{
    private static final Logger LOG = 
            Logger.getLogger(CubeGeneralPanel.class.getName());

  /**
   * Every cube dimension of the cube's schema, fetched once per dialog and shared under
   * ALL_DIMENSIONS. It is null if the fetch failed, and populateDimensions tolerates that.
   */
  private List<CubeDimension> m_allDimensions;

  /**
   * Names of the dimensions in the cube, in display order; on commit, position i becomes physical
   * order i+1.
   */
  private DefaultListModel m_selectedObjectListModel;

  /**
   * Dimensions of the cube's analytic workspace that are not in the cube; in edit mode, each name
   * still here on commit has its dependent calculated measures dropped.
   */
  private DefaultListModel m_allObjectListModel;

  /**
   * Set on the first initialisePanel call so that later calls skip the expensive setup; it also
   * keeps propertyChange from writing into the cube before setup.
   */
  private boolean m_initialized;
  
  /**
   * Created in initialisePanel and reused by dropMeasuresDependentOnDimension to parse each
   * calculated measure's expression.
   */
  private OLAPISyntaxParser parser;
  
  /**
   * Rebuilt on each commit in edit mode, before any dependent measures are dropped.
   */
  private CubeMeasureDependencyCheck dependencyCheck;

  /**
   * Once the runnable posted from initialisePanel has run, this flag stops the materialized-view
   * warning from being shown again.
   */
  private boolean checkMVsOn;

  /**
   * This and mvValue stay hidden until a cube with materialized views enabled is opened for
   * editing.
   */
  private JLabel mvLabel;
  
  private JLabel mvValue;

  public CubeGeneralPanel()
  {
    layoutComponents();
    setDbObjectInitializer(new CubeInitializer());
  }

  @Override
  public boolean isAnalyticWorkspaceRequired()
  {
    return false;
  }

  /**
   * The guarded block runs once; populateDimensions and the materialized-view checks run on every
   * call, so the lists always reflect the cube's current state.
   */
  @Override
  protected void initialisePanel()
  {
    super.initialisePanel();

    if (!m_initialized)
    {
      m_initialized = true;
      MeasureExpressionCascade handler = 
        new MeasureExpressionCascade((Cube)getUpdatedObject(),(OracleDatabaseImpl)getProvider());
      ((Cube)getUpdatedObject()).setCascadeHandler(handler);
      ((Cube)getUpdatedObject()).addObjectListener(handler);
      // The connection name keys the metadata cache lookup below.
      Connection conn = ((Database)getProvider()).getConnection();
      Connections connectionPrefs = Connections.getInstance();
      String connectionName = connectionPrefs.getConnectionName(conn);
      Properties properties = new Properties();
      properties.setProperty("SCHEMA", ((Cube)getUpdatedObject()).getSchema().getName());
      
      // If reading the cache throws, the error is logged and the parser is built with a null
      // schema.
      Schema schema = null;
      try {
          schema = OLAPMetadataCache.getUpdatedSchema(connectionName, ((Cube)getUpdatedObject()).getSchema().getName());
      }catch (Exception ex) {
          LOG.log(Level.SEVERE,"Reading cache", ex);
      }
      parser = new OLAPISyntaxParser(schema, properties);
      // Reuses a list that another panel already stored under the same key, so the progress-bar
      // fetch happens only once per dialog.
      Object dimensionObject = getDataContext().get(ALL_DIMENSIONS);
      if (dimensionObject == null)
      {
        m_allDimensions = getAllCubeDimensions((OracleDatabaseImpl)getProvider());
        getDataContext().put(ALL_DIMENSIONS, m_allDimensions);
      }
      else
        m_allDimensions = ((List<CubeDimension>)dimensionObject);

      if (isEditing()){
          
      }
      // Clears measures cached by an earlier edit so that commitPanel cannot restore them into
      // this cube.
      OLAPDimCascadeDroppedMeasuresCache.getInstance().clear();
    }

    populateDimensions();
    // For a cube with materialized views enabled, the dialog's OK button is disabled each time the
    // panel initializes.
    Window window =
      (Window)getDataContext().get(JEWTDialog.class.getName());
    if (window != null)
    {
      JEWTDialog dialog = (JEWTDialog)window;
      if (((Cube)getUpdatedObject()).getCubeMVEnabled())
        dialog.setOKButtonEnabled(false);
    }
    // Deferred with invokeLater so that the information dialog appears after the current event is
    // handled and the panel is on screen.
    if (isEditing() && !checkMVsOn && ((Cube)getUpdatedObject()).getCubeMVEnabled()){
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                showMVWarningMessage(window);
                mvLabel.setVisible(true);
                mvValue.setVisible(true);
                checkMVsOn = true;
            }
        });
    }
  }

  private void showMVWarningMessage(Window window){
      MessageDialog.information(window,
            OLAPArb.format("MATERIALIZED_VIEW_CUBE_WARNING_MSG", ((Cube)getUpdatedObject()).getName()),
            OLAPArb.getString("MATERIALIZED_VIEW_CUBE_WARNING_TITLE"), null);
  }
  
  @Override
  protected void commitPanel()
    throws TraversalException
  {
    // The base commit runs first; afterwards the cube's dimensions are replaced wholesale by the
    // shuttle selection.
    super.commitPanel();
    OracleDatabaseImpl schemaProvider = (OracleDatabaseImpl)getProvider();
    boolean solveChanged = false;
    List<CubeDimensionality> dims = new ArrayList<CubeDimensionality>();

    // A different count means the dimension set changed, for example three dimensions before and
    // four selected now. A same-count swap is caught below, where a selected name has no existing
    // dimensionality.
    if (((Cube)getUpdatedObject()).getDimensions().length != 
        m_selectedObjectListModel.getSize())
      solveChanged = true;
    
    OLAPDimCascadeDroppedMeasuresCache droppedMeasuresCache =
            OLAPDimCascadeDroppedMeasuresCache.getInstance();
    // The list order is authoritative: the third selected name gets physical order 3, whether the
    // dimension is new or already existed.
    for (int i=0;i<m_selectedObjectListModel.getSize();i++)
    {
      String dimName = (String)m_selectedObjectListModel.get(i);
      CubeDimensionality cd = 
        ((Cube)getUpdatedObject()).findDimensionality(dimName);

      // A newly added dimension gets a fresh dimensionality mapped to its leaf level as
      // "DIMENSION.LEVEL", for example TIME with leaf DAY gives "TIME.DAY".
      if (cd == null)
      {
        for (CubeDimension cdim : m_allDimensions)
          if (cdim.getName().equals(dimName))
          {
            cd = new CubeDimensionality(cdim);
            CubeDimensionHierarchyLevel chl = 
              cdim.getLeafHierarchyLevel();
            if (chl != null)
              cd.setMappedDimension(
                String.format("%s.%s", cdim.getName(), chl.getName()));
            solveChanged = true;
          }
      }
      cd.setPhysicalOrder(i+1);
      dims.add(cd);
      // When a dimension is selected again, the calculated measures that were dropped with it
      // earlier are added back from the cache.
      if (isEditing()) {
          List<CubeCalculatedMeasure> measures = droppedMeasuresCache.getMeasures(dimName);
          if (measures != null && !measures.isEmpty()) {
              for (CubeCalculatedMeasure measure:measures) {
                  ((Cube) getUpdatedObject()).addCalculatedMeasure(measure);
              }
          }
      }
    }
    // Every dimension left on the available side has its dependent calculated measures moved out
    // of the cube into the cache, so selecting it again can restore them.
    if (isEditing()) {
        dependencyCheck = new CubeMeasureDependencyCheck(schemaProvider.getConnection(),
                                                         ((Cube)getUpdatedObject()).getSchema().getName(),
                                                         ((Cube)getUpdatedObject()).getAnalyticWorkspace());
        for (int i=0;i<m_allObjectListModel.getSize();i++) {
            dropMeasuresDependentOnDimension((String)m_allObjectListModel.get(i));
        }
    }
    // setDimensions replaces the whole set, so dimensions moved back to the available list leave
    // the cube here.
    CubeDimensionality[] dimArr =
      dims.toArray(new CubeDimensionality[dims.size()]);
    ((Cube)getUpdatedObject()).setDimensions(dimArr);

    // The solve spec is reset to the default SUM MAINTAIN COUNT over all dimensions. It is parsed
    // and regenerated through SolveSyntax with the current dimension map, so the stored text names
    // the new dimensions.
    if (solveChanged)
    {
      Cube cube = (Cube)getUpdatedObject();
      String __solveSpec = "SOLVE(SUM MAINTAIN COUNT OVER ALL)";
      DBObjectProvider dbop = getProvider();
      List solveItems =
        SolveSyntax.getInstance().fromSyntax(cube,
          cube.getDimensionMap(m_allDimensions),
          dbop,
          __solveSpec);
      String newSolveSpecArr =
        SolveSyntax.getInstance().toSyntax(cube,
          cube.getDimensionMap(m_allDimensions),
          dbop,
          solveItems);
      cube.setConsistentSolveSpec(newSolveSpecArr);
      String partitionDim = 
        ((Cube)getUpdatedObject()).getPartitionDimensionName();
      CubeDimensionality partitionDimensionality = null;

      // If the partition dimension is no longer among the cube's dimensions, all partitions are
      // removed.
      if (partitionDim != null)
      {
        partitionDimensionality =
          ((Cube)getUpdatedObject()).findDimensionality(partitionDim);
        if (partitionDimensionality == null)
          ((Cube)getUpdatedObject()).removeAllPartitions();
      }

      // partitionDimensionality is only assigned when partitionDim is non-null, so defaults are
      // created only when the cube names no partition dimension.
      if ((partitionDim == null) && (partitionDimensionality == null))
        createDefaultPartitions();
    }
  }

    /**
     * Replaces the partitions with one per default hierarchy level of the default partition
     * dimension, each named hierarchy_level (for example CALENDAR_MONTH). Compressed cubes get a
     * precompute percent of 40 and others 0. An empty default list leaves the cube with no
     * partitions.
     */
    private void createDefaultPartitions() {
        Object dimObj = getDataContext().get(ALL_DIMENSIONS);
        PartitionHierarchyLevelHelper plh =
            new PartitionDimensionMetadataLoader((Cube)getUpdatedObject(), dimObj);
        String defaultPartitionDimension = plh.getDefaultPartitionDimension();
        List<HierarchyLevelWrapper> hierLevelList =
            plh.getDefaultPartitions(defaultPartitionDimension);
        if (hierLevelList.size() > 0) {
            ((Cube)getUpdatedObject()).removeAllPartitions();
            for (HierarchyLevelWrapper helper : hierLevelList) {
                String hierarchyName = helper.getHierarchyName();
                String levelName = helper.getLevelName();
                int precompVal = 40;
                CubePartition cubePartition =
                    new CubePartition(hierarchyName + "_" + levelName);
                cubePartition.setPartitionDimension(defaultPartitionDimension);
                cubePartition.setPartitionHierarchy(hierarchyName);
                cubePartition.setPartitionLevel(levelName);
                if (((Cube)getUpdatedObject()).isCompress()) {
                    cubePartition.setPrecomputePercent(precompVal);
                } else {
                    cubePartition.setPrecomputePercent(0);
                }
                ((Cube)getUpdatedObject()).addPartition(cubePartition);
            }
        }else{
            ((Cube)getUpdatedObject()).removeAllPartitions();
        }
    }

    /**
     * The selected list shows the cube's current dimensions. The available list shows every
     * fetched dimension in the cube's analytic workspace that the cube lacks, and it stays empty
     * when the cube has no workspace name.
     */
    private void populateDimensions()
  {
    m_allObjectListModel.removeAllElements();
    m_selectedObjectListModel.removeAllElements();
    String awName = ((Cube)getUpdatedObject()).getAnalyticWorkspace();
    Object dimObj = getDataContext().get(ALL_DIMENSIONS);

    for (CubeDimension cd : ((Cube)getUpdatedObject()).getDimensions(dimObj))
      m_selectedObjectListModel.addElement(cd.getName());

    if (m_allDimensions != null)
    {
      for (CubeDimension cd : m_allDimensions)
      {
        if ((awName != null) && 
            (awName.equals(cd.getAnalyticWorkspace())))
        {
          String cName = cd.getName();
          if (((Cube)getUpdatedObject()).findDimensionality(cName) == null)
            m_allObjectListModel.addElement(cd.getName());
        }
      }
    }
  }

  /**
   * A change of analytic workspace changes which dimensions are available, so both lists are
   * rebuilt. The cube itself is updated only after initialization.
   */
  @Override
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("analyticWorkspace"))
    {
      String awName = (String)event.getNewValue();
      if (m_initialized)
        ((Cube)getUpdatedObject()).setAnalyticWorkspace(awName);

      populateDimensions();
    }
  }

    /**
     * The selected list is registered under "dimensions" with the component factory. The
     * materialized-view row goes at the row returned by layoutDescriptionFields, directly below
     * the description fields. The last, empty panel takes up the remaining vertical space.
     */
    private void layoutComponents() {
        registerDescriptionFields();
        Shuttle shuttle = createShuttlePanel();
        getComponentFactory().registerComponent((javax.swing.JComponent) shuttle.getToPicker().getComponent(),
                                                "dimensions");
        setLayout(new BorderLayout());
        JPanel contextPanel = new JPanel();
        contextPanel.setLayout(new GridBagLayout());

        contextPanel.setName("CubeGeneralPanel.PNL_CONTEXT");
        int y = layoutDescriptionFields(contextPanel);

        mvLabel = new JLabel(OLAPArb.getString("CUBE_DIMENSION_GENERAL_PANEL_MATERIALIZED_VIEW"));
        mvValue = new JLabel(OLAPArb.getString("CUBE_DIMENSION_GENERAL_PANEL_MV_ON"));
        mvLabel.setVisible(false);
        mvValue.setVisible(false);

        contextPanel.add(mvLabel,
                         new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 5, 0, 12), 0, 0));
        contextPanel.add(mvValue,
                         new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 0, 0, 5), 0, 0));

        JPanel detailsPanel = new JPanel();
        detailsPanel.setName("CubeGeneralPanel.PNL_DETAILS");
        detailsPanel.setLayout(new GridBagLayout());
        detailsPanel.add(shuttle, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                                         GridBagConstraints.EAST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 5, 0, 5),
                                                         0, 0));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setName("pnlCenter");
        panel.add(contextPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 5, 0, 5),
                                                       0, 0));
        panel.add(detailsPanel,
                  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                         GridBagConstraints.BOTH, new Insets(10, 0, 0, 0),
                                         0, 0));
        panel.add(new JPanel(),
                  new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                         GridBagConstraints.BOTH, new Insets(10, 0, 0, 0),
                                         0, 0));

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }
       
  /**
   * The selected side uses a reorderable picker because its order becomes the physical dimension
   * order on commit. Both pickers wrap the two list models that the rest of the class reads and
   * fills.
   */
  private Shuttle createShuttlePanel()
  {
    m_allObjectListModel = new DefaultListModel();
    JList _availableDimensionsList = new JList(m_allObjectListModel);
    _availableDimensionsList.setName("allObjectList");

    m_selectedObjectListModel = new DefaultListModel();
    JList _selectedObjectList = new JList(m_selectedObjectListModel);
    _selectedObjectList.setName("selectedObjectList");

    // Shuttle panel
    Shuttle _shuttle = new Shuttle();
    _shuttle.setName("shuttle");
    _shuttle.setButtonsShown(15);

    _shuttle.setToPicker(new ReorderableListPicker(_selectedObjectList));
    _shuttle.setFromPicker(new ListPicker(_availableDimensionsList));

    JLabel _fromHeader = new JLabel();
    _fromHeader.setName("fromListLabel");
    _fromHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    _shuttle.add(_fromHeader, "FromHeader");

    JLabel _toHeader = new JLabel();
    _toHeader.setName("toListLabel");
    _toHeader.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

    ResourceUtils.resLabel(_fromHeader, _availableDimensionsList, 
      OLAPArb.get("CUBE_AVAILABLE_DIMENSION_LIST_LABEL"));
    ResourceUtils.resLabel(_toHeader, _selectedObjectList, 
      OLAPArb.get("CUBE_SELECTED_DIMENSION_LIST_LABEL"));

    _shuttle.add(_toHeader, "ToHeader");
    _shuttle.setMinimumSize(new Dimension(350, 125));
    _shuttle.setEnabled(true);
    _selectedObjectList.setEnabled(true);
    _availableDimensionsList.setEnabled(true);
    
    return _shuttle;
  }

  /**
   * Data-context key under which the shared list of all cube dimensions is stored.
   */
  public static final String ALL_DIMENSIONS = "dimensions";

  /**
   * Fetches the dimensions through a runnable shown under a non-cancelable progress bar. An
   * exception recorded by the runnable is rethrown after start returns, so fetch failures and
   * setup failures both reach one error dialog. On any failure the method returns null.
   */
  private List<CubeDimension> getAllCubeDimensions(OracleDatabaseImpl provider)
  {
    List<CubeDimension> dimensions = null;
    oracle.javatools.db.Schema currentSchema = ((Cube)getUpdatedObject()).getSchema();

    try
    {
      String awName = ((Cube)getUpdatedObject()).getAnalyticWorkspace();
      CubeDimensionListRunnable runnable =
        new CubeDimensionListRunnable(provider, currentSchema, awName);
      String title = 
        MessageFormat.format(OLAPArb.get("CUBE.FETCH.DIMENSION.LIST.TITLE"), "");
      ProgressBar progressBar =
        new ProgressBar(Ide.getMainWindow(), title, runnable, true);
      progressBar.setCancelable(false);
      runnable.setProgressBar(progressBar);
      progressBar.start(OLAPArb.get("CUBE.FETCH.DIMENSION.LIST"), null);
      if (runnable.getException() != null)
        throw runnable.getException();
      dimensions = runnable.getCubeDimensions();
    }
    catch (Exception e)
    {
      String desc = null;
      String msgStr = e.getLocalizedMessage();
      // An exception without a message is reported by its class name, so the dialog never shows an
      // empty text.
      if (msgStr == null || msgStr.length() == 0)
        msgStr = e.getClass().toString();
      String title = OLAPArb.get("NEWCUBE_ERROR_TITLE");
      MessageDialog.error(Ide.getMainWindow(), msgStr, title, desc);
    }
    return dimensions;
  }
  
    /**
     * Parses each calculated measure's expression and walks the parse tree breadth-first. If a
     * hierarchy, dimension or level node names the dimension as a whole word, the measure leaves
     * the cube and is recorded in the cache under that dimension. Expressions that fail to parse
     * are left untouched.
     */
    private void dropMeasuresDependentOnDimension(String dimension) {
        Cube cube = ((Cube)getUpdatedObject());
        OLAPDimCascadeDroppedMeasuresCache cache = OLAPDimCascadeDroppedMeasuresCache.getInstance();
        for (CubeCalculatedMeasure measure : cube.getCalculatedMeasures()) {
            parser.setSyntax(measure.getMeasureExpression());
            ParseNode nodeObj = new ParseNode();
            if (parser.parseSyntax(nodeObj)) {
                Enumeration e = nodeObj.breadthFirstEnumeration();
                while (e.hasMoreElements()) {
                    ParseNode node = (ParseNode)e.nextElement();
                    if (Type.HIERARCHY.toString().equalsIgnoreCase(node.getType()) ||
                        Type.DIMENSION.toString().equalsIgnoreCase(node.getType()) ||
                        Type.LEVEL.toString().equalsIgnoreCase(node.getType())) {
                        String dim = (String)node.getUserObject();
                        // This matches the name only as a whole word within the node text.
                        int idx = dim.indexOf(dimension);
                        if (idx >= 0 && containsName(dim, dimension)) {
                            // Measures that the dependency check reports for this measure are
                            // cached and removed first, but only those the cube still holds, so
                            // commitPanel can restore them with the dimension.
                            List<Measure> measures = dependencyCheck.getMeasureDependencies(cube.getName(),measure.getName());
                            if (measures.isEmpty() == false) {
                                for (Measure msr:measures) {
                                    CubeCalculatedMeasure calculatedMeasure = cube.findCalculatedMeasure(msr.getName());
                                    if (calculatedMeasure != null) {
                                        cache.addMeasure(dimension, calculatedMeasure);
                                        cube.removeCalculatedMeasure(calculatedMeasure);
                                    }
                                }
                            }
                            cache.addMeasure(dimension, measure);
                            cube.removeCalculatedMeasure(measure);
                            
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans every occurrence and accepts the first one not flanked by name characters. For
     * example, "TIME" in "TIME.CALENDAR" matches because '.' ends it, but "TIME" in "TIME_DIM"
     * does not, since '_' continues the name.
     */
    private static boolean containsName(String text, String name) {
        int idx = text.indexOf(name);
        while (idx >= 0) {
            int end = idx + name.length();
            boolean startOk = idx == 0 || !isNameChar(text.charAt(idx - 1));
            boolean endOk = end == text.length() || !isNameChar(text.charAt(end));
            if (startOk && endOk)
                return true;
            idx = text.indexOf(name, idx + 1);
        }
        return false;
    }

    /**
     * Letters, digits, '_', '$' and '#' count as part of a name when containsName checks word
     * boundaries.
     */
    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }
    
}
