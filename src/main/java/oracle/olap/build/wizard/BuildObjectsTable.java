/*
 * Shows the build wizard's objects in a Swing table and edits the load option, refresh method and
 * cube script cells through combo boxes, with a tooltip chosen per column. The table is built over
 * a BuildObjectsTableModel and keeps a typed reference to it, so the tooltip and editors can reach
 * the BuildObject behind each row through getRowList. Each editor reads the row's type label from
 * the model's TYPE column and rebuilds its combo with only the choices that type allows. It then
 * preselects the current cell value and hands the chosen label back, and the model's setValueAt
 * turns that label into the stored code.
 */
package oracle.olap.build.wizard;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.build.BuildObject;

/** 
 * The Build Wizard table based on the BuildObjectsTableModel model
 */
public class BuildObjectsTable extends JTable {
    
    /**
     * Same object as the table's model, kept with its own type so the BuildObject list can be read
     * without casting.
     */
    private BuildObjectsTableModel model;
    
    /**
     * Build the Build Wizard table based on the BuildObjectsTableModel model
     * @param m Build Wizard table model
     */
    public BuildObjectsTable(BuildObjectsTableModel m) {
        super(m);
        model = m;
        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
        // Columns are fetched by the model's column constants, which works because at construction
        // the view columns are still in model order.
        TableColumnModel tcm = this.getColumnModel();			

        TableColumn tc = tcm.getColumn(BuildObjectsTableModel.LOADOPTION);
        tc.setCellEditor(new myLoadOptionsCellEditor());
        
        tc = tcm.getColumn(BuildObjectsTableModel.METHOD);
        tc.setCellEditor(new myRefreshMethodsCellEditor());

        tc = tcm.getColumn(BuildObjectsTableModel.SCRIPT);
        tc.setCellEditor(new myCubeScriptsCellEditor());        
    }
    
    /**
     * This is the Table tooltip text when the use hovers the mouse o ver a 
     * given cell in the table.  It displays the text in the table if the mouse 
     * over the names, type, or refresh method columns. It delivers a special 
     * tooltip if over the load option or cube scripts columns.
     * @param e MouseEvent
     * @return String tooltip
     */
    public String getToolTipText(MouseEvent e) {
        // Null means no tooltip is shown for the cell.
        String tip = null;
        Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int column = columnAtPoint(p);       
        // A point outside every column gives -1 from columnAtPoint, which matches no constant and
        // falls to the default branch, as does the sort column.
        switch (column) {
        case BuildObjectsTableModel.NAME:
        case BuildObjectsTableModel.TYPE:
        case BuildObjectsTableModel.METHOD:
            tip = (String)getValueAt(rowIndex, column);
            // Empty cell text is turned into null so no empty tooltip box appears.
            if (tip != null && tip.length() == 0)
                tip = null;
            break;
        case BuildObjectsTableModel.SCRIPT:
            // The script column's tip is the object's full build specification rather than the
            // script name shown in the cell, read from the model's row list at the same row index.
            List<BuildObject> rows = model.getRowList();
            BuildObject bo = rows.get(rowIndex);
            tip = bo.getBuildSpecification();
            if (tip != null && tip.length() == 0)
                tip = null;
            break;
        case BuildObjectsTableModel.LOADOPTION:
            String loadOption = (String)getValueAt(rowIndex, column);
            // Each known load option label is swapped for its longer tooltip text, compared
            // ignoring case as the model does when it maps labels back to codes.
            if( loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL"))){
                tip = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADSYNCH_TOOLTIP");
            } else if (loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL"))){
                tip = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_TOOLTIP");
            } else if (loadOption.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL"))){
                tip = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_TOOLTIP");
            } else {
                // A value matching none of the three labels, such as a load option code the model
                // passed through untranslated, is shown as it stands.
                tip = loadOption;
            }
            break;                
        default:
            tip = super.getToolTipText(e);
        }
        return tip;
    }
    /**
     * Editor for the load option column; the three-option combo built in the constructor stays in
     * use whenever the row's type label matches neither dimension label.
     */
    class myLoadOptionsCellEditor extends AbstractCellEditor implements TableCellEditor {
        private JComboBox cboOptions;
        private String strCurrentOption;
        
        public myLoadOptionsCellEditor() {
            cboOptions = new JComboBox();
            strCurrentOption = OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL");
            cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL"));
            cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL")); 
            cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL")); 
        }
        
        // Implement the getTableCellEditorComponent method 
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected,int row, int column) {
            // The TYPE cell holds the display label from the model, so the checks compare
            // localized labels, not raw types. The model only lets this column be edited for cube
            // dimensions without an inline specification, and those show one of the two labels
            // checked here.
            String objType = (String)table.getModel().getValueAt(row,BuildObjectsTableModel.TYPE);
            if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_DIMMV_LABEL"))) {
                // A dimension shown as a materialized view may only be synchronized, so its combo
                // holds that single choice.
                cboOptions = new JComboBox();
                cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL"));
            } else if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_DIM_LABEL"))) {
                // A new combo is built for each edit, so choices narrowed for one row do not carry
                // over to the next.
                cboOptions = new JComboBox();
                cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SYNCH_LABEL"));
                cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADNOSYNCH_LABEL"));
                cboOptions.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_LOADRETAIN_LABEL"));
            } 
              
            // Preselects the label the model's getValueAt returned, so the editor opens on the
            // existing choice.
            if (cboOptions != null && value != null)
                cboOptions.setSelectedItem(value);
            
            return cboOptions;
        }
     
        // Implement the getCellEditorValue method 
        public Object getCellEditorValue() {
            // Returns the selected label; the table passes it to the model's setValueAt, which
            // maps it back to SYNCH, NOSYNCH or RETAIN.
            strCurrentOption = (String)cboOptions.getSelectedItem();
            return strCurrentOption;
        }
    }

    /**
     * Editor for the refresh method column, which the model makes editable for every row; the
     * constructor's five-method combo stays in use for rows whose type label matches none of the
     * cases below.
     */
    class myRefreshMethodsCellEditor extends AbstractCellEditor implements TableCellEditor {
        private JComboBox cboMethods;
        private String strCurrentMethod;
        public myRefreshMethodsCellEditor() {
              cboMethods = new JComboBox();
              strCurrentMethod = OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL");
              cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL"));
              cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FAST_LABEL"));
              cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL"));
              cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_PCT_LABEL"));
              cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL"));
          }

          // Implement the getTableCellEditorComponent method 
          public Component getTableCellEditorComponent(JTable table, Object value,
                                boolean isSelected,int row, int column) {
              String objType = (String)table.getModel().getValueAt(row,BuildObjectsTableModel.TYPE);
              // The table's model is cast back to reach the row's BuildObject, which the
              // fast-refresh test needs.
              BuildObjectsTableModel model = (BuildObjectsTableModel)table.getModel();
              List<BuildObject> buildObjects = model.getRowList();
              BuildObject bo = buildObjects.get(row);
              
              // Dimensions, whether shown as materialized views or not, offer only a complete
              // refresh.
              if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_DIM_LABEL")) || 
                      objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_DIMMV_LABEL"))) {
                  cboMethods = new JComboBox();
                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL"));
              } 
              else if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBE_LABEL"))) {
                  // A plain cube offers complete or solve.
                  cboMethods = new JComboBox();
                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL"));
                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL"));                  
              }
              else if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBEMV_LABEL"))) {
                  cboMethods = new JComboBox();
                  // A cube materialized view lists fast and partition-change methods only when the
                  // object reports it is fast refreshable; otherwise only complete and force are
                  // listed.
                  if (bo.isFastRefreshable()) {
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL"));
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FAST_LABEL"));
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL"));
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_PCT_LABEL"));
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_SOLVE_LABEL"));
                  } else {
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_COMPLETE_LABEL"));
	                  cboMethods.addItem(OLAPArb.get("BUILD_WIZARD_REF_METHODS_FORCE_LABEL"));
                  }
              } 

              // A value that is not among the combo's items leaves the first item selected.
              if (cboMethods != null && value != null)
                 cboMethods.setSelectedItem(value);
                 
            return cboMethods;
          }
      // Implement the getCellEditorValue method 
      public Object getCellEditorValue() {
                // The label goes back through the model's setValueAt, which stores its one-letter
                // code and falls back to complete for a label it does not recognise.
                strCurrentMethod = (String)cboMethods.getSelectedItem();
                  
              return strCurrentMethod;
          }
    }

    /**
     * Editor for the cube script column; it rebuilds its combo on each edit from the script names
     * of the row's BuildObject.
     */
    class myCubeScriptsCellEditor extends AbstractCellEditor implements TableCellEditor {
        private JComboBox cboScripts;
        private String strCurrentScript;
        
        public myCubeScriptsCellEditor() {
              cboScripts = new JComboBox();
              strCurrentScript = null;
          }
        
          // Implement the getTableCellEditorComponent method 
          public Component getTableCellEditorComponent(JTable table, Object value,
                                boolean isSelected,int row, int column) {
              String objType = (String)table.getModel().getValueAt(row,BuildObjectsTableModel.TYPE);
              BuildObjectsTableModel model = (BuildObjectsTableModel)table.getModel();
              List<BuildObject> buildObjects = model.getRowList();
              BuildObject bo = buildObjects.get(row);
              
              // Starts as an empty list so that, if reading the script names fails, the error is
              // shown in a dialog and the combo is simply left without scripts.
              List<String> scripts = new ArrayList<String>();
              try {
                  scripts = bo.getCubeScriptNames();
              } catch (Exception e) {
                MessageDialog.error(Ide.getMainWindow(), e.getMessage(), OLAPArb
                        .get("BUILD_WIZARD_ERROR_DLG_TITLE"), null);
              }

              // Rebuilt for every edit; a row whose type label is neither cube label ends up with
              // an empty combo.
              cboScripts = new JComboBox();
              
              // The model allows this column to be edited only for objects of raw type CUBE
              // without an inline specification, which show as one of these two labels.
              if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBE_LABEL"))) {
                  Iterator<String> si = scripts.iterator();
                  while (si.hasNext()) {
                      String script = si.next();
                      cboScripts.addItem(script);
                  }
              } 
              else if (objType.equalsIgnoreCase(OLAPArb.get("BUILD_WIZARD_REF_METHODS_CUBEMV_LABEL"))) {
                  if (bo.isFastRefreshable() || bo.isMVRewriteEnabled()) {
                      // A fast refreshable or query rewrite enabled materialized view
                      // only offers its default build specification.
                      cboScripts.addItem(bo.getDefaultBuildSpecificationName());
                  } else {
	                  Iterator<String> si = scripts.iterator();
	                  while (si.hasNext()) {
	                      String script = si.next();
	                      cboScripts.addItem(script);
	                  }
                  }
              } 

              // The combo was just created, so only the value decides the selection; a script name
              // not in the list leaves the first script selected.
              if (cboScripts != null && value != null)
                cboScripts.setSelectedItem(value);

            return cboScripts;
          }

          // Implement the getCellEditorValue method 
          public Object getCellEditorValue() {
                // Returns the chosen script name, or null when the combo is empty; the model
                // stores it unchanged as the cube script name.
                strCurrentScript = (String)cboScripts.getSelectedItem();

              return strCurrentScript;
          }
    }

}
