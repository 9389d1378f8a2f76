/*
 * Loads every measure of the cubes an owner holds in a given analytic workspace, building Schema,
 * Cube and Measure objects from one query. Failures are kept with setException rather than thrown,
 * so the caller reads getException after the run. The progress bar is marked done in finally, so
 * one must be set before run is called.
 */
package oracle.olap.measurefolder;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.dialogs.ProgressBar;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;

public class MeasureListRunnable extends BaseRunnable {
	private Connection conn;
	private String owner;
	private String aw;
	private List<Measure> measures;
	
	public MeasureListRunnable(Connection conn, String owner, String aw) {
		this.conn = conn;
		this.owner = owner;
		this.aw = aw;
		measures = new ArrayList<Measure>();
	}

	@Override
	public void run() {
		
		// The query orders by cube, then measure, and the row indexes below follow the select
		// list: 0 cube, 1 measure, 2 description, 3 type, 4 expression.
		String sql = "select all_cube_measures.cube_name, all_cube_measures.measure_name, all_cube_measures.description," +
				" all_cube_measures.measure_type, all_cube_measures.expression" +
				" from all_cube_measures, all_cubes" +
				" where all_cube_measures.owner = ?" +
				" and all_cube_measures.owner = all_cubes.owner" +
				" and all_cube_measures.cube_name = all_cubes.cube_name and all_cubes.aw_name = ?" +
				" order by all_cube_measures.cube_name, all_cube_measures.measure_name";
		Object[] params 					= null; 
		String cubeVal					 		= null;
		OracleCallableStatement callStmt 	= null; 
		List row						 		= null;
		Schema schema = new Schema(owner);
		Cube selectedCube = null;
		try {
			//Execute the specified query with binds
			params = new Object[] { owner, this.aw};

			//Iterate through results
			for(Object obj : DatabaseUtils.ExecuteSQL(conn,sql,params))
			{
				row = (List)obj;
				String cubeName = (String)row.get(0);
				//check if the cube exists
				selectedCube = schema.findCube(cubeName);
				//create the cube if it does not exist
				if(selectedCube == null){
					// Each cube is created once per name and then reused through findCube, so all
					// measures of one cube attach to a single Cube in the shared schema.
					selectedCube = new Cube(schema, aw, cubeName, cubeVal, "", true);
					schema.addCube(selectedCube);
				}
				Measure measure = selectedCube.addMeasure((String)row.get(1), 
						(String)row.get(2),	(String)row.get(3) ,(String) row.get(4));
				measures.add(measure);
			}
		}
		catch (Exception ex) {
			this.setException(ex);
		} finally {
			try {
				if (callStmt != null) {
					callStmt.close();
				}
			} catch (Exception ex) {
				this.setException(ex);
			}
			ProgressBar progress = this.getProgressBar();
			progress.setDoneStatus();
		}
	}

	/**
	 * Returns the list filled by run; after a failure it holds the rows that were read before the
	 * error.
	 */
	public List<Measure> getMeasures() {
		return measures;
	}

}
