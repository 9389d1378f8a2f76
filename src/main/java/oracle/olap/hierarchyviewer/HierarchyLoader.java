/*
 * Loads the members of one dimension hierarchy into the inherited tree, using SQL templates read
 * from an XML resource and filled in by the ParamStringExpr parser. The parser calls back into
 * this object for list parameters through getValue and for hierarchy properties through
 * getParamPropertyValue. loadData either loads every member or, given selected members, first
 * collects those keys plus all their ancestors into hierarchyMembers and then loads only that set.
 * loadChildren loads the children of one expanded node. Each load runs its query on a worker
 * thread while the caller waits, and holds the Connections lock on the connection while its result
 * set is open.
 */
package oracle.olap.hierarchyviewer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.table.Queries;
import oracle.olap.app.templates.templatelist.QDRData;
import oracle.olap.app.templates.templateview.ItemElement;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.stringexpr.ParamProperty;
import oracle.olap.stringexpr.ParamStringExpr;
import oracle.olap.stringexpr.ParamValue;

/**
 * This class extends {@link DimensionLoader}.
 * This class loads the hierarchy into a tree.
 *
 *
 */
public class HierarchyLoader extends DimensionLoader
							  implements ParamValue, ParamProperty{

	// The last created row number.
	private int rowNum;
	// The dimension hierarchy
	private DimensionHierarchy dimensionHierarchy;
	// The selected members
	private QDRData qdrs[];
	// The member of the Hierarchy
	private List<QDRData> hierarchyMembers;
	// The parent member of the Hierarchy
	private List<QDRData> hierarchyParentMembers;
	// Formula parser
	private ParamStringExpr paramStringExpr;

	// The query object.
	private static Queries queries;
	// The xml file which contains the query.
	private final static String XMLFILE = "hierarchyloaderqueries.xml";

	private static final Logger LOG = Logger.getLogger(HierarchyLoader.class.getName());

	// Result column names.
	final String DEPTH = "depth";
	final String KEY = "key";
	final String PARENT = "parent";
	final String DESCRIPTION = "description";

	/**
	 * Constructor
	 * @param connection
	 * @param dimensionHierarchy
	 * @throws SQLException
	 */
	public HierarchyLoader(Connection connection, DimensionHierarchy dimensionHierarchy)
						  throws SQLException{
		// The base loader is built on the hierarchy's view name.
		super(connection, dimensionHierarchy.getViewName());
		this.dimensionHierarchy = dimensionHierarchy;
		// rowNum starts at 1 and only grows across all loads, so after 5 rows have been read the
		// tree count becomes 6.
		rowNum = 1;
		// Get the instance of the formula parser class
		paramStringExpr = ParamStringExpr.getInstance();
	}

	/**
	 * This returns the query for the corresponding tag.
	 * @param tag
	 * @return
	 */
	private String getQuery(String tag){

		// queries is static, so the XML templates are bound at most once per class; addQueries is
		// the setter through which the bound table is stored.
		if (queries == null){
			try{
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), "oracle.olap.app.table", this);
			} catch (Exception e) {
				// A failed load is only logged; queries then stays null and the getSQL call below
				// throws.
				LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		}
		return queries.getSQL(tag);
	}

	public void addQueries(Queries table){
		queries = table;
	}

	/**
	 * This loads the hierarchy data.
	 */
	public void loadData() throws SQLException, IOException{

		// A non-null display column switches every later query to the variants that also return
		// descriptions.
		column = checkAttributes();

		if (column != null)
			useDescription = true;

		loadData1();
	}

	/**
	 * This loads the hierarchy data.
	 * With selected members, this loads the top members and the branches down to the selected ones.
	 * @param selMembers
	 * @throws SQLException
	 * @throws IOException
	 */
	public void loadData(QDRData selMembers[]) throws SQLException, IOException{

		column = checkAttributes();

		if (column != null)
			useDescription = true;

		loadData1(selMembers);
	}

	/**
	 * It checks for the display column of the hierarchy.
	 * @return the display column name.
	 * @throws SQLException
	 * @throws IOException
	 */
	String checkAttributes() throws SQLException, IOException{

		String value = null;

		// The template resolves through getParamPropertyValue with target type hierarchy, reading
		// the hierarchy's displayColumnName property.
		value = paramStringExpr.getExpression("{hierarchy.displayColumnName}", this, this, null, null, null);

		return value;
	}

	/**
	 * This loads the hierarchy data.
	 * @throws SQLException
	 */
	private void loadData1() throws SQLException{

		loadData1(null);
	}

	private void loadData1(QDRData selMembers[]) throws SQLException{

		// qdrs is null for a full load.
		qdrs = selMembers;
		setLoadingState(true);
		String query = null;
		String strQuery = null;

		// If the selected members are there, then get their ancestors in the hierarchy.
		if( selMembers != null){

			// The set starts as the selected members; contains drops repeated selections.
			hierarchyMembers = new ArrayList<QDRData>();

			for(QDRData qdr:selMembers){
				if(!hierarchyMembers.contains(qdr))
					hierarchyMembers.add(qdr);
			}

			ResultSet rs = null;
			try{
				String qry = null;
				String query1 = null;

				Object param = null;
				Map params;
				// params is always null, so every query here runs without bind values.
				params =(Map) param;

				Connections.getInstance().lock(connection);

				if( dimensionHierarchy.isLevelBased()){
					// Level-based: a single query returns lineage rows with one column per
					// hierarchy level. Each non-null level value whose key is not already present
					// (compared ignoring case) is added, so a row with levels A and B for a
					// selected C adds A and B once each.
					query1 = getQuery("member_key_level_lineage");
					query1 = paramStringExpr.getExpression(query1, this, this, null, null, null);
					// The loop expression yields the level column names through
					// getValue("hierarchyLevels"); if the result is not a List, levelColumn stays
					// empty and no ancestors are added.
					qry = "$oexpr[loop({hierarchyLevels}, {levelColumnName})]$";
					Object levels = paramStringExpr.evaluateObjectExprs(qry, this);
					List<String> levelColumn = new ArrayList<String>();
					if (levels != null){
						if (levels instanceof List)
							levelColumn = (List<String>)levels;
					}
					rs = dbUtil.executeQuery(query1, params);
					rs.setFetchSize(3000);

					while(rs.next()){
						for (String slevelColumn: levelColumn) {
							String sParent = null;
							sParent = rs.getString(slevelColumn);
							if(sParent != null){

								boolean bc = false;

								for(QDRData qdr:hierarchyMembers){
									if(qdr.getMemberKey().equalsIgnoreCase(sParent))
										bc = true;
								}

								if(!bc){
									QDRData mem = new QDRData(dimensionHierarchy, sParent, "");
									hierarchyMembers.add(mem);
								}
							}
						}
					}
				}else{
					// Parent-child: each round queries the parents of the current set, and new
					// keys go into both hierarchyMembers and this round's hierarchyParentMembers.
					// The loop ends when a round finds no key not already seen; since
					// hierarchyMembers only grows, each round must add a new key to continue.
					query1 = getQuery("member_key_parentage");
					query1 = paramStringExpr.getExpression(query1, this, this, null, null, null);

					boolean b = true;
					while(b){
						// Closes the previous round's result set before re-running the query.
						DBUtil.closeResultSet(rs);
						rs = dbUtil.executeQuery(query1, params);
						rs.setFetchSize(3000);

						// Reset every round so it holds only the parents found in this round,
						// which getValue exposes as hierarchy_parent_members.
						hierarchyParentMembers = new ArrayList<QDRData>();

						while(rs.next()){
							String sParent = null;
							sParent = rs.getString(PARENT);
							if(sParent != null){

								boolean bc = false;

								for(QDRData qdr:hierarchyMembers){
									if(qdr.getMemberKey().equalsIgnoreCase(sParent))
										bc = true;
								}

								if(!bc){
									QDRData mem = new QDRData(dimensionHierarchy, sParent, "");
									hierarchyMembers.add(mem);
									hierarchyParentMembers.add(mem);
								}
							}
						}

						if(hierarchyParentMembers.size() == 0)
							b = false;
						else{
							// After the first round, the follow-up template is used for the
							// remaining rounds.
							query1 = getQuery("parent_member_key_parentage");
							query1 = paramStringExpr.getExpression(query1, this, this, null, null, null);
						}
					}
				}
			}catch(Exception e){
				// A failure while collecting ancestors is only logged; the load goes on with
				// whatever members were gathered.
				oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
			}finally {
				DBUtil.closeResultSet(rs);
        		// The lock is released even when collection fails.
        		Connections.getInstance().unlock(connection);
			}

			if(useDescription)
				query = getQuery("selected_member_keys_with_descriptions");
			else
				query = getQuery("selected_member_keys");

		}else{
			if(useDescription)
				query = getQuery("all_member_keys_with_descriptions");
			else
				query = getQuery("all_member_keys");
		}
		try{
			// If expansion fails, strQuery stays null and that null is what loadTree receives.
			strQuery = paramStringExpr.getExpression(query, this, this, null, null, null);
		}catch(Exception e){
			oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
		}

		final String sql = strQuery;

		// The worker thread is joined at once, so this method returns only after the tree is
		// loaded. Any Throwable is logged rather than rethrown, and the loading state is cleared
		// in every case.
		Runnable runner = new Runnable() {
			public void run() {
				try {
					loadTree(sql);
				} catch(Throwable t) {
					oracle.dbtools.util.Logger.severe(HierarchyLoader.class, t);
				}  finally{
					setLoadingState(false);
				}
			}
		};

		Thread thread = new Thread(runner);
		thread.start();
		try {
			thread.join();	//Wait until done
		} catch (InterruptedException e) {
			oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
		}
	}

	/**
	 * This executes the query.
	 * This create the rows and columns.
	 * This creates the leaf and root nodes.
	 * This creates the nodes other than root nodes using the parent node
	 * @param query
	 * @throws SQLException
	 */
	private void loadTree(String query) throws SQLException{
		Object objs = null;

		Map params;

		// params is always null here as well.
		params =(Map) objs;

		ResultSet rs = null;
		try{
			Connections.getInstance().lock(connection);
			rs = dbUtil.executeQuery(query, params);
			rs.setFetchSize(3000);
			HierarchyNodeData ndp = null;
			int level = -1;
			// levelSkipped holds the depth of the previous row, so each change of depth reports
			// the earlier one as finished. For depths 0,0,1,2 this reports -1, then 0, then 1; the
			// last depth is not reported by this loop.
			int levelSkipped = -1;
			while(rs.next()){
				ndp = new HierarchyNodeData(getTree());
				ndp.dimKey = rs.getString(KEY);
				ndp.parent = rs.getString(PARENT);
				level = rs.getInt(DEPTH);
				if(useDescription)
					ndp.desc = rs.getString(DESCRIPTION);
				load(ndp, ndp, level);
				rowNum++;
				if(level != levelSkipped){
					setFinishedLoadingDepth(levelSkipped);
					levelSkipped = level;
				}
			}
		} catch(SQLException e){
			// The exception is rethrown after the finally block closes the result set and unlocks
			// the connection.
			throw e;
		}finally {
			DBUtil.closeResultSet(rs);
    		Connections.getInstance().unlock(connection);
		}
		// Set the row count to tree
		getTree().setCount(rowNum);
	}

	/**
	 * This loads the children of the selected node.
	 */
	public void loadChildren(Object object) {

		if(object instanceof DefaultNode){

			setLoadingState(true);
			DefaultNode ndp = (DefaultNode) object;

			String query = null;
			String memberKey = null;

			// The node's user object is either a plain key string or a HierarchyNodeData whose
			// name is the key.
			if(ndp.getUserObject() instanceof String){

				memberKey = (String)ndp.getUserObject();
			}
			else{
				HierarchyNodeData nn;
				nn = (HierarchyNodeData) ndp.getUserObject();
				memberKey = nn.getName();
			}

			// Single quotes are doubled before the key is placed into the SQL text by
			// String.format, so O'Neil becomes O''Neil.
			if(memberKey != null)
				memberKey = memberKey.replace("'", "''");

			if(useDescription)
				query = String.format(getQuery("child_member_keys_with_descriptions"), memberKey);
			else
				query = String.format(getQuery("child_member_keys"), memberKey);

			String strQuery = null;
			try{
				// Parameter expressions are resolved after the key has been formatted in.
				strQuery = paramStringExpr.getExpression(query, this, this, null, null, null);
			}catch(Exception e){
				oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
			}

			final String sql = strQuery;

			// Only SQLException is caught here, though the loading state is still cleared in
			// finally.
			Runnable runner = new Runnable() {
				public void run() {
					try {
						loadChildrenData(sql);
					}catch(SQLException e) {
						oracle.dbtools.util.Logger.severe(HierarchyLoader.class, e);
					}  finally {
						setLoadingState(false);
					}
				}
			};

			Thread thread = new Thread(runner);
			thread.start();
			try {
				thread.join();	//Wait until done
			} catch (InterruptedException e) {
				oracle.dbtools.util.Logger.warn(HierarchyLoader.class, e);
			}
		}
	}

	/**
	 * This executes the query.
	 * This creates the child nodes for the selected node.
	 * @param query
	 * @throws SQLException
	 */
	public void loadChildrenData(String query) throws SQLException{
		Object objs = null;

		Map params;

		params = (Map) objs;

		ResultSet rs = null;
		try{
			Connections.getInstance().lock(connection);
			rs = dbUtil.executeQuery(query, params);
			rs.setFetchSize(3000);
			HierarchyNodeData ndp = null;
			int level = -1;
			// Unlike loadTree, this loop does no per-depth completion reporting.
			while(rs.next()){
				ndp = new HierarchyNodeData(getTree());
				ndp.dimKey = rs.getString(KEY);
				ndp.parent = rs.getString(PARENT);
				level = rs.getInt(DEPTH);
				if(useDescription)
					ndp.desc = rs.getString(DESCRIPTION);
				load(ndp, ndp, level);
				rowNum++;
			}
		} catch(SQLException e){
			throw e;
		} finally {
			DBUtil.closeResultSet(rs);
    		Connections.getInstance().unlock(connection);
		}
		// Set the row count to tree
		getTree().setCount(rowNum);
	}

	/**
	 * Supplies list parameters to the formula parser; names are compared ignoring case, and
	 * unknown names give null. The member lists are null until a load with selected members has
	 * run.
	 */
	public Object getValue(String paramName) throws SQLException, IOException{
		Object value = null;
		if(paramName.equalsIgnoreCase("hierarchyLevels")){
			List hls = dimensionHierarchy.getHierarchyLevels();
			value = (Object)hls;
		}
		if(paramName.equalsIgnoreCase("hierarchy_members"))
			value = (Object)hierarchyMembers;
		if(paramName.equalsIgnoreCase("hierarchy_parent_members"))
			value = (Object)hierarchyParentMembers;
		return value;
	}

	/**
	 * Returns the hierarchy property as text, or null when the target type is not hierarchy or the
	 * property has no value.
	 */
	public String getParamPropertyValue(String targetType, String propertyId,
			Measure measure, ItemElement sourceItemElement,
			HashMap<String, String> parameterNames)
			throws SQLException, IOException {
		Object value1 = getMetadataProperty(targetType, propertyId);
		String value2 = null;

		if(value1 != null)
			value2 = value1.toString();

		return value2;
	}

	private Object getMetadataProperty(String targetType, String propertyId){
		Object value = null;
		if(targetType.equalsIgnoreCase("hierarchy")){
			value = dimensionHierarchy.getValue(propertyId);
		}
		return value;
	}
}
