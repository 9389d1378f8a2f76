/*
 * Builds a two-level tree of a build's command statuses from database rows: the root holds the
 * build label and overall status, each child is one object, and each grandchild is one command
 * with its partition and status. populateTableDataModel runs the command query under a connection
 * lock and groups rows into awmBuildMap, keyed by object name or "object-partition". It then
 * rebuilds the tree from that map and reads the root status with a second query through
 * getStatusMessage. changeAllPendingToSucceeded rebuilds the children from the same map, so
 * populateTableDataModel must run first. The tree accessors read BuildNode children across three
 * columns.
 */
package oracle.olap.buildreports;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.RowSetCallBack;
import oracle.olap.app.db.RowSetMetadataCallback;
import oracle.olap.app.table.Query;
import oracle.olap.app.tree.model.AbstractTreeTableModel;
import oracle.olap.app.tree.model.TreeTableModel;

/**
 * Tree table model showing the status of the commands of a build.
 */
public class BuildTreeTableModel extends AbstractTreeTableModel {

    /**
     * Constructor for a reportEnum showing just the status.
     *
     * @param con                 The connection.
     * @param query               The query.
     * @param queryParameters     How the query is parameterized
     * @param rootNodeStatusQuery The query for the status of the root node.
     * @param buildId             The build id.
     */
    public BuildTreeTableModel(Connection con,
                               Query query,
                               Map<String, Object> queryParameters,
                               Query rootNodeStatusQuery,
                               int buildId) {
        // Starts with an empty placeholder root; no query runs until populateTableDataModel is
        // called.
        super(new BuildNode("", "", "", ""));
        // Keeps a BuildNode-typed reference to the superclass root so node methods can be called
        // without casting each time.
        rootNode = (BuildNode)root;
        m_connection = con;
        m_query = query;
        m_params = queryParameters;
        m_rootNodeStatusQuery = rootNodeStatusQuery;
        m_buildid = buildId;
    }

    /**
     * Populate the actual data model.
     *
     * @throws Exception - Database or other error
     */
    public void populateTableDataModel() throws Exception {
        
        // Root label: the localized maintenance text, a space, then the build id, e.g. build 42
        // gives "<label> 42".
        String maintenanceId = OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_MAINTENANCE_ID") + " " + this.m_buildid;
        
      
        // Processes one row per call; the fields below persist across rows for the whole query, so
        // the row count and the current key carry over.
        RowSetCallBack rowCallback = new RowSetCallBack() {
            int row = 0; 
            int numOfSucsAndFails = 0;
            String dimName = "";
            String partName = "";
            String dimpartKey = "";
            public void processRowSet(ResultSet rset) throws SQLException {
                if (rset != null) {
                    row++;
                    // Counts only rows whose fourth column equals "Succeeded", ignoring case, as
                    // completed.
                    if (rset.getString(4).equalsIgnoreCase("Succeeded"))
                    {
                        numOfSucsAndFails++;
                    }
                    // On the first row no key exists yet, so the current key is seeded from that
                    // row.
                    if (dimpartKey.length() == 0)
                    {
                        dimName = rset.getString(1);
                        partName = rset.getString(3);
                        if (partName != null)
                            dimpartKey = dimName + "-" + partName;
                        else dimpartKey = dimName;
                        awCommList = new ArrayList();
                    }
                    // Builds this row's key the same way as the current key: the object name, plus
                    // "-" and the partition when column 3 is not null, e.g. SALES and P1 give
                    // "SALES-P1".
                    String dimNameAndPart = rset.getString(1);
                    String partitionName = rset.getString(3);
                    String dpk = "";
                    if (partitionName != null)
                            dpk = dimNameAndPart + "-" + partitionName;
                    else dpk = dimNameAndPart;
                    // Same key as the current one: merge into that key's list. Otherwise the else
                    // branch switches the current key first; both paths then update or append in
                    // the same way.
                    if (dimpartKey.equalsIgnoreCase(dpk))
                    {
                        // Looks up the stored list for the key; an unseen key returns null and an
                        // empty stored list is replaced, so both start a fresh list.
                        awCommList = getAwmBuildList(dimpartKey);
                        if (awCommList == null)
                        {
                            awCommList = new ArrayList();
                        } else
                        {
                            if (awCommList.size() <= 0)
                            {
                                awCommList = new ArrayList();
                            }
                        }
                        boolean funcFound = false;
                        // Every command matching this row's command, ignoring case, takes the
                        // row's status, so a later row for the same command overrides an earlier
                        // one.
                        for (BuildCommandNode bcn : awCommList)
                        {
                            if (bcn.getCommand().equalsIgnoreCase(rset.getString(2)))
                            {
                                bcn.setStatus(rset.getString(4));
                                awmBuildMap.put(dimpartKey, awCommList);
                                funcFound = true;
                            }
                        }
                        // An unseen command becomes a new node built from all five columns and is
                        // appended in row order.
                        if (funcFound == false)
                        {
                            BuildCommandNode bcn = new BuildCommandNode(rset.getString(1), rset.getString(2), rset.getString(3), rset.getString(4), rset.getString(5));
                            awCommList.add(bcn);
                            awmBuildMap.put(dimpartKey, awCommList);
                        }
                    } else { 	
                        // A key change starts a new current key; a key seen earlier is found in
                        // the map again, so its rows are merged even when they are not adjacent.
                        dimName = rset.getString(1);
                        partName = rset.getString(3);
                        if (partName != null)
                            dimpartKey = dimName + "-" + partName;
                        else dimpartKey = dimName;
                        awCommList = getAwmBuildList(dimpartKey);
                        if (awCommList == null)
                        {
                            awCommList = new ArrayList();
                        } else
                        {
                            if (awCommList.size() <= 0)
                            {
                                awCommList = new ArrayList();
                            }
                        }
                        boolean funcFound = false;
                        for (BuildCommandNode bcn : awCommList)
                        {
                            if (bcn.getCommand().equalsIgnoreCase(rset.getString(2)))
                            {
                                bcn.setStatus(rset.getString(4));
                                awmBuildMap.put(dimpartKey, awCommList);
                                funcFound = true;
                            }
                        }
                        if (funcFound == false)
                        {
                            BuildCommandNode bcn = new BuildCommandNode(rset.getString(1), rset.getString(2), rset.getString(3), rset.getString(4), rset.getString(5));
                            awCommList.add(bcn);
                            awmBuildMap.put(dimpartKey, awCommList);
                        }
                    }  // get object name to next object name switch				
                    // Totals are copied after every row, so once the loop ends they hold the full
                    // counts; e.g. statuses Succeeded, Pending, succeeded give 3 rows and 2
                    // completed.
                    m_rowCount = row;
                    m_completedCount = numOfSucsAndFails;
                    m_isResultSetNull = false;
                } else {
                    m_isResultSetNull = true;
                }
            }
        };
        // Captures the column names once from the result's metadata.
        RowSetMetadataCallback metadataCallback = new RowSetMetadataCallback() {
            public void processRowSetMetadata(ResultSetMetaData rsmeta) throws SQLException {
                // Only identify the columns we care about.
                if (m_columnCount == 0) {
                    // Runs only while m_columnCount is 0; with five result columns len is 4 and
                    // the array holds 3 names, taken from columns 1, 3 and 4, in the same order
                    // getValueAt returns object, partition and status.
                    int len = rsmeta.getColumnCount() - 1;
                    m_columnNames = new String[len - 1];
                    m_columnNames[0] = rsmeta.getColumnName(1);
                    m_columnNames[1] = rsmeta.getColumnName(3);
                    m_columnNames[2] = rsmeta.getColumnName(4);
                    m_columnCount = len;
                }
            }
        };
        ResultSet rset = null;
        DBUtil dbutil = DBUtil.getInstance(this.m_connection);
        // Runs the query only if the shared connection lock is obtained; otherwise the tree is
        // built from whatever the map already holds.
        if (Connections.getInstance().lock(this.m_connection))
        {
            try {
                rset = dbutil.executeQuery(m_query.getText(), m_params);
                if (rset != null) {
                    if (rset != null) {
                        ResultSetMetaData rsmetadata = rset.getMetaData();
                        if (metadataCallback != null) {
                            metadataCallback.processRowSetMetadata(rsmetadata);
                        }
                        if (rsmetadata != null) {
                            while (rset.next()) {
                                rowCallback.processRowSet(rset);
                            }
                        }
                    }
                }
            } finally {
                // Closes the result set and releases the lock even when a callback throws.
                DBUtil.closeResultSet(rset);
                Connections.getInstance().unlock(this.m_connection);
            }
        }
        // Clears the root's children so the rebuild does not stack onto an earlier tree.
        rootNode.setChildrenEmpty();
     
        rootNode.setObjId(maintenanceId);
        
        int num = awmBuildMap.size();
        List l = new ArrayList();
        Set keySet = awmBuildMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext())
        {
            // Collects distinct object names across all keys, ignoring case and keeping the first
            // spelling in map order; e.g. SALES then sales yields only SALES.
            String key = (String)iter.next();
            awCommList = getAwmBuildList(key);
            for (BuildCommandNode bcn : awCommList)
            {
                String dimString = bcn.getObjectName();	
                boolean found = false;
                for (Object obj : l)
                {
                    String objToLookFor = (String)obj;
                    if (objToLookFor.equalsIgnoreCase(dimString)) found = true;
                }
                if (found == false)	l.add(dimString);
            }
        }
        num = l.size(); 
        // The child count is set before children are added at indices 0 to num-1.
        rootNode.addNodeObjects(num);
        int childNum = 0;
        Iterator iter2 = l.iterator();
        while (iter2.hasNext())
        {
            String s = (String)iter2.next();
            BuildNode dimNode = (BuildNode)rootNode.addDimensionNode(s, "", "", "", childNum++);
            int dimSpecificCount = 0;
            // First pass counts this object's commands across all its keys, plain and partitioned;
            // e.g. SALES, SALES-P1 and SALES-P2 with 2, 3 and 3 commands give 8.
            Iterator iterThroughMap2 = awmBuildMap.keySet().iterator();
            while (iterThroughMap2.hasNext())
            {
                int splitter = -1;
                String objNameAndPart = (String)iterThroughMap2.next();
                String dimensionName = "";
                // Takes the text before the first hyphen as the object name; a key with no hyphen,
                // or one starting with it, is compared whole.
                splitter = objNameAndPart.indexOf("-");
                if (splitter > 0)
                {
                    dimensionName = objNameAndPart.substring(0, splitter);
                } else dimensionName = objNameAndPart;
                if (s.equalsIgnoreCase(dimensionName))
                {
                    awCommList = getAwmBuildList(objNameAndPart);
                    dimSpecificCount = dimSpecificCount + awCommList.size();
                }
            }
            dimNode.addNodeObjects(dimSpecificCount);
            int childNum2 = 0;
            // Second pass walks the keys in the same order and adds each command as a child, so
            // childNum2 runs from 0 to the count set above.
            Iterator iterThroughMap = awmBuildMap.keySet().iterator();
            while (iterThroughMap.hasNext())
            {
                int splitter = -1;
                String objNameAndPart = (String)iterThroughMap.next();
                String dimensionName = "";
                splitter = objNameAndPart.indexOf("-");
                if (splitter > 0)
                {
                    dimensionName = objNameAndPart.substring(0, splitter);
                } else dimensionName = objNameAndPart;
                if (s.equalsIgnoreCase(dimensionName))
                {
                    awCommList = getAwmBuildList(objNameAndPart);
                    for (BuildCommandNode bcn2 : awCommList)
                    {
                        String status = bcn2.status;
                        dimNode.addDimensionNode(bcn2.command, bcn2.partition, status, null, childNum2++);
                        // Runs for each command, so the object node keeps the type of its last
                        // command.
                        dimNode.setObjType(bcn2.objType);
                    }
                }
            }
        }
        // Publishes the rebuilt root back to the superclass field.
        root = rootNode;
        String statusMessage = getStatusMessage();
        // The root status is left unchanged when no message comes back.
        if (statusMessage != null && statusMessage != "") rootNode.setStatus(statusMessage);
        
    }
    /**
     * Reads the overall build status using m_rootNodeStatusQuery with the build id bound as
     * BUILDID.
     */
    private String getStatusMessage() throws Exception
    {
        Map params = new HashMap();
        params.put("BUILDID", m_buildid);
        RowSetCallBack rowCallback = new RowSetCallBack() {
        public void processRowSet(ResultSet rset) throws SQLException {
            if (rset != null) {
                // Each row overwrites the message, so the last row wins; with no rows neither
                // field changes, and the earlier message, null before any query, is returned.
                m_statusMessage = rset.getString(1);  
                m_isResultSetNull = false;
            } else {
                m_isResultSetNull = true;
            }
        }
    };
    RowSetMetadataCallback metadataCallback = new RowSetMetadataCallback() {
            public void processRowSetMetadata(ResultSetMetaData rsmeta) throws SQLException {
            }
        };
        DBUtil dbutil = DBUtil.getInstance(this.m_connection);
        ResultSet rset = null;
        if (Connections.getInstance().lock(this.m_connection))
        {
            try {
                // Same lock, query and close-in-finally order as populateTableDataModel.
                rset = dbutil.executeQuery(m_rootNodeStatusQuery.getText(), params);
                if (rset != null) {
                    if (rset != null) {
                        ResultSetMetaData rsmetadata = rset.getMetaData();
                        if (metadataCallback != null) {
                            metadataCallback.processRowSetMetadata(rsmetadata);
                        }
                        if (rsmetadata != null) {
                            while (rset.next()) {
                                rowCallback.processRowSet(rset);
                            }
                        }
                    }
                }
            } finally {
                DBUtil.closeResultSet(rset);
                Connections.getInstance().unlock(this.m_connection);
            }
        }
        if (m_isResultSetNull == true) return null;
        else return m_statusMessage;
    		
    }
    
    /**
     * Rebuilds the object and command nodes from the stored map, showing every Pending command as
     * Succeeded, then marks all rows as completed and refreshes the root status.
     */
    public void changeAllPendingToSucceeded() throws Exception
    {
        // Picks up the current root, which populateTableDataModel has already filled from the map.
        rootNode = (BuildNode)root;
       
        int num = awmBuildMap.size();
        List l = new ArrayList();
        Set keySet = awmBuildMap.keySet();
        Iterator iter = keySet.iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            awCommList = getAwmBuildList(key);
            for (BuildCommandNode bcn : awCommList)
            {
                String dimString = bcn.getObjectName();	
                boolean found = false;
                for (Object obj : l)
                {
                    String objToLookFor = (String)obj;
                    if (objToLookFor.equalsIgnoreCase(dimString)) found = true;
                }
                if (found == false)	l.add(dimString);
            }
        }
        num = l.size(); 
        rootNode.addNodeObjects(num);
        int childNum = 0;
        Iterator iter2 = l.iterator();
        while (iter2.hasNext())
        {
            String s = (String)iter2.next();
            BuildNode dimNode = (BuildNode)rootNode.addDimensionNode(s, "", "", "", childNum++);
            int dimSpecificCount = 0;
            Iterator iterThroughMap2 = awmBuildMap.keySet().iterator();
            while (iterThroughMap2.hasNext())
            {
                int splitter = -1;
                String objNameAndPart = (String)iterThroughMap2.next();
                String dimensionName = "";
                splitter = objNameAndPart.indexOf("-");
                if (splitter > 0)
                {
                    dimensionName = objNameAndPart.substring(0, splitter);
                } else dimensionName = objNameAndPart;
                if (s.equalsIgnoreCase(dimensionName))
                {
                    awCommList = getAwmBuildList(objNameAndPart);
                    dimSpecificCount = dimSpecificCount + awCommList.size();
                }
            }
            dimNode.addNodeObjects(dimSpecificCount);
            int childNum2 = 0;
            Iterator iterThroughMap = awmBuildMap.keySet().iterator();
            while (iterThroughMap.hasNext())
            {
                int splitter = -1;
                String objNameAndPart = (String)iterThroughMap.next();
                String dimensionName = "";
                splitter = objNameAndPart.indexOf("-");
                if (splitter > 0)
                {
                    dimensionName = objNameAndPart.substring(0, splitter);
                } else dimensionName = objNameAndPart;
                if (s.equalsIgnoreCase(dimensionName))
                {
                    awCommList = getAwmBuildList(objNameAndPart);
                    for (BuildCommandNode bcn2 : awCommList)
                    {
                        String status = bcn2.status;
                        // Only the displayed status changes; the stored BuildCommandNode keeps
                        // Pending, so a later rebuild from the map shows it again.
                        if (status.equalsIgnoreCase("Pending")) status = "Succeeded";
                        dimNode.addDimensionNode(bcn2.command, bcn2.partition, status, null, childNum2++);
                        dimNode.setObjType(bcn2.objType);
                    }
                }
            }
        }
        root = rootNode;
        // Sets completed to the total from the last populate, so completed equals the row count.
        m_completedCount = getRowCount();
        // Unlike populateTableDataModel, the root status is set even when the query returns null.
        rootNode.setStatus(this.getStatusMessage());
    }
    
    /**
     * Returns the live list stored for the key, or null for an unknown key; callers change it in
     * place.
     */
    public List getAwmBuildList(String key)
    {
        return (List)awmBuildMap.get(key);
    }
    
 	/**
     * Get the list of children for the given parent.
     * 
     * @param parent The parent.
     * @return The list of children.
     */
    protected Object [] getChildren(Object parent) {
        // Parent must be a BuildNode; any other node type throws ClassCastException.
        BuildNode resNode = (BuildNode) parent;
        return resNode.getChildren();
    }

    public int getChildCount(Object parent) {
        Object [] children = getChildren(parent);
        // A node with no children array counts as having zero children.
        return (children == null) ? 0 : children.length;
    }

    public Object getChild(Object node, int i) {
        Object [] children = this.getChildren(node);
        // The index is not checked; an out-of-range index fails on the array access.
        return children[i];
    }

    public boolean isLeaf(Object node) {
        BuildNode resNode = (BuildNode) node;
        // A node is a leaf exactly when BuildNode reports it is not a parent.
        return !resNode.isParent();
    }

    public int getColumnCount() {
        // Uses the length of the names array, which the metadata callback may have replaced;
        // m_columnCount is not used here.
        return m_columnNames.length;
    }

    public String getColumnName(int column) {
        return m_columnNames[column];
    }

    public Class getColumnClass(int column) {
        // Column 0 is typed TreeTableModel and the other two String, which isCellEditable checks.
        return cTypes[column];
    }

    public Object getValueAt(Object node, int column) {
        BuildNode rnode = (BuildNode)node;
        // Columns 0 to 2 map to object id, partition and status; any other index gives null.
        switch (column) {
			case 0: 
				return rnode.getObjectId();
		case 1: 
			return rnode.getPartition();
		case 2:
				return rnode.getStatus(); 
			default:
				return null;
		}
    }
    
    /**
     * If we know how many rows we have then get it from here.
     */
    public int getRowCount() {
        // Holds the number of rows read by the last populate, 0 before any.
        return m_rowCount;
    }
    public int getNumOfCompleted() {
        // Completed count from the last populate, or the row total after
        // changeAllPendingToSucceeded.
        return m_completedCount;
    }

    
    // *************************** OTHER ***************************************
    /**
     * Test to see if the given cell can be changed.
     */
    public boolean isCellEditable(Object node, int column) {
        // Columns typed String, the partition and status, are made editable even when the
        // superclass refuses; column 0 keeps the superclass answer.
        boolean editable = super.isCellEditable(node, column);
        if (editable == false && getColumnClass(column) == String.class) editable = true;
        return editable;
    }
    
    // ****************************** DATA ***************************************
    
    protected static String [] m_columnNames = {"BUILD_OBJECT", 
                                         "PARTITION", 
                                         "STATUS"};
 
    /**
     * Column types in the same order as the column names and getValueAt.
     */
    protected static final Class[] cTypes = {TreeTableModel.class, String.class,  
                                             String.class};
    
    /**
     * Maps each object or object-partition key to its commands; LinkedHashMap keeps
     * first-insertion order, and re-putting a key does not move it, so the tree follows the order
     * keys first appear.
     */
    private Map awmBuildMap = new LinkedHashMap(100);
    /**
     * Shared scratch reference reassigned by each method and callback to the list currently being
     * read or filled.
     */
    List<BuildCommandNode> awCommList = new ArrayList();
    private BuildNode rootNode;
    private int m_rowCount = 0;
    private int m_completedCount = 0;
    /**
     * Set false by each status row read; nothing in the row loops passes a null result, so it
     * stays false once set.
     */
    private boolean m_isResultSetNull = false;
    
    /**
     * Stays 0 until metadata is first read, which limits name capture to once per instance.
     */
    private int m_columnCount = 0;

   	/**
   	 * Last status text read by getStatusMessage.
   	 */
   	private String m_statusMessage;
    
    private Connection m_connection;
    private Query m_query;
    private Map<String, Object> m_params;
    private Query m_rootNodeStatusQuery;
    private int m_buildid;

}
