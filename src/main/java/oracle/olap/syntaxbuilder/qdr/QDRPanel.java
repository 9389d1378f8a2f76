/*
 * Shows a two-column table of dimension and member pairs and lets the user pick a member for a row
 * in a hierarchy viewer dialog. The dialog opens from the edit button drawn in the member column
 * or from F3 on the selected row. showSelector loads the owner's schema for the panel's connection
 * and builds one HierarchyET per hierarchy of the row's dimension, or a single one for a flat
 * dimension. For a row that already has a member key, it queries each hierarchy to choose where
 * the dialog starts. On OK the chosen tree node becomes a new QDRData that replaces the row in the
 * model's vector, which is the vector the caller passed in.
 */
package oracle.olap.syntaxbuilder.qdr;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.table.Queries;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.templates.templateview.ItemElement;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.hierarchyviewer.HierarchyET;
import oracle.olap.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.stringexpr.ParamProperty;
import oracle.olap.stringexpr.ParamStringExpr;
import oracle.olap.syntaxbuilder.TableCellButtonWrapper;
import oracle.olap.util.OLAPErrorDisplay;

public class QDRPanel extends JPanel {
    private transient Logger LOG = Logger.getLogger(QDRPanel.class.getName());
    private final QDRTableModel model;
    /**
     * Used for every database step of showSelector: the connection name for the schema lookup, the
     * DBUtil count queries and each HierarchyET.
     */
    private transient Connection conn;
    private final String owner;
    private static final String XMLFILE = "QDRQueries.xml";
    private static final String PACK = "oracle.olap.app.table";
    private transient Queries queries;
    /**
     * Kept across calls of showSelector, so the last schema loaded stays in use when a later
     * refresh throws.
     */
    private Schema schema;
    /**
     * Hierarchy name the dialog starts on when no hierarchy matches the row's current member; when
     * this is null, the dimension's default hierarchy is used instead.
     */
    private String initialHierarchy;

    /**
     * The model keeps the qdrData reference itself, so member edits and row replacements made in
     * this panel change the caller's vector in place.
     */
    public QDRPanel(Connection conn, Vector<QDRData> qdrData,
                    String owner, String initialHierarchy) {
        super(new BorderLayout());
        this.conn = conn;
        this.owner = owner;
        this.initialHierarchy = initialHierarchy;
        // If the query file cannot be bound, the failure is only logged and queries stays null;
        // the panel is still built.
        try {
            queries =
                (Queries)JavaXMLBind.BindToJava(this.getClass().getResource(XMLFILE),
                                                PACK, null);
        } catch (Exception exception) {
            LOG.log(Level.SEVERE, exception.getMessage(), exception);
        }
        HelpSystem.getHelpSystem().registerTopic(this,
                                                 "olap_select_qdr");

        final JTable qdrTable = new JTable();
        add(new JScrollPane(qdrTable), BorderLayout.CENTER);

        model = new QDRTableModel(qdrData);
        qdrTable.setModel(model);
        // The column is looked up by identifier; the default identifier is the header text, which
        // the model takes from COLUMNS, so this finds the MEMBER column.
        TableColumn membersColumn =
            qdrTable.getColumn(QDRTableModel.COLUMNS[QDRTableModel.MEMBER]);
        // An editable combo box with one empty item is the underlying editor; text typed into it
        // reaches QDRTableModel.setValueAt, which stores it as both key and description.
        JComboBox cb = new JComboBox();
        cb.setEditable(true);
        cb.addItem("");
        DefaultCellEditor dce = new DefaultCellEditor(cb);
        // Wrapping the editor and the renderer in SearchButton puts the edit button in the member
        // cell both while it is being edited and while it is only drawn.
        TableCellEditor tce = new SearchButton(dce);
        DefaultTableCellRenderer dtr = new DefaultTableCellRenderer();
        SearchButton cr = new SearchButton(dtr);

        membersColumn.setCellEditor(tce);
        membersColumn.setCellRenderer(cr);

        final Action qdrPanelSelector =
            new AbstractAction("MEMBERSELECTOR") {
            public void actionPerformed(ActionEvent e) {
                int row = qdrTable.getSelectedRow();
                // The bounds check skips the action when no row is selected, since getSelectedRow
                // returns -1 then.
                if (row >= 0 && row < model.getRowCount()) {
                    showSelector(row);
                }
            }
        };

        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);

        // F3 is bound in both the ancestor map and the table's own focused map, so it works
        // whether the table itself or a component inside it, such as the cell editor, has focus.
        qdrTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks,
                                                          qdrPanelSelector.getValue(Action.NAME));
        qdrTable.getActionMap().put(qdrPanelSelector.getValue(Action.NAME),
                                    qdrPanelSelector);
        qdrTable.getInputMap().put(ks,
                                   qdrPanelSelector.getValue(Action.NAME));
        qdrTable.getActionMap().put(qdrPanelSelector.getValue(Action.NAME),
                                    qdrPanelSelector);
    }

    /**
     * Opens the member selector for one row and, on OK, replaces that row with the chosen member.
     * Column 0 holds the dimension name used to find the dimension in the schema. The row's
     * current member is passed as the preselection only when it has a key.
     */
    private void showSelector(int row) {
        String dimension = (String)model.getValueAt(row, 0);
        QDRData q = model.getRowValue(row);
        QDRData[] selection = null;
        IdeMainWindow iw = Ide.getMainWindow();
        OLAPErrorDisplay errorDisplay = new OLAPErrorDisplay();
        String selectorTitle =
            oracle.olap.OLAPArb.getString("DIMENSION_MEMBER_SELECTOR_TITLE");
        OLAPResources resources = new OLAPResources();

        if (q.getMemberKey() != null) {
            selection = new QDRData[] { q };
        }
        DBUtil dbUtil = DBUtil.getInstance(conn);
        String connName =
            Connections.getInstance().getConnectionName(conn);
        // A failed refresh is only logged and the schema loaded by an earlier call, if any, is
        // used. Without any schema the selector does not open.
        try {
            schema = OLAPMetadataCache.getUpdatedSchema(connName, owner);
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
        if (schema == null) {
            return;
        }
        Dimension dim = schema.findDimension(dimension);

        // Collects one HierarchyET per hierarchy that could be built; the dialog receives this
        // list.
        List l = new ArrayList();
        String startHierarchy = initialHierarchy;
        if (!dim.isFlat()) {
            DimensionHierarchy mh;
            boolean foundMatch = false;
            Iterator<DimensionHierarchy> it = dim.getHierarchies().iterator();

            while (it.hasNext()) {
                try {
                    // A SQLException or IOException thrown while building a hierarchy or running
                    // its count query is logged, and the loop moves on to the next hierarchy. A
                    // hierarchy whose count query fails has already been added, so it still
                    // appears in the dialog.
                    mh = it.next();
                    l.add(new HierarchyET(conn, dim, mh));
                    // The first hierarchy holding all selected members becomes the initial one
                    if (!foundMatch && selection != null) {
                        // Final copies let the anonymous ParamProperty below read this hierarchy
                        // and the selection.
                        final DimensionHierarchy dimHier = mh;
                        final QDRData[] selected = selection;
                        // Each brace names an object and, after the dot, a property;
                        // ParamStringExpr resolves them through pp below.
                        String qry =
                            "select count({hierarchy.keyColumnName}) " +
                            "from {hierarchy.viewName} " +
                            "where {hierarchy.keyColumnName} in ({hierarchy_members})";
                        ParamProperty pp =
                            new ParamProperty() {
                            public String
                            getParamPropertyValue(String objName, String propName,
                                                  Measure basicMeasure,
                                                  ItemElement catalogElement,
                                                  HashMap params) throws SQLException,
                                                                         IOException {
                                Object o =
                                    getMetadataProperty(objName, propName);
                                return o != null ? o.toString() : null;
                            }

                            // For "hierarchy", the property is read from this hierarchy's
                            // metadata. For "hierarchy_members", the selected keys are joined as
                            // quoted SQL literals with single quotes doubled; for example, keys
                            // East and O'Neil give 'East','O''Neil'. Any other object name yields
                            // null.
                            private Object getMetadataProperty(String objName,
                                                               String propName) {
                                Object retval = null;
                                if (objName.equalsIgnoreCase("hierarchy")) {
                                    retval = dimHier.getValue(propName);
                                }
                                if (objName.equalsIgnoreCase("hierarchy_members")) {
                                    int x = 0;
                                    StringBuffer buf = new StringBuffer();

                                    for (QDRData n : selected) {
                                        String value =
                                            n.getMemberKey();
                                        if (value != null) {
                                            value = value.replace("'", "''");
                                        }
                                        String newVal;
                                        if (x == 0) {
                                            newVal =
                                                    "'" + value + "'";
                                        } else {
                                            newVal =
                                                    ",'" + value + "'";
                                        }
                                        buf.append(newVal);
                                        x++;
                                    }
                                    retval = buf;
                                }

                                return retval;
                            }
                        };

                        String params =
                            ParamStringExpr.getInstance().getExpression(qry,
                                                                        null,
                                                                        pp,
                                                                        null,
                                                                        null,
                                                                        null);
                        // The single column returned by the count query is parsed as an integer
                        // and compared with the number of selected keys.
                        Integer cnt =
                            Integer.valueOf(dbUtil.executeReturnOneCol(params,
                                                                       new ArrayList()));
                        // Matches only when every selected key is present in this hierarchy. For
                        // example, one selected key needs a count of 1. Later hierarchies are
                        // still added but no longer queried. The match is used only for this
                        // opening of the selector.
                        if (cnt == selection.length) {
                            foundMatch = true;
                            startHierarchy = dimHier.getName();
                        }
                    }
                } catch (SQLException exception) {
                    LOG.log(Level.SEVERE, exception.getLocalizedMessage(),
                            exception);
                } catch (IOException exception) {
                    LOG.log(Level.SEVERE, exception.getLocalizedMessage(),
                            exception);
                }
            }
        } else {
            // A flat dimension has no hierarchies, so one HierarchyET is built with a null
            // hierarchy.
            try {
                l.add(new HierarchyET(conn, dim, null));
            } catch (SQLException exception) {
                LOG.log(Level.SEVERE, exception.getLocalizedMessage(),
                        exception);
            } catch (IOException exception) {
                LOG.log(Level.SEVERE, exception.getLocalizedMessage(),
                        exception);
            }
        }
        // The list is empty when every HierarchyET failed to build or the dimension listed no
        // hierarchies; an error message is shown instead of the dialog.
        if (l.size() > 0) {
            try {
                // Order of choice: the matched hierarchy, then the panel's initial hierarchy, then
                // the dimension's default hierarchy.
                String hName =  startHierarchy;
                if (startHierarchy == null) {
                    hName = dim.getDefaultHierarchy().getName();
                }
                HierarchyViewerDialog hvd =
                    new HierarchyViewerDialog(iw, selectorTitle, l, hName,
                                              resources, "SELECT_DIMENSION_MEMBERS_MODE",
                                              selection);
                // Application modality makes setVisible block until the dialog closes, so
                // isOKSelected below reads the final result.
                hvd.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                java.awt.Dimension dims = new java.awt.Dimension(350, 400);
                hvd.setPreferredSize(dims);
                hvd.setSize(dims);
                hvd.setVisible(true);
                if (hvd.isOKSelected()) {
                    // With OK pressed but no tree node selected, the row is left unchanged.
                    TreePath p = hvd.getTree().getSelectionPath();
                    if (p != null) {
                        DefaultNode selectedNode =
                            (DefaultNode)p.getLastPathComponent();
                        HierarchyNodeData selectedData =
                            (HierarchyNodeData)selectedNode.getUserObject();
                        // The new row keeps this row's dimension and takes the node's key and
                        // description.
                        QDRData qdr =
                            new QDRData(dimension, selectedData.dimKey,
                                        selectedData.desc);
                        // The whole row object is swapped rather than edited, and the model fires
                        // a data change so the table redraws.
                        model.setRowValue(qdr, row);
                    }
                }
            } catch (Exception exception) {
                errorDisplay.show(exception,
                                  OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR"),
                                  OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"),
                                  this);
                LOG.log(Level.SEVERE, exception.getLocalizedMessage(),
                        exception);
            }
        } else {
            MessageDialog.error(this,
                                OLAPArb.get("DIMENSION_MEMBER_SELECTOR_NOT_FOUND"),
                                OLAPArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"),
                                null);
        }
    }


    /**
     * The Delete button. Nulls out the value for the table cell it sits in.
     */
    class DeleteButton extends TableCellButtonWrapper {
        /**
         * Construct the button.
         *
         * @param component The renderer for this table cell
         */
        DeleteButton(TableCellRenderer component) {
            super(component, OracleIcons.getIcon("delete.png"));
        }

        /**
         * Construct the button.
         *
         * @param tcp The parent TableCellEditor
         */
        DeleteButton(TableCellEditor tcp) {
            super(tcp, OracleIcons.getIcon("delete.png"));
        }

        /**
         * Null out the value for this table cell through the table model.
         */
        public void buttonPress() {
            // A null value makes the model clear both the member key and the member description of
            // the row; the dimension stays.
            model.setValueAt(null, getRow(), getColumn());
        }
    }


    /**
     * The Search button. Shows the Member Selector dialog so the user may
     * select a new member value for this dimension.
     */
    class SearchButton extends TableCellButtonWrapper {
        /**
         * Construct the button.
         *
         * @param component The renderer for this table cell
         */
        SearchButton(TableCellRenderer component) {
            super(component, OracleIcons.getIcon("edit.png"));
        }

        /**
         * Construct the button.
         *
         * @param tcp The parent TableCellEditor
         */
        SearchButton(TableCellEditor tcp) {
            super(tcp, OracleIcons.getIcon("edit.png"));
        }

        /**
         * Show the Member Selector dialog for this row; the selected member
         * replaces the row value in the table model.
         */
        public void buttonPress() {
           // The row is the one the wrapper is currently rendering or editing, so the selector
           // opens for the row whose button was pressed.
           showSelector(getRow());
        }
    }
}
