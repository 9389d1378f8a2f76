/*
 * Wizard page that lists the objects to build in a reorderable table, with an automatic order
 * checkbox that locks the move controls while it is checked. onEntry loads the object list and the
 * checkbox state from the traversal context, and onExit writes them back under the same keys. This
 * lets the page keep its state when the user leaves and returns.
 */
package oracle.olap.build.wizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.table.ReorderableTable;
import oracle.javatools.ui.table.ReorderableTableWithTitleBar;
import oracle.olap.OLAPArb;
import oracle.olap.build.BuildObject;

public class BuildObjectsPanel  extends DefaultTraversablePanel{
  private BuildObjectsTableModel buildObjectsTableModel;
  private BuildObjectsTable buildObjectsTable;
  private List<BuildObject> _buildObjects = new ArrayList<BuildObject>();
  private TraversableContext m_ctx;
  private JCheckBox autoOrderCheckbox;

  public BuildObjectsPanel() {
    
    buildObjectsTableModel = new BuildObjectsTableModel();
    buildObjectsTable = new BuildObjectsTable(buildObjectsTableModel);
    autoOrderCheckbox = new JCheckBox();
    ResourceUtils.resButton(autoOrderCheckbox, OLAPArb.get("BUILD_WIZARD_SEL_OBJ_AUTOMATIC_ORDER_LABEL"));
    // Automatic ordering starts on; onEntry then replaces this with the stored choice.
    autoOrderCheckbox.setSelected(true);
    autoOrderCheckbox.addActionListener(new ActionListener(){
      @Override
      public void actionPerformed(ActionEvent event){
        // Toggling the box drops the current row selection, so no rows stay picked for moving.
        buildObjectsTable.clearSelection();
      }
    });    
    setLayout(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(this.buildObjectsTable);
    
    MultiLineLabel multiLineLabel = new MultiLineLabel();
    WordWrapper wrapper = WordWrapper.getTextWrapper();
    multiLineLabel.setTextWrapper(wrapper);
    multiLineLabel.setText(OLAPArb.get("BUILD_WIZARD_REF_METHODS_INSTRUCTION_MSG"));
    
    ReorderableTableWithTitleBar panel = new ReorderableTableWithTitleBar (buildObjectsTable, scrollPane,false,false); 
    
    // Each move direction is allowed only when the base table allows it and automatic ordering is
    // off.
    ReorderableTable trTable = new ReorderableTable(buildObjectsTable){
      //disable selection buttons when auto order is checked
      @Override
      public boolean isSelectionBottomMobile() {
          return super.isSelectionBottomMobile() && !autoOrderCheckbox.isSelected();
      }
      @Override
      public boolean isSelectionDownwardlyMobile() {
          return super.isSelectionDownwardlyMobile() && !autoOrderCheckbox.isSelected();
      }
      @Override
      public boolean isSelectionTopMobile() {
          return super.isSelectionTopMobile() && !autoOrderCheckbox.isSelected();
      }
      @Override
      public boolean isSelectionUpwardlyMobile() {
          return super.isSelectionUpwardlyMobile() && !autoOrderCheckbox.isSelected();
      }
    };
    panel.setReorderableTable(trTable);
     
    add(panel, BorderLayout.CENTER);
    add(autoOrderCheckbox, BorderLayout.SOUTH);
    add(multiLineLabel, BorderLayout.NORTH);
  }

  public void onExit(TraversableContext ctx) {
    // a choice still open in a cell (a cube script, a refresh method) is kept when the page is left
    if (buildObjectsTable.isEditing()) buildObjectsTable.getCellEditor().stopCellEditing();
    // The model's row list goes back under the same key that onEntry reads.
    ctx.put("BUILD_OBJECTS", this.buildObjectsTableModel.getRowList());
    //save the orderBy option
    ctx.put("AUTOORDER", Boolean.valueOf(autoOrderCheckbox.isSelected()));     
  }

  public void onEntry(TraversableContext ctx) {
    m_ctx = ctx;
    _buildObjects = (List<BuildObject>)m_ctx.get("BUILD_OBJECTS");
    buildObjectsTableModel.setBuildObjectsList(_buildObjects);
    
    //restore orderBy option
    boolean orderBy = (Boolean)m_ctx.get("AUTOORDER");
    autoOrderCheckbox.setSelected(orderBy);
  }

    public Object getExitTransition(){
    // The next page is identified by OPTS.
    return "OPTS";
  }
}
