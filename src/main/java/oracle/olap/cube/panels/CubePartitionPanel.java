package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPResources;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionAWObjects;
import oracle.olap.app.olapmetadata.DimensionAWObjectsImpl;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionHierarchyLevel;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cube.partition.MainPartitionPanel;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PartitionConstructModelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelMetadataHelper;
import oracle.olap.cube.partition.model.PartitionQueryCancelExecuteContext;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.db.OracleDatabaseInfo;
import oracle.olap.preferences.OLAPAdvancedPreferenceSettings;
import oracle.olap.statistics.cubedimension.HierarchyLevelDistinctCounts;
import oracle.olap.statistics.cubedimension.LevelDistinctMemberCount;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;

/**
 * Editor page for a cube's partitions. It hosts a MainPartitionPanel and passes itself in, so that
 * panel reads cube metadata, connections and preferences through the public methods below.
 */
public class CubePartitionPanel extends BaseEditorPanel< Cube >
{

  private PartitionHierarchyLevelMetadataHelper  partitionHierarchyLevelMetadataHelper;

  private PartitionHierarchyLevelHelper          partitionHierarchyLevelHelper;

  private PartitionConstructModelHelper          partitionConstructModelHelper;

  private DimensionAWObjects                     dimensionAWObject;

  private List< Dimension >                      dimensions;

  private MainPartitionPanel                     mainPartitionPanel;

  private boolean                                panelInitialized            = false;

  private CubePartition[]                        saveOriginalCubePartitions;

  private boolean                                updatedOriginalCubePartitions = false;

  public CubePartitionPanel()
  {
    // Builds mainPartitionPanel here so it already exists when initialisePanel runs on the first
    // entry.
    layoutPartitionPanels();
  }

  /**
   * Runs each time the page is entered. The dimension list is reloaded on every entry, while the
   * partition panels are set up only on the first.
   */
  protected void initialisePanel()
  {
    Object ds = getDataContext().get( "dimensions" );
    Cube cube = getUpdatedObject();
    PartitionDimensionMetadataLoader mdLoader = new PartitionDimensionMetadataLoader( cube, ds );
    dimensions = mdLoader.getDimensions();

    // First entry: the partition checkbox is always switched on, whatever the cube currently
    // holds.
    if ( !panelInitialized )
    {
      mainPartitionPanel.setPartitionCheckBox( true );
      mainPartitionPanel.initialisePanels( cube, cube );

      if ( isEditing() )
      {
        CubePartition[] origPartitions = ( (Cube)getEditorConfig().getOriginalObject() ).getPartitions();
        // Copies are kept only for two or more partitions, since a single partition can never
        // count as reordered. They are temporary copies, so clearing the original cube's
        // partitions on commit does not lose them.
        if ( origPartitions != null && origPartitions.length > 1 ) // only saves off partitions if more than one
        {
          int partitionIndex = 0;
          saveOriginalCubePartitions = new CubePartition[origPartitions.length];
          for ( CubePartition p : origPartitions )
          {
            saveOriginalCubePartitions[partitionIndex] = (CubePartition)DBUtil.makeTemporaryCopy( p );
            partitionIndex++;
          }
        }
      }
    }
    else
    {
      List< String > dimensionStrings = new ArrayList< String >();
      for ( Dimension d : dimensions )
      {
        dimensionStrings.add( d.getName() );
      }
      // Re-entry: the checkbox follows the cube's current partitioned state rather than being
      // forced on.
      mainPartitionPanel.setPartitionCheckBox( cube.isPartitioned() );

      mainPartitionPanel.updatePanelsOnReEntry( dimensionStrings );

      // The analytic workspace is attached only when panel index 1 is showing. commitPanel
      // detaches it again when no partition queries are running.
      if ( mainPartitionPanel.getCurrentPanelIndex() == 1 )
        mainPartitionPanel.attachAnalyticWorkspace();

      // restore partitions if the ordering had changed
      if ( isEditing() && updatedOriginalCubePartitions )
        ( (Cube)getEditorConfig().getOriginalObject() ).setPartitions( saveOriginalCubePartitions );

      // commitPanel closes this shared context on every exit, so it is initialised again on each
      // re-entry.
      PartitionQueryCancelExecuteContext ctx = PartitionQueryCancelExecuteContext.getInstance();
      ctx.init();
    }
    panelInitialized = true;
  }

  /**
   * Writes the selection back into the updated cube. The steps run in order: flush edits, decide
   * whether the partitions changed, rebuild or patch them, handle a reorder-only change on the
   * original cube, then settle the query context.
   */
  protected void commitPanel() throws TraversalException
  {
    // Stays true when creating, so a new cube always gets its partitions rebuilt from the
    // selection.
    boolean didCubePartitionsChange = true;

    // Ends any open precompute cell edit first, so the values read below include the last edit.
    if ( mainPartitionPanel.isPartitioned() ) // only update if partitions enabled
      mainPartitionPanel.precomputePanelStopEditting();

    if ( isEditing() )
    {
      // Need to test both the original and updated cube's partition in case the user changed partitions during this session
      didCubePartitionsChange = didCubePartitionsChange( ( (Cube)getEditorConfig().getOriginalObject() ) );
      if ( !didCubePartitionsChange )
      {
        didCubePartitionsChange = didCubePartitionsChange( getUpdatedObject() );
      }
    }

    // Removing all partitions and then adding the selection means an empty selection leaves the
    // cube with no partitions.
    if ( didCubePartitionsChange )
    {
      // remove all partitions
      getUpdatedObject().removeAllPartitions();
    }

    // create new partitions 
    if ( didCubePartitionsChange )
    {
      List< CubePartition > currentSelectedPartitions = getCurrentSelectedCubePartitions();
      if ( currentSelectedPartitions.size() > 0 )
      {
        CubePartition[] origPart = new CubePartition[0];
        getUpdatedObject().setPartitions( currentSelectedPartitions.toArray( origPart ) );
      }
    }
    else
    // preserve the original partition order but set any precompute changes
    {
      // Reached only when editing and the selection matches the updated cube index by index, so
      // both have the same length and get(i) stays in range. Only the precompute values are
      // copied; names and order are kept.
      CubePartition[] existingPartitions = getUpdatedObject().getPartitions();
      List< CubePartition > newSelectedPartitions = getCurrentSelectedCubePartitions();
      int i = 0;
      for ( CubePartition p : existingPartitions )
      {
        CubePartition newSelectedPart = newSelectedPartitions.get( i );
        p.setPrecomputePercent( newSelectedPart.getPrecomputePercent() );
        i++;
      }
    }

    if ( isEditing() )
    {
      Cube origCube = (Cube)getEditorConfig().getOriginalObject();
      // Reset on every commit, so the saved partitions are restored on re-entry only after the
      // most recent commit cleared them.
      updatedOriginalCubePartitions = false;
      // special case when only reorder of partitions has occured, then clear out partitions from original cube;
      // they are restored when the panel is entered again.
      if ( didCubePartitionsChange( origCube ) && isPartitionOrderingOnlyChanged( origCube ) )
      {
        // Reached only when the same partitions, with the same precompute values, appear in a
        // different order. The original cube's partitions are cleared here and put back from
        // saveOriginalCubePartitions when the page is entered again.
        origCube.setPartitions( null ); // clears partitions
        updatedOriginalCubePartitions = true;
      }
    }

    PartitionQueryCancelExecuteContext ctx = PartitionQueryCancelExecuteContext.getInstance();
    // Detaches the workspace and resets the cancel flag only when no partition queries are
    // running. Otherwise the running queries are cancelled. The context is closed in both cases.
    if ( !ctx.arePartitionQueriesRunning() )
    {
      mainPartitionPanel.detachAnalyticWorkspace();
      ctx.resetCancel();
    }
    else
    {
      ctx.cancel();
    }
    ctx.close();
  }

  /**
   * Builds new CubePartition objects on every call, in the order of the selection, and returns an
   * empty list when partitioning is off. Each name is hierarchy + "_" + level, e.g. CALENDAR and
   * MONTH give CALENDAR_MONTH.
   */
  private List< CubePartition > getCurrentSelectedCubePartitions()
  {
    List< CubePartition > currentSelectedPartitions = new ArrayList< CubePartition >();
    if ( mainPartitionPanel.isPartitioned() )
    {
      List< HierarchyLevelWrapper > partitionselections = mainPartitionPanel.getPartitionSelections();
      if ( partitionselections.size() > 0 )
      {
        for ( HierarchyLevelWrapper hlw : partitionselections )
        {
          String hierarchyName = hlw.getHierarchyName();
          String levelName = hlw.getLevelName();
          int precomputePercent = mainPartitionPanel.getPrecomputeForHierarchyLevel( hlw );

          String name = hierarchyName + "_" + levelName;
          CubePartition newPartition = new CubePartition( name );
          newPartition.setPartitionDimension( mainPartitionPanel.getPartitionDimensionName() );
          newPartition.setPartitionHierarchy( hierarchyName );
          newPartition.setPartitionLevel( levelName );
         
           // The precompute percent set in the panel is kept only for compressed cubes.
           if (getUpdatedObject().isCompress() )
            newPartition.setPrecomputePercent( precomputePercent );
           else
             newPartition.setPrecomputePercent(0);// uncompressed cubes get zero precompute
           
          currentSelectedPartitions.add( newPartition );
        }
      }
    }
    return currentSelectedPartitions;
  }

  /**
   * Compares all CubePartition objects for hierarchy and level to determine if any differece found.
   * @param cube
   * @return
   */
  private boolean didCubePartitionsChange( Cube cube )
  {
    boolean result = false;

    CubePartition[] existingPartitions = cube.getPartitions();
    List< CubePartition > currentSelectedPartitions = getCurrentSelectedCubePartitions();

    if ( existingPartitions.length != currentSelectedPartitions.size() )
    {
      result = true; // number of partitions are different
    }
    else
    {
      // same # of partitions do further comparisons
      int i = 0;
      for ( CubePartition title : existingPartitions )
      {
        String cubePartDim = title.getPartitionDimension();
        String cubePartHier = title.getPartitionHierarchy();
        String cubePartLevel = title.getPartitionLevel();

        // now find a match from the proposed and test for identical comparisons
        String currentDim = currentSelectedPartitions.get( i ).getPartitionDimension();
        String currentHier = currentSelectedPartitions.get( i ).getPartitionHierarchy();
        String currentLevel = currentSelectedPartitions.get( i ).getPartitionLevel();

        if ( !( cubePartDim.equals( currentDim ) && cubePartHier.equals( currentHier ) && cubePartLevel.equals( currentLevel ) ) )
        {
          result = true;
          break;
        }
        i++;
      }

    }
    return result;
  }

  /**
   * Returns true if partition changes performed only reordered existing partitions
   * and had no new/delete selections.
   * @param cube
   * @return
   */
  private boolean isPartitionOrderingOnlyChanged( Cube cube )
  {
    boolean onlyOrderingChanged = false;
    int isDifferentFound = 0;

    CubePartition[] existingPartitions = cube.getPartitions();
    List< CubePartition > currentSelectedPartitions = getCurrentSelectedCubePartitions();

    // Fewer than two partitions, or a different count, is never treated as a reorder.
    if ( existingPartitions.length != currentSelectedPartitions.size() || existingPartitions.length < 2 ) // ignore for less than 2 partitions
    {
      isDifferentFound = 1;
    }
    else
    {
      // same # of partitions do further comparisons

      for ( CubePartition cubePartition : existingPartitions )
      {
        String cubePartDim = cubePartition.getPartitionDimension();
        String cubePartHier = cubePartition.getPartitionHierarchy();
        String cubePartLevel = cubePartition.getPartitionLevel();
        int cubePartPreCompute = cubePartition.getPrecomputePercent();

        // now find a match from the proposed and test for identical comparisons
        boolean isCubeInCurrent = false;
        for ( CubePartition selectedPartition : currentSelectedPartitions )
        {
          String currentDim = selectedPartition.getPartitionDimension();
          String currentHier = selectedPartition.getPartitionHierarchy();
          String currentLevel = selectedPartition.getPartitionLevel();
          int currentPreCompute = selectedPartition.getPrecomputePercent();

          if ( ( cubePartDim.equals( currentDim ) && cubePartHier.equals( currentHier ) && cubePartLevel.equals( currentLevel ) && cubePartPreCompute == currentPreCompute ) )
          {
            isCubeInCurrent = true;
            break;// break inner loop, move on to next cube item
          }
        }

        if ( !isCubeInCurrent )
        {
          isDifferentFound = 1;
          break;// break outer loop no more testing
        }
      }
    }

    onlyOrderingChanged = isDifferentFound == 0; // if == 0 then no changes found only ordering has changed
    return onlyOrderingChanged;
  }

  /*
   * Returns partition helper to partition panels to obtain cube model metadata
   */
  public PartitionHierarchyLevelMetadataHelper getPartitionHierarchyLevelMetadataHelper()
  {
    // Built lazily from the cube and the "dimensions" data source on the first call and kept
    // afterwards. Each of the three helper getters creates its own
    // PartitionDimensionMetadataLoader.
    if ( this.partitionHierarchyLevelMetadataHelper == null )
    {
      Object ds = getDataContext().get( "dimensions" );
      this.partitionHierarchyLevelMetadataHelper = new PartitionDimensionMetadataLoader( getUpdatedObject(), ds );
    }
    return this.partitionHierarchyLevelMetadataHelper;
  }

  /*
   * Returns partition helper to partition panels to obtain cube model metadata
   */
  public PartitionHierarchyLevelHelper getPartitionHierarchyLevelHelper()
  {
    if ( this.partitionHierarchyLevelHelper == null )
    {
      Object ds = getDataContext().get( "dimensions" );
      this.partitionHierarchyLevelHelper = new PartitionDimensionMetadataLoader( getUpdatedObject(), ds );
    }
    return this.partitionHierarchyLevelHelper;
  }

  /*
   * Returns partition helper to partition panels to obtain cube model metadata
   */
  public PartitionConstructModelHelper getPartitionConstructModelHelper()
  {
    if ( this.partitionConstructModelHelper == null )
    {
      Object ds = getDataContext().get( "dimensions" );
      this.partitionConstructModelHelper = new PartitionDimensionMetadataLoader( getUpdatedObject(), ds );
    }
    return this.partitionConstructModelHelper;
  }

  public JFrame getFrame()
  {
    return Ide.getMainWindow();
  }

  public DimensionAWObjects getDimensionAWObjects()
  {
    // Built on the first call from the cube's schema, analytic workspace and the current
    // connection, then reused.
    if ( this.dimensionAWObject == null )
    {
      Cube cube = getUpdatedObject();
      String dbUser = cube.getSchema().getName();
      String aw = cube.getAnalyticWorkspace();
      Connection dbConnection = this.getConnection();
      dimensionAWObject = new DimensionAWObjectsImpl( dbUser, aw, dbConnection, new OLAPResources() );
    }
    return dimensionAWObject;
  }

  /**
   * Returns the owner of the cube.
   * 
   * @return
   */
  public String getOwner()
  {
    return getUpdatedObject().getSchema().getName();
  }

  /**
   * Returns the analytic workspace name used by the cube.
   * 
   * @return
   */
  public String getAWName()
  {
    return getUpdatedObject().getAnalyticWorkspace();
  }

  /**
   * Returns an database connection object.
   * 
   * @return
   */
  public Connection getConnection()
  {
    // Returns null unless the provider is an OracleDatabaseImpl.
    DBObjectProvider node = getProvider();
    Connection conn = null;
    if ( node instanceof OracleDatabaseImpl )
    {
      OracleDatabaseImpl database = (OracleDatabaseImpl)node;
      conn = database.getConnection();
    }
    return conn;
  }

  /**
   * Returns true if creating a cube.
   */
  public boolean isCreate()
  {
    return !isEditing();
  }

  /**
   * Intentionally empty.
   */
  public void fieldValueChanged()
  {
  }

  /**
   * Intentionally empty.
   */
  public void cleanup()
  {
  }

  /**
   * Returns the partition dimension of the first partition, or null if there is none.
   */
  public String getPrimaryPartitionDimensionName()
  {
    String primaryDimensionName = null;
    Cube cube = getUpdatedObject();
    CubePartition[] partitions = cube.getPartitions();

    // A null or empty partition array gives null.
    if ( partitions != null && partitions.length >= 1 )
    {
      primaryDimensionName = cube.getPartitions()[0].getPartitionDimension();
    }
    return primaryDimensionName;
  }

  /**
   * Returns the partition hierarchy of the first partition, or null if there is none.
   */
  public String getPrimaryPartitionHierarchyName()
  {
    String primaryHierarchyName = null;
    Cube cube = getUpdatedObject();
    CubePartition[] partitions = cube.getPartitions();

    if ( partitions != null && partitions.length >= 1 )
    {
      primaryHierarchyName = cube.getPartitions()[0].getPartitionHierarchy();
    }
    return primaryHierarchyName;
  }

  /**
   * Returns the partition level of the first partition, or null if there is none.
   */
  public String getPrimaryPartitionLevelName()
  {
    String primaryLevelName = null;
    Cube cube = getUpdatedObject();
    CubePartition[] partitions = cube.getPartitions();

    if ( partitions != null && partitions.length >= 1 )
    {
      primaryLevelName = cube.getPartitions()[0].getPartitionLevel();
    }
    return primaryLevelName;
  }

  /**
   * Returns the precompute percent of the first partition, or 40 if there is none.
   */
  public int getPrimaryPrecomputePercent()
  {
    // 40 is returned when the cube has no partitions.
    int primaryPrecompute = 40;
    Cube cube = getUpdatedObject();
    CubePartition[] partitions = cube.getPartitions();

    if ( partitions != null && partitions.length >= 1 )
    {
      primaryPrecompute = cube.getPartitions()[0].getPrecomputePercent();
    }
    return primaryPrecompute;
  }

  /**
   * Returns the hierarchy view name as used by the partition model builder.
   * 
   * @param dimensionName
   * @param hier
   * @return
   */
  public String getHierarchyViewName( String dimensionName, String hier )
  {
    //populate dimension
    Dimension dim = null;
    // Names are matched ignoring case. The dimension and the hierarchy must both be in the loaded
    // list, because there is no fallback when nothing matches.
    for ( Dimension d : dimensions )
    {
      if ( d.getName().equalsIgnoreCase( dimensionName ) )
      {
        dim = d;
        break;
      }
    }

    //populate selected hier
    List< DimensionHierarchy > hiers = dim.getHierarchies();
    DimensionHierarchy selectedHierarchy = null;
    for ( DimensionHierarchy h : hiers )
    {
      String hierarchyName = h.getName();
      if ( hierarchyName.equalsIgnoreCase( hier ) )
      {
        selectedHierarchy = h;
        break;
      }
    }
    return selectedHierarchy.getViewName();
  }

  /**
   * Returns a list containing the level names of the selected hierarchy.
   * 
   * @param dimensionName
   * @param selectedHier
   * @return
   */
  public List< String > getHierarchyLevelNames( String dimensionName, String selectedHier )
  {
    //populate dimension
    Dimension dim = null;
    for ( Dimension d : dimensions )
    {
      if ( d.getName().equalsIgnoreCase( dimensionName ) )
      {
        dim = d;
        break;
      }
    }

    //populate selected hier
    List< DimensionHierarchy > hiers = dim.getHierarchies();
    DimensionHierarchy selectedHierarchy = null;
    for ( DimensionHierarchy h : hiers )
    {
      String hierarchyName = h.getName();
      if ( hierarchyName.equalsIgnoreCase( selectedHier ) )
      {
        selectedHierarchy = h;
        break;
      }
    }

    List< DimensionHierarchyLevel > selectedHierarchyLevels = selectedHierarchy.getHierarchyLevels();
    List< String > hierarchyLevelNameStrings = new ArrayList< String >();

    for ( DimensionHierarchyLevel hl : selectedHierarchyLevels )
    {
      // Level names are returned without their prefix, in hierarchy order.
      hierarchyLevelNameStrings.add( getLevelNameFromHierarchyLevelName( hl.getLevelName() ) );
    }
    return hierarchyLevelNameStrings;
  }

  /**
   * Returns the level name with any prefix up to the first "." removed.
   * 
   * @param hierarchyLevelName
   * @return
   */
  public String getLevelNameFromHierarchyLevelName( String hierarchyLevelName )
  {
    String levelName = null;
    //chop off dimension name in level string
    int index = hierarchyLevelName.indexOf( "." );
    if ( index > 0 )
    {
      levelName = hierarchyLevelName.substring( index + 1 );
    }
    else
    {
      levelName = hierarchyLevelName;
    }
    return levelName;
  }

  /**
   * Returns the user selected partitions in the hierarchy level wrapper.
   * @return
   */
  public List< HierarchyLevelWrapper > getSelectedPartitions()
  {
    // Every partition is looked up in the first partition's dimension. An empty list is returned
    // when that dimension is not found.
    Cube cube = getUpdatedObject();

    List< HierarchyLevelWrapper > hierarchies = new ArrayList< HierarchyLevelWrapper >();
    String partitionDimensionName = getPrimaryPartitionDimensionName();
    Object objDimsDataSource = getDataContext().get( "dimensions" );
    CubeDimension cubeDimToLookIn = getUpdatedObject().findDimension( objDimsDataSource, partitionDimensionName );

    if ( cubeDimToLookIn != null )
    {
      CubePartition[] partitions = cube.getPartitions();

      CubeDimensionHierarchyLevel cubeDimHierLevel = null;
      for ( CubePartition p : partitions )
      {
        String selHierName = p.getPartitionHierarchy();
        String selHierLevelName = p.getPartitionLevel();

        CubeDimensionHierarchy cubeH = cubeDimToLookIn.findHierarchy( selHierName );
        for ( CubeDimensionHierarchyLevel cubeHL : cubeH.getHierarchyLevels() )
        {
          if ( cubeHL.getLevelName().equalsIgnoreCase( selHierLevelName ) )
          {
            cubeDimHierLevel = cubeHL;
            break;
          }
        }
        hierarchies.add( new HierarchyLevelWrapper( cubeDimHierLevel ) );
      }
    }
    return hierarchies;
  }

  /**
   * Returns a List of CubeDimensionHierarchy for the calling cube dimension name.
   * 
   * @param dimensionName
   * @return
   */
  public List< CubeDimensionHierarchy > getAggregatedHierarchiesForDimension( String dimensionName )
  {
    // Parses the cube's consistent solve spec on every call. Without a solve spec, or when no
    // aggregation dimension matches the name (ignoring case), an empty list is returned.
    List< CubeDimensionHierarchy > hierList = new ArrayList< CubeDimensionHierarchy >();
    Cube cube = getUpdatedObject();
    DBObjectProvider dbop = this.getProvider();
    String solveSpec = cube.getConsistentSolveSpec();

    if ( solveSpec != null )
    {
            Object objDimsDataSource = getDataContext().get( "dimensions" );
            SolveSyntax ss = SolveSyntax.getInstance();
            List< CubeAggregationDimension > aggregationDimensions = ss.fromSyntax( cube, cube.getDimensionMap( objDimsDataSource ), dbop, solveSpec );
            for ( CubeAggregationDimension cad : aggregationDimensions )
            {
              String cubeDimensionName = cad.getName();
              if ( cubeDimensionName.equalsIgnoreCase( dimensionName ) )
              {
                hierList = cad.getAggregationHierarchies();
                break;
              }
            }
    }
    return hierList;
  }

  /**
   * Returns true if the hierarchy is contained within the Solve specification.
   * @param dimensionName
   * @param hierName
   * @return
   */
  public boolean isDimensionHierarchyAggregated( String dimensionName, String hierName )
  {
    boolean result = false;
    List< CubeDimensionHierarchy > hierList = getAggregatedHierarchiesForDimension( dimensionName );

    for ( CubeDimensionHierarchy hier : hierList )
    {
      if ( hier.getName().equalsIgnoreCase( hierName ) )
      {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Returns a List of names for the hierarchy name for specified cube dimension.
   * 
   * @param dimensionName
   * @return
   */
  public List< String > getAggregatedHierarchies( String dimensionName )
  {
    List< String > hierarchyNames = new ArrayList< String >();
    List< CubeDimensionHierarchy > hierList = getAggregatedHierarchiesForDimension( dimensionName );

    for ( CubeDimensionHierarchy hier : hierList )
    {
      hierarchyNames.add( hier.getName() );
    }
    return hierarchyNames;
  }

  /**
   * Returns a pared down list of candidate dimensions that contain at least one CubeDimensionHierarchy 
   * that contains aggregation hierarchies.
   * 
   * @param dimensions
   * @return
   */
  public List< String > filterDimensionList( List< String > dimensions )
  {
    //for each dimension, get the aggregated hierarchy list
    List< String > validDimensions = new ArrayList< String >();

    // Parses the solve spec once per dimension name.
    for ( String dimensionName : dimensions )
    {
      List< CubeDimensionHierarchy > hierList = getAggregatedHierarchiesForDimension( dimensionName );
      if ( hierList.size() > 0 )
      {
        validDimensions.add( dimensionName );
      }
    }
    return validDimensions;
  }

  /**
   * Returns the names of the loaded dimensions.
   * @return
   */
  public List< String > getDimensionNames()
  {
    List< String > dimensionNames = new ArrayList< String >();
    for ( Dimension d : dimensions )
    {
      dimensionNames.add( d.getName() );
    }

    return dimensionNames;
  }

  /**
   * Returns only the hierarchies that the solve spec aggregates, not every hierarchy of the
   * dimension.
   */
  public List< String > getHierarchyNames( String dimName )
  {
    return getAggregatedHierarchies( dimName );
  }

  /**
   * Returns the number of levels by looking up in the loaded dimensions.
   * 
   * @param dimName
   * @param hierName
   * @return
   */
  public int getNumberOfHierarchyLevels( String dimName, String hierName )
  {
    Dimension dim = null;
    DimensionHierarchy dimensionHierarchy = null;
    for ( Dimension d : dimensions )
    {
      if ( d.getName().equalsIgnoreCase( dimName ) )
      {
        dim = d;
        break;
      }
    }
    //find hierarchy name
    for ( DimensionHierarchy hier : dim.getHierarchies() )
    {
      if ( hier.getName().equalsIgnoreCase( hierName ) )
      {
        dimensionHierarchy = hier;
        break;
      }
    }

    // Both names must be present in the loaded dimensions.
    return dimensionHierarchy.getHierarchyLevels().size();
  }

  /**
   * Returns the default partition dimension.
   * 
   * @return
   */
  public String getDefaultPartitionDimension()
  {
    // The field is set only by getPartitionHierarchyLevelHelper, so that method must have been
    // called before this one.
    return partitionHierarchyLevelHelper.getDefaultPartitionDimension();
  }

  /**
   * Returns the default partitions for the given dimension.
   * @return
   */
  public List< HierarchyLevelWrapper > getDefaultPartitions( String dimensionName )
  {
    return partitionHierarchyLevelHelper.getDefaultPartitions( dimensionName );
  }

  /**
   * Return a partition helper for interacting with the distinct counts.
   * 
   * @return
   */
  public HierarchyLevelDistinctCounts getHierarchyLevelDistinctCounts()
  {
    // Returns a new counter on the current connection on each call.
    return new LevelDistinctMemberCount( this.getConnection() );
  }

  /**
   * Returns true if cube is compressed.
   * 
   * @return
   */
  public boolean isCompressed()
  {
    return getUpdatedObject().isCompress();
  }

  /**
   * Returns true to show checkbox to manage partition ordering.
   * 
   * @return
   */
  public boolean showAutoManagePartitioning()
  {
    return Boolean.valueOf( OLAPAdvancedPreferenceSettings.getInstance( Preferences.getPreferences() ).getShowAutoPartitionOrderCheckboxSetting() );
  }

  /**
   * Returns true to make percent compress column editable.
   * 
   * @return
   */
  public boolean allowPrecomputePercentEdit()
  {
    // Negated: precompute edits are allowed when the preference setting is false.
    return !Boolean.valueOf( OLAPAdvancedPreferenceSettings.getInstance( Preferences.getPreferences() ).getEnableCubePrecomputeEditsSetting() );
  }

  /**
   * Returns the maximum number of partitions the database allows.
   * 
   * @return
   */
  public int determineMaxNumberOfPartitions()
  {
    // Only one partition is allowed unless the database is 11.2 compatible or later, which allows
    // 256.
    int maxNumberPartitions = 1;

    if ( OracleDatabaseInfo.isDatabaseCompatible11_2_OrGreater( getConnection() ) )
    {
      maxNumberPartitions = 256;
    }
    return maxNumberPartitions;

  }

  /**
   * Inserts the MainPartitionPaneL within this CubePartitionPanel panel container.
   */
  public void layoutPartitionPanels()
  {
    setLayout( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.insets = new Insets( 0, 0, 0, 0 );
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;

    // This panel is passed in so MainPartitionPanel can call back into the helper methods above.
    mainPartitionPanel = new MainPartitionPanel( this, new OLAPResources(), new OLAPFetchIcon(), new OLAPErrorDisplay() );
    add( mainPartitionPanel, gbc );

    // Only the empty filler panel gets vertical weight. The main panel was added with weighty 0.
    gbc.weighty = 1.0;
    add( new JPanel(), gbc );
  }
}
