/*
 * Shows a cube's build specifications as a two-column table, with the name in column 0 and a
 * default flag in column 1, plus a child editor panel in a split pane. Column logic objects supply
 * cell values and decide which cells are editable. Edits go through setRowPropertyValue, which
 * keeps a single default row when a row is ticked. A custom name editor checks each new name
 * before the edit is accepted, and confirmRowCanBeDeleted guards the SYS_DEFAULT row. When the
 * default row is deleted, the default passes to SYS_DEFAULT.
 */
package oracle.olap.cube.panels;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.view.OLAPBaseChildTablePanel;
import oracle.olap.syntax.BuildSyntax;

public class CubeBuildSpecificationTablePanel<C extends CubeBuildSpecification, P extends Cube> extends OLAPBaseChildTablePanel<C, P> {
    /**
     * The column indices serve both as addColumn positions and as switch case labels in
     * setRowPropertyValue. That works because each is a final int set from a constant.
     */
    private final int SPEC_NAME_COLUMN = 0;
    private final int DEFAULT_SPEC_COLUMN = 1;
 
    private MyNameCellEditor myNameCellEditor;
    private DefaultSpecCellEditor defaultSpecCellEditor;
    /**
     * Set in initImpl from the updated object; the inner editor reads the cube from its own row's
     * specification instead.
     */
    private Cube cube;
    
    public CubeBuildSpecificationTablePanel() {
        super("CubeBuildSpecificationTablePanel");

        // init runs after the super constructor in both constructors, so the name column index and
        // display name are in place before any later setup uses them.
        init();
    }

    public CubeBuildSpecificationTablePanel(String p_strDatabaseFrameId) {
        super(p_strDatabaseFrameId);

        init();
    }

    @Override
    protected void init() {
        // The name column is column 0. The property display registry is given a readable title for
        // the "buildSpecifications" child property.
        setNameColumnIndex(SPEC_NAME_COLUMN);
        PropertyDisplayRegistry registry = PropertyDisplayRegistry.getInstance();

        registry.registerDisplayName("buildSpecifications", OLAPArb.get( "BUILD.SPECIFICATION.TITLE" ) );
    }

    /**
     * The dimensions come from the panel's data context under the "dimensions" key; nothing in
     * this class reads them.
     */
    protected Object getAllDimensions() {
        return getDataContext().get("dimensions");
    }

    protected String getChildProperty() {
        return "buildSpecifications";
    }

    protected Class getChildClass() {
        return CubeBuildSpecification.class;
    }

    protected ChildObjectEditorPanel createChildPanel() {
        return new CubeBuildSpecificationTableEditorPanel(this);
    }
    
    /**
     * Stores the provider in the inherited field that MyNameCellEditor uses for name validation,
     * and keeps the edited cube.
     */
    protected void initImpl(DBObjectProvider prov) {
        this.prov = prov;
        this.cube = ((Cube)(this.getUpdatedObject()));
    }

    /**
     * The new specification is built by the base panel and then attached to the cube being edited,
     * so the cube's list holds it straight away.
     */
    public C newChild() {
        CubeBuildSpecification cubeBuildSpecification = (CubeBuildSpecification)super.newChild();
        Cube cube = (Cube)this.getUpdatedObject();
        cube.addBuildSpecification(cubeBuildSpecification);
        return (C) cubeBuildSpecification;
    }

    /**
     * Returns false only for the row named SYS_DEFAULT (any case), after showing an error. Every
     * other row may be deleted. If the row being deleted is the current default, the SYS_DEFAULT
     * row is first set as default. For example, deleting default row "NIGHTLY" ticks SYS_DEFAULT,
     * which clears NIGHTLY's flag. If no SYS_DEFAULT row exists, no row is left as default.
     */
    protected boolean confirmRowCanBeDeleted( int rowIdx ) {
        boolean deleteAllowed = true;
        
        ChildTableEditorPanel.ComponentWrapperTableModel tableModel =
            getWrapperTableModel();
        AbstractChildObjectWithDesc cwd =
            (AbstractChildObjectWithDesc)tableModel.getRow(rowIdx).getRowObject();
        CubeBuildSpecification spec = (CubeBuildSpecification)cwd;
        //Check sys_default
        final String SYS_DEFAULT = "SYS_DEFAULT";
        // The match ignores case, so "sys_default" is protected as well.
        if ( spec.getName().equalsIgnoreCase( SYS_DEFAULT ) ) {
            deleteAllowed = false;
            MessageDialog.error(Ide.getMainWindow(),
                                OLAPArb.getString("BUILD_SPECIFICATION_CANNOT_DELETE_SYS_DEFAULT_ERROR"),
                                OLAPArb.getString("BUILD_SPECIFICATION_ERROR_TITLE"),
                                null);
        } else {
            if ( spec.isDefault() ) {
                //If default row, set sys_default row as default
                int rowCount = tableModel.getRowCount();
                for ( int i = 0; i < rowCount; i++ ) {
                    AbstractChildObjectWithDesc acld = (AbstractChildObjectWithDesc)tableModel.getRow(i).getRowObject();
                    spec = (CubeBuildSpecification)acld;
                    // Setting TRUE through setRowPropertyValue also clears the flag on every other
                    // row, including the row about to be deleted.
                    if ( spec.getName().equalsIgnoreCase( SYS_DEFAULT )) {
                        //Set sys_default as Build spec default
                        setRowPropertyValue( Boolean.TRUE, i, this.DEFAULT_SPEC_COLUMN);
                        break;
                    }
                }//eof for
            }//if spec.isDefault
        }//eof else
        
        return deleteAllowed;
    }
    
    protected void initialiseComponents() {
        super.initialiseComponents();

        // The custom editor replaces the base name editor on the name column; the default column
        // gets only a renderer here.
        myNameCellEditor = new MyNameCellEditor();
        TableColumnModel model = getWrapperTable().getColumnModel();
        model.getColumn(this.getNameColumnIndex()).setCellEditor(myNameCellEditor);
        model.getColumn(this.DEFAULT_SPEC_COLUMN).setCellRenderer( new DefaultSpecCellRenderer() );
    }

    protected void initialiseTableComponents() {
        // table column - Name
        ChildTableEditorPanel.NonPropertyColumnLogic<C, Object> nameColumnLogic =
            new ChildTableEditorPanel.NonPropertyColumnLogic<C, Object>(this) {
                public void setValueAt(Object value, int row, int col) {
                    setRowPropertyValue(value,row,col);
                }
                
                public Object getCellValue(C buildSpecification) {
                    return buildSpecification.getName();
                }
                
                // The SYS_DEFAULT row keeps its name, compared without regard to case; every other
                // row can be renamed.
                public boolean isCellEditable(C measure) {
                    //Do not allow renaming of SYS_DEFAULT
                    if ( measure.getName().equalsIgnoreCase("SYS_DEFAULT") ) {
                        return false;
                    }
                    return true;
                }
            };
        
        ChildTableEditorPanel.NonPropertyColumnLogic<C, Object> defaultColumnlogic =
            new ChildTableEditorPanel.NonPropertyColumnLogic<C, Object>(this) {
                public void setValueAt(Object value, int row, int col) {
                    setRowPropertyValue(value,row,col);
                }
                public Object getCellValue(C buildSpecification) {
                    return Boolean.valueOf(buildSpecification.isDefault());
                }
                // A row that is already default can't be unticked directly. The only way to change
                // the default is to tick another row, and that clears this one. The whole column
                // is read-only while the cube's isMVOn is true.
                public boolean isCellEditable(C buildSpecification ) {
                    //Build spec is not editable when using MV
                    if (((Cube) getUpdatedObject()).isMVOn()){
                        return false;
                    }
                    //If the spec isDefault, make it read-only
                    if ( buildSpecification.isDefault() ) {
                        return false;
                    }
                    return true;
                }
           };    
           
        // Both columns are added at their fixed indices with the String and Boolean classes, which
        // the table uses to pick renderers and editors.
        addColumn( this.getNameColumnIndex(), OLAPArb.get( "NAMESPACE_CONFLICT_PANEL_NAME_LABEL" ), String.class, nameColumnLogic );
        addColumn( DEFAULT_SPEC_COLUMN, OLAPArb.get( "BUILD.SPECIFICATION.DEFAULT.LABEL" ), Boolean.class, defaultColumnlogic );          
    }

    /**
     * For the default column, the value must be a Boolean; a null value would fail when unboxed.
     * Every other column is passed to the base class.
     */
    protected void setRowPropertyValue(Object value, int row, int col) {
        ChildTableEditorPanel.ComponentWrapperTableModel tableModel = getWrapperTableModel();
        int rowCount = tableModel.getRowCount();
        int i = 0;
        AbstractChildObjectWithDesc acod =
            (AbstractChildObjectWithDesc)tableModel.getRow(row).getRowObject();
        CubeBuildSpecification spec = (CubeBuildSpecification)acod;
        
        switch (col) {
            case DEFAULT_SPEC_COLUMN:
                // If default is set, there can only be one default
                Boolean isDefault = (Boolean)value;
                spec.setIsDefault( isDefault.booleanValue() );
                // Ticking one row sets every other row to FALSE through the table model, so at
                // most one row stays ticked. Unticking a row clears only that row.
                if ( isDefault.booleanValue() ) {
                    for ( i = 0; i < rowCount; i++ ) {
                        if ( i != row ) {
                            tableModel.setValueAt( Boolean.FALSE, i, col );
                        }
                    }//eof for
                    // Rows 0 to rowCount-1 are reported as updated so every checkbox icon redraws,
                    // not only the edited row.
                    tableModel.fireTableRowsUpdated( 0, rowCount -1 );
                }
                getWrapperTable().repaint();
                break;
            default:
                // Name edits and any other columns take the base class's handling.
                super.setRowPropertyValue(value,row,col);
        }// eof switch
    }

    protected boolean preserveListOrder() {
        return false;
    }

    protected boolean useSplitter() {
        return true;
    }

    protected JComponent createSplitPane(Component cmp1, Component cmp2) {
        JSplitPane splitPane = new JSplitPane(isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT
                                                                  : JSplitPane.VERTICAL_SPLIT, cmp1, cmp2);

        splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        // The divider starts 125 pixels from the top or left, with the table in cmp1 and the
        // editor in cmp2.
        splitPane.setDividerLocation(125);

        return splitPane;
    }

    /**
     * This name editor checks a new specification name before the edit may finish. It also works
     * without the base editor's document listener.
     */
    private class MyNameCellEditor extends OLAPBaseChildTablePanel<C, P>.MyBaseCellEditor {
        public MyNameCellEditor() {
            super();
            // The base editor's document listener is detached from the text field, so typing no
            // longer triggers it; checking happens only in stopCellEditing.
            cellTextField.getDocument().removeDocumentListener(this.dl);
        }

        /**
         * Only edits in the name column are checked; any other column goes straight to the base
         * editor. The checks run in order and the first failure sets the message, because each
         * later check requires isUpperCaseOK to still be true.
         */
        public boolean stopCellEditing() {
            final int colIdx = getNameColumnIndex();
            if ( column == colIdx ) {
                boolean isUpperCaseOK = true;
                String msg = null;
                Cube cube = ((CubeBuildSpecification)this.abstractChildObjectWithDesc).getCube();
                String oldName = this.abstractChildObjectWithDesc.getName();
                boolean isDefault = 
                    ((CubeBuildSpecification)this.abstractChildObjectWithDesc).isDefault();
                String newName = this.cellTextField.getText();
                // The provider's name rules for "BUILDSPECIFICATION" come first; their exception
                // message is added after the localized error text.
                try {
                    //Validate name
                    prov.validateName("BUILDSPECIFICATION", newName);
                } catch (InvalidNameException ine) {
                    //Display message and exit, User needs to hit escape
                    isUpperCaseOK = false;
                    msg = OLAPArb.format( "CUBE_VALIDATE_BUILDSPECS_NAME_ERROR", newName ) + "  " + ine.getMessage();
                }
                //Check SYS_DEFAULT
                if ( isUpperCaseOK && 
                     newName.equalsIgnoreCase( "SYS_DEFAULT" ) &&
                     !isDefault ) {
                    // SYS_DEFAULT, in any case, is refused for a spec that is not default. For
                    // example, renaming non-default "WEEKLY" to "sys_default" fails here.
                    isUpperCaseOK = false;
                    msg = OLAPArb.get( "CUBE_VALIDATE_BUILDSPECS_SYS_DEFAULT_NAME_ERROR" );
                }
                //Reserved words
                BuildSyntax bs = BuildSyntax.getInstance();
                if ( isUpperCaseOK && bs.isKeyword(newName) ) {
                    isUpperCaseOK = false;
                    msg = 
                    OLAPArb.format( "CUBE_VALIDATE_BUILDSPECS_RESERVED_WORD_NAME_ERROR", newName );
                }
                // On failure the error dialog opens from the IDE main window and the text reverts
                // to the old name. Returning false keeps the cell in editing mode.
                if ( !isUpperCaseOK ) {
                        //Display message and exit IDE Mainwindow is the parent for this MessageDialog
                        MessageDialog.error( Ide.getMainWindow(),
                                             msg,
                                             OLAPArb.get( "CUBE_MEASURE_NAME_ERROR_TITLE" ),null );
                        this.cellTextField.setText(oldName);
                    return isUpperCaseOK;
                }
                // A name that passed the checks is flagged for upper-casing before the base editor
                // finishes the edit.
                upcaseNameFlag = true;
            }//eof if
            return super.stopCellEditing();
        }//eof stopCellEditing
    }//EO inner class MyNameCellEditor
    
    /**
     * A checkbox editor for the default column that shows a success icon when ticked and a pending
     * icon when not.
     */
    private class DefaultSpecCellEditor extends AbstractCellEditor implements TableCellEditor {
        JCheckBox cellCheckBox = new JCheckBox();
        protected CubeBuildSpecification cubeBuildSpecification;
        protected int row;
        protected int column;
        
        public DefaultSpecCellEditor() {
        }
        
        /**
         * Stores the row, the column and the row's specification, then reflects the Boolean value
         * in the checkbox. The value must be a non-null Boolean.
         */
        public Component getTableCellEditorComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   int row,
                                                   int column)
        {
            this.row = row;
            this.column = column;
            this.cubeBuildSpecification = (CubeBuildSpecification)getWrapperTableModel().getRow( row ).getRowObject();
            Boolean isDefault = ((Boolean)value).booleanValue();
            cellCheckBox.setSelected(isDefault.booleanValue());
            if ( isDefault.booleanValue() ) {
                cellCheckBox.setIcon( OLAPArb.getIcon( "OLAPBUILD_STATUS_DIALOG_SUCCESS" ) );
            } else {
                cellCheckBox.setIcon( OLAPArb.getIcon( "OLAPBUILD_STATUS_DIALOG_PENDING" ) );
            }
            return cellCheckBox;
        }
        
        public Object getCellEditorValue() {
            // The checkbox state is autoboxed to a Boolean, which matches the Boolean class
            // declared for the column.
            return cellCheckBox.isSelected();
        }
        
        public boolean stopCellEditing () {
            boolean canStopCellEditing = super.stopCellEditing();
             return canStopCellEditing;
         }
     }
     
     /**
      * Shows the default flag as an icon rather than text, with the column label as the tooltip on
      * every cell.
      */
     private class DefaultSpecCellRenderer extends DefaultTableCellRenderer {
         DefaultSpecCellRenderer() {
         }
         
         public Component getTableCellRendererComponent( JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int column ) {
            final String TOOLTIP_HELP = OLAPArb.get( "BUILD.SPECIFICATION.DEFAULT.LABEL" );

            JLabel l = (JLabel)super.getTableCellRendererComponent( table, value, isSelected, hasFocus,
                                                                     row, column );
            l.setToolTipText( TOOLTIP_HELP );
            if ( value != null ) {
                // The check is an identity test against Boolean.TRUE. Values from Boolean.valueOf,
                // as the default column's getCellValue returns, pass it for true. Other non-null
                // values show an empty cell, and null keeps the base rendering.
                if ( value == Boolean.TRUE ) {

                    l.setIcon( OLAPArb.getIcon( "OLAPBUILD_STATUS_DIALOG_SUCCESS" ) );
                    l.setText( null);
                    l.setHorizontalAlignment( SwingConstants.CENTER );                    
                } else {
                    l.setIcon( null );
                    l.setText( null );
                }
            }
            return l;
        }

     }
}
