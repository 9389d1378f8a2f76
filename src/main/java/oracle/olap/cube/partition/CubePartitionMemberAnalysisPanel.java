/*
 * Shows partition statistics for a cube dimension's hierarchy/level selections as a seven-column
 * table above a bar graph, and redraws the graph for whichever table row the user selects.
 * updateUI is the entry point: it records the owner, dimension and selections, fills the table
 * through populatePartitionTableWithAllPartitions, then restores a row selection and calls
 * refreshGraphFromRow. The table fill and each graph refresh both go through getPartitionResults,
 * which runs the report program over the selections in list order, and then read results back from
 * a CubePartitionQuery. Query work runs on the calling thread. Table changes are handed to the
 * event dispatch thread with invokeAndWait, and graph changes with invokeLater. The fields
 * currentDimensionName, selections, lastRow and row carry state between these calls.
 */
package oracle.olap.cube.partition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import oracle.dss.graph.Graph;
import oracle.dss.graph.gui.GraphToolBar;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.app.ui.GroupCheckBoxSelection;
import oracle.olap.app.util.CursorUtil;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelHelper;
import oracle.olap.cube.partition.model.PartitionMemberAndCount;
import oracle.olap.cube.partition.model.PartitionQueryCancelExecuteContext;
import oracle.olap.cube.partition.query.CubePartitionQuery;

/**
 * Registers itself as the table's selection listener in getPartitionTablePanel, so valueChanged
 * runs on every selection change, including the ones this class makes itself.
 */
public class CubePartitionMemberAnalysisPanel 
       extends JPanel implements ListSelectionListener
{
  //-----------------------------------------------------------------------------------------------------------------
  // constructors
  //-----------------------------------------------------------------------------------------------------------------

  public CubePartitionMemberAnalysisPanel(MainPartitionPanel mainPartitionPanel,
                                          PartitionHierarchyLevelHelper partitionHierarchyLevelHelper,
                                          Resources resources,
                                          ErrorDisplay errorDisplay)
  {
    this.mainPartitionPanel = mainPartitionPanel;
    this.partitionHierarchyLevelHelper = partitionHierarchyLevelHelper;
    this.resources = resources;
    this.errorDisplay = errorDisplay;
    // jbInit builds the table and the graph, so it must run before any method that touches
    // partitionTable or graph.
    jbInit();
    // lastRow starts at 0, the row updateUI selects first, so that first selection of row 0 does
    // not start a graph query from valueChanged.
    lastRow = 0;
    lastColumn = 0;
  }

  //-----------------------------------------------------------------------------------------------------------------
  // setPartitionHierarchyLevelHelper
  //-----------------------------------------------------------------------------------------------------------------
  
  public void setPartitionHierarchyLevelHelper(PartitionHierarchyLevelHelper partitionHierarchyLevelHelper)
  {
    // Later queries use the new helper for view names, level depths and level lists, while the
    // table and graph keep their contents until the next updateUI.
    this.partitionHierarchyLevelHelper = partitionHierarchyLevelHelper;
  }
  
  //-----------------------------------------------------------------------------------------------------------------
  // updateUI
  //   Recalculates statistics about the partitions for the given hierarchy/level selections and
  //   refreshes the table and the graph.
  //-----------------------------------------------------------------------------------------------------------------

  public synchronized void updateUI(String owner,
                                    String dimensionName,
                                    List<GroupCheckBoxSelection> selections)
  {
    // Synchronized so that two refreshes cannot interleave their report runs and their writes to
    // the shared row and selection state.
    CubePartitionQuery query = null;
    // Switching to another dimension forgets the remembered row; on the first call
    // currentDimensionName is still null, so the row is kept.
    if (currentDimensionName != null && !currentDimensionName.equals(dimensionName))
    {
      lastRow = 0;
      setRowSelectionInterval(0, 0);
    }
    currentOwner = owner;
    currentDimensionName = dimensionName;
    this.selections = selections;
    // No query is built when the dimension is null; in that case the final else branch only resets
    // the selection.
    if (currentDimensionName != null)
    {
      Connection connection = mainPartitionPanel.getConnection();
      query = new CubePartitionQuery(connection, resources, mainPartitionPanel.getDimensionAWObjects());
    }
    if (currentDimensionName != null)
    {
      populatePartitionTableWithAllPartitions(query);
      // If the report run was cancelled, reselection and the graph refresh are skipped, and the
      // table keeps whatever it had filled so far.
      if (!query.getIsInterrupted())
      {
        if (selections.size() > 0)
        {
          if (lastRow > 0)
          {
            // The previously viewed row is kept only if it still exists. With lastRow 3 and two
            // selections, 2 < 4, so the view falls back to row 0; with five selections, row 3 is
            // reselected.
            if (selections.size() < (lastRow + 1))
            {
              lastRow = 0;
              setRowSelectionInterval(0, 0);
              refreshGraphFromRow(0);
            }
            else
            {
              // The refresh is called explicitly because valueChanged ignores a selection equal to
              // lastRow, so reselecting the remembered row alone would not redraw the graph.
              setRowSelectionInterval(lastRow, lastRow);
              refreshGraphFromRow(lastRow);
            }
          }
          else
          {
            setRowSelectionInterval(0, 0);
            refreshGraphFromRow(0);
          }
        }
        else
        {
          lastRow = 0;
          setRowSelectionInterval(0, 0);
        }
      }
    }
    else
    {
      lastRow = 0;
      setRowSelectionInterval(0, 0);
    }
  }
  
  //-----------------------------------------------------------------------------------------------------------------
  // setRowSelectionInterval
  //-----------------------------------------------------------------------------------------------------------------

  private void setRowSelectionInterval(int beginRow, int endRow)
  {
    // Final copies let the anonymous Runnable capture the arguments.
    final int beginRow2 = beginRow;
    final int endRow2 = endRow;
    // invokeAndWait cannot be called on the event dispatch thread, so on that thread the selection
    // is set directly. On any other thread the caller blocks until the change, and the
    // valueChanged it fires, have finished.
    if (SwingUtilities.isEventDispatchThread())
    {
      partitionTable.setRowSelectionInterval(beginRow2, endRow2);
    }
    else
    {
      try
      {
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
            partitionTable.setRowSelectionInterval(beginRow2, endRow2);
          }
        }); 
      }
      catch (InvocationTargetException e)
      {
        // we don't handle this specially
      }
      catch (InterruptedException e)
      {
        // we don't handle this specially
      }
    }
  }

  //-----------------------------------------------------------------------------------------------------------------
  // refreshGraphFromRow
  //-----------------------------------------------------------------------------------------------------------------

  private void refreshGraphFromRow(int rowIndex)
  {
    // Column 0 holds text of the form hierarchy.level and is split at the first period, so "H.L"
    // gives hierarchy H and level L, and "H.L.X" gives level L.X. A null or period-free cell, such
    // as a cleared blank, leaves the graph unchanged.
    String partitionName = (String)partitionTable.getValueAt(rowIndex, 0);
    if (partitionName == null)
    {
      return;
    }
    int periodIndex = partitionName.indexOf(".");
    if (periodIndex == -1)
    {
      return;
    }
    String hierarchyName = partitionName.substring(0, periodIndex);
    String levelName = partitionName.substring(periodIndex + 1);
    Connection connection = mainPartitionPanel.getConnection();
    CubePartitionQuery query = new CubePartitionQuery(connection, resources, mainPartitionPanel.getDimensionAWObjects());
    // The busy cursor covers the report run and the build of the graph data; the graph itself is
    // redrawn later on the event thread.
    CursorUtil.setBusyCursor(this);
    updateGraphForPartition(query, hierarchyName, levelName);
    CursorUtil.setDefaultCursor(this);
  }
  
  //-----------------------------------------------------------------------------------------------------------------
  // jbInit
  //-----------------------------------------------------------------------------------------------------------------

  private void jbInit()
  {
    // This panel contains the JTable at the top and the bar chart at the bottom.
    //
    setLayout(new GridBagLayout());
    // The same constraints object is reused throughout. Row 0 holds the toolbar with no vertical
    // weight and row 1 holds the graph stretched both ways. The split pane is then added to this
    // panel with the accumulated settings: row 2, both weights 1, fill both and side insets of 5.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // The graph starts with a default-constructed PartitionDataSource, which
    // updateGraphForPartition replaces with real data.
    graph = new Graph();
    graph.setGraphType(18);
    Locale locale = Locale.getDefault();
    graph.setLocale(locale);
    pds = new PartitionDataSource();
    graph.setDataSource(pds);
    JSplitPane splitPaneTableAndGraph = new JSplitPane();
    splitPaneTableAndGraph.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPaneTableAndGraph.setTopComponent(getPartitionTablePanel());
    JPanel graphPanel = new JPanel();
    graphPanel.setLayout(new GridBagLayout());
    GraphToolBar graphToolBar = new GraphToolBar();
    graphToolBar.setLocale(Locale.getDefault());
    // Binding the toolbar to the graph makes its controls act on that view.
    graphToolBar.setDataView(graph);
    graphPanel.add(graphToolBar, gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    graphPanel.add(graph, gridBagConstraints);
    gridBagConstraints.gridy++;
    splitPaneTableAndGraph.setBottomComponent(graphPanel);
    // Gives the table pane an initial 200 pixels above the graph.
    splitPaneTableAndGraph.setDividerLocation(200);
    gridBagConstraints.weighty = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    add(splitPaneTableAndGraph, gridBagConstraints);
  }

  //-----------------------------------------------------------------------------------------------------------------
  // valueChanged
  //-----------------------------------------------------------------------------------------------------------------

  public void valueChanged(ListSelectionEvent e)
  {
    // This flag is set while populatePartitionTableWithAllPartitions resets the selection, so that
    // programmatic change does not start a graph query.
    if (skipValueChanged)
    {
      return;
    }
    // An empty selection is ignored; cleared or never-filled rows are caught by the empty-name
    // check below.
    int row = partitionTable.getSelectedRow();
    if (row < 0)
    {
      return;
    }
    int col = partitionTable.getSelectedColumn();
    e.getValueIsAdjusting();
    String partitionName = (String)partitionTable.getValueAt(row, 0);
    if (partitionName == null || partitionName.length() == 0)
    {
      return;
    }
    // no refresh of graph unless they've actually selected a different row
    if (row == lastRow)
    {
      return;
    }
    // Remembering the row means that reselecting it, or updateUI restoring it, does not query
    // again.
    lastRow = row;
    lastColumn = col;
    // Names in column 0 are written as hierarchy + "." + level, so a non-empty name contains a
    // period, and the first period splits it.
    int periodIndex = partitionName.indexOf(".");
    String hierarchyName = partitionName.substring(0, periodIndex);
    String levelName = partitionName.substring(periodIndex + 1);
    Connection connection = mainPartitionPanel.getConnection();
    CubePartitionQuery query =
      new CubePartitionQuery(connection, resources, mainPartitionPanel.getDimensionAWObjects());
    CursorUtil.setBusyCursor(this);
    query.setBusy(true);
    updateGraphForPartition(query, hierarchyName, levelName);
    query.setBusy(false);
    CursorUtil.setDefaultCursor(this);
  }

  //-----------------------------------------------------------------------------------------------------------------
  // updateGraphForPartition
  //-----------------------------------------------------------------------------------------------------------------

  private void updateGraphForPartition(CubePartitionQuery query, 
                                                    final String hierarchyName,
                                                    final String levelName)
  {
    // Trigger an execution of the drill report program so that we can query the data for this
    // particular partition.
    //
    String attributeDescriptionColumn = null;
    // Re-runs the report program for the selections up to and including this hierarchy/level, with
    // throughSpecifiedLevel true, before the per-member counts are read. The summary array it
    // returns is not used here.
    getPartitionResults(query, hierarchyName, levelName, true);
    String tableName = partitionHierarchyLevelHelper.getHierarchyViewName(currentDimensionName,
                                                                          hierarchyName);
    // If the lookup fails, an error is shown and null comes back, so the counts are read without a
    // description column.
    attributeDescriptionColumn = getAttributeDescriptionColumnName(mainPartitionPanel.getConnection(),hierarchyName);
    final boolean attributeDescription2 = attributeDescriptionColumn != null;
    List partitionCounts =
      query.getPartitionCountsFromQuery(mainPartitionPanel.getOwner(),
                                        attributeDescription2,
                                        tableName,
                                        attributeDescriptionColumn);

    // The graph always gets at least one column, so its arrays are never zero-length; with no
    // members, that column holds 0 and a null member name.
    int size = partitionCounts.size();
    if (size == 0)
    {
      size = 1;
    }
    // One data row for each level that the helper counts from the starting level.
    int depth = getHierLevelDepthFromStartingLevel(hierarchyName, levelName);
    double data[][] = new double[depth][size];
    String memberNames[] = new String[size];
    for (int i = 0; i < partitionCounts.size(); i++)
    {
      PartitionMemberAndCount partitionMemberAndCount = (PartitionMemberAndCount)partitionCounts.get(i);
      String partitionBreakout[];
      // Each member's breakout is a comma-separated list of integer counts; a missing or empty
      // breakout is treated as a single 0.
      if (partitionMemberAndCount.getPartitionBreakout() != null &&
          partitionMemberAndCount.getPartitionBreakout().length() != 0)
      {
        String valuesStorage = partitionMemberAndCount.getPartitionBreakout();
        partitionBreakout = valuesStorage.split(",");
      }
      else
      {
        partitionBreakout = new String[1];
        partitionBreakout[0] = "0";
      }
      // Breakout entries fill the level rows in reverse. With depth 3 and breakout "5,2",
      // data[2][i] = 5, data[1][i] = 2, and data[0][i] = 0 because the list ran out. Entries
      // beyond depth are ignored. Each entry is parsed as a plain int, so non-numeric text throws
      // NumberFormatException.
      int i2 = 0;
      for (int j = depth - 1; j >= 0; j--)
      {
        if (partitionBreakout.length >= (i2 + 1))
        {
          int val = Integer.parseInt(partitionBreakout[i2]);
          data[j][i] = val;
        }
        else
        {
          data[j][i] = 0;
        }
        i2++;
      }
      memberNames[i] = partitionMemberAndCount.getPartitionMember();
    }
    // These level names label the depth rows of data in the new data source.
    String[] levelNames = getLevelNamesFromStartingLevel(hierarchyName, levelName);
    // The data source is built off the event thread; the Runnable below installs it in the graph.
    pds = new PartitionDataSource(size, depth, memberNames, data, levelNames);
    // A final copy, so the Runnable can capture the array.
    final double data2[][] = data;
    // invokeLater queues the redraw without waiting, so this method returns before the graph
    // changes.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // If all the data for one of the levels is 0 or less, then the graph seems
        // to draw 0 length bars, and that works fine.  However, if *all* of the levels
        // contain 0 or negative numbers, then the graph will draw a huge hollow rectangle
        // on the screen.  This throws off one of the JCanvas widths on the screen so that
        // the borders are messed up.  To get around this, we toggle between drawing a
        // normal graph (type 18) and instead drawing still visible but much smaller
        // boxes (type 17).
        //
        if (isDataAtAnyPartitionLevelEmpty(data2) == false)
        {
          graph.setGraphType(18);
        }
        else
        {
          graph.setGraphType(17);
        }
        graph.set3DEffect(true);
        graph.setDataSource(pds);
        // The title names the hierarchy.level pair being shown, in the same form as the table's
        // first column.
        graph.getTitle().setText(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.TITLE", 
                                 hierarchyName + "." + levelName));
        graph.getY1Title().setText(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.MEMBER_COUNT.LABEL"));
        graph.getO1Title().setText(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.PARTITION_MEMBERS.LABEL"));
        graph.revalidate();
        graph.repaint();
      }
    });
  }

  //-----------------------------------------------------------------------------------------------------------------
  // getAttributeDescriptionColumnName
  //-----------------------------------------------------------------------------------------------------------------

  private String getAttributeDescriptionColumnName(Connection connection,String hierarchyName)
  {
    // Stays null when either exception occurs, after the error has been shown to the user.
    String attributeDescriptionColumn = null;
    try
    {
      attributeDescriptionColumn =
        partitionHierarchyLevelHelper.getAttributeDescriptionColumnName(connection,
                                                                        currentOwner, 
                                                                        currentDimensionName,
                                                                        hierarchyName);
    }
    catch (SQLException e)
    {
      errorDisplay.show(e, 
                        resources.getString("CUBE.PARTITION.QUERY.DESC.COLUMN.ERROR.TITLE"),
                        resources.getString("CUBE.PARTITION.QUERY.DESC.COLUMN.ERROR.MSG") + e,
                        this);
    }
    catch (IOException e)
    {
      errorDisplay.show(e, 
                        resources.getString("CUBE.PARTITION.QUERY.DESC.COLUMN.ERROR.TITLE"),
                        resources.getString("CUBE.PARTITION.QUERY.DESC.COLUMN.ERROR.MSG") + e,
                        this);
    }
    return attributeDescriptionColumn;
  }

  //-----------------------------------------------------------------------------------------------------------------
  // isDataAtAnyPartitionLevelEmpty
  //-----------------------------------------------------------------------------------------------------------------

  private boolean isDataAtAnyPartitionLevelEmpty(double data[][])
  {
    // Becomes true as soon as one level row has no positive value; zero and negative values both
    // count as empty. For example, {{0,0},{3,1}} returns true at the first row, while
    // {{1,0},{3,1}} returns false. An array with no rows returns false.
    boolean dataAtAnyPartitionLevelIsTooSmall = false;
    for (double[] datum : data)
    {
      boolean isSomethingNonzero = false;
      for (double d : datum)
      {
        if (d > 0)
        {
          isSomethingNonzero = true;
          break;
        }
      }
      if (isSomethingNonzero == false)
      {
        dataAtAnyPartitionLevelIsTooSmall = true;
        break;
      }
    }
    return dataAtAnyPartitionLevelIsTooSmall;
  }

  //-----------------------------------------------------------------------------------------------------------------
  // populatePartitionTableWithAllPartitions
  //-----------------------------------------------------------------------------------------------------------------

  private void populatePartitionTableWithAllPartitions(CubePartitionQuery query)
  {
    // Both create-or-replace calls run before getPartitionResults executes the report program for
    // any selection.
    query.setBusy(true);
    query.createOrReplaceDMLReportPartitions();
    query.createOrReplacePartitionInformationView();
    // Only blanks the cells; surplus rows are removed after the loop.
    clearPartitionTable();
    // The flag works across threads because setRowSelectionInterval waits for the event thread to
    // finish the change before the flag is cleared.
    skipValueChanged = true;
    setRowSelectionInterval(0, 0);
    skipValueChanged = false;
    // row is the next table row to fill. Each invokeAndWait waits, so the event-thread Runnables
    // that read and advance it run one at a time and in order.
    row = 0;
    for (GroupCheckBoxSelection selection : selections)
    {
      final String hierarchyName = selection.getColumnName();
      final String levelName = selection.getCheckBoxName();
      // Each call runs the program for selections 1 to k for the k-th selection, with
      // throughSpecifiedLevel false.
      Object[] partitionResults = getPartitionResults(query, hierarchyName, levelName, false);
      if (!query.getIsInterrupted() && partitionResults != null)
      {
        // Summary layout: counts as Integer at indexes 0 to 3, then the average and standard
        // deviation as Double at 4 and 5.
        Integer numberPartitions = (Integer)partitionResults[0];
        Integer totalMembers = (Integer)partitionResults[1];
        Integer minMembers = (Integer)partitionResults[2];
        Integer maxMembers = (Integer)partitionResults[3];
        Double avgMembers = (Double)partitionResults[4];
        Double stddevMembers = (Double)partitionResults[5];
        // The average and standard deviation are shown rounded to three decimals.
        final Double avgMembers2 = roundDoubleValue(avgMembers);
        final Double stddevMembers2 = roundDoubleValue(stddevMembers);
        final Integer numberPartitions2 = numberPartitions;
        final Integer totalMembers2 = totalMembers;
        final Integer minMembers2 = minMembers;
        final Integer maxMembers2 = maxMembers;
        try
        {
          SwingUtilities.invokeAndWait(new Runnable()
          {
            public void run()
            {
              // Keeps a spare row beyond the one being written. The model starts with one row, so
              // for row 0 the check 1 <= 1 adds a row, leaving 2; for row 1, 2 <= 2 adds another.
              // The second check only fires on a table trimmed to no rows: from 0 rows, row 0 ends
              // with 2.
              if (partitionTable.getRowCount() <= (row + 1))
              {
                partitionTableModel.addRow(new Object[]{});
              }
              partitionTable.setValueAt(hierarchyName + "." + levelName, row, 0);
              partitionTable.setValueAt(numberPartitions2.toString(), row, 1);
              partitionTable.setValueAt(totalMembers2.toString(), row, 2);
              partitionTable.setValueAt(minMembers2.toString(), row, 3);
              partitionTable.setValueAt(maxMembers2.toString(), row, 4);
              partitionTable.setValueAt(avgMembers2.toString(), row, 5);
              partitionTable.setValueAt(stddevMembers2.toString(), row, 6);
              if (partitionTable.getRowCount() <= (row + 1))
              {
                partitionTableModel.addRow(new Object[]{});
              }
              // Advanced on the event thread, so the Runnable in the next iteration sees the new
              // value.
              row++;
            }
          }); 
        }
        catch (InvocationTargetException e)
        {
          // we don't handle this specially
        }
        catch (InterruptedException e)
        {
          // we don't handle this specially
        }
      }
    }
    query.setBusy(false);
    // The shared cancel state is reset only after an uninterrupted run.
    if (!query.getIsInterrupted())
    {
      PartitionQueryCancelExecuteContext.getInstance().resetCancel();
    }
    // Now clear out any table rows at the bottom of the table that are blank.
    //
    try
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          // Removes every row from index row onwards, that is, all rows after the filled ones. If
          // nothing was filled, row is 0 and the table is left with no rows.
          int rowCount = partitionTable.getRowCount();
          int lastRowOfContent = row - 1;
          for (int i = rowCount - 1; i > lastRowOfContent; i--)
          {
            partitionTableModel.removeRow(i);
          }
          partitionTable.invalidate();
          partitionTable.repaint();
        }
      });
    }
    catch (InvocationTargetException e)
    {
      // we don't handle this specially
    }
    catch (InterruptedException e)
    {
      // we don't handle this specially
    }
  }

  //-----------------------------------------------------------------------------------------------------------------
  // clearPartitionTable
  //-----------------------------------------------------------------------------------------------------------------

  private void clearPartitionTable()
  {
    // Same thread split as setRowSelectionInterval, for the same reason.
    if (SwingUtilities.isEventDispatchThread())
    {
      clearPartitionTableImpl();
    }
    else
    {
      try
      {
        SwingUtilities.invokeAndWait(new Runnable()
        {
          public void run()
          {
            clearPartitionTableImpl();
          }
        });
      }
      catch (InvocationTargetException e)
      {
        // we don't handle this specially
      }
      catch (InterruptedException e)
      {
        // we don't handle this specially
      }
    }
  }
  
  private void clearPartitionTableImpl()
  {
    for (int i = 0; i < partitionTable.getRowCount(); i++)
    {
      for (int j = 0; j < partitionTable.getColumnCount(); j++)
      {
        // Blank names make valueChanged and refreshGraphFromRow do nothing for these rows.
        partitionTable.setValueAt("", i, j);
      }
    }
  }
  
  //-----------------------------------------------------------------------------------------------------------------
  // getPartitionResults
  //-----------------------------------------------------------------------------------------------------------------

  private Object[] getPartitionResults(CubePartitionQuery query, 
                                       String hierarchyName,
                                       String levelName,
                                       boolean throughSpecifiedLevel)
  {
    // Null when the query was interrupted before or during the runs; callers treat that as having
    // no results.
    Object[] summaryResults = null;
    if (query.getIsInterrupted())
    {
      return summaryResults;
    }
    // Runs the program for each selection in list order, passing firstSelection true only on the
    // first run, and stops after the requested hierarchy and level, matched case-insensitively.
    // With A.X, B.Y and C.Z and a request for B.Y, only A.X and B.Y run; if nothing matches, every
    // selection runs.
    boolean firstSelection = true;
    for (GroupCheckBoxSelection selection : selections)
    {
      String hierarchyName2 = selection.getColumnName();
      String levelName2 = selection.getCheckBoxName();
      // Each run's level list comes from the helper, starting at that selection's own level.
      String levelsList = getLevelNamesAsListFromStartingLevel(hierarchyName2, levelName2);
      if (!query.getIsInterrupted())
      {
        query.executeReportPartitionsProgram(currentDimensionName,
                                             hierarchyName2, 
                                             levelName2, 
                                             levelsList,
                                             firstSelection, 
                                             throughSpecifiedLevel);
        if (hierarchyName2.equalsIgnoreCase(hierarchyName) && levelName2.equalsIgnoreCase(levelName))
        {
          break;
        }
        firstSelection = false;
      }
    }
    if (!query.getIsInterrupted())
    {
      // Results are read once, after the last run.
      summaryResults = query.getPartitionSummaryResultsFromQuery();
    }
    return summaryResults;
  }

  //-----------------------------------------------------------------------------------------------------------------
  // getPartitionTablePanel
  //-----------------------------------------------------------------------------------------------------------------

  private JPanel getPartitionTablePanel()
  {
    JPanel partitionTablePanel = new JPanel();
    partitionTablePanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(5, 0, 5, 5);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // create the table control that will display all the partitions for the current dimension
    // (if any), with the columns here and the rows added dynamically at run time
    Vector<String> columnHeaders = new Vector<String>();
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.PARTITION_NAME.LABEL"));
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.NUMBER_PARTITIONS.LABEL"));
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.TOTAL_MEMBERS.LABEL"));
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.MINIMUM_MEMBERS.LABEL"));
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.MAXIMUM_MEMBERS.LABEL"));
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.AVERAGE_MEMBERS.LABEL"));
    columnHeaders.add(resources.getString("CUBE.PARTITION.ANALYSIS.REPORT.COLUMN.STANDARD_DEVIATION.LABEL"));
    // Starts with one empty row, so the table has a row to select before any data arrives; cells
    // are read-only.
    partitionTableModel = new DefaultTableModel(columnHeaders, 1)
    {
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }
    };
    partitionTable = new JTable(partitionTableModel);
    // Table selection changes reach valueChanged through this listener.
    partitionTable.getSelectionModel().addListSelectionListener(this);
    // Must come after the table is created; the seven widths follow the header order above.
    customizeColumnWidths();
    JScrollPane tableScrollPane = new JScrollPane();
    tableScrollPane.setViewportView(partitionTable);
    partitionTablePanel.add(tableScrollPane, gridBagConstraints);
    return partitionTablePanel;
  }

  //-----------------------------------------------------------------------------------------------------------------
  // customizeColumnWidths
  //-----------------------------------------------------------------------------------------------------------------

  private void customizeColumnWidths()
  {
    // The first column is wider to fit the hierarchy.level name; each numeric column gets 75.
    partitionTable.getColumnModel().getColumn(0).setPreferredWidth(150);
    partitionTable.getColumnModel().getColumn(1).setPreferredWidth(75);
    partitionTable.getColumnModel().getColumn(2).setPreferredWidth(75);
    partitionTable.getColumnModel().getColumn(3).setPreferredWidth(75);
    partitionTable.getColumnModel().getColumn(4).setPreferredWidth(75);
    partitionTable.getColumnModel().getColumn(5).setPreferredWidth(75);
    partitionTable.getColumnModel().getColumn(6).setPreferredWidth(75);
  }

  //-----------------------------------------------------------------------------------------------------------------
  // getHierLevelDepthFromStartingLevel
  //-----------------------------------------------------------------------------------------------------------------

  private int getHierLevelDepthFromStartingLevel(String hierarchyName, String levelName)
  {
    // These helper wrappers pass currentDimensionName, so updateUI must have set it before they
    // are called.
    return partitionHierarchyLevelHelper.getHierLevelDepthFromStartingLevel(currentDimensionName,
                                                                            hierarchyName,
                                                                            levelName);
  }

  //-----------------------------------------------------------------------------------------------------------------
  // getLevelNamesFromStartingLevel
  //-----------------------------------------------------------------------------------------------------------------

  private String[] getLevelNamesFromStartingLevel(String hierarchyName, String levelName)
  {
    return partitionHierarchyLevelHelper.getLevelNamesFromStartingLevel(currentDimensionName,
                                                                        hierarchyName,
                                                                        levelName);
  }

  //-----------------------------------------------------------------------------------------------------------------
  // getLevelNamesAsListFromStartingLevel
  //-----------------------------------------------------------------------------------------------------------------

  private String getLevelNamesAsListFromStartingLevel(String hierarchyName, String levelName)
  {
    return partitionHierarchyLevelHelper.getLevelNamesAsListFromStartingLevel(currentDimensionName,
                                                                              hierarchyName,
                                                                              levelName);
  }

  //-----------------------------------------------------------------------------------------------------------------
  // roundDoubleValue
  //-----------------------------------------------------------------------------------------------------------------

  private double roundDoubleValue(double value)
  {
    // Rounds to three decimals, and Math.rint sends exact ties to the even integer. For example,
    // 2.34567 becomes 2345.67, rints to 2346, and returns 2.346.
    final int rounding = 1000;
    double newValue = Math.rint(value * rounding) / rounding;
    return newValue;
  }

  // instance variables
  private MainPartitionPanel mainPartitionPanel;
  private Resources resources;
  private ErrorDisplay errorDisplay;
  /**
   * Set by updateUI and passed to the description-column lookup.
   */
  private String currentOwner;
  /**
   * Null until the first updateUI that names a dimension.
   */
  private String currentDimensionName;
  private JTable partitionTable;
  private DefaultTableModel partitionTableModel;
  /**
   * Starts empty, so loops over it do nothing before updateUI supplies a list.
   */
  private List<GroupCheckBoxSelection> selections = new ArrayList<GroupCheckBoxSelection>();
  private PartitionHierarchyLevelHelper partitionHierarchyLevelHelper;
  private Graph graph;
  /**
   * Replaced on each graph update; the graph reads it when the queued Runnable runs.
   */
  private PartitionDataSource pds;
  /**
   * The table row whose graph is shown; valueChanged ignores a reselection of it.
   */
  private int lastRow;
  private int lastColumn;
  /**
   * Reset by the filling thread and advanced inside event-thread Runnables.
   */
  private int row;
  /**
   * True only around the programmatic selection reset in populatePartitionTableWithAllPartitions.
   */
  private boolean skipValueChanged = false;
}
