/*
 * Abstract Swing editor panel that lists the child objects of a parent schema object in a table
 * with four text columns: name, short label, long label and description. Each column reads one
 * getter of the row object and sends edits through setRowPropertyValue, which stores names
 * upper-cased and routes the other columns to their setters by comparing against shared
 * column-index fields. The inner cell editor filters characters typed into names. While a new
 * object's name is typed, it copies each keystroke into the three label cells of that row. A label
 * is left alone once the user has edited it, which stopCellEditing records as a dirty flag on the
 * row object.
 */
package oracle.olap.db.view;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.db.BaseCubeVerifier;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.olap.util.UIStringUtils;

public abstract class OLAPBaseChildTablePanel<C extends AbstractChildObjectWithDesc, P extends AbstractMappableSchemaObjectWithDesc>
        extends ChildTableEditorPanel<C, P> {
    /**
     * Default positions 0 to 3; setNameColumnIndex shifts all four together, and both addColumn
     * and the edit dispatch read these fields.
     */
    private int nameColumnIndex = 0;
    private int shortLabelColumnIndex = 1;
    private int longLabelColumnIndex = 2;
    private int descriptionColumnIndex = 3;
    protected DBObjectProvider prov;
    protected BaseCubeVerifier verifier;
    protected boolean upcaseNameFlag = false;
    /**
     * Set after the first initialisePanel call, so later calls do not scroll back to the first
     * row.
     */
    private boolean isPanelInitialized = false;
    /**
     * Key code of the last key pressed in a cell editor, because document events do not say which
     * key caused them; 0 means nothing pending, and the document listener resets it after use.
     */
    private int nameFieldKeyTyped = 0;

    /**
     * init runs inside this constructor, so instance fields of a subclass that have initializers
     * are not yet assigned when it executes.
     */
    public OLAPBaseChildTablePanel(String windowTitle) {
        super(windowTitle);
        init();
    }

    /**
     * this method is called by the constructor and should set up anything
     * that must be done before initialisePanel() is called.
     */
    protected abstract void init();

    /**
     * this method is called by the overriden initialisePanel() and does not
     * require any super type method to be called at the start of it.
     *
     * @param prov the provider of the panel
     */
    protected void initImpl(final DBObjectProvider prov) {
        // Kept for subclasses; refreshed on every initialisePanel call.
        this.prov = prov;
    }

    /**
     * initImpl runs before the superclass setup, so prov already holds the current provider while
     * that setup runs.
     */
    protected void initialisePanel() {
        initImpl(getProvider());
        super.initialisePanel();

        // only scroll to the first row once
        if (!isPanelInitialized)
            scrollToFirstRow();

        isPanelInitialized = true;
    }

    /**
     * The list is never filled, so this always returns a zero-length array; all four columns are
     * defined through NonPropertyColumnLogic in initialiseTableComponents.
     */
    protected String[] getPropertiesForRow() {

        final List<String> strColumns = new ArrayList<String>();
        return strColumns.toArray(new String[0]);

    }

    /**
     * Unchecked cast of the superclass result to the panel's child type.
     */
    public C newChild() {
        return (C)super.newChild();
    }
    
    @Override
    protected void initialiseComponents() {
        super.initialiseComponents();
    }

    /**
     * Deferred with invokeLater so it runs on the event dispatch thread after the work already
     * queued there, once the table has a parent.
     */
    protected void scrollToFirstRow() {

        //This method is to be called later (once the panel has been rendered). Hence the invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                GenericTable table = getWrapperTable();

                // Only acts when the table sits in a viewport, as inside a scroll pane; otherwise
                // nothing is selected or scrolled.
                if ((table.getParent() instanceof JViewport)) {
                    //Scrolls to the top of the table.
                    table.changeSelection(0, 0, false, false);
                    //Ensures the first row is visible.
                    table.scrollToSelection();
                }
            }
        });

    }

    /**
     * All four column logics are editable and send writes to setRowPropertyValue with the table's
     * column index, so the positions given to addColumn below must equal the index fields that
     * method compares against.
     */
    protected void initialiseTableComponents() {

        NonPropertyColumnLogic<C, String> cSchemaColumn2 =
            new NonPropertyColumnLogic<C, String>(this) {
                public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                    setRowPropertyValue(aValue, rowIndex, columnIndex);
                }
                
                @Override
                public Object getCellValue(C rowObject) {
                    return rowObject.getName();                 
                }

                @Override
                public boolean isCellEditable(C rowObject) {
                    return true;
                }
            };

            NonPropertyColumnLogic<C, String> descriptionCol =
                new NonPropertyColumnLogic<C, String>(this) {
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                        setRowPropertyValue(aValue, rowIndex, columnIndex);
                    }
                    
                    @Override
                    public Object getCellValue(C rowObject) {
                        return rowObject.getDescription();                 
                    }

                    @Override
                    public boolean isCellEditable(C rowObject) {
                        return true;
                    }
                };

            NonPropertyColumnLogic<C, String> shortDescriptionCol =
                new NonPropertyColumnLogic<C, String>(this) {
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                        setRowPropertyValue(aValue, rowIndex, columnIndex);
                    }
                    
                    @Override
                    public Object getCellValue(C rowObject) {
                        return rowObject.getShortDescription();                 
                    }

                    @Override
                    public boolean isCellEditable(C rowObject) {
                        return true;
                    }
                };

            NonPropertyColumnLogic<C, String> longDescriptionCol =
                new NonPropertyColumnLogic<C, String>(this) {
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
                        setRowPropertyValue(aValue, rowIndex, columnIndex);
                    }
                    
                    @Override
                    public Object getCellValue(C rowObject) {
                        return rowObject.getLongDescription();                 
                    }

                    @Override
                    public boolean isCellEditable(C rowObject) {
                        return true;
                    }
                };

        // Positions come from the index fields, so setNameColumnIndex has to run before this
        // method for the columns and the edit dispatch to agree.
        addColumn(nameColumnIndex,
                          OLAPArb.get("NAMESPACE_CONFLICT_PANEL_NAME_LABEL"),
                          String.class, cSchemaColumn2);

        addColumn(shortLabelColumnIndex,
                          OLAPArb.get("DESCRIPTION_PANEL_SHORT_LABEL"),
                          String.class, shortDescriptionCol);

        addColumn(longLabelColumnIndex,
                          OLAPArb.get("DESCRIPTION_PANEL_LONG_LABEL"),
                          String.class, longDescriptionCol);

        addColumn(descriptionColumnIndex,
                          OLAPArb.get("DESCRIPTION_PANEL_DESCRIPTION"),
                          String.class, descriptionCol);
    }

    /**
     * Routes a cell write to the row object by matching columnIndex against the four index fields;
     * an index that matches none of them is ignored.
     */
    protected void setRowPropertyValue(Object aValue, int rowIndex,
                                       int columnIndex) {
        AbstractChildObjectWithDesc rowObject =
            (AbstractChildObjectWithDesc)getWrapperTableModel().getRow(rowIndex).getRowObject();

            if(columnIndex == nameColumnIndex) {
                // A null value in the name column fails here, because toUpperCase is called on it.
                String ele = (String)aValue;
                // Names are stored upper-cased whatever was typed, for example "sales" becomes
                // "SALES".
                rowObject.setName(ele.toUpperCase());
                // One-shot switch: it is cleared right after use, so only the next name edit
                // queues the write-back of the upper-cased text into the cell.
                if(upcaseNameFlag) {
                    updateNameToUppercase(ele.toUpperCase(), rowIndex, nameColumnIndex);
                    upcaseNameFlag = false;
                }
            }else if(columnIndex == shortLabelColumnIndex) {
                rowObject.setShortDescription((String)aValue);
            }else if(columnIndex == longLabelColumnIndex) {
                rowObject.setLongDescription((String)aValue);
            }else if (columnIndex == descriptionColumnIndex) {
                rowObject.setDescription((String)aValue);
            }

    }

    /**
     * Keeps the four columns consecutive, for example a name index of 2 gives short label 3, long
     * label 4 and description 5.
     */
    protected void setNameColumnIndex(int nameIndex) {
        nameColumnIndex = nameIndex;
        shortLabelColumnIndex = nameColumnIndex + 1;
        longLabelColumnIndex  = nameColumnIndex + 2;
        descriptionColumnIndex = nameColumnIndex + 3;
    }

    protected int getNameColumnIndex() {
        return nameColumnIndex;
    }
    
    protected int getShortLabelColumnIndex() {
        return shortLabelColumnIndex;
    }
    
    protected int getLongLabelColumnIndex() {
        return longLabelColumnIndex;
    }
    
    protected int getDescriptionColumnIndex() {
        return descriptionColumnIndex;
    }
    
    // later writes the upper-cased name back if the cell still holds the same name
    protected void updateNameToUppercase(final String value, final int row, final int column) {
        // invokeLater calls this object's run method on the event dispatch thread, after the
        // events already queued there.
        SwingUtilities.invokeLater( new Thread() {
            public void run() {
                try {
                    Thread.sleep(100);
                    final String currentValue = (String)getWrapperTableModel().getValueAt(row, column);
                    // The comparison ignores case, so a cell still showing "sales" is rewritten to
                    // "SALES", while a cell changed meanwhile to "region", or holding null, is
                    // left as is.
                    if (value != null && value.equalsIgnoreCase(currentValue))
                        getWrapperTableModel().setValueAt((Object)value, row, column);
                } catch (InterruptedException e) {
                }
            }
        });
    }
    
    protected boolean isHorizontalSplit() {
        return false;
    }
    
    protected boolean preserveListOrder() {
        return false;
    }
    
    /**
     * Text-field editor that remembers the row, column and row object of the cell being edited;
     * its key and document listeners act on those fields.
     */
    protected class MyBaseCellEditor extends AbstractCellEditor implements TableCellEditor {

        protected JTextField cellTextField = new JTextField();
        protected AbstractChildObjectWithDesc abstractChildObjectWithDesc;
        protected int row;
        protected int column;

        /**
         * keyPressed only records the key code for the document listener; keyTyped can veto a
         * character by consuming the event before the field inserts it.
         */
        protected KeyAdapter ka =
            new KeyAdapter(){
                public void keyPressed(KeyEvent e) {
                    nameFieldKeyTyped = e.getKeyCode();
                }

                public void keyTyped(KeyEvent e){
                    // No row object means getTableCellEditorComponent has not run yet, so every
                    // typed character is dropped.
                    if (abstractChildObjectWithDesc == null) {
                        e.consume();
                        return;
                    }

                    // The check applies only to the name column; the label and description columns
                    // accept these characters.
                    if (column == nameColumnIndex &&
                        (e.getKeyChar()==' ' || e.getKeyChar()=='.' || e.getKeyChar()=='"'))
                    {
                        Toolkit.getDefaultToolkit().beep();
                        e.consume(); // no blank space, dot or double quote in names
                        return;
                    }
                    
                    // Escape key is not consumed
                    if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
                    {
                        return;
                    }
                }
            };

            /**
             * Field initializers, including dl declared below, run before this body, so dl is
             * already assigned when it is registered.
             */
            public MyBaseCellEditor() {
                super();
                cellTextField.addKeyListener(ka);

                cellTextField.getDocument().addDocumentListener(dl);
            }

            // copies names to the short label, long label and description fields


            protected DocumentListener dl = new DocumentListener() {
                // Runs on every change to the field's text, including the setText made when the
                // editor is prepared, and keeps the three labels of the same row in step with the
                // name being typed.
                public void common() {
                    if (abstractChildObjectWithDesc == null) {
                        return;
                    }

                    // only used for name column
                    if (column != nameColumnIndex) {
                        return;
                    }

                    // no update of the labels when editing an existing object
                    if(OLAPBaseChildTablePanel.this.isEditing() && (abstractChildObjectWithDesc.getNewObject() == false)) {
                        // The pending key is cleared here too, so a stale backspace is not applied
                        // to a later event.
                        nameFieldKeyTyped = 0;
                        return;
                    }
                    // set when a character was removed by backspace
                    boolean descriptionDeleted = false;
                    boolean longDeleted = false;
                    boolean shortDeleted = false;

                    // set when a single character was appended
                    boolean descriptionInput = false;
                    boolean longInput = false;
                    boolean shortInput = false;

                    String nameValue = cellTextField.getText();

                    if (nameValue == null)
                        return;

                    // ignore an empty name unless it came from a backspace
                    if (nameValue.length() == 0 && nameFieldKeyTyped != KeyEvent.VK_BACK_SPACE) {
                        // For example, the removal event fired when setText replaces the old text
                        // with "" stops here, since no backspace key was recorded.
                        return;
                    }

                    // The shared editor context state decides whether syncing runs: state 1 stops
                    // it here, and state 0 also widens the overwrite condition further down.
                    int editingState = ChildNameObjectEditorContext.getInstance().getEditingState();
                    if (editingState == 1) {
                        return;
                    }

                    // check description field and long label field as well as short label field
                    String descriptionValue = (String)getWrapperTableModel().getValueAt(row, descriptionColumnIndex);
                    String longLabelValue =  (String)getWrapperTableModel().getValueAt(row, longLabelColumnIndex);
                    String shortLabelValue =  (String)getWrapperTableModel().getValueAt(row, shortLabelColumnIndex);

                    // backspace: drop the last character of each field
                    if (nameFieldKeyTyped == KeyEvent.VK_BACK_SPACE) {
                        // The labels always lose their last character, whichever character the
                        // backspace removed from the name; an empty label stays empty and its flag
                        // stays false.
                        if (descriptionValue.length() > 0) {
                            descriptionValue = descriptionValue.substring(0, descriptionValue.length() - 1);
                            descriptionDeleted = true;
                        }
                        if (longLabelValue.length() > 0) {
                            longLabelValue = longLabelValue.substring(0, longLabelValue.length() - 1);
                            longDeleted = true;
                        }
                        if (shortLabelValue.length() > 0) {
                            shortLabelValue = shortLabelValue.substring(0, shortLabelValue.length() - 1);
                            shortDeleted = true;
                        }
                    }
                    else
                    {
                        // append the last typed character where the field is one character shorter than the name
                        if (nameValue.length() == descriptionValue.length() + 1) {
                            // For example, name "SALES" with description "SALE" (4 = 5 - 1) gives
                            // "SALES"; text pasted in several characters at once fails the length
                            // test and appends nothing.
                            descriptionValue += nameValue.substring(nameValue.length() - 1, nameValue.length());
                            descriptionInput = true;
                        }
                        if (nameValue.length() == longLabelValue.length() + 1) {
                            longLabelValue += nameValue.substring(nameValue.length() - 1,nameValue.length());
                            longInput = true;
                        }
                        if (nameValue.length() == shortLabelValue.length() + 1) {
                            shortLabelValue += nameValue.substring(nameValue.length() - 1, nameValue.length());
                            shortInput = true;
                        }
                    }

                    // Whether a label still matches the name is decided by the UIStringUtils
                    // helper rather than by String.equals.
                    boolean descIsEqual = (descriptionValue != null)?  UIStringUtils.isObjectNameAndDescriptionEqual(nameValue,descriptionValue) : false;
                    boolean longLabelIsEqual = ((longLabelValue != null)? UIStringUtils.isObjectNameAndDescriptionEqual(nameValue, longLabelValue) : false);

                    boolean shortLabelIsEqual = ((shortLabelValue != null)? UIStringUtils.isObjectNameAndDescriptionEqual(nameValue, shortLabelValue) : false);

                    boolean descDirtyFlag = false;
                    boolean shortDirtyFlag = false;
                    boolean longDirtyFlag = false;


                    // check whether the description dirty flag is already set on the row object
                    if(abstractChildObjectWithDesc.getDescriptionDirty()) {
                        descDirtyFlag = true;
                    }
                    // check whether the short label dirty flag is already set on the row object
                    if(abstractChildObjectWithDesc.getShortDescriptionDirty()) {
                        shortDirtyFlag = true;
                    }

                    // check whether the long label dirty flag is already set on the row object
                    if(abstractChildObjectWithDesc.getLongDescriptionDirty()) {
                        longDirtyFlag = true;
                    }

                    // A label that differs from the name is overwritten with the converted name
                    // when it is not dirty, or when it is empty, the name is shorter than two
                    // characters and the state is 0; the dirty flag is then cleared.
                    if(shortLabelIsEqual == false) {
                        if((shortDirtyFlag == false) || (((shortLabelValue.length() == 0) &&
                            (nameValue.length() < 2) &&
                            (editingState == 0)))) {
                            getWrapperTableModel().setValueAt(UIStringUtils.convertDescription(nameValue), row, shortLabelColumnIndex);
                            abstractChildObjectWithDesc.markShortDescriptionDirty(false);
                        }
                    } else {
                        // A label that matches is written back only when this event appended or
                        // removed a character of it, so unrelated events cause no table writes.
                        if(shortDeleted == true || shortInput == true) {
                            String finalValue = UIStringUtils.convertDescription(shortLabelValue);
                            getWrapperTableModel().setValueAt(finalValue, row, shortLabelColumnIndex);
                        }
                    }

                    // Same rule as the short label, applied to the long label column.
                    if(longLabelIsEqual == false) {
                        if(!longDirtyFlag || (((longLabelValue.length() == 0) &&
                                        (nameValue.length() < 2)  &&
                                        (editingState == 0)))) {
                            getWrapperTableModel().setValueAt(UIStringUtils.convertDescription(nameValue), row, longLabelColumnIndex);
                            abstractChildObjectWithDesc.markLongDescriptionDirty(false);
                        }
                    } else {
                        if(longDeleted == true || longInput == true) {
                            String finalValue = UIStringUtils.convertDescription(longLabelValue);
                            getWrapperTableModel().setValueAt(finalValue, row, longLabelColumnIndex);
                        }
                    }

                    // Same rule again for the description column.
                    if(descIsEqual == false) {
                        // overwrite the description only if it was not edited
                        if(!descDirtyFlag || (((descriptionValue.length() == 0) &&
                                        (nameValue.length() < 2)  &&
                                        (editingState == 0)))) {
                            getWrapperTableModel().setValueAt(UIStringUtils.convertDescription(nameValue), row, descriptionColumnIndex);
                            abstractChildObjectWithDesc.markDescriptionDirty(false);
                        }
                    } else {
                        if(descriptionDeleted == true || descriptionInput == true) {
                            String finalValue = UIStringUtils.convertDescription(descriptionValue);
                            getWrapperTableModel().setValueAt(finalValue, row, descriptionColumnIndex);
                        }
                    }

                    // Cleared after each run, so the next document event is not taken as a
                    // backspace unless a new key press records one.
                    nameFieldKeyTyped = 0;
                }

                // All three document events share one handler, so a removal and an insertion are
                // treated alike apart from the recorded key.
                public void changedUpdate(DocumentEvent e) {
                    common();
                }
                public void insertUpdate(DocumentEvent e) {
                    common();
                }
                public void removeUpdate(DocumentEvent e) {
                    common();
                }
            };

            /**
             * Row, column and row object are assigned before setText because setText fires
             * document events, and common reads these fields.
             */
            public Component getTableCellEditorComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         int row, int column) {
                this.row = row;
                this.column = column;
                abstractChildObjectWithDesc =
                    (AbstractChildObjectWithDesc)getWrapperTableModel().getRow(row).getRowObject();
                cellTextField.setText((String)value);
                return cellTextField;
            }

            /**
             * Returns the raw text; upper-casing of names happens later in setRowPropertyValue.
             */
            public Object getCellEditorValue() {
                return cellTextField.getText();
            }

            /**
             * Only the three label columns of new objects are marked dirty, which stops the name
             * sync from overwriting what the user typed; the name column and existing objects mark
             * nothing.
             */
            public boolean stopCellEditing() {
                // mark the edited label or description dirty on new objects

                if(column == longLabelColumnIndex) {
                    if(abstractChildObjectWithDesc.getNewObject() == true) {
                        abstractChildObjectWithDesc.markLongDescriptionDirty(true);
                    }
                }else if(column == shortLabelColumnIndex) {
                    if(abstractChildObjectWithDesc.getNewObject() == true) {
                        abstractChildObjectWithDesc.markShortDescriptionDirty(true);
                    }
                } else if(column == descriptionColumnIndex) {
                    if(abstractChildObjectWithDesc.getNewObject() == true) {
                        abstractChildObjectWithDesc.markDescriptionDirty(true);
                    }
                }

                // AbstractCellEditor's version notifies the editor listeners that editing stopped
                // and returns true.
                return super.stopCellEditing();
            }
        }
}
