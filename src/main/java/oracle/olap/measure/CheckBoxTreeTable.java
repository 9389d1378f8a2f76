/*
 * Shows measures as a tree inside a table, with a check box on each measure row that mirrors the
 * tree's selection. The tree column is painted by one JTree (TreeTableCellRenderer) whose rows
 * line up with the table rows. The table also reuses the tree selection model's internal list
 * selection model, so selecting a table row selects the matching tree path. getSelection walks the
 * whole model and turns each selected measure into a "cube.measure" MeasureID, and setSelection
 * maps ids back onto rows. filter rebuilds the children of every measure folder from that folder's
 * stored measure list.
 */
package oracle.olap.measure;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.tree.model.DefaultTreeTableModel;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.model.TreeTableModel;
import oracle.olap.app.tree.view.AbstractCellEditor;
import oracle.olap.app.tree.view.NodeIcon;
import oracle.olap.app.tree.view.TreeTableModelAdapter;
import oracle.olap.measurefolder.model.MeasureID;
import oracle.olap.navigator.OLAPNavigatorResource;

public class CheckBoxTreeTable extends JTable{


    /**
     * This one tree is returned both by the renderer and by the editor, so painting and clicks in
     * the tree column act on the same component.
     */
    private TreeTableCellRenderer jTree;
  
  
    /**
     * Null after the no-argument constructor until setModel is called. The other constructors
     * assign it before init(), so the tree is built on it.
     */
    private TreeTableModel treeTableModel;
    /**
     * Holds the comma-separated parts of the last filter expression. It starts empty.
     */
    private List<String> filters = new ArrayList<String>();
    /**
     * Must be set before init(), which reads it to decide whether row and path selection are
     * limited to one item.
     */
    private boolean isSingleSelectionMode = false;
  
    public CheckBoxTreeTable(){
      init();
    }

  public CheckBoxTreeTable(TreeTableModel model) {
    this.treeTableModel = model;
    init();
    setModel(treeTableModel);
  }
  
  public CheckBoxTreeTable(TreeTableModel model,boolean singleSectionMode) {
    this.treeTableModel = model;
    this.isSingleSelectionMode = singleSectionMode;
    init();
    setModel(treeTableModel);
  }
    
    private void init(){
        setCellSelectionEnabled(true);
        // Uses the current value of treeTableModel, so the constructors that take a model assign
        // it first.
        jTree = new TreeTableCellRenderer(treeTableModel);
        // Share the tree's row selection with the table.
        DefaultTreeSelectionModel selmodel = new DefaultTreeSelectionModel() {
            {
                // Propagate changes to tree to the outer class.
                CheckBoxTreeTable.this.setSelectionModel(listSelectionModel);
            } 
        };
        // The anonymous initializer runs while the selection model is being built. It installs the
        // model's listSelectionModel as the table's selection model, so from then on the tree and
        // the table share one row selection.
        jTree.setSelectionModel(selmodel);
        // Single selection is set on both sides, because either model can be changed directly.
        if(isSingleSelectionMode){
          getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          jTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        }

        // Tree rows must have the table's row height, or the translated painting in
        // TreeTableCellRenderer would show the wrong slice of the tree.
        jTree.setRowHeight(getRowHeight());
        jTree.setShowsRootHandles(true);
        // Any column whose class is TreeTableModel.class is painted and edited by the tree.
        setDefaultRenderer(TreeTableModel.class, jTree);
        TreeTableCellEditor editor = new TreeTableCellEditor();
        setDefaultEditor(TreeTableModel.class, editor);

        // No grid.
        setShowGrid(false);

        // No intercell spacing
        setIntercellSpacing(new Dimension(0, 0));
        
        
    }

  /**
   * The table sees the model through an adapter that uses jTree to map rows to nodes, while the
   * tree gets the raw model.
   */
  public void setModel(TreeTableModel tableModel){
    this.treeTableModel = tableModel;
    super.setModel(new TreeTableModelAdapter(tableModel, jTree));
    jTree.setModel(tableModel);
    // The root is hidden whenever one exists, so its children form the first level of rows.
    if( tableModel.getRoot() != null ) {
      jTree.setRootVisible( false );
    }
    // The parent is invalidated as well, so that the enclosing layout takes in the new row count.
    if( getParent() != null ) {
      getParent().invalidate();
    }
    invalidate();
  }
  
  /**
   * Wraps the TreeTable in a DefaultTreeTableModel and hands it to the other overload, which
   * stores it again and installs it.
   */
  public void setModel(TreeTable tableModel){
    this.treeTableModel = new DefaultTreeTableModel(tableModel);
    setModel(treeTableModel);

  }
  
  /**
   * getRowCount() is read on every pass. When expanding, each newly opened row adds its children
   * as later rows, which are visited too, so all descendants open. When collapsing, the rows below
   * row i close up, so the loop moves on to the rows that follow it.
   */
  public void expandAll(boolean expand) {
      for (int i = 0; i < jTree.getRowCount(); i++) {
          if (expand) {
              jTree.expandRow(i);
          } else {
              jTree.collapseRow(i);
          }
      }
  }
  
  
  public void updateUI() {
    super.updateUI();
    // jTree is still null while the JTable superclass constructor runs, and that constructor also
    // triggers updateUI.
    if (jTree != null) {
      jTree.updateUI();
    }
    // The table takes the tree's look-and-feel colours and font, so the table cells match the tree
    // column.
    LookAndFeel.installColorsAndFont(this , 
                                    "Tree.background", 
                                    "Tree.foreground", 
                                    "Tree.font"); 
  }
  /**
   * While the tree column is being edited this reports -1, so callers see no editing row. The row
   * that is really being edited stays available through realEditingRow.
   */
  public int getEditingRow() {
    return (getColumnClass(editingColumn) == TreeTableModel.class)? -1:
      editingRow;
  }
  
  private int realEditingRow() {
    return editingRow;
  }  
  /**
   * After columns are resized, an editor that is open in the tree column is moved to its new cell
   * bounds. It uses the real editing row, because getEditingRow hides that row.
   */
  public void sizeColumnsToFit(int resizingColumn) { 
    super.sizeColumnsToFit(resizingColumn);
    if (getEditingColumn() != -1 &&
    getColumnClass(editingColumn) == TreeTableModel.class) {
      Rectangle bounds = getCellRect(realEditingRow(), 
      getEditingColumn(), false);
      Component component = getEditorComponent();
      component.setBounds(bounds);
      component.validate();
    } 
  } 

  public void setRowHeight(int rowHeight){
    super.setRowHeight(rowHeight);
    // jTree is null during superclass construction. Otherwise the tree is kept at the same row
    // height as the table.
    if (jTree != null && jTree.getRowHeight() != rowHeight) {
      jTree.setRowHeight(getRowHeight()); 
    } 
  } 
  

  
  /**
   * With no root the result is an empty list. Otherwise each selected measure becomes an id of the
   * form cube.measure. For example, measure AMOUNT in cube SALES gives "SALES.AMOUNT".
   */
  public List<MeasureID> getSelection(){
    MeasureSelectorNode node = (MeasureSelectorNode)jTree.getModel().getRoot();
    if(node == null){
      return Collections.emptyList();
    }
    List<Measure> measures = new ArrayList<Measure>();
    
    // The walk starts at the root path, so selected measures under collapsed folders are found as
    // well.
    visitAllNodes(new TreePath(node),measures);
    List<MeasureID> measureIDs = new ArrayList<MeasureID>();
    for(Measure measure: measures){
      String name = String.format("%s.%s", measure.getCube().getName(), measure.getName());
      measureIDs.add(new MeasureID(name));
    }
    
    return measureIDs;
  }
  
  /**
   * Depth-first walk over the model. Only MEASURE and DERIVED_MEASURE nodes are collected, and
   * only if their full path is selected in the tree.
   */
  private void visitAllNodes(TreePath path,List<Measure> measures ) {
    // The check box mirrors the tree selection, so the selection is read from the tree, also for
    // rows that have not been rendered.
    MeasureSelectorNode node = (MeasureSelectorNode)path.getLastPathComponent();
    if ((node.getType().equalsIgnoreCase(MeasureSelectorNode.MEASURE) ||
        node.getType().equalsIgnoreCase(MeasureSelectorNode.DERIVED_MEASURE))
        && jTree.isPathSelected(path)) {
        measures.add(node.getMeasure());
    }

    // Recurses into every child, whether or not it is expanded or shown.
    for(Object child : Arrays.asList(node.getChildren())){
      visitAllNodes(path.pathByAddingChild(child),measures);
    }
  
  }
  
  /**
   * Only visits rows that are currently shown, so measures inside collapsed folders are not
   * selected. Paths are added to the existing selection, which is never cleared first. Ids are
   * matched against the same cube.measure format that getSelection builds.
   */
  public void setSelection(List<MeasureID> selection){
    for(int i =0;i< getRowCount();i++){
      TreePath treePath = jTree.getPathForRow(i);
      MeasureSelectorNode node =(MeasureSelectorNode) treePath.getLastPathComponent();

      Measure m = node.getMeasure();
      // Folder and cube nodes carry no measure and cannot be selected this way.
      if(m == null){
        continue;
      }
      String measureName =
        String.format("%s.%s", m.getCube().getName(), m.getName());

      for(MeasureID id : selection){
        if(id.getName().equals(measureName)){
          jTree.getSelectionModel().addSelectionPath(treePath);
          // One matching id is enough, so the loop stops there.
          break;
        }
      }
    }
    
  }

  /**
   * Measure and derived folders drop all their child nodes and rebuild them from their stored
   * measure list. Because of this, measures hidden by an earlier filter come back when a later
   * filter matches them. The recursion then descends into the rebuilt children and into the
   * children of cube and cube-folder nodes.
   */
  private void filterNodes(MeasureSelectorNode node)
  {
    if ((node.getType().equalsIgnoreCase(MeasureSelectorNode.MEASURE_FOLDER) ||
      node.getType().equalsIgnoreCase(MeasureSelectorNode.DERIVED_FOLDER))
      ) {
      node.clearChildren();

      for(Measure m : node.getMeasures()){
        if(passFilter(m)) node.addMeasureNode(m);
      }
    }

    for(Object child : Arrays.asList(node.getChildren())){
      filterNodes((MeasureSelectorNode)child);
    }

  }
      
    /**
     * Matching ignores case and surrounding spaces, and a measure passes if any one filter
     * matches. "ABC%" is a prefix test, "%ABC" a suffix test, and any other text a substring test.
     * For example, " sal% " becomes "SAL%", and "SALES" passes because it starts with "SAL". A
     * lone "%" matches every name.
     */
    private boolean passFilter(Measure m)
    {
      String str = m.getName().toUpperCase();
      
      for(String filter : filters){
        filter = filter.trim().toUpperCase();
        if(filter.endsWith("%")) {
          if (str.startsWith(filter.substring(0, filter.length() - 1))){
            return true;
          }
          continue;
        }
        if(filter.startsWith("%")){
          if(str.endsWith(filter.substring(1))){
            return true;
          }
          continue;
        }
        
        if(str.contains(filter)){
          return true;  
        }
        
      }

      return false;
    }
    
    public void filter(String filterExpression){
      // split drops trailing empty parts, so an expression made only of commas gives no filters
      // and leaves the tree unchanged.
      filters = Arrays.asList(filterExpression.split(","));
      if(filters.size() > 0){
         filterNodes((MeasureSelectorNode)treeTableModel.getRoot());
         // updateUI refreshes the tree and the table so the rebuilt nodes are shown.
         updateUI();
      }
    }
  
  /**
     * A TreeCellRenderer that displays a JTree.
     */
    public class TreeTableCellRenderer extends JTree implements TableCellRenderer{
        /**
         * The table row currently being painted. getTableCellRendererComponent sets it, and paint
         * reads it.
         */
        private int visibleRow; 

        public TreeTableCellRenderer(TreeModel model) {

            super(model);
            
            // Picks an icon from the node type, compared without case. Types not listed get a null
            // icon, which keeps the delegate renderer's own icon.
            NodeIcon nodeIcon = new NodeIcon(){
                private Icon m_cubeIcon;
                private Icon m_measureIcon;
                private Icon m_derivedMeasureIcon;
                private Icon m_cubeFolderIcon;
                private Icon m_measureFolderIcon;
                private Icon m_derivedFolderIcon;

                {
                  m_cubeIcon = OLAPNavigatorResource.getIcon("OLAPCUBE_ICON");
                       m_measureIcon =
                     OLAPNavigatorResource.getIcon("OLAPMEASURE_ICON");
                  m_derivedMeasureIcon =
                     OLAPNavigatorResource.getIcon("OLAPCALCMEASURE_ICON");
                  m_cubeFolderIcon =
                     OLAPNavigatorResource.getIcon("OLAPCUBE_FOLDER_ICON");
                  m_measureFolderIcon =
                     OLAPNavigatorResource.getIcon("OLAPMEASUREFOLDER_FOLDER_ICON");
                   m_derivedFolderIcon =
                       OLAPNavigatorResource.getIcon("OLAPCALCMEASURE_FOLDER_ICON");

                }
                
                public Icon getIcon(Object arg0)
  {
                    MeasureSelectorNode node = (MeasureSelectorNode)arg0;
                    if( node.getType().equalsIgnoreCase(MeasureSelectorNode.DERIVED_MEASURE)) {
                        return m_derivedMeasureIcon;
                    } else if( node.getType().equalsIgnoreCase(MeasureSelectorNode.MEASURE)) {
                        return m_measureIcon;
                    } else if( node.getType().equalsIgnoreCase(MeasureSelectorNode.CUBE_FOLDER) ) {
                        return m_cubeFolderIcon;
                    } else if( node.getType().equalsIgnoreCase(MeasureSelectorNode.CUBE) ) {
                        return m_cubeIcon;
                    } else if( node.getType().equalsIgnoreCase(MeasureSelectorNode.MEASURE_FOLDER) ) {
                        return m_measureFolderIcon;
                    }else if( node.getType().equalsIgnoreCase(MeasureSelectorNode.DERIVED_FOLDER) ) {
                        return m_derivedFolderIcon;
                    }
                    return null;
                }

                // No separate disabled icon, so CheckTreeCellRenderer falls back to the normal
                // icon.
                public Icon getDisabledIcon(Object arg0)
  {
                    return null;
                }  
            };
            // Wrap the default tree cell renderer with a check box renderer.
            setCellRenderer(new CheckTreeCellRenderer(getCellRenderer(), nodeIcon));
        }

        public void setModel(TreeTableModel model) {
            super.setModel(model);
            // updateUI refreshes the tree's rendering after a new model is installed.
            updateUI();
        }
        public void setBounds(int x, int y, int w, int h) {
            // The tree is always laid out from the top with the height of the whole table, so all
            // of its rows exist in one component.
            super.setBounds(x, 0, w, CheckBoxTreeTable.this.getHeight());
        }

        public void paint(Graphics g) { 
            // Shifts the drawing up by the rows above, so only the current row falls inside the
            // cell. For example, row 3 with 16-pixel rows is shifted by -48.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table,
                                                        Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus,
                                                        int row, int column) {
            // The value is ignored. Every cell in the tree column shows the same tree, and only
            // the row to paint changes.
            visibleRow = row; 
            return jTree;
        }
    } 

    /**
     * A TreeCellEditor that displays a JTree.
     */
    public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        public Component getTableCellEditorComponent(JTable table,
                                                    Object value,
                                                    boolean isSelected,
                                                    int r, int c) {
            // Returning the tree itself lets clicks in the tree column reach it for expanding,
            // collapsing and selecting.
            return jTree;
        }
    }
}
