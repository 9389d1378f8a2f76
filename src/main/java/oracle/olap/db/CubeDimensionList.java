/*
 * Loads the cube dimensions of one schema from the all_cube_dimensions view and turns each row
 * into a CubeDimension model through a CubeDimensionBuilder. Each listing method replaces the
 * dimensions list with a new one before filling it through addCubeDimension, so a list returned
 * earlier is not changed by a later call. The no-argument getCubeDimensions limits rows to the
 * configured analytic workspace when one was given and builds only the dimension header. The other
 * listing methods query by owner alone.
 */
package oracle.olap.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.cubedimension.CubeDimensionBuilder;
import oracle.olap.cubedimension.model.CubeDimension;

public class CubeDimensionList {
	private OracleDatabaseImpl db;
	private Schema schema;
	/**
	 * Analytic workspace filter for the no-argument getCubeDimensions; null means every workspace
	 * of the schema.
	 */
	private String awName;
	private List<CubeDimension> dimensions;
	private CubeDimensionBuilder cubeDimBuilder = null;

	public CubeDimensionList(OracleDatabaseImpl db, Schema schema,
			String awName) {
		this.db = db;
		this.schema = schema;
		this.awName = awName;
		this.dimensions = new ArrayList<CubeDimension>();
		this.cubeDimBuilder = new CubeDimensionBuilder(db);
	}

	/**
	 * Add cubeDimension with CubeDimensionBuilder
	 */
	private void addCubeDimension( String awName, String name, String dimensionType, boolean detailed ) throws DBException, SQLException, IOException, JAXBException {
	    // Creates the dimension with a name-based id of type CUBE DIMENSION in this schema, then
	    // fills it. Detailed requests use buildDetails; others read from the builder cache unless
	    // the system property sqldev_olap.cache says otherwise. Boolean.parseBoolean is true only
	    // for true in any case, so a value of yes turns the cache off.
	    if (cubeDimBuilder != null) {

		    NameBasedID id = new NameBasedID("CUBE DIMENSION",this.schema.getName(), name, this.db);
		    CubeDimension cubeDimension = cubeDimBuilder.createObject(name, this.schema, id);
		    cubeDimension.setAnalyticWorkspace(awName);
		    cubeDimension.setDimensionType( dimensionType );
			if ( detailed ) {
				cubeDimBuilder.buildDetails(cubeDimension);
			}
			else {
	            String enabled = System.getProperty("sqldev_olap.cache","true");
	            boolean cache = Boolean.parseBoolean( enabled );	            
	            if ( cache ) {
	                cubeDimBuilder.buildFromCache(cubeDimension);
	            }
	            else {
	                cubeDimBuilder.build(cubeDimension);
	            }
			}
			this.dimensions.add(cubeDimension);
		}
	}

    /**
     * Builds a dimension the caller passes in. Unlike addCubeDimension, the shallow path here
     * always calls build and never the cache, and the dimension is not added to the list.
     */
    public void build( CubeDimension d, boolean detailed ) throws DBException, SQLException, IOException, JAXBException {
        if ( detailed ) cubeDimBuilder.buildDetails( d );
        else cubeDimBuilder.build( d );
    }

	
	/**
	 * Return shallow cube dimension list. Only cube dimension header 
	 */
	public List<CubeDimension> getCubeDimensions() throws DBException, SQLException, IOException, JAXBException {
		// Rows are read as maps keyed by upper-case column names. Ordering by dimension_type
		// descending groups the dimensions by type before workspace and name.
		DBUtil dbUtil = DBUtil.getInstance(this.db.getConnection());
		this.dimensions = new ArrayList<CubeDimension>();
		Map binds = new HashMap();
		binds.put("owner", this.schema.getName());
		String query = "select dimension_name, aw_name, dimension_type from all_cube_dimensions where owner = :owner order by dimension_type desc, aw_name, dimension_name";
		if ( this.awName != null ) {
			binds.put("awname", this.awName);
			query = "select dimension_name, aw_name, dimension_type from all_cube_dimensions where owner = :owner and aw_name = :awname order by dimension_type desc, aw_name, dimension_name";
		}
		List rs = dbUtil.executeReturnList(query, binds );
		boolean detailed = false;
		for ( Map r : (List<Map>) rs ) {
			String name = (String) r.get("DIMENSION_NAME");
			addCubeDimension((String) r.get("AW_NAME"), name, (String) r.get("DIMENSION_TYPE"), detailed );
		}
		return this.dimensions;		
	}

    /**
     * Older implementation using DBUtil with positional binds
     * @param dbUtil
     */
	private void getCubeDimensionsOld( DBUtil dbUtil ) {
		// Builds every dimension of the schema in detail without a dimension type. Failures are
		// reported through ExceptionHandler instead of being thrown, and the result set is closed
		// in every case.
		this.dimensions = new ArrayList<CubeDimension>();
		List<String> binds = new ArrayList<String>();
		binds.add(this.schema.getName());
		String query = "select dimension_name, aw_name from all_cube_dimensions where owner = ? order by aw_name, dimension_name";
		ResultSet rs = null;
		try {
		    rs = dbUtil.executeQuery(query, binds);
			if ( rs != null ) {
				while ( rs.next() ) {
					String name = rs.getString(1);
					addCubeDimension(rs.getString(2), name, null,true );
				}
			}
		} catch ( Exception e  ) {
		    ExceptionHandler.handleException(e);
		} finally {
		    if (rs != null) DBUtil.closeResultSet(rs);
		}
	}

	/**
	 * Fills the dimensions list through the given connection and returns nothing. Each row carries
	 * the name, then the workspace, by position; the dimension type is left null and the awName
	 * filter is not applied.
	 */
	public void getCubeDimensions(Connection conn) throws IOException, SQLException, DBException, JAXBException {
		String query = "select dimension_name, aw_name from all_cube_dimensions where owner = ? order by aw_name, dimension_name";
		this.dimensions = new ArrayList<CubeDimension>();
		Object[] binds = new Object[] { this.schema.getName()};
		List<List<String>> rs = DatabaseUtils.ExecuteSQL(conn, query, binds);
		for ( List<String> r : rs ) {
			String name = r.get(0);
			addCubeDimension(r.get(1), name, null, false );
        }
	}

	

}
