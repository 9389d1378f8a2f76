/*
 * Fills a new breadth-first Tree from a series of SQL queries, each returning key, parent, depth
 * and description columns. loadData runs the first two queries on the calling thread, then starts
 * a background thread for the rest and returns without waiting for it. loadTree reads each query
 * through its own Statement and can stop early when isStopLoadingData reports a stop request.
 */
package oracle.olap.hierarchyviewer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import oracle.olap.app.db.Database;
import oracle.olap.app.tree.loader.TreeLoaderBreadthFirst;
import oracle.olap.app.tree.model.HierarchyNodeData;
import oracle.olap.app.tree.model.Tree;

public class HierarchyStarLoader extends TreeLoaderBreadthFirst {
	private Database db;
	private String sql[];
	
	private int rowNum;
	
	public HierarchyStarLoader( Database db, List<String> levels,  String sql[]) {
		super(new Tree());
		this.db = db;
		this.sql = sql;
		// The tree is linked back to this loader and given its level names before any rows arrive.
		this.getTree().setTreeLoader(this);
		this.getTree().setLevelNames(levels);
		rowNum = 1;
	}
	
	public void loadData() throws SQLException {
		// The first two queries load synchronously, the rest in the background.
		int size = sql.length;
		// With five queries, queries 0 and 1 load here and 2 to 4 load in the background. With
		// fewer than three, the background loop does nothing and only clears the loading state.
		if (size > 2) size = 2;
		for(int i = 0; i < size; i++){
			loadTree(db, sql[i]);
		}

		Runnable runner = new Runnable() {
			public void run() {
				try {
					for (int i = 2; i < sql.length; ++i) 
						loadTree(HierarchyStarLoader.this.db, sql[i]);
					setLoadingState( false);
				} catch(SQLException e) {
					// A failing query ends the background loop, and the remaining queries are
					// skipped.
					e.printStackTrace();
				}  finally {
					setLoadingState( false);
				}
			}
		};

		Thread thread = new Thread(runner);
		thread.start();
	}
	
	private void loadTree(Database db, String query) throws SQLException{
		Date startTime;
		startTime = new Date();
		// Each query gets its own Statement, which is closed in finally.
		Statement stmt = db.getConnection().createStatement();
		try {
		stmt.execute(query);
		ResultSet rs = stmt.getResultSet();
		rs.setFetchSize(10000);
		HierarchyNodeData ndp = null;
		int level = -1;
		int levelSkipped = -1;
		while(rs.next()){
			ndp = new HierarchyNodeData(getTree());
			ndp.dimKey = rs.getString("key");
			level = rs.getInt("depth");
			ndp.parent = rs.getString("parent");
			ndp.desc = rs.getString("description");
			load(ndp, ndp, level);
			rowNum++;
			// Depth-change reporting works the same way as in HierarchyLoader: for depths 0,0,1 it
			// reports -1 and then 0.
			if(level != levelSkipped){
				setFinishedLoadingDepth(levelSkipped);
				levelSkipped = level;
			}
			// The stop flag is checked after each row; returning early skips setCount, so a
			// stopped query does not update the tree count.
			if (isStopLoadingData()) {
				if (stmt != null) {
					try { stmt.close(); } catch (SQLException ignore) {}
				}
				return;
			}			
		}
		// Set the row count to tree
		getTree().setCount(rowNum);
		} finally {
		if (stmt != null) {
			try { stmt.close(); } catch (SQLException ignore) {}
		}
		}
	}

}
