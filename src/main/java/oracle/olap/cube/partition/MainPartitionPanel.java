/*
 * Builds and drives the Swing panel where a cube's partitioning is set up: a tabbed pane whose
 * first tab picks the partition dimension, its hierarchy levels and precompute values, and whose
 * second tab analyses partition members. The panel owns the widgets and hands selection state to
 * ManagePartitionSelectionPanel, precompute values to CubePartitionPrecomputePanel, and metadata,
 * connection and owner lookups to the enclosing CubePartitionPanel. The constructor builds the
 * widgets; initialisePanels must run next to pass in the shared helpers and load the cube's stored
 * state, and updatePanelsOnReEntry later refreshes the dimension list. The flags isInitialising,
 * isEditInitializing and isSelecting mute listener work and change notification while the code
 * itself moves the widgets. Choosing a dimension starts a modal background task that loads
 * distinct member counts for each hierarchy level.
 */
package oracle.olap.cube.partition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.ButtonBar;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.metadata.CubePartitionSupport;
import oracle.olap.app.olapmetadata.DimensionAWObjects;
import oracle.olap.app.ui.MultiLineTextArea;
import oracle.olap.app.util.CursorUtil;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.panels.CubePartitionPanel;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PartitionConstructModelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelMetadataHelper;
import oracle.olap.cube.partition.model.PartitionQueryCancelExecuteContext;
import oracle.olap.statistics.cubedimension.HierarchyLevelDistinctCounts;

public
class MainPartitionPanel
extends JPanel
implements OrderedPanel
{

  /**
   * Stores the collaborators before jbInit runs, because jbInit passes resources, fetchIcon and
   * errorDisplay into the child panels it creates. The helper fields are still unset at this point
   * and reach the child panels only through initialisePanels.
   */
  public MainPartitionPanel(CubePartitionPanel cubePartitionPanel,
                            Resources resources,
                            FetchIcon fetchIcon,
                            ErrorDisplay em)
  {

    this.partitionPropertyPanel = cubePartitionPanel;
    this.resources = resources;
    this.fetchIcon = fetchIcon;
    this.errorDisplay = em;

    jbInit();
  }

  /**
   * Returns the limit computed by the enclosing panel in initialisePanels; before that call it is
   * the field default of 1.
   */
  public int getMaxNumberOfPartitions()
  {
    return maxPartitionSelections;
  }

  public void precomputePanelStopEditting()
  {
    precomputePanel.stopEditing();
  }

  /**
   * Returns the last real dimension handled by the combo listener. finishInitialize and an empty
   * re-entry list reset it to null, while choosing the none entry leaves the previous name in
   * place.
   */
  public String getPartitionDimensionName()
  {
    return currentDimensionName;
  }

  public String getOwner()
  {
    return partitionPropertyPanel.getOwner();
  }

  public PartitionHierarchyLevelHelper getPartitionHierarchyLevelHelper()
  {
    return partitionHierarchyLevelHelper;
  }

  public PartitionConstructModelHelper getPartitionConstructModelHelper()
  {
    return partitionConstructModelHelper;
  }

  public DimensionAWObjects getDimensionAWObjects()
  {
    return dimensionAWObjects;
  }

  public Connection getConnection()
  {
    return partitionPropertyPanel.getConnection();
  }

  public boolean isCompressed()
  {
    return partitionPropertyPanel.isCompressed();
  }


  public boolean showAutoManagePartitioning()
  {
    return partitionPropertyPanel.showAutoManagePartitioning();
  }

  public boolean allowPrecomputePercentEdit()
  {
    return partitionPropertyPanel.allowPrecomputePercentEdit();
  }
  /**
   * Returns the tab index recorded by the tab listener; initialisePanels sets it to -1 until a tab
   * change is seen.
   */
  public int getCurrentPanelIndex()
  {
    return lastIndex;
  }

  /**
   * Builds the workspace name as owner.AWName and issues "aw attach ... first" only when the
   * attached check answers no. A failed attach is shown through errorDisplay with the name and
   * exception text. A failed check counts as not attached, so the attach is then tried.
   */
  public void attachAnalyticWorkspace()
  {
    String AWName = this.partitionPropertyPanel.getOwner() + "." + this.partitionPropertyPanel.getAWName();

    try
    {
      if (isAnalyticWorkspaceAttached() == false)
      {
        DatabaseUtils.ExecuteSPL(getConnection(), ("aw attach " + AWName + " first"));
      }
    }
    catch (SQLException ex)
    {
      errorDisplay.show(ex,
                        resources.getString("CUBE.PARTITION.ATTACH.AW.TITLE"),
                        resources.getString("CUBE.PARTITION.ATTACH.AW.MSG", AWName) + " " + ex, this);
    }
    catch (IOException ex)
    {
      errorDisplay.show(ex,
                        resources.getString("CUBE.PARTITION.ATTACH.AW.TITLE"),
                        resources.getString("CUBE.PARTITION.ATTACH.AW.MSG", AWName) + " " + ex,  this);
    }

  }

  /**
   * Detaches the same owner.AWName workspace only when it reports as attached; SQL and I/O errors
   * are ignored, so detaching never interrupts the caller.
   */
  public void detachAnalyticWorkspace()
  {
    String AWName = this.partitionPropertyPanel.getOwner() + "." + this.partitionPropertyPanel.getAWName();

    try
    {
      if (isAnalyticWorkspaceAttached())
      {
        DatabaseUtils.ExecuteSPL(getConnection(), ("aw detach " + AWName));
      }
    }
    catch (SQLException e)
    {

    }
    catch (IOException e)
    {

    }
  }

  /**
   * Sends "show aw (attached ...)" and treats only a reply of YES, in any letter case, as
   * attached; any SQL or I/O exception yields false.
   */
  public boolean isAnalyticWorkspaceAttached()
  {
    boolean isAttached = false;
    String AWName = this.partitionPropertyPanel.getOwner() + "." + this.partitionPropertyPanel.getAWName();

    try
    {
      String result = DatabaseUtils.ExecuteSPL(getConnection(), ("show aw (attached '" + AWName + "')"));

      if (result.toUpperCase().equals("YES"))
        isAttached = true;
    }
    catch (SQLException x)
    {

    }
    catch (IOException e)
    {

    }

    return isAttached;
  }

  /**
   * Refills the dimension combo box with a possibly changed dimension list when the panel is
   * entered again, then restores a selection that fits the new list.
   */
  public void updatePanelsOnReEntry(List<String> dimensionList)
  {
    this.partitionCheckBox.setEnabled(true);

    // Adding the first element to an empty DefaultComboBoxModel makes it the selection, which
    // fires the combo's action listener; isInitialising makes that listener return at once, so the
    // refill is not taken for a user choice.
    isInitialising = true;
    dimensionComboBoxModel.removeAllElements();
    List dimList = partitionPropertyPanel.filterDimensionList(dimensionList);

    for (Iterator dimItr = dimList.iterator(); dimItr.hasNext(); )
    {
      String dimName = (String) dimItr.next();
      dimensionComboBoxModel.addElement(dimName);
    }

    // The none entry always sits last, after the filtered dimensions; isPartitioned and the combo
    // listener compare against this same resource string.
    dimensionComboBoxModel.addElement(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION"));

    isInitialising = false;

    // With partitioning off, the controls are disabled and the none entry is chosen, whatever
    // dimensions exist.
    if (!partitionCheckBox.isSelected())
    {
      enableUI(false);

      dimensionComboBox.setSelectedItem(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION"));

    }
    else
    {
      // Keeps the earlier dimension if it survived filtering. isEditInitializing stops the combo
      // listener from calling fieldValueChanged, so re-entering the panel does not mark the cube
      // as modified.
      if (dimList.contains(currentDimensionName))
      {
        isEditInitializing = true;
        dimensionComboBox.setSelectedItem(currentDimensionName);
        isEditInitializing = false;
      }
      else if (dimList.size() > 0)
      {
        // The old dimension is gone, so the first remaining one is chosen; for example a list
        // [TIME, PRODUCT] with an old GEOGRAPHY selects TIME.
        isEditInitializing = true;
        dimensionComboBox.setSelectedItem(dimList.get(0));
        isEditInitializing = false;
        if (!partitionCheckBox.isSelected())
          enableUI(false);
      }
      else
      {
        // No dimension is left: selections and the precompute cache are emptied, and the partition
        // checkbox is unchecked and disabled so partitioning cannot be turned on.
        currentDimensionName = null;
        dimensionComboBox.setSelectedItem(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION"));
        List emptySelections = new ArrayList();
        managePartitionSelectionPanel.initializePartitionSelections(null, emptySelections);
        enableUI(true);
        precomputePanel.clearCache();
        managePartitionSelectionPanel.showSelectedDimension(null, false);
        precomputePanel.populateTable(emptySelections);
        partitionCheckBox.setSelected(false);
        partitionCheckBox.setEnabled(false);
        enableUI(false);
      }
    }
  }

  /**
   * Resets the panel for a cube. It clears tab and analysis memory, takes the shared helpers from
   * the enclosing panel, refills the dimension list and picks the description text;
   * finishInitialize then loads the cube's stored partitioning.
   */
  public void initialisePanels(Cube cubeToEdit,
                               CubePartitionSupport cubePartitionSupport)
  {
    lastIndex = -1;
    partitionCheckBox.setEnabled(true);
    hierarchyOrderButton.setEnabled(true);
    autoManageCheckBox.setSelected(true);
    // Clearing the remembered analysis forces a rebuild on the next visit to the member analysis
    // tab, since arePartitionLevelsEqual returns false when the last dimension is null.
    lastPartitionAnalysisLevels = new ArrayList();
    lastPartitionDimensionName = null;
    //Take A Handle On PartitionHierarchyLevelHelper
    partitionHierarchyLevelMetadataHelper = this.partitionPropertyPanel.getPartitionHierarchyLevelMetadataHelper();
    partitionHierarchyLevelHelper = this.partitionPropertyPanel.getPartitionHierarchyLevelHelper();
    partitionConstructModelHelper = this.partitionPropertyPanel.getPartitionConstructModelHelper();
    dimensionAWObjects = this.partitionPropertyPanel.getDimensionAWObjects();
    // The child panels were built in jbInit before these helpers were available, so they receive
    // them here through setters.
    managePartitionSelectionPanel.setPartitionHierarchyLevelMetadataHelper(partitionHierarchyLevelMetadataHelper);
    managePartitionSelectionPanel.setPartitionHierarchyLevelHelper(partitionHierarchyLevelHelper);
    partitionMemberAnalysisPanel.setPartitionHierarchyLevelHelper(partitionHierarchyLevelHelper);

    if (showAutoManagePartitioning())
      autoManageCheckBox.setVisible(true);
    else
      autoManageCheckBox.setVisible(false);

    // lastIndex is already -1 here; if tab 0 is already showing, setSelectedIndex fires no change
    // event and lastIndex stays -1, a case the tab listener handles.
    partitionOrderPanel.setVisible(false);
    partitionPanels.setSelectedIndex(0);

    isInitialising = true;
    dimensionComboBoxModel.removeAllElements();
    List dimensions = partitionPropertyPanel.getDimensionNames();
    List dimList = partitionPropertyPanel.filterDimensionList(dimensions);

    for (Iterator dimItr = dimList.iterator(); dimItr.hasNext(); )
    {
      String dimensionName = (String) dimItr.next();
      dimensionComboBoxModel.addElement(dimensionName);
    }

    dimensionComboBoxModel.addElement(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION"));

    isInitialising = false;

    // The limit chooses the description: 1 gives the tier 1 text, 4 the tier 2 text, and any other
    // value, 256 included, the tier 3 text.
    maxPartitionSelections = partitionPropertyPanel.determineMaxNumberOfPartitions();

    if (maxPartitionSelections == MAX_PARTITION_TIER_1)
      m_partitionCubeMutliLineTextArea.setText(resources.getString("MODELER.CUBE.PARTITION.DIM.DESC_TIER_1"));
    else if (maxPartitionSelections == MAX_PARTITION_TIER_2)
      m_partitionCubeMutliLineTextArea.setText(resources.getString("MODELER.CUBE.PARTITION.DIM.DESC_TIER_2"));
    else
      m_partitionCubeMutliLineTextArea.setText(resources.getString("MODELER.CUBE.PARTITION.DIM.DESC_TIER_3"));

    finishInitialize(cubePartitionSupport, dimList);
  }
  /**
   * Applies the cube's stored partitioning to the widgets with isEditInitializing raised, so the
   * combo listener refreshes the child panels without reporting a user change.
   */
  private void finishInitialize(CubePartitionSupport cubePartitionSupport,
                                List dimList)
  {
     // Places the divider at 600 / (1 + 2.5) = 171 pixels, replacing the 175 set while the tab was
     // built.
     splitPane.setDividerLocation(calculateDividerLocation());

    isEditInitializing = true;
    currentDimensionName = null;

    if (cubePartitionSupport.isPartitioned())
    {
      partitionCheckBox.setSelected(true);
      enableUI(true);

      String partitionDimensionName = null;

      // Looks for the stored partition dimension in the filtered list by exact, case-sensitive
      // match. If it was filtered out the name stays null, selections are initialised with null
      // and the combo selection is not changed.
      for (Iterator itr = dimList.iterator(); itr.hasNext(); )
      {
        String dimensionName = (String) itr.next();
        if (dimensionName.equals(cubePartitionSupport.getPartitionDimensionName()))
        {
          partitionDimensionName = dimensionName;
        }
      }
      // Selections are loaded before the cache and the combo selection, because the combo listener
      // reads them back from managePartitionSelectionPanel to fill the precompute table.
      List selectedPartitions = this.partitionPropertyPanel.getSelectedPartitions();
      managePartitionSelectionPanel.initializePartitionSelections(partitionDimensionName, selectedPartitions);
      List secondaryLevelPrecomputeValues = cubePartitionSupport.getSecondaryLevelPrecomputeValues();

      if (partitionDimensionName != null)
      {
        // The cache is filled first so that restoreCachedSelections, run by the combo listener
        // when setSelectedItem fires it, finds the stored secondary level precompute values.
        precomputePanel.initializeCache(partitionDimensionName, secondaryLevelPrecomputeValues);
        dimensionComboBox.setSelectedItem(partitionDimensionName);
        // Custom selections mean the stored order is not the automatic one, so auto manage is
        // turned off, the manual order panel is shown and the order hierarchies button is
        // disabled.
        if (this.managePartitionSelectionPanel.arePartitionSelectionsCustom())
        {
          autoManageCheckBox.setSelected(false);
          partitionOrderPanel.setVisible(true);
          hierarchyOrderButton.setEnabled(false);
          managePartitionSelectionPanel.showAutomaticPartitionOrder();
        }
      }
    }
    else
    {
      // For an unpartitioned cube, selections and cache are emptied and the none entry chosen; the
      // combo listener then empties the precompute table and disables the controls.
      List emptySelections = new ArrayList();
      managePartitionSelectionPanel.initializePartitionSelections(null, emptySelections);
      enableUI(true);
      precomputePanel.clearCache();
      dimensionComboBox.setSelectedItem(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION"));

      // With no eligible dimension at all, the checkbox is also disabled so partitioning cannot be
      // started.
      if (dimList.size() == 0)
      {
        managePartitionSelectionPanel.showSelectedDimension(null, false);
        precomputePanel.populateTable(emptySelections);
        partitionCheckBox.setSelected(false);
        partitionCheckBox.setEnabled(false);
      }
      partitionCheckBox.setSelected(false);
      enableUI(false);
    }

    isEditInitializing = false;

  }
  /**
   * The returned list is what the tab listener checks for emptiness and what
   * arePartitionLevelsEqual compares.
   */
  public List<HierarchyLevelWrapper> getPartitionSelections()
  {
    return managePartitionSelectionPanel.getPartitionSelections();
  }

  public Object getSelectedDimension()
  {
    return dimensionComboBox.getSelectedItem();
  }

  public void populatePartitionTable(List<HierarchyLevelWrapper> partitionSelections)
  {
    precomputePanel.populateTable(partitionSelections);
  }

  public void refreshPartitionLevelNames(List<HierarchyLevelWrapper> selections,
                                         List<String> hierarchyNames)
  {
    precomputePanel.refreshPartitionLevelNames(selections,
                                               hierarchyNames);

  }
  /**
   * Reorders the partition selections to follow the given hierarchy order.
   *
   * @param hierarchyList the hierarchy names in the requested order
   */
  public void reorderPartitionSelections(List<String> hierarchyList)
  {
    managePartitionSelectionPanel.reorderPartitionSelections(hierarchyList);
  }

  public void upArrowSelected()
  {
    precomputePanel.upArrowSelected();
  }

  public void downArrowSelected()
  {
    precomputePanel.downArrowSelected();
  }

  /**
   * Partitioned means any combo entry other than the none entry, compared ignoring case; the
   * partition checkbox is not consulted.
   */
  public boolean isPartitioned()
  {
    return !((String) dimensionComboBoxModel.getSelectedItem()).equalsIgnoreCase(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION"));
  }

  public void setPartitionCheckBox(boolean option)
  {
    partitionCheckBox.setSelected(option);
  }


  public boolean autoManagePartitionOrder()
  {
    return autoManageCheckBox.isSelected();
  }

  public void fieldValueChanged()
  {
    partitionPropertyPanel.fieldValueChanged();
  }

  /**
   * Switches the partition controls on or off. The combo box stays enabled in both cases so a
   * dimension can always be picked, and the partition checkbox is checked or unchecked rather than
   * enabled or disabled.
   */
  public void enableUI(boolean enable)
  {
    dimensionComboBox.setEnabled(true);
    partitionCheckBox.setSelected(enable);

    autoManageCheckBox.setEnabled(enable);
    managePartitionSelectionPanel.enableUI(enable);
    precomputePanel.enableUI(enable);

    clearPartitionsButton.setEnabled(enable);

    // Tab 1 is the member analysis tab, so it can be opened only while partitioning is on.
    partitionPanels.setEnabledAt(1, enable);

    // The hierarchy order button works only with automatic ordering; for example, enable true with
    // auto manage off leaves it disabled.
    if (enable)
    {
      if (autoManageCheckBox.isSelected())
      {
        hierarchyOrderButton.setEnabled(true);
      }
      else
      {
        hierarchyOrderButton.setEnabled(false);
      }
    }
    else
      hierarchyOrderButton.setEnabled(false);
  }

  /**
   * Syncs the auto manage checkbox with the order controls. Automatic ordering hides the manual
   * order panel and reports a change unless initialisation is running; manual ordering shows the
   * panel and reports nothing.
   */
  public void setAutoCheckBoxSelected(boolean selected)
  {
    // isSelecting tells the checkbox action listener to skip its work while the code sets the box.
    isSelecting = true;
    autoManageCheckBox.setSelected(selected);
    isSelecting = false;

    if (autoManageCheckBox.isSelected())
    {
      partitionOrderPanel.setVisible(false);
      hierarchyOrderButton.setEnabled(true);
      if (isEditInitializing == false && isInitialising == false)
        fieldValueChanged();
    }
    else
    {
      partitionOrderPanel.setVisible(true);
      hierarchyOrderButton.setEnabled(false);
    }
  }

  /**
   * Center the specified window within its parent.
   */

  private static Rectangle centerWindow(Component parent,
                                        int w,
                                        int h)
  {
    // This method is used for the Hierachy Dialog Box

    double newx, newy, pw, ph;

    Component window = parent;

    newx = window.getX();
    newy = window.getY();
    pw = window.getWidth();
    ph = window.getHeight();
    // Centres a w by h box over the parent's bounds; a parent at x 100 and 200 wide with w 350
    // gives x = 100 + (200 - 350) / 2 = 25.
    int x = (int)(newx + ((pw - w) / 2));
    int y = (int)(newy + ((ph - h) / 2));
    // A negative coordinate is replaced by 10; a parent at x 0 and 200 wide with w 350 would give
    // -75 and becomes 10.
    if (x < 0)
      x = 10;
    if (y < 0)
      y = 10;

      return new Rectangle(x, y, w, h);
  }

  /**
   * Returns a fixed position: 600 / 3.5 = 171.43, truncated to 171.
   */
  private int calculateDividerLocation()
  {
    int indexOfEqual = 1;

    int requestedHieght = 600;

    return (int)(requestedHieght / ((double)indexOfEqual + 2.5));
  }

  /**
   * The tab listener calls this when the member analysis tab is left.
   */
  public void cleanup()
  {
    partitionPropertyPanel.cleanup();
  }
  /**
   * Used by the order hierarchies button to keep only these hierarchies in the order dialog.
   */
  public List<String> getAggregatedHierarchies(String dimension)
  {
    return this.partitionPropertyPanel.getAggregatedHierarchies(dimension);
  }

  public int getPrecomputeForHierarchyLevel(HierarchyLevelWrapper hierarchyLevelWrapper)
  {
    return precomputePanel.getPrecomputeForHierarchyLevel(hierarchyLevelWrapper);
  }

  /**
   * Runs showQueryCountsImpl inside a modal RaptorTask that cannot be cancelled or paused; any
   * exception from the counting is rethrown as a TaskException. The task is kept in raptorTask so
   * showQueryCountsImpl can update its message for each hierarchy.
   */
  public void showQueryCounts()
  {
    raptorTask = new RaptorTask(resources.getString("CUBE_PARTITION_GET_PARTITION_COUNT_MSG"),
                                true,
                                IRaptorTaskRunMode.MODAL)
    {
      protected Object doWork() throws TaskException
      {
        Boolean success = Boolean.TRUE;
        try
        {
          showQueryCountsImpl();
        }
        catch (Exception e)
        {
          success = Boolean.FALSE;
          throw new TaskException(e);
        }
        return success;
      }
    };
    raptorTask.setCancellable(false);
    raptorTask.setPausable(false);
    raptorTask.setMessage(resources.getString("CUBE_PARTITION_GET_PARTITION_COUNT_MSG"));

    RaptorTaskManager.getInstance().addTask(raptorTask);
  }

  /**
   * For each hierarchy of the current dimension, uses the counts that
   * managePartitionSelectionPanel already holds or else queries the distinct member count of every
   * level, then passes the array back for display. Nothing happens while no dimension has been
   * chosen.
   */
  public void showQueryCountsImpl()
  {
    if (currentDimensionName != null)
    {
      HierarchyLevelDistinctCounts hlDistinctCounts = partitionPropertyPanel.getHierarchyLevelDistinctCounts();

      Integer[] distinctMemberCounts = null;
      HashMap counts = null;

      for (Iterator itr = partitionPropertyPanel.getHierarchyNames(currentDimensionName).iterator(); itr.hasNext(); )
      {
        String hierarchyName = (String) itr.next();

        // Each hierarchy gets its own busy cursor and error handling, so a SQL failure is shown
        // for that hierarchy and the loop goes on with the next; the finally restores the default
        // cursor either way.
        try
        {
          CursorUtil.setBusyCursor(this);
          raptorTask.setMessage(resources.getString("CUBE_PARTITION_GET_PARTITION_COUNT_FOR_HIERARCHY_MSG",
                                                    hierarchyName));

          // A non-null array means the counts for this hierarchy are already known and no query is
          // sent.
          distinctMemberCounts = managePartitionSelectionPanel.getQueryCounts(hierarchyName);
          if (distinctMemberCounts == null)
          {
            // The array has one slot per level and is filled in the order of
            // getHierarchyLevelNames, and a level missing from the returned map leaves a null
            // slot. For example, levels [YEAR, QUARTER, MONTH] with map {YEAR=5, MONTH=60} give
            // [5, null, 60].
            distinctMemberCounts = new Integer[partitionPropertyPanel.
                getNumberOfHierarchyLevels(currentDimensionName, hierarchyName)];

            counts =
                hlDistinctCounts.getHierarchyLevelDistinctCounts(
                partitionPropertyPanel.getOwner(),
                partitionPropertyPanel.getHierarchyViewName(currentDimensionName, hierarchyName),
                partitionPropertyPanel.getHierarchyLevelNames(currentDimensionName, hierarchyName));

            int index = 0;
            for (Iterator hierItr = partitionPropertyPanel.getHierarchyLevelNames(currentDimensionName, hierarchyName).
                 iterator(); hierItr.hasNext(); )
            {
              String levelName = (String) hierItr.next();
              Integer count = (Integer) counts.get(levelName);
              distinctMemberCounts[index++] = count;
            }
          }

          managePartitionSelectionPanel.showQueryCounts(hierarchyName, distinctMemberCounts);
        }
        catch (SQLException e)
        {
          errorDisplay.show(e,
                            resources.getString("CUBE.PARTITION.QUERY.DISTINCT.MEMBER.COUNT.ERROR.TITLE"),
                            resources.getString("CUBE.PARTITION.QUERY.DISTINCT.MEMBER.COUNT.ERROR.MSG") + e,
                            this);
        }
        finally
        {
          CursorUtil.setDefaultCursor(this);
        }
      }
    }
  }
  /**
   * Builds the top-level layout: a tabbed pane with the selection tab at index 0 and the member
   * analysis tab at index 1, plus the listener that guards and refreshes the analysis tab.
   */
  private void jbInit()
  {
    this.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 3;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(2, 5, 2, 5);
    gbc.fill = GridBagConstraints.HORIZONTAL;

    partitionPanels = new JTabbedPane();

    PanelComponentUIHelper panelComponentUIHelper = new PanelComponentUIHelper(resources);

    gbc.gridy++;
    // The partition checkbox created here is driven by enableUI, updatePanelsOnReEntry and
    // finishInitialize.
    partitionCheckBox = panelComponentUIHelper.newJCheckBox("MODELER.CUBE.PARTITION.CHECK_BOX.PARTITION.LABEL");
    gbc.gridy++;

    JPanel mainPartitionTabbedPanel = constructMainPartitionTabbedPanel();
    // Built while partitionHierarchyLevelHelper is still unset; initialisePanels supplies the
    // helper later.
    partitionMemberAnalysisPanel = new CubePartitionMemberAnalysisPanel(this,partitionHierarchyLevelHelper,resources,errorDisplay);

    partitionPanels.add(resources.getString("MODELER.CUBE.PARTITION.TAB.SELECT_PARTITIONS"),
                        mainPartitionTabbedPanel);
    partitionPanels.add(resources.getString("MODELER.CUBE.PARTITION.TAB.MEMBER_ANALYSIS"),
                        partitionMemberAnalysisPanel);

    gbc.fill = GridBagConstraints.BOTH;
    gbc.weighty = 1.0;
    this.add(partitionPanels, gbc);

    partitionPanels.addChangeListener(
    new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        int selectedIndex = partitionPanels.getSelectedIndex();
        // Leaving the member analysis tab for any other tab calls cleanup.
        if (lastIndex == PARTITION_MEMBER_ANALYSIS_TAB && selectedIndex != PARTITION_MEMBER_ANALYSIS_TAB)
        {
          //cleanup connections

          cleanup();
        }

        if (selectedIndex == PARTITION_MEMBER_ANALYSIS_TAB)
        {
          int partitionSelectionSize = getPartitionSelections().size();

          // With no partition selections, analysis is refused: the previous tab, or tab 0 when
          // none was recorded, is selected again and a message is shown. The nested
          // setSelectedIndex re-enters this listener, which records that tab in lastIndex, so the
          // early return skips the final assignment.
          if (partitionSelectionSize == 0)
          {
            if (lastIndex != -1)
              partitionPanels.setSelectedIndex(lastIndex);
            else
              partitionPanels.setSelectedIndex(SELECT_PARTITIONS_TAB);

            JOptionPane.showMessageDialog(MainPartitionPanel.this,
                                          resources.getString("MODELER.CUBE.PARTITION.NO_PARTITIONS_SELECTED.MSG"),
                                          resources.getString("MODELER.CUBE.PARTITION.NO_PARTITIONS_SELECTED.TITLE"),
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          else
          {
            // The workspace is attached before any member details are built.
            attachAnalyticWorkspace();

            PartitionQueryCancelExecuteContext queryCancelExeContext = PartitionQueryCancelExecuteContext.getInstance();

            // Member details are rebuilt only when the previous analysis query was cancelled or
            // the dimension or levels differ from the last analysis; otherwise the tab keeps what
            // was built before.
            if (queryCancelExeContext.didCancelLastTime()
                || (arePartitionLevelsEqual(lastPartitionAnalysisLevels, getPartitionSelections()) == false) )
            {
              DisplayPartitionMemberContents
                    displayPartitionMemberContents = new DisplayPartitionMemberContents(partitionPropertyPanel,partitionMemberAnalysisPanel,resources,errorDisplay,
                                                                                                                                                        getOwner(),currentDimensionName,
                                                                                                                                                        getPartitionSelections(),
                                                                                                                                                        partitionConstructModelHelper);

              displayPartitionMemberContents.displayPartitionMemberDetails();

              // Records what was analysed so the next visit can skip the rebuild if nothing has
              // changed.
              lastPartitionAnalysisLevels = getPartitionSelections();
              lastPartitionDimensionName = currentDimensionName;
            }
          }
        }

        lastIndex = selectedIndex;
      }
    });
  }

  /**
   * Compares the last analysed selections with the current ones position by position, ignoring
   * case in hierarchy and level names; any difference in dimension, size, order or names gives
   * false. For example, [(TIME, YEAR)] against [(TIME, QUARTER)] is false, and a null current
   * dimension is always false.
   */
  private boolean arePartitionLevelsEqual(List<HierarchyLevelWrapper> visitedLevels,
                                          List<HierarchyLevelWrapper> currentLevels)
  {
    boolean areLevelsEqual = true;

    if ( (currentDimensionName != null) && currentDimensionName.equalsIgnoreCase(lastPartitionDimensionName) )
    {
      if (visitedLevels.size() == currentLevels.size())
      {
        for (int index = 0; index < visitedLevels.size(); index++)
        {
          HierarchyLevelWrapper lastLevel = visitedLevels.get(index);
          HierarchyLevelWrapper nextLevel = currentLevels.get(index);

          if (lastLevel.getHierarchyName().equalsIgnoreCase(nextLevel.getHierarchyName())
              && lastLevel.getLevelName().equalsIgnoreCase(nextLevel.getLevelName()))
          {
            //equal contents
          }
          else
          {
            areLevelsEqual = false;
            break;
          }
        }
      }
      else
      {
        areLevelsEqual = false;
      }
    }
    else
      areLevelsEqual = false;

    return areLevelsEqual;
  }

  /**
   * Builds the selection tab: description text, dimension label and combo box, hierarchy label
   * with the order and clear buttons, a split pane with the selection list on top and the
   * precompute and order panels below, and the auto manage checkbox, then wires their listeners.
   */
  private JPanel constructMainPartitionTabbedPanel()
  {
    JPanel partionTabPanel = new JPanel();

    partionTabPanel.setLayout(new GridBagLayout());

    GridBagConstraints panelGbc = new GridBagConstraints();
    panelGbc.gridx = 0;
    panelGbc.gridy = 0;
    panelGbc.gridwidth = 3;
    panelGbc.gridheight = 1;
    panelGbc.weightx = 1.0;
    panelGbc.weighty = 0.0;
    panelGbc.anchor = GridBagConstraints.NORTHWEST;
    panelGbc.insets = new Insets(2, 5, 2, 5);
    panelGbc.fill = GridBagConstraints.HORIZONTAL;
    panelGbc.gridy++;
    panelGbc.fill  = GridBagConstraints.HORIZONTAL;
    // This text is replaced by a tier description in initialisePanels.
    m_partitionCubeMutliLineTextArea = new MultiLineTextArea(resources.getString("MODELER.CUBE.PARTITION.DIM.DESC"),
                                                             2,60);

    PanelComponentUIHelper panelComponentUIHelper = new PanelComponentUIHelper(resources);

    JPanel dimensionPanelTab = null;

    JPanel infoAreaPanel = new JPanel();
    infoAreaPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    infoAreaPanel.add(m_partitionCubeMutliLineTextArea);
    partionTabPanel.add(infoAreaPanel, panelGbc);

    dimensionPanelTab = new JPanel();
    dimensionPanelTab.setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, 0, 0, 0);

    dimensionLabel = panelComponentUIHelper.newJLabel("MODELER.CUBE.PARTITION.SELECTION_DIMENSION_LABEL");
    dimensionPanelTab.add(dimensionLabel, gbc);

    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = 1;
    gbc.insets = new Insets(0, 5, 0, 0);

    dimensionComboBoxModel = new DefaultComboBoxModel();
    dimensionComboBox = new JComboBox(dimensionComboBoxModel);
    dimensionLabel.setLabelFor(dimensionComboBox);
    dimensionPanelTab.add(dimensionComboBox, gbc);
    panelGbc.gridy++;
    panelGbc.gridx = 0;
    panelGbc.weightx = 1.0;
    panelGbc.gridwidth = 3;
    panelGbc.fill = GridBagConstraints.HORIZONTAL;
    partionTabPanel.add(dimensionPanelTab,panelGbc);

    // managePartitionSelectionPanel receives the helper fields before initialisePanels has set
    // them and gets the real helpers through setters there; both child panels receive this panel
    // for callbacks.
    managePartitionSelectionPanel =
          new ManagePartitionSelectionPanel(this,partitionHierarchyLevelMetadataHelper, partitionHierarchyLevelHelper,resources);

    precomputePanel = new CubePartitionPrecomputePanel(this,resources);

    panelGbc.gridy++;
    panelGbc.gridx = 0;
    panelGbc.gridwidth = 1;
    panelGbc.insets = new Insets(5, 5, 0, 5);
    JLabel hierarachyLabel = panelComponentUIHelper.newJLabel("MODELER.CUBE.PARTITION.SELECTION_HIERARCHY_LABEL");
    partionTabPanel.add(hierarachyLabel, panelGbc);

    panelGbc.gridx = 1;
    panelGbc.gridwidth = 2;
    panelGbc.weightx = 0.0;
    panelGbc.fill = GridBagConstraints.NONE;
    panelGbc.anchor = GridBagConstraints.EAST;
    panelGbc.insets = new Insets(5, 5, 2, 5);

    hierarchyOrderButton = panelComponentUIHelper.newJButton("MODELER.CUBE.PARTITION.ORDER_HIERARCHIES_LABEL");
    clearPartitionsButton = panelComponentUIHelper.newJButton("MODELER.CUBE.PARTITION.CLEAR_SELETIONS_LABEL");

    ButtonBar dimLevelButtons = new ButtonBar();
    dimLevelButtons.add(hierarchyOrderButton);
    dimLevelButtons.add(clearPartitionsButton);

    partionTabPanel.add(dimLevelButtons, panelGbc);

    JScrollPane managePartionsListScrollPane = new JScrollPane();
    managePartionsListScrollPane.setViewportView(managePartitionSelectionPanel);


    partitionOrderPanel = new CubePartitionOrderPanel(this,fetchIcon);

    JPanel precomputePartitionPanel = new JPanel();
    precomputePartitionPanel.setLayout(new BorderLayout());
    precomputePartitionPanel.setBackground(Color.white);

    precomputePartitionPanel.add(precomputePanel, BorderLayout.CENTER);
    // The manual order panel sits east of the precompute table and starts hidden; finishInitialize
    // and setAutoCheckBoxSelected show it when automatic ordering is off.
    precomputePartitionPanel.add(partitionOrderPanel, BorderLayout.EAST);

    partitionOrderPanel.setVisible(false);


    splitPane = new JSplitPane();
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setTopComponent(managePartionsListScrollPane);
    splitPane.setBottomComponent(precomputePartitionPanel);
    // Starting divider position; finishInitialize later moves it to 171.
    splitPane.setDividerLocation(175);

    panelGbc.gridy++;
    panelGbc.gridx = 0;
    panelGbc.gridwidth = 3;
    panelGbc.weightx = 1.0;
    panelGbc.weighty = 1.0;
    panelGbc.insets = new Insets(0, 5, 5, 5);
    panelGbc.anchor = GridBagConstraints.NORTHWEST;
    panelGbc.fill = GridBagConstraints.BOTH;
    partionTabPanel.add(splitPane, panelGbc);

    autoManageCheckBox = panelComponentUIHelper.newJCheckBox("MODELER.CUBE.PARTITION.AUTOMATICALLY_MANAGE_ORDER_LABEL");
    panelGbc.gridy++;
    panelGbc.gridx = 0;
    panelGbc.weighty = 0.0;
    panelGbc.gridwidth = 3;
    panelGbc.fill = GridBagConstraints.HORIZONTAL;
    panelGbc.insets = new Insets(2,5,5,5);
    partionTabPanel.add(autoManageCheckBox, panelGbc);

    //
    // Add event listeners
    //

    // ComboBox selection Change
    dimensionComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Returns at once while the combo model is being refilled.
        if (isInitialising)
          return;

        String dimensionName = (String) dimensionComboBox.getSelectedItem();
        // The change is reported before the none check, so choosing none also marks the cube as
        // modified, except during edit initialisation.
        if (isEditInitializing == false)
          fieldValueChanged();

        // Choosing none empties the precompute table and disables the controls;
        // currentDimensionName keeps its previous value.
        if (dimensionName.equalsIgnoreCase(resources.getString("MODELER.CUBE.PARTITION.NONE.SELECTION")))
        {
          precomputePanel.populateTable(new ArrayList());
          enableUI(false);
          return;
        }

        enableUI(true);

        // Precompute values of the previous dimension are cached before the table is refilled for
        // the new one, and the cached values for the new dimension are restored only after
        // filling; in any other order the values would be lost or land on the wrong dimension.
        if (currentDimensionName != null)
          precomputePanel.cacheCurrentSelections(currentDimensionName);

        managePartitionSelectionPanel.showSelectedDimension(dimensionName,isEditInitializing);

        List partitions = managePartitionSelectionPanel.getPartitionSelections();
        precomputePanel.populateTable(partitions);
        precomputePanel.restoreCachedSelections(dimensionName);

        // labels have to be refreshed after repopulating the table
        managePartitionSelectionPanel.refreshPartitionLevelNames();

        // The current name changes only after caching, which needs the old name, and before
        // showQueryCounts, which reads the new one.
        currentDimensionName = dimensionName;
        showQueryCounts();
      }
    });

    // Auto Manage CheckBox
    autoManageCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Skipped while setAutoCheckBoxSelected sets the box from code.
        if (isSelecting == false)
        {
          managePartitionSelectionPanel.showAutomaticPartitionOrder();
          setAutoCheckBoxSelected(autoManageCheckBox.isSelected());
        }
      }
    });

    // Order Hierarchies Button
    hierarchyOrderButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Builds the dialog list from the ordered hierarchies, keeping their order but only those
        // aggregated for this dimension; ordered [H1, H2, H3] with aggregated {H3, H1} gives [H1,
        // H3].
        if (currentDimensionName != null)
        {
          List hierarchyList = new ArrayList();

          List aggregatedHierarchies = getAggregatedHierarchies(currentDimensionName);
          List allOrderedHierarchies = managePartitionSelectionPanel.getOrderedHierarchies();
          for (Iterator iterator = allOrderedHierarchies.iterator(); iterator.hasNext(); )
          {
            String hierName = (String) iterator.next();
            if (aggregatedHierarchies.contains(hierName))
              hierarchyList.add(hierName);
          }

          CubeHierarchyOrderDialog cubeHierarchyOrderDialog =
              new CubeHierarchyOrderDialog(partitionPropertyPanel.getFrame(),
                                           resources.getString("MODELER.CUBE.PARTITION.ORDER_HIERARCHIES.TITLE"),
                                           hierarchyList,
                                           managePartitionSelectionPanel,
                                           resources,fetchIcon);

          // Shows a 350 by 400 dialog centred on the frame, and focus returns to this panel once
          // setVisible returns.
          cubeHierarchyOrderDialog.setBounds(centerWindow(partitionPropertyPanel.getFrame(), 350, 400));
          cubeHierarchyOrderDialog.setVisible(true);
          MainPartitionPanel.this.grabFocus();

        }
      }
    });

    // Clear Selections Button
    clearPartitionsButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Reports a change only when clearSelections returns true.
        if (managePartitionSelectionPanel.clearSelections())
          fieldValueChanged();
      }
    });

    return partionTabPanel;
  }


  /**
   * Partition limit set by initialisePanels; 1 until then.
   */
  private int maxPartitionSelections = 1;
  /**
   * Raised while the combo model is refilled, so the combo listener returns at once.
   */
  private boolean isInitialising = false;
  /**
   * Raised while code chooses the combo entry; the combo listener then skips fieldValueChanged and
   * passes the flag to showSelectedDimension, and setAutoCheckBoxSelected skips its notification.
   */
  private boolean isEditInitializing = false;
  /**
   * Raised while setAutoCheckBoxSelected sets the checkbox, so the checkbox listener does not run
   * again.
   */
  private boolean isSelecting = false;

  /**
   * Index of the last tab seen by the tab listener, or -1 after initialisePanels.
   */
  private int lastIndex;

  private Resources resources;
  private FetchIcon fetchIcon;
  private ErrorDisplay errorDisplay;

  /**
   * Selections and dimension of the last member analysis, compared by arePartitionLevelsEqual to
   * decide whether to rebuild.
   */
  private List<HierarchyLevelWrapper> lastPartitionAnalysisLevels;
  private String lastPartitionDimensionName;

  /**
   * Task of the latest showQueryCounts call; showQueryCountsImpl sets its message for each
   * hierarchy.
   */
  private RaptorTask raptorTask;

  private PartitionHierarchyLevelMetadataHelper partitionHierarchyLevelMetadataHelper;
  private PartitionHierarchyLevelHelper partitionHierarchyLevelHelper;
  private PartitionConstructModelHelper partitionConstructModelHelper;
  private DimensionAWObjects dimensionAWObjects;

  /**
   * Limits matched in initialisePanels to pick the description text.
   */
  public final static int MAX_PARTITION_TIER_1 = 1;
  public final static int MAX_PARTITION_TIER_2 = 4;
  public final static int MAX_PARTITION_TIER_3 = 256;

  /**
   * Tab indexes; jbInit adds the tabs in this order.
   */
  public final static int SELECT_PARTITIONS_TAB = 0;
  public final static int PARTITION_MEMBER_ANALYSIS_TAB = 1;
  public final static int UNDERSTANDING_PARTITION_TAB = 2;

  // Modeler Components
  private CubePartitionPanel partitionPropertyPanel;

  private ManagePartitionSelectionPanel managePartitionSelectionPanel;
  private CubePartitionPrecomputePanel precomputePanel;
  private CubePartitionOrderPanel partitionOrderPanel;
  private CubePartitionMemberAnalysisPanel partitionMemberAnalysisPanel;

  private JTabbedPane partitionPanels;
  private JCheckBox partitionCheckBox;
  private MultiLineTextArea m_partitionCubeMutliLineTextArea;

  private JLabel dimensionLabel;
  private JComboBox dimensionComboBox;
  private DefaultComboBoxModel dimensionComboBoxModel;
  private JButton hierarchyOrderButton;
  private JCheckBox autoManageCheckBox;
  private JButton clearPartitionsButton;
  private JSplitPane splitPane;

  /**
   * Last dimension handled by the combo listener, or null; it keys the precompute cache and the
   * count queries.
   */
  private String currentDimensionName;

}
