/*
 * Shows a modal dialog in which the user renames imported objects whose names clash with existing
 * ones. A ConflictTableModel, built from the renamer and validator, backs a table whose columns
 * are added by hand. These columns are a status icon, an object type with icon, an optional
 * parent, an editable name and a wide last column. Selecting a row starts editing its name, and
 * the editor upper-cases input and caps its length. OK is enabled once the model reports every
 * conflict fixed, or from the start when initiallyFixed is true. After the dialog closes, the
 * caller reads isSuccesful. setUpIcons must be called beforehand, or status cells show no icon.
 */
package oracle.olap.cubetemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import oracle.olap.app.Resources;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.app.util.FetchIcon;

/**
 * Dialog for correcting name conflicts upon an OLAP import.
 */
@SuppressWarnings("serial")
public class ImportConflictDialog extends JDialog implements ActionListener
{
    private final Resources resources;
    /**
     * These icons are static, so they are shared by every dialog and set only through setUpIcons.
     */
    private static Icon okIcon, errorIcon;
    private final ConflictTableModel model;
    private static final String OK = "OK";
    private static final String CANCEL = "CANCEL";
    private static final String HELP = "HELP";
    private static final String HELPID = "olap_correct_duplicate_names";
    /**
     * View index of the editable name column: 2, or 3 when the parent column is shown. The name's
     * model column is always 3.
     */
    private int NAME = 2;

    /**
     * Only the Cancel button sets this. Closing the window leaves it false, so the result then
     * depends on the model alone.
     */
    private boolean canceled;
    private final JButton ok = new JButton();
    private final HelpProvider helpProvider;
    private JPanel mainPanel;

    /**
     * Constructor.
     * 
     * @param parent the parent frame.
     * @param title the dialog title.
     * @param resources the resources object for I18N.
     * @param helpProvider the help provider.
     * @param renamer rename handler for all name conflicts.
     * @param addRight whether to show the parent column (the cube of a measure), as measure
     *            names need a change.
     * @param initiallyFixed whether OK is enabled from the start, as existing objects may be
     *            modified.
     * @throws SQLException any problems while check for fixed status.
     */
    public ImportConflictDialog(final Frame parent, final String title, final Resources resources,
            final HelpProvider helpProvider, final ConflictRenameMap renamer,
            final NamespaceValidator validator, final boolean addRight,
            final boolean initiallyFixed) throws SQLException
    {
        // Modal, so a setVisible(true) call blocks the caller until OK or Cancel hides the dialog.
        super(parent, title, true);
        ok.setName("ok");
        this.helpProvider = helpProvider;

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(true);
        setMinimumSize(new Dimension(600, 600));
        setSize(800, 600);
        setLocationRelativeTo(parent);
        this.resources = resources;

        mainPanel = new JPanel(new BorderLayout(0, 15));
        mainPanel.setName("mainPanel");
        JLabel topMessage = new JLabel("<html>" + resources.getString("PANEL_NAMESPACE_CONFLICT_DIALOG_TOP_LABEL") + "</hmtl>");
        topMessage.setName("message");
        final JTable grid = new JTable();
        grid.setName("grid");
        grid.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        grid.setRowHeight(grid.getRowHeight()+3);
        // Columns are added by hand below, using model indexes 0 status, 1 type, 2 parent, 3 name
        // and 4. Without this, setModel would create a column for every model column and the
        // optional parent column could not be left out.
        grid.setAutoCreateColumnsFromModel(false);
        model = new ConflictTableModel(renamer, validator, resources);
        grid.setModel(model);


        // Model column 0 holds a Boolean fixed flag. The renderer clears the text and shows okIcon
        // for true and errorIcon for false.
        TableColumn statusCol = new TableColumn(0, 60);
        statusCol.setCellRenderer(new DefaultTableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int col)
            {
                final Component core = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, col);
                if (core instanceof JLabel && value instanceof Boolean)
                {
                    JLabel label = (JLabel)core;
                    label.setText("");
                    if ( (Boolean)value) label.setIcon(okIcon);
                    else label.setIcon(errorIcon);
                }
                return core;
            }
        });
        // Model column 1 holds an integer type code. It is rendered as the matching ObjectType's
        // text, with that type's icon.
        TableColumn typeCol = new TableColumn(1, 80);
        typeCol.setCellRenderer(new DefaultTableCellRenderer()
        {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int col)
            {
                final ObjectType type = getObjectType( (Integer)value);
                final Component core = super.getTableCellRendererComponent(table, type, isSelected, hasFocus,
                    row, col);
                if (core instanceof JLabel && value instanceof Integer)
                {
                    ( (JLabel)core).setIcon(type.getIcon(false));
                }
                return core;
            }
        });
        grid.addColumn(statusCol);
        grid.addColumn(typeCol);
        // Inserting the parent column moves the name column one place right in view coordinates,
        // which NAME tracks for editCellAt.
        if (addRight)
        {
            grid.addColumn(new TableColumn(2, 70));
            NAME = 3;
        }
        TableColumn nameCol = new TableColumn(3, 120);
        JTextField ed = new JTextField();
        ed.setName("editor");
        ed.setDocument(new PlainDocument()
        {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
            {
                // only transform against editing the cell, not when initializing it.
                if (grid.isEditing())
                {
                    // Suppose a workspace row (type 3) is being edited with 24 characters present
                    // and "abcde" is typed or pasted. The overrun is 24 + 5 - 26 = 3, so "AB" is
                    // inserted. When the field is already at its limit, the text shrinks to empty
                    // and nothing is inserted.
                    int max = 0;
                    // workspace names are limited to 26 characters, other names to 30
                    final int type = (Integer)model.getValueAt(grid.getEditingRow(), 1);
                    if (type == 3) max = 26;
                    else max = 30;

                    final int overrun = getLength() + str.length() - max;
                    if (overrun > 0) str = str.substring(0, Math.max(0, str.length() - overrun));
                    if (str.length() > 0) super.insertString(offs, str.toUpperCase(), a);
                }
                else super.insertString(offs, str.toUpperCase(), a);
            }
        });
        // A single click starts editing, which matches the selection listener starting edits on
        // row selection.
        DefaultCellEditor ce = new DefaultCellEditor(ed);
        ce.setClickCountToStart(1);
        nameCol.setCellEditor(ce);
        grid.addColumn(nameCol);
        grid.addColumn(new TableColumn(4, 500));
        // Keystrokes on a selected cell move focus into the editor, so typing goes straight into
        // the name field.
        grid.setSurrendersFocusOnKeystroke(true);
        grid.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Checks the last index in the change range and the one before it, and edits the
                // first selected row found. For example, moving from row 4 to row 5 reports 4 and
                // 5, and row 5 is edited.
                if (e.getValueIsAdjusting() || grid.isEditing()) return;
                for (int i = e.getLastIndex()-1 ; i <= e.getLastIndex() ; ++i)
                    if (grid.isRowSelected(i))
                    {
                        grid.editCellAt(i, NAME);
                        break;
                    }
            }
        });

        // When initiallyFixed is true, OK stays enabled throughout and no listener is added.
        // Otherwise OK is re-evaluated whenever the model signals an update to its status column.
        if (!initiallyFixed)
        {
            model.addTableModelListener(new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    if ( (e.getType() == TableModelEvent.UPDATE) && (e.getColumn() == 0))
                        ok.setEnabled(model.isFixed());
                }
            });
        }

        JScrollPane scroll = new JScrollPane(grid);
        scroll.setName("gridScroll");

        JPanel southPanel = new JPanel(new BorderLayout()) ;
        southPanel.setName("buttons");

        JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpPanel.setName("buttonsLeft");
        
        JButton help = new JButton();
        help.setName("help");
        setMnemonic(help, "APP.MENU.HELP.NAME");
        help.setActionCommand(HELP);
        help.addActionListener(this);
        helpPanel.add(help);

        JPanel okPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okPanel.setName("buttonsRight");
        setMnemonic(ok, "EXPORT_TO_TABLE.DIALOG.FORM.OK");
        // Starts disabled unless the caller marked the conflicts as already acceptable.
        ok.setEnabled(initiallyFixed);
        ok.setActionCommand(OK);
        ok.addActionListener(this);
        JButton cancel = new JButton();
        cancel.setName("cancel");
        setMnemonic(cancel, "EXPORT_TO_TABLE.DIALOG.FORM.CANCEL");
        cancel.setActionCommand(CANCEL);
        cancel.addActionListener(this);
        okPanel.add(ok);
        okPanel.add(cancel);
        
        southPanel.add(helpPanel, BorderLayout.WEST);
        southPanel.add(okPanel, BorderLayout.EAST);

        mainPanel.add(topMessage, BorderLayout.NORTH);
        mainPanel.add(southPanel, BorderLayout.SOUTH);
        mainPanel.add(scroll, BorderLayout.CENTER);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        add(mainPanel);
    }

    /**
     * Key in resources key for menu items and buttons
     * 
     * @param key String text key.
     */
    private void setMnemonic(final AbstractButton button, final String key)
    {
        // The mnemonic is the character that followed the first '&', read from the stripped text
        // at the same index.
        final String text = resources.getString(key);
        button.setText(text.replaceFirst("&", ""));
        final int n = text.indexOf("&");
        if (n != -1) button.setMnemonic(button.getText().charAt(n));
    }

    /**
     * Turns the model's type codes into ObjectType values. Code 3, the workspace, is also the code
     * that gets the 26-character limit in the name editor. Unknown codes map to ALL.
     */
    private ObjectType getObjectType(final int type)
    {
        switch (type)
        {
        case 2:
            return ObjectType.CUBE;
        case 1:
            return ObjectType.DIMENSION;
        case 6:
            return ObjectType.DERIVED_MEASURE;
        case 5:
            return ObjectType.MEASURE;
        case 4:
            return ObjectType.MEASURE_FOLDER;
        case 3:
            return ObjectType.WORKSPACE;
        default:
            return ObjectType.ALL;
        }
    }

    /**
     * True only when the user did not cancel and the model reports every conflict fixed at the
     * time of the call.
     */
    public boolean isSuccesful()
    {
        return !canceled && model.isFixed();
    }

    /**
     * Static and shared by all instances, so one call before any dialog is shown supplies the
     * status icons for all of them.
     */
    public static void setUpIcons(FetchIcon finder)
    {
        okIcon = finder.getIcon("OLAPNAMECONFLICTOK");
        errorIcon = finder.getIcon("OLAPNAMECONFLICTERROR");
    }

    /**
     * OK and Cancel only hide the dialog, which ends the modal wait in the caller. Help opens the
     * topic for HELPID relative to the main panel.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals(OK)) setVisible(false);
        else if (e.getActionCommand().equals(CANCEL))
        {
            canceled = true;
            setVisible(false);
        }
        else if (e.getActionCommand().equals(HELP))
        {
            helpProvider.showHelp(mainPanel, HELPID);
        }
    }
}
