/*
 * Supplies a two-column tree table of dimension members, key and description, that loads each
 * node's children from the database the first time they are asked for. The constructor picks the
 * caption column from the view's columns and fills three SQL templates with caption, owner and
 * view. It also reads the hierarchy's level names into levelList. A node's depth indexes that list
 * to choose the level for its child query, and a depth equal to the list size marks a leaf.
 * Per-column filters set on the model are shared by all nodes, and each node re-filters its cached
 * children only when it sees the filters have changed.
 */
package oracle.olap.syntaxbuilder.qdr;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.ui.treetable.AbstractTreeTableModel;
import oracle.javatools.ui.treetable.TreeTableModel;
import oracle.olap.app.table.Queries;

public class DimensionMemberModel extends AbstractTreeTableModel {

    private static final String[] COLUMNS = new String[] { "DIM_KEY", "DESCRIPTION" };
    /**
     * Column indexes, used both for COLUMNS and for the filter arrays.
     */
    private static final int DIM_KEY = 0;
    private static final int DESCRIPTION = 1;
    /**
     * Model-wide filter text per column; an empty string means that column is not filtered.
     */
    private String[] filters = new String[] { "", "" };

    private final String hierarchy;
    private final String dimension;
    /**
     * Level names from top to bottom; with no hierarchy it holds one null entry, so only the
     * root's children are loaded and they are all leaves.
     */
    private ArrayList<String> levelList = new ArrayList<String>();
    private DBUtil dbUtil;
    private Connection conn;

    private Logger LOG = Logger.getLogger(DimensionMemberPanel.class.getName());
    private String firstLevel;
    private String nextLevel;
    private String nullLevel;
    /**
     * Shared empty list returned for nodes at the bottom level or whose children could not be
     * loaded.
     */
    private Vector<TreeNode> EMPTY = new Vector<TreeNode>();

    static final String RS_COLUMN_NAME = "COLUMN_NAME";
    static final String RS_LONG_DESCRIPTION = "LONG_DESCRIPTION";
    static final String RS_SHORT_DESCRIPTION = "SHORT_DESCRIPTION";

    static final String RS_DIM_KEY = "DIM_KEY";
    static final String RS_DESCRIPTION = "DESCRIPTION";
    static final String RS_LEVEL_NAME = "LEVEL_NAME";

    static final String OWNER = "OWNER";
    static final String VIEW_NAME = "VIEW_NAME";
    static final String DIMENSION = "DIMENSION";
    static final String HIERARCHY = "HIERARCHY";
    static final String LEVEL = "LVL";
    static final String PARENT = "PARENT";

    /**
     * Member node whose children stay null until first loaded, so a skipped or failed load is
     * tried again on the next request.
     */
    public class TreeNode {
        private Vector<TreeNode> children = null;
        private Vector<TreeNode> filteredChildren = new Vector<TreeNode>();
        private String dimkey;
        private String description;
        private Steps step;
        private int level;
        /**
         * Copy of the model's filters taken when filteredChildren was last rebuilt.
         */
        private String[] currentFilter = new String[] { "", "" };

        /**
         * Builds a level-0 node; a null description switches it to the parameterless null-level
         * query, which is how a model without a hierarchy lists its members.
         */
        public TreeNode(String name, String description) {
            this(name, description, 0);
            if (description == null) {
                this.step = Steps.NULL_LEVEL;
            }
        }

        public TreeNode(String name, String description, int level) {
            this.dimkey = name;
            this.description = description;
            if (level == 0) {
                this.step = Steps.FIRST_LEVEL;
            } else {
                this.step = Steps.NEXT_LEVEL;
            }
            this.level = level;
        }

        /**
         * True when the model's filters differ from this node's copy, meaning filteredChildren is
         * out of date.
         */
        private boolean staleFilter() {
            for (int i = 0; i < filters.length; i++) {
                if (!filters[i].equals(currentFilter[i])) {
                    return true;
                }
            }
            return false;
        }

        private void updateFilter() {
            for (int i = 0; i < filters.length; i++) {
                currentFilter[i] = filters[i];
            }
        }

        /**
         * Case-sensitive substring test on both columns; an empty filter passes every node, and a
         * null description fails any non-empty description filter. Example: filters {"", "Q1"}
         * keep a child described "Q1 Total" and drop one described "Q2 Total".
         */
        private boolean matchesFilter(TreeNode tn) {
            return (currentFilter[DESCRIPTION].length() == 0 || (tn.getDescription() != null && tn.getDescription().indexOf(currentFilter[DESCRIPTION]) != -1)) &&
                   (currentFilter[DIM_KEY].length() == 0 || tn.getDimkey().indexOf(currentFilter[DIM_KEY]) != -1);
        }

        /**
         * True if at least one column has non-empty filter text.
         */
        private boolean validFilter() {
            for (int i = 0; i < filters.length; i++) {
                if (filters[i].length() > 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Loads once, then serves from the cache. Example: with levels [YEAR, QUARTER, MONTH], the
         * root (level 0) runs the first-level query with LVL=YEAR. A year node (level 1) runs the
         * next-level query with LVL=QUARTER and PARENT set to its key. A month node (level 3)
         * equals the list size, so it gets no query.
         */
        private Vector<TreeNode> getChildren() {
            if (levelList.size() == level) {
                /* There are no children below the bottom level */
                children = EMPTY;
            }
            if (children == null) {
                ResultSet data = null;
                // Queries run only while the connection lock is held; if the lock is refused,
                // children stays null and EMPTY is returned for now.
                if (Connections.getInstance().lock(conn)) {
                    try {
                        if (step == Steps.NULL_LEVEL) {
                            data = dbUtil.executeQuery(nullLevel, Collections.emptyList());
                        } else {
                            Map m = new HashMap(2);
                            m.put(LEVEL, levelList.get(level));
                            if (level > 0) {
                                m.put(PARENT, dimkey);
                            }
                            switch (step) {
                            case FIRST_LEVEL:
                                data = dbUtil.executeQuery(firstLevel, m);
                                break;
                            default:
                                data = dbUtil.executeQuery(nextLevel, m);
                                break;
                            }
                        }

                        // A null result set means the query did not run; the recorded exception is
                        // thrown so the catch below logs it.
                        if (data == null) {
                            throw dbUtil.getLastException();
                        }
                        children = new Vector<TreeNode>();
                        while (data.next()) {
                            // Children are one level deeper, so their own loads use the next entry
                            // of levelList.
                            children.add(new TreeNode(data.getString(RS_DIM_KEY), data.getString(RS_DESCRIPTION), level+1));
                        }
                    } catch (SQLException e) {
                        LOG.log(Level.SEVERE, e.getMessage(), e);
                    } finally {
                        // Runs whether or not loading succeeded, closing the result set and
                        // releasing the connection lock.
                        dbUtil.closeResultSet(data);
                        Connections.getInstance().unlock(conn);
                    }
                }
            }
            if (children == null) {
                return EMPTY;
            }

            // With any filter active, the filtered list is rebuilt only if the filters changed
            // since the last rebuild; with none active, the full cached list is returned.
            if (validFilter()) {
                if (staleFilter()) {
                    updateFilter();
                    filteredChildren.clear();
                    for (TreeNode tn : children) {
                        if (matchesFilter(tn)) {
                            filteredChildren.add(tn);
                        }
                    }
                }
                return filteredChildren;
            } else {
                return children;
            }
        }

        /**
         * Answers without querying. Bottom-level nodes, loaded nodes with no children and nodes
         * whose current filter matched nothing are leaves. A node above the bottom level whose
         * children are not yet loaded reports false.
         */
        public boolean isLeaf()       { 
            if (levelList.size() == level) {
                return true;
            }
            if ((children != null && children.size() == 0) || 
                (validFilter() && !staleFilter() && filteredChildren.size() == 0)) {
                return true;
            }
            return false;
        }
        /**
         * Indexes the same filtered or unfiltered list that getChildCount counts.
         */
        public TreeNode getChildAt(int n) { return getChildren().get(n); }
        public int getChildCount()        { return getChildren().size(); }
        /**
         * Falls back to the key when there is no description.
         */
        public String toString()          { return ((description==null)?dimkey:description);}
        public String getDimkey()         { return dimkey; }
        public String getDescription()    { return description; }
        public void setCurrentFilter(String[] filter) { currentFilter = filter; }
        public String[] getCurrentFilter()    { return currentFilter; }
    }

    /**
     * Names of the SQL statements looked up in Queries; a node's step also chooses which member
     * query it runs.
     */
    public enum Steps { HIERARCHIES, DIM_VIEW, HIERARCHY_LEVELS, NULL_LEVEL, FIRST_LEVEL, NEXT_LEVEL, LONG_OR_SHORT }

    public DimensionMemberModel(String owner, String dimension, String hierarchy, String view, 
                                final Queries queries, Connection c) {
        super(null);
        root = new TreeNode(dimension, hierarchy);
        this.hierarchy = hierarchy;
        this.dimension = dimension;
        dbUtil = DBUtil.getInstance(c);
        this.conn = c;
        Map m = new HashMap(2);
        m.put(VIEW_NAME, view);
        m.put(OWNER, owner);
        // Lists the view's columns so the member queries show SHORT_DESCRIPTION if present, else
        // LONG_DESCRIPTION, else the key itself.
        List columns = dbUtil.executeReturnList(queries.getSQL(Steps.LONG_OR_SHORT.name()), m);
        boolean haveLong = false;
        boolean haveShort = false;
        for (Map col : (List<Map>) columns) {
            if (col.get(RS_COLUMN_NAME).equals(RS_LONG_DESCRIPTION)) {
                haveLong = true;
            }
            if (col.get(RS_COLUMN_NAME).equals(RS_SHORT_DESCRIPTION)) {
                haveShort = true;
            }
        }
        String caption = RS_DIM_KEY;
        if (haveShort) {
            caption = RS_SHORT_DESCRIPTION;
        } else if (haveLong) {
            caption = RS_LONG_DESCRIPTION;
        } 
        // Each template receives caption, owner and view as its three format arguments, in that
        // order.
        firstLevel = String.format(queries.getSQL(Steps.FIRST_LEVEL.name()), caption, owner, view);
        nextLevel = String.format(queries.getSQL(Steps.NEXT_LEVEL.name()), caption, owner, view);
        nullLevel = String.format(queries.getSQL(Steps.NULL_LEVEL.name()), caption, owner, view);

        // The root reads index 0, so the row order of the levels query decides which level is the
        // top.
        if (hierarchy != null) {
            m = new HashMap(3);
            m.put(DIMENSION, dimension);
            m.put(HIERARCHY, hierarchy);
            m.put(OWNER, owner);
            for (Map l : (List<Map>) (List) dbUtil.executeReturnList(queries.getSQL(Steps.HIERARCHY_LEVELS.name()), m)) {
                levelList.add(String.valueOf(l.get(RS_LEVEL_NAME)));
            }
        } else {
            levelList.add(null);
        }
    }

    /**
     * Column indexes past the last filter are ignored; the new text takes effect at each node's
     * next getChildren call.
     */
    public void setFilter(int column, String filter) {
        if (column >= filters.length) {
            return;
        }
        filters[column] = filter;
    }

    public String getFilter(int column) {
        return filters[column];
    }

    /**
     * Column 0 reports TreeTableModel.class, the type tree table models use to mark the tree
     * column.
     */
    public Class getColumnClass(int col) {
        if (col == 0) {
            return TreeTableModel.class;
        } else {
            return String.class;
        }
    }

    /**
     * Used as this model's label, for example in the hierarchy combo box, with the dimension shown
     * when there is no hierarchy.
     */
    public String toString() { 
        return (hierarchy==null)?dimension:hierarchy;
    }


    public boolean isLeaf(Object node) { return ((TreeNode)node).isLeaf(); }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column)                { return COLUMNS[column]; }

    /**
     * Columns beyond the two known ones yield null.
     */
    public Object getValueAt(Object node, int column) { 
        if (column == DIM_KEY) {
            return ((TreeNode)node).getDimkey();
        } else if (column == DESCRIPTION) {
            return ((TreeNode)node).getDescription();
        } else {
            return null;
        }
    }

    /**
     * Goes through getChildren, so with a filter active the index refers to the filtered list,
     * matching getChildCount.
     */
    public Object getChild(Object parent, int index)       { return ((TreeNode)parent).getChildren().get(index); }
    public int getChildCount(Object parent)                { return ((TreeNode)parent).getChildCount(); }
}
