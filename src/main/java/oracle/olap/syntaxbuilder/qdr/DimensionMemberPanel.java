/*
 * Builds a dimension member picker. The constructor loads the SQL queries and asks for the
 * dimension's hierarchies, creating one DimensionMemberModel per hierarchy. If there are none, it
 * creates a single model over the dimension's default view. A combo box switches the breadcrumb
 * table between these models. A popup trigger on a table column opens a small field whose text
 * becomes the current model's filter for that column, and getSelectedValue turns the selected row
 * into QDRData. useTable chooses between the breadcrumb table and a plain JTree; it starts true
 * and nothing in this class changes it.
 */
package oracle.olap.syntaxbuilder.qdr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.ui.builders.BreadcrumbsTableBuilder;
import oracle.javatools.ui.builders.BuiltBreadcrumbsTable;
import oracle.javatools.ui.ghost.GhostBuilder;
import oracle.javatools.ui.ghost.GhostPalette;
import oracle.javatools.ui.treetable.NodeTableModelAdapter;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;
import oracle.olap.app.templates.templatelist.QDRData;

@Deprecated
public class DimensionMemberPanel extends JPanel {

    private transient BuiltBreadcrumbsTable<DimensionMemberModel.TreeNode> builtTable;
    private JTree tree;
    private String dimension;
    private transient Queries queries; 
    private boolean useTable = true;
    private transient Logger LOG = Logger.getLogger(DimensionMemberPanel.class.getName()); 
    /**
     * Resource holding the named SQL statements, bound onto this panel together with the package
     * of Queries.
     */
    private static final String XMLFILE = "QDRQueries.xml";
    private static final String PACK = Queries.class.getPackage().getName();

    static final String HIERARCHY_NAME = "HIERARCHY_NAME";
    static final String VIEW_NAME = "VIEW_NAME";

    public DimensionMemberPanel(String catalog, String dimension,
                                Connection conn) {
        super(new BorderLayout());
        try {
            // Failures are only logged; queries must be set once this returns, because it is used
            // right away below.
            JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), XMLFILE), PACK, this);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        this.dimension = dimension;
        DBUtil util = DBUtil.getInstance(conn);
        Map m = new HashMap(2);
        m.put(DimensionMemberModel.DIMENSION, dimension);
        m.put(DimensionMemberModel.OWNER, catalog);
        // Each returned row supplies HIERARCHY_NAME and VIEW_NAME for one model.
        List hlist = util.executeReturnList(queries.getSQL(DimensionMemberModel.Steps.HIERARCHIES.name()), m);
        Vector<DimensionMemberModel> models = new Vector<DimensionMemberModel>();
        for (Map h : (List<Map>) hlist) {
            models.add(new DimensionMemberModel(catalog, dimension,
                                                  String.valueOf(h.get(HIERARCHY_NAME)),
                                                  String.valueOf(h.get(VIEW_NAME)),
                                                  queries,
                                                  conn));
        }
        // With no hierarchies, a model with a null hierarchy is built on the default view, so its
        // root uses the null-level query; if there is no default view either, the list stays
        // empty.
        if (models.size() == 0) {
            String defaultView = util.executeReturnOneCol(queries.getSQL(DimensionMemberModel.Steps.DIM_VIEW.name()), m);
            if (defaultView != null) {
                models.add(new DimensionMemberModel(catalog, dimension, null, defaultView, queries, conn));
            }
        }
        JComboBox hierarchyList = new JComboBox(models);
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(OLAPArb.getString("DIMENSION_MEMBER_SELECTOR_HIERARCHY")), BorderLayout.WEST);
        top.add(hierarchyList, BorderLayout.CENTER);
        hierarchyList.addItemListener(new ItemListener() {
            // First moves the breadcrumb and selection back to the current model's root, then
            // installs the chosen model and points both at its root, so the table starts at the
            // top of the new hierarchy.
            public void itemStateChanged(ItemEvent ie) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    DimensionMemberModel model = (DimensionMemberModel)ie.getItem();
                    DimensionMemberModel.TreeNode tn = (DimensionMemberModel.TreeNode)builtTable.getModel().getRoot();
                    builtTable.setBreadcrumbPath(new TreePath(tn));
                    builtTable.setSelectedNode(tn); 
                    DimensionMemberModel.TreeNode newRoot = (DimensionMemberModel.TreeNode)model.getRoot();
                    builtTable.setModel(model, newRoot);
                    builtTable.setBreadcrumbPath(new TreePath(newRoot));
                    builtTable.setSelectedNode(newRoot);
                }
            }
        });
        if (useTable) {
            BreadcrumbsTableBuilder b = new BreadcrumbsTableBuilder();
            // The first model is shown at start, matching the combo box's initial selection.
            b.setModel(models.get(0));
            b.setShowColumnSelector(false);
            builtTable = b.build();
            builtTable.getTable().addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e)          { popup(e); }
                public void mouseReleased(MouseEvent e)         { popup(e); }  
                // Checked on both press and release because platforms differ in which of the two
                // is the popup trigger.
                private void popup(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        final int column = builtTable.getTable().columnAtPoint(e.getPoint());
                        // Width of the clicked column, used for the popup's size and its
                        // horizontal offset.
                        final int width = builtTable.getTable().getColumnModel().getColumn(column).getWidth();
                        // Takes the model from the table itself so the filter applies to the
                        // hierarchy currently shown.
                        final DimensionMemberModel model = (DimensionMemberModel)((NodeTableModelAdapter)builtTable.getTable().getModel()).getTreeTableModel();
                        final JTextField filter = new JTextField(model.getFilter(column));
                        EnumSet<GhostBuilder.Features> f = EnumSet.of(GhostBuilder.Features.LOOK_LIGHT, GhostBuilder.Features.GO_BUTTON);
                        final GhostPalette ghost = GhostBuilder.build(f, filter, OLAPArb.get("DIMENSION_MEMBER_SELECTOR_FILTER"));
                        // Losing focus applies the text and closes the popup; pressing Enter,
                        // handled below, applies it but leaves the popup open.
                        FocusAdapter focusListener = new FocusAdapter() {
                            public void focusLost(FocusEvent fe)    {       
                                setFilter(filter.getText(), column, model);
                                ghost.hidePanel();
                            }
                        };
                        filter.addFocusListener(focusListener);
                        filter.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                setFilter(filter.getText(), column, model);
                            }
                        });
                        ghost.setHideOnLoseFocus(true);
                        ghost.addFocusListener(focusListener);
                        filter.setBackground(ghost.getBackground());
                        ghost.setSize(width, 60);
                        ghost.setPreferredSize(new Dimension(width, 60));
                        Point loc = builtTable.getTable().getLocationOnScreen();
                        Point dimLoc = DimensionMemberPanel.this.getLocationOnScreen();
                        // Position is relative to this panel and computed as if every column had
                        // the clicked column's width: with a width of 150 and column 1, the popup
                        // starts 150 pixels right of the table's left edge.
                        ghost.setLocation(loc.x - dimLoc.x + (width*column), loc.y - dimLoc.y);
                        ghost.show(false, true);
                    }
                }
            });
            add(builtTable.getGUI(), BorderLayout.CENTER);
        } else {
            tree = new JTree(models.get(0));
            tree.setShowsRootHandles(true); 
            add(new JScrollPane(tree), BorderLayout.CENTER);

        }
        add(top, BorderLayout.NORTH);
    }
 
    /**
     * Writing the filter into the model does not refresh anything by itself; setting the current
     * breadcrumb path again makes the table read children again, which rebuilds the node's
     * filtered list.
     */
    private void setFilter(String filter, int column, DimensionMemberModel model) {
        model.setFilter(column, filter);
        TreePath tp = builtTable.getBreadcrumbPath();
        builtTable.setBreadcrumbPath(tp); /* Will trigger repaint */
    }

    public void addQueries(Queries q) {
        queries = q;
    }
 
    /**
     * Table rows are the children of the breadcrumb node, so the selected row indexes that node's
     * child list, filtered if a filter is active; returns null when nothing is selected.
     */
    public QDRData getSelectedValue() {
        if (useTable) {
            if (builtTable.getSelectedRow() != -1) {
                DimensionMemberModel.TreeNode tn = builtTable.getSelectedNode();
                tn = tn.getChildAt(builtTable.getSelectedRow());
                return new QDRData(dimension, tn.getDimkey(), tn.getDescription());
            }
        } else {
            // In tree mode the selected node itself is the member returned.
            TreePath selected = tree.getSelectionPath();
            if (selected != null) {
                DimensionMemberModel.TreeNode tn = (DimensionMemberModel.TreeNode)selected.getLastPathComponent();
                return new QDRData(dimension, tn.getDimkey(), tn.getDescription());
            }
        }
        return null;
    }

}
