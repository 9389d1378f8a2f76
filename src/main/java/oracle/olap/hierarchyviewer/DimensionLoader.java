/*
 * Reads every key of a dimension's view, plus a description column when the dimension has one,
 * ordered by dim_order. Each row is added as a node of this loader's own Tree at depth 0. loadData
 * chooses the description column first. loadDataSynch then builds the query and holds the loading
 * flag while loadTree streams rows under a connection lock. loadData needs the dimension-based
 * constructor, because checkAttributes reads the dimension field that the protected constructor
 * leaves unset.
 */
package oracle.olap.hierarchyviewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.tree.loader.TreeLoaderBreadthFirst;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Tree;

/**
* Loads the members of a dimension view into a flat tree.
*
* 
*/

public class DimensionLoader extends TreeLoaderBreadthFirst
{
    protected DBUtil                                    dbUtil;
    protected Connection connection;
    protected String                                    etViewName;

    private Dimension dimension;

    String column = null;
    boolean useDescription = false;

    /**
     * Delegates using the dimension's view name, then keeps the dimension for checkAttributes.
     */
    public DimensionLoader(Connection conn, Dimension dim) throws SQLException
    {
        this(conn, dim.getViewName());

        this.dimension = dim;
    }

    protected DimensionLoader(Connection connection, String etViewName) throws SQLException
    {
        // Creates a fresh tree and links it back to this loader, so each loader owns exactly one
        // tree.
        super(new Tree());
        dbUtil = DBUtil.getInstance(connection);
        this.etViewName = etViewName;
        this.connection = connection;
        getTree().setTreeLoader(this);
    }

    /**
     * Prefers the long description column and falls back to the short one. A null result means
     * only keys are selected.
     */
    String checkAttributes() throws SQLException, IOException
    {
        String description = dimension.getLongDescriptionColumnName();

        if (description == null)
        {
            description = dimension.getShortDescriptionColumnName();
        }

        return description;
    }

    public String getETViewName()
    {
        return etViewName;
    }

    @Override
    public void loadData() throws SQLException, IOException
    {
        // Must run before loadDataSynch, which picks the query shape from column and
        // useDescription.
        column = checkAttributes();

        if (column != null)
            useDescription = true;

        loadDataSynch(etViewName);
    }

    private void loadDataSynch(String etViewName) throws SQLException
    {
        this.setLoadingState(true);
        String query = null;

        if (useDescription)
        {
            // The column name is concatenated rather than bound. For example, column LONG_DESC and
            // view V give "select dim_key key, LONG_DESC description from V order by dim_order".
            query = "select dim_key key, " + column + " description from " + etViewName;
        }
        else
        {
            query = "select dim_key key from " + etViewName;
        }

        try
        {
            loadTree(query + " order by dim_order");
        }
        finally
        {
            // Clears the loading flag even when the query throws.
            this.setLoadingState(false);
        }
    }

    private void loadTree(String querySQL) throws SQLException
    {
        int currentDepth = 0;
        int tempCurrentDepth = -1;
        Map<String, Object> bindParams = null;
        ResultSet rs = null;

        try
        {
            // The lock is held for the whole read and released in the finally together with
            // closing the result set, so every exit path releases it.
            Connections.getInstance().lock(connection);
            rs = dbUtil.executeQuery(querySQL, bindParams);
            //Reduce the number of network round trips
            rs.setFetchSize(3000);

            while (rs.next())
            {
                HierarchyNodeData node = new HierarchyNodeData(getTree());
                node.dimKey = rs.getString("key");
                if (useDescription)
                    node.desc = rs.getString("description");

                // A flat dimension has a single level, so the node is passed as its own parent.
                load(node, node, currentDepth);

                // currentDepth never changes from 0, so this runs only for the first row: it
                // reports depth -1 as finished and remembers 0.
                if (currentDepth != tempCurrentDepth)
                {
                    this.setFinishedLoadingDepth(tempCurrentDepth);
                    tempCurrentDepth = currentDepth;
                }

                // Stop when loading has been cancelled.
                if (isStopLoadingData())
                    break;
            }
        }
        catch (SQLException s)
        {
            // SQL errors are rethrown unchanged; the finally block still closes the result set and
            // unlocks the connection.
            throw s;
        }
        finally
        {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(connection);
        }
    }
}
