/*
 * Reads OLAP catalog metadata from the database's dictionary views and builds it into an in-memory
 * Schema: dimensions with their attributes, hierarchies, levels and view columns; cubes with their
 * dimensionality, partitioning and measures; and the DML programs of each analytic workspace.
 * Query text comes from a named-query table that is loaded lazily from an XML resource and shared
 * by every instance. Name filters are spliced into that text with String.format, while the schema
 * name is passed as a bind parameter. Dimensions are loaded before cubes because cube loading
 * resolves dimensions by name from the schema. The schema's loaded flag gates loadMetadata and
 * loadCube, and the reload methods clear it while they replace objects.
 */
package oracle.olap.app.olapmetadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.table.Queries;
import oracle.olap.dml.DMLObject;
import oracle.olap.dml.DMLProgram;

/**
 * * Given a database, this class caches the OLAP meta data 
 *  * in a recursive schema structure 
 *   * We create a schema, add cubes to it,
 *    * and add a dimension or measure to a cube.
 *     */

public class OLAPMetadataReader {
	
	/**
	 * Source of connections and query execution for every instance method; the static helpers use
	 * a DBUtil passed in instead.
	 */
	private Database database;
	/**
	 * Cache that every load method fills and every reload method prunes; it is shared with the
	 * caller, who reads results from it.
	 */
	private Schema schema;
	/**
	 * Static, so once set it serves every reader in the JVM; addQueries is the only shown code
	 * that assigns it.
	 */
	private static Queries queries;
	private static final String XMLFILE = "olapmetadata.xml";
	/**
	 * When true, loadDimensions runs one more query and marks attributes visible on dimensions,
	 * hierarchies, levels or hierarchy levels.
	 */
	private boolean loadAttributeVisibility; //flag to load attr vis in olap cat views
	/**
	 * Chooses between the two cube loaders in loadCubes; without view columns, no per-cube
	 * dimension column mapping is recorded.
	 */
	private boolean skipCubeViewColumns; //flag to not retrieve cube view column mappings
	/**
	 * When true, the cube loaders neither query nor attach cube dimensions, and loadDimensions is
	 * not called from cube loading.
	 */
	private boolean skipDimensionality; //flag to not retrieve cube-dim mappings
	
	/**
	 * Values compared against the object type and preferred object type columns of the attribute
	 * visibility query.
	 */
	private static final String DIMENSION = "DIMENSION";
	private static final String HIERARCHY = "DIM_HIERARCHY";
	private static final String DIM_LEVEL = "DIM_LEVEL";
	private static final String HIER_LEVEL = "HIER_LEVEL";
	
	/**
	 * Column names used by getNameCondition to build the IN filters for dimensions and cubes.
	 */
	private static final String DIMENSION_NAME = "dimension_name";
	private static final String CUBE_NAME = "cube_name";
	//debugging
	private static final Logger LOG = Logger.getLogger(OLAPMetadataReader.class.getName());
	/**
	 * Static and mutable: main sets both to true, which turns on query logging for every reader in
	 * the JVM, and DEBUG also sends that output to standard out.
	 */
	private static boolean LOG_QUERY = false;
	private static boolean DEBUG = false;
	
	public OLAPMetadataReader(Database database, Schema schema) {
		this.database = database;
		this.schema = schema;
	} // OLAPMetadataReader
	
	/**
	 * Returns the SQL text for a named query, loading the shared query table on first use. Any
	 * failure while loading is logged at WARNING and is not rethrown from here.
	 */
	private String getQuery(String queryName) {
		if (queries == null) {
			try {
				// Binds the XML document into the table package's classes, handing over this
				// reader as the target object.
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), XMLFILE), "oracle.olap.app.table", this);
			} catch (Exception ex) {
				LOG.log(Level.WARNING, ex.getLocalizedMessage(), ex);
		  }
	  }
	  return queries.getSQL(queryName);
  } // getQuery
	
	public void addQueries(Queries q) {
		queries = q;
	} // addQueries
	
	public void setLoadAttributeVisibility(boolean b) {
		loadAttributeVisibility = b;
	} // setLoadAttributeVisibility
	
	public void setSkipDimensionality(boolean b) {
		skipDimensionality = b;
	} // setSkipDimensionality
	
	public void setSkipCubeViewColumns(boolean b) {
		skipCubeViewColumns = b;
	} // setSkipCubeViewColumns
	
	public boolean isSkipCubeViewColumns() {
		return skipCubeViewColumns;
	} // isSkipCubeViewColumns
	
	/**
	 * Loads dimensions, then cubes, then DML programs, and finally marks the schema loaded so
	 * later calls do nothing. Cubes are loaded with a null name list, which means no filter, and
	 * with loadDimensions false because every dimension was just loaded.
	 */
	public void loadMetadata() throws SQLException, IOException {
		if (!schema.isLoaded()) {
		  long t1 = System.currentTimeMillis();	
			//load regular dimensions
			loadDimensions();
			//debugging
			LOG.finest(String.format("top dimension load: %s%n", System.currentTimeMillis() - t1));
			// Timing values feed only finest-level log messages.
			long t2 = System.currentTimeMillis();
			//load cubes
			loadCubes(null, false);	
			//debugging
			LOG.finest(String.format("top cube load with skipCubeViews %s: %s%n", 
					skipCubeViewColumns, System.currentTimeMillis() - t2));
			//load DML Programs
			for (List row : executeSQL(getQuery("aws"), new Object[]{schema.getName()}))
	  	  loadDMLPrograms((String)row.get(0), null);
		  schema.setLoaded(true);
		}
	} // loadMetadata
	
	//load the DML program objects for the specified AW
	public void loadDMLPrograms(String awName, List<String> progNames) throws SQLException, IOException {
		AnalyticWorkspace aw = schema.findAW(awName);
		if (aw == null) {
			aw = new AnalyticWorkspace(schema.getName(), awName);
			schema.addAW(aw);
		}
		Connection conn = database.getConnection();
		String qualAW = String.format("%s.%s", schema.getName(), awName);
		// A non-null attach mode means the session already holds the workspace; that decides both
		// the attach and the matching detach.
		boolean isAttached = (DMLObject.getAWAttachModeInSession(conn, qualAW) != null);
		try {
			if (!isAttached)
			  DMLObject.runDML(conn, "ATTACH_AW_RO_FIRST", qualAW);
			if (progNames == null) { 
			  aw.getDMLPrograms().clear();
		    for (List t : executeSQL(getQuery("dmlprogram_list"), 
				  new Object[] {schema.getName(), awName}))
		    	loadDMLProgram(aw, (String)t.get(0), database);
			} else {
				// Each named program is removed before reloading; if the reload finds no single
				// matching row, the program stays out of the cache.
				for (String s : progNames) {
					DMLProgram ptemp = aw.findDMLProgram(s);
					if (ptemp != null)
						aw.getDMLPrograms().remove(ptemp);
					loadDMLProgram(aw, s, database);
				}
			}
		} catch (SQLException e) {
			throw(e);
		} catch (IOException e) {
			throw(e);
		} finally {
			if (!isAttached)
				DMLObject.runDML(conn, "DETACH_AW", qualAW);
		}
  } // loadDMLPrograms

	/**
	 * The query must return exactly one row, whose first column is the data type and second the
	 * program body; any other row count adds nothing. Names are formatted into the SQL text rather
	 * than bound.
	 */
	private void loadDMLProgram(AnalyticWorkspace aw, String pname,  Database db) 
		throws SQLException, IOException {
		// escape embedded quotes so each name stays a single SQL literal
		String sql = String.format(getQuery("dml_program"), 
				escapeQuotes(aw.getName()), escapeQuotes(pname));
		List<List<String>> ret = executeSQL(sql);
	  if (ret.size() != 1)
		  ;
		else {
			DMLProgram prog = new DMLProgram(null, schema.getName(), aw.getName(), pname);
		  String type = ret.get(0).get(0);
		  // An empty or null type leaves the program's default data type in place.
		  if (type != null && type.length() > 0)
			  prog.setDataType(type);
		  prog.setBody(ret.get(0).get(1));
		  aw.addDMLProgram(prog);
		}
	} // loadDMLProgram
	
	/**
	 * Removes only from the in-memory cache and runs no SQL; names not found are ignored, and a
	 * missing workspace is still created and added.
	 */
	public void dropDMLPrograms(String awName, List<String> progNames) {
		AnalyticWorkspace aw = schema.findAW(awName);
		if (aw == null) {
			aw = new AnalyticWorkspace(schema.getName(), awName);
			schema.addAW(aw);
		}
		for (String s : progNames) {
			DMLProgram ptemp = aw.findDMLProgram(s);
			if (ptemp != null)
				aw.getDMLPrograms().remove(ptemp);
		}
	} // dropDMLPrograms
	
	/**
	 * Builds a workspace from the cubes that have a cube view, registers each cube in both the
	 * workspace and the schema, then runs the regular cube load for exactly those names. The
	 * workspace is added to the schema only after the load succeeds.
	 */
	public void loadAW(String awName, boolean loadDimensions) throws SQLException, IOException {
		AnalyticWorkspace aw = new AnalyticWorkspace(schema.getName(), awName);
		List<List<String>> cubes = executeSQL(
      "select all_cubes.cube_name, all_cube_views.view_name from all_cubes, " +
      "all_cube_views where all_cubes.owner = ? and all_cubes.aw_name = ? " +
      "and all_cubes.owner = all_cube_views.owner " +
      "and all_cubes.cube_name = all_cube_views.cube_name",
			new Object[] {schema.getName(), awName});
    List<String> cubeList = new ArrayList<String>();
    for (List<String> row : cubes) {
    	String cubeName = row.get(0), viewName = row.get(1);
    	Cube c = new Cube(schema, awName, cubeName, "", viewName, false);
    	aw.addCube(c);
    	schema.addCube(c);
    	cubeList.add(cubeName);
    }
    loadCubes(cubeList, loadDimensions);
    schema.addAW(aw);
	} // loadAW
	
	public void loadDimensions() throws SQLException, IOException {
		loadDimensions(null);
	} // loadDimensions
	
	/**
	 * Builds the dimension tree in dependency order: dimensions, attributes, hierarchies, levels,
	 * view columns, and optionally attribute visibility. Each later step looks up objects created
	 * by an earlier one. A null or empty list yields an empty name condition, so every dimension
	 * of the schema is loaded. Dimensions are added without removing existing ones;
	 * reloadDimensions removes them first.
	 */
	public void loadDimensions(List<String> dimNames) throws SQLException, IOException {
		// For names A and O'B this gives " and dimension_name in ('A','O''B')", which is formatted
		// into each query.
		String dimNameCond = getNameCondition(DIMENSION_NAME, dimNames);
		// Fetch all dimensions
		for (List<String> row : executeSQL(String.format(
				getQuery("dimensions"), dimNameCond), 
				new Object[] {schema.getName()})) {
			String name = row.get(0);
			String type = row.get(1);
			String status = row.get(2);
			String created = row.get(3);
			String analysis = row.get(4);
			schema.addDimension(new Dimension(database, schema, analysis, 
					name, type, status, created));
		}
		// Fetch all attributes
		for (List<String> row : executeSQL(String.format(
				getQuery("attributes"), dimNameCond), 
				new Object[] {schema.getName()})) {
			String dimName = row.get(0);
			String attrName = row.get(1);
			String col = row.get(2);
			String desc = row.get(3);
			String attrDT = row.get(4);
      String attrDL = row.get(5);
      String attrDP = row.get(6);
      String attrDDP = row.get(7);
			Dimension d = schema.findDimension(dimName);
			DimensionAttribute da = d.addDimensionAttribute(attrName, col, desc);
			da.setDataType(attrDT, attrDL, attrDP, attrDDP);
		}
		// Same names, qualified by table, for example " and all_cube_hierarchies.dimension_name in
		// ('A')".
		String hierCond = getNameCondition(DIMENSION_NAME, "all_cube_hierarchies", dimNames);
		// from all_cube_hierarchies
		for (List<String> row : executeSQL(String.format(
				getQuery("hierarchies"), hierCond), 
				new Object[] {schema.getName()})) {
			String dimName = row.get(0);
			String hierName = row.get(1);
			String analysis = row.get(2);
		  String status = row.get(3);
		  String valBased = row.get(4);
		  String hideNav = row.get(5);
		  // Any value other than "0" gives true and "0" gives false; hideNav is mapped the same
		  // way on the next line.
		  boolean isValBased = !((!valBased.equals("0")) ? false : true);
		  boolean isNavVisible = ((!hideNav.equals("0")) ? true : false);
		  String etName = row.get(6);
		  DimensionHierarchy dh = schema.findDimension(dimName)
		  .addDimensionHierarchy(database, hierName, analysis, status, isValBased, isNavVisible);
		  dh.setETViewName(etName);
		}
		String levelCond = getNameCondition(DIMENSION_NAME, "all_cube_dim_levels", dimNames);
		// Fetch all level information for a dimension
		for (List<String> row : executeSQL(String.format(
				getQuery("levels"), levelCond), 
				new Object[] {schema.getName()})) {
			String dimName = row.get(0);
			String hierName = row.get(1);
			String levelName = row.get(2);
			String analysis = row.get(3);
			Dimension d = schema.findDimension(dimName);
			// A level shared by several hierarchies is created once per dimension and then linked
			// into each hierarchy that lists it.
			DimensionLevel dl = d.findLevel(levelName);
			if (dl == null )
				dl = d.addDimensionLevel(levelName, analysis);
			DimensionHierarchyLevel hl = null;
			// A null hierarchy name means the level belongs to the dimension only.
			if (hierName != null) {
			  hl = d.findHierarchy(hierName).addHierarchyLevel(dl, analysis);
			}
		}
		//Fetch view meta-data
		List<List<String>> result = executeSQL(String.format(
				getQuery("dimension_view_columns"), dimNameCond), new Object[]{ schema.getName(), schema.getName() });
		// Caches the current dimension and hierarchy across rows so that consecutive rows for the
		// same object skip the lookup. The hierarchy is reset whenever the dimension changes, so a
		// hierarchy name is never resolved against the wrong dimension.
		Dimension dim=null;
		DimensionHierarchy hier=null;
		DimensionView view=null;
		for (List<String> r : result)
		{
			String dimName = r.get(0);
			String hierName = r.get(1);
			String viewName = r.get(2);
			String col = r.get(3);
			String dataExpr = r.get(4);
			String colDim = r.get(5);
			if (dim==null || !dim.getName().equals(dimName) )
			{
				dim = schema.findDimension(dimName);
				hier=null;
			}
			view = dim.getView();
			// The first row for a dimension without a view creates one from the row's view name;
			// later rows reuse it.
			if( dim.getView()==null )
			{			
				dim.setViewName(viewName);
				view = dim.getView();
			}
			// Rows without a hierarchy describe dimension view columns; the others go to the
			// hierarchy view, and are skipped when that hierarchy has no view.
			if (hierName == null )
				view.addColumn(col, dataExpr, colDim);
		   else {
				if (hier==null || !hier.getName().equals(hierName))
					hier = dim.findHierarchy(hierName);
				if (hier.getView()!=null)
					hier.getView().addColumn(col, dataExpr, colDim);
			}
		}	
		//get attribute visibility - optional
		if (loadAttributeVisibility) {
			List<List<String>> attrs = executeSQL(String.format(
			  getQuery("attribute_visibility"), dimNameCond), 
			  new Object[] {schema.getName()});
			for (List<String> r : attrs) {
			  String dimName = r.get(0), attrName = r.get(1);
			  String preferredHier = r.get(2), preferredLevel = r.get(3);
			  String objType = r.get(4), prefObjType = r.get(5);
			  Dimension d = schema.findDimension(dimName);
			  DimensionAttribute da = d.findAttribute(attrName);
			  // Only dimension-level attributes are handled. The preferred object type picks the
			  // target: the whole dimension, a hierarchy, a dimension level, or a level within a
			  // hierarchy. Targets not found in the cache are skipped silently.
			  if (objType.equals(DIMENSION) && prefObjType.equals(DIMENSION))
			  	da.setIsVisibleForAll(true);
			  if (objType.equals(DIMENSION) && prefObjType.equals(HIERARCHY))
			  	if (preferredHier != null) {
			  	  DimensionHierarchy h = d.findHierarchy(preferredHier);
			  	  if (h != null)
			  	  h.addVisibleAttribute(da);
			  	}
			  if (objType.equals(DIMENSION) && prefObjType.equals(DIM_LEVEL))
			  	if (preferredLevel != null) {
			  	  DimensionLevel l = d.findLevel(preferredLevel);
			  	  if (l != null)
			  	  l.addVisibleAttribute(da);
			  	}
			  if (objType.equals(DIMENSION) && prefObjType.equals(HIER_LEVEL))
			  	if (preferredHier != null) {
			  		DimensionHierarchy h = d.findHierarchy(preferredHier);
			  		if (h != null && preferredLevel != null) {
			  			DimensionHierarchyLevel l = h.findHierarchyLevel(preferredLevel);	
			  			if (l != null)
			  			  l.addVisibleAttribute(da);
			  		}
			  	}
			}
		} // loadAttributeVisibility  	
	} // loadDimensions
	
	/**
	 * Loads all cubes, with loadDimensions true, so the dimensions used by those cubes are loaded
	 * again through the cube dimensionality query.
	 */
	public void loadCubes() throws SQLException, IOException {
		loadCubes((List<String>)null, true);
	} // loadCubes
	
	/**
	 * Does nothing once the schema is marked loaded, on the basis that a full load already cached
	 * every cube.
	 */
	public void loadCube(String cubeName) throws SQLException, IOException {
		if (!schema.isLoaded()) {
			List<String> lst = new ArrayList<String>();
			lst.add(cubeName);
			loadCubes(lst, true);
		}
	} // loadCube
	
	// Load all cubes with partition information
	private void fetchCubes(List<String> cubeNames) throws SQLException, IOException {
		String cubeCond = getNameCondition(CUBE_NAME, "all_cubes", cubeNames);
		List<List<String>> results = executeSQL(String.format(
			getQuery("cubes"), cubeCond), new Object[]{ schema.getName() });
		for( List<String> row: results )
		{
			// Column order follows the "cubes" query: cube name, view name, description (twice),
			// partition dimension, hierarchy and level, consistent solve spec, AW name. The
			// variable names below do not match the columns they read.
			String cmSchema = row.get(0);
			String status = row.get(1);
			String defView = row.get(2);
			String cmDesc = row.get(3);
			String partDim = row.get(4);
			String partHier = row.get(5);
			String partLevel = row.get(6);
			String consistentSpec = row.get(7);
			String cubeName = row.get(8);
			Cube newCube = new Cube(database, schema, cubeName, cmSchema, defView, status, false);
			newCube.setConsistentSolveSpec(consistentSpec);
			schema.addCube(newCube);
			Dimension d = schema.findDimension(partDim);
			if( d!=null )
			{
				DimensionHierarchy h = d.findHierarchy(partHier);
				if( h!=null )
				{
					DimensionHierarchyLevel l = h.findHierarchyLevel(partLevel);
					if( l!=null )
						newCube.setPartition(l);
				}
			}
		}
	} // fetchCubes
	
	/**
	 * Path used when view columns are skipped: dimensionality first, optionally loading the
	 * dimensions it names, then the cubes, then attaching dimensions to cubes, and finally the
	 * measures. The order matters because addDimension and addMeasure look up objects loaded in
	 * the earlier steps.
	 */
	private void loadCubesWithoutViewCols(List<String> cubeNames, boolean loadDimensions) 
	  throws SQLException, IOException {
		List<String> dimensions = new ArrayList<String>();
		Map<String, List<String>> cubeDims = new HashMap<String, List<String>>();
	  String cubeCond = getNameCondition(CUBE_NAME, "ct", cubeNames);
		// get cube dimensionality
		if (!skipDimensionality) {
		  for (List<String> row : executeSQL(
			  String.format(getQuery("cube_dimensionality_no_view"), 
				cubeCond), new Object[] {schema.getName()})) {
			  String cubeName = row.get(0), dimName = row.get(1);
			  List<String> d = cubeDims.get(cubeName);
			  if (d == null) { d = new ArrayList<String>(); cubeDims.put(cubeName, d); }
			  d.add(dimName);
			  // A dimension used by several cubes is listed once per cube. If no rows come back,
			  // the list is empty, and loadDimensions then applies no filter and loads every
			  // dimension.
			  dimensions.add(dimName);
		  }
		  ;
		  if (loadDimensions)
		    loadDimensions(dimensions);
		}
		fetchCubes(cubeNames);
		if (!skipDimensionality) {
		  for (Map.Entry<String, List<String>> e : cubeDims.entrySet()) {
			  Cube c = schema.findCube(e.getKey());
			  for (String dimName : e.getValue())  
				  c.addDimension(schema.findDimension(dimName));
		  }
		}
		  // Load measures
		  for (List<String> row : executeSQL(String.format(
		  	getQuery("cube_measures_no_view"), cubeCond), 
				new Object[] {schema.getName()})) {
		  	String cubeName = row.get(0);
		  	String mName = row.get(1);
		  	String mCol = row.get(2);
		  	String mDesc = row.get(3);
		  	String mDataExpr = row.get(4);
		    String mDT = row.get(5);
		    String mDL = row.get(6);
		    String mDP = row.get(7);
		    String mDDP = row.get(8);
		    Cube c = schema.findCube(cubeName);
		    // Uses the four-string addMeasure overload with the measure column in the second
		    // argument; the view-column path passes description and aggregation flag instead.
		    Measure m = c.addMeasure(mName, mCol, mDesc, mDataExpr);
		    m.setDataType(mDT, mDL, mDP, mDDP);
		  }
	} // loadCubesWithoutViewCols
	
	/**
	 * Same order as the path without view columns, but the dimensionality query also returns each
	 * cube's view column for a dimension, and measures come from two queries that share
	 * addMeasures' column layout.
	 */
	private void loadCubesWithViewCols(List<String> cubeNames, boolean loadDims) 
	  throws SQLException, IOException {
		Map<String, List<String>> cubeDims = null;
		// Keyed by cube and dimension name, as each cube's view names its column of a dimension.
		Map<String, String> mapDims = null;
		List<String> dimensions = null;
		String cubeCond = getNameCondition(CUBE_NAME, "ct", cubeNames);
		if (!skipDimensionality) {
			if (cubeDims == null) {
				dimensions = new ArrayList<String>();
				cubeDims = new HashMap<String, List<String>>();
				mapDims = new HashMap<String, String>();
				//get cube-dim info
				cubeCond = getNameCondition(CUBE_NAME, "all_cube_dimensionality", cubeNames);
				for (List<String> row : executeSQL(
				  String.format(getQuery("cube_dimensionality"), cubeCond), 
				  new Object[] {schema.getName()})) {
					String cubeName = row.get(0), dimName = row.get(1);
					// For cube SALES and dimension TIME the key is "SALES.TIME", and the value is
					// the view column read back when the dimension is attached below.
					mapDims.put(cubeName + "." + dimName, row.get(2));
					List<String> d = cubeDims.get(cubeName);
					if (d == null) { d = new ArrayList<String>(); cubeDims.put(cubeName, d); }
					d.add(dimName);
					dimensions.add(dimName);
				}
				if (loadDims) {
					loadDimensions(dimensions);
				}
			}
		}
		fetchCubes(cubeNames);
		if (!skipDimensionality) {
			  for (Map.Entry<String, List<String>> e : cubeDims.entrySet()) {
				  Cube c = schema.findCube(e.getKey());
				  for (String dimName : e.getValue())  {
					  c.addDimension(schema.findDimension(dimName));
					  c.setDimensionColumn(dimName, mapDims.get(e.getKey() + "." + dimName));
				  }
			  }
		}
		// Load measures
		addMeasures("cube_measures_noclob", cubeNames);
		addMeasures("cube_measures_clob", cubeNames);
	} // loadCubesWithViewCols
	
	//helper method for loadCubesWithViewCols
	private void addMeasures(String queryName, List<String> cubeNames) 
		throws SQLException, IOException {
  	String cubeCond = getNameCondition(CUBE_NAME, "cm", cubeNames);
	  for (List<String> row : executeSQL(String.format(
	  	getQuery(queryName), cubeCond), 
			new Object[] {schema.getName()})) {
	  	String cubeName = row.get(0);
	  	String mName = row.get(1);
	  	String mCol = row.get(2);
	  	String mDesc = row.get(3);
	  	String mDataExpr = row.get(5);
	    String mIsAgg = row.get(4);
	    String mDT = row.get(6);
	    String mDL = row.get(7);
	    String mDP = row.get(8);
	    String mDDP = row.get(9);
	    String mSQL = row.get(10);
	    Cube c = schema.findCube(cubeName);
	    Measure m = c.addMeasure(mName, mDesc, mIsAgg, mDataExpr);
	    m.setDataType(mDT, mDL, mDP, mDDP);
	    m.setSQLDataType(mSQL); 
	    m.setColumnName(mCol);
	  }
	} // addMeasures
	
	/**
	 * Removes the named measures from the cube, then re-adds whatever the measure query returns
	 * for this schema, cube and name list. A measure removed here but not returned by the query
	 * stays absent. Elapsed time is logged at finest level.
	 */
	public void reloadMeasures(Cube cube, List<String> mNames) 
	  throws SQLException, IOException {
	  long t1 = System.currentTimeMillis();
	  String query = getQuery("only_cube_measures");
	  String mCond = getNameCondition("MEASURE_NAME", "cm", mNames);
	  String cMeasures = String.format(query, mCond);
	  //remove old measures from cube
	  for (String mName : mNames) {
	  	Measure mtemp = cube.findMeasure(mName);
	  	if (mtemp != null)
	  		cube.getMeasures().remove(mtemp);
	  }
	  for (List<String> row : executeSQL(cMeasures,
	  	new Object[] {schema.getName(), cube.getName()})) {
	  	String mName = row.get(0);
	  	String mCol = row.get(1);
	  	String mDesc = row.get(2);
	  	String mIsAgg = row.get(3);
	  	String mDataExpr = row.get(4);
	    String mDT = row.get(5);
	    String mDL = row.get(6);
	    String mDP = row.get(7);
	    String mDDP = row.get(8);
	    Measure m = cube.addMeasure(mName, mDesc, mIsAgg, mDataExpr);
	    m.setDataType(mDT, mDL, mDP, mDDP);
	    m.setColumnName(mCol);
	  }
	  long t2 = System.currentTimeMillis();
	  LOG.finest(String.format("measures for %s loaded: %s%n", mCond, t2-t1));
	} // reloadMeasures
	
	/**
	 * Clears the loaded flag, removes the named cubes, and reloads them. If loading throws, the
	 * flag stays false, so a later loadMetadata or loadCube call runs again.
	 */
	public void reloadCubes(List<String> cubeNames, boolean loadDims) 
		throws SQLException, IOException {
		//mark the schema as not loaded and remove any old cubes
		schema.setLoaded(false);
		for (String cname : cubeNames) {
			Cube ctemp = schema.findCube(cname);
			if (ctemp != null)
				schema.getCubes().remove(ctemp);
		}
		loadCubes(cubeNames, loadDims);	
		schema.setLoaded(true);
	} // reloadCubes
	
	/**
	 * Same pattern as reloadCubes, applied to dimensions; cubes are not touched.
	 */
	public void reloadDimensions(List<String> dimNames) 
		throws SQLException, IOException {
		//mark the schema as not loaded and remove any old dimensions
		schema.setLoaded(false);
		for (String dname : dimNames) {
			Dimension dtemp = schema.findDimension(dname);
			if (dtemp != null)
				schema.getDimensions().remove(dtemp);
		}
		loadDimensions(dimNames);
		schema.setLoaded(true);
	} // reloadDimensions
	
	/**
	 * Dispatches on skipCubeViewColumns; a null name list means all cubes in the schema.
	 */
	public void loadCubes(List<String> cubeNames, boolean loadDimensions) 
		throws SQLException, IOException {
		long t1 = System.currentTimeMillis();
		if (skipCubeViewColumns)
			loadCubesWithoutViewCols(cubeNames, loadDimensions);
		else
			loadCubesWithViewCols(cubeNames, loadDimensions);
		long t2 = System.currentTimeMillis();
	  LOG.finest(String.format("cubes loaded: %s%n", t2-t1));
	} // loadCubes

	/**
	 * Uses named binds through DBUtil. The comparison ignores case, and no row (a null result)
	 * gives false.
	 */
	public static boolean isTimeDimension(DBUtil db, String owner, String dim) {	
		Map<String, String> binds = new HashMap<String, String>();
		binds.put("owner", owner);
		binds.put("name", dim);
		String dimType = executeReturnOneCol(db, 
		  "select dimension_type from all_cube_dimensions where owner = :owner and " +
		  "dimension_name = :name", binds);
	  return (dimType != null && dimType.equalsIgnoreCase("TIME"));  
	} // isTimeDimension

	//given list of dimensions, find those that have mappings for a particular owner
	public static List<String> getFullyMappedDimensions(DBUtil db, String owner, List<String> dimensions) {
		List<String> mapped = new ArrayList<String>();
		StringBuffer dsql = new StringBuffer("select distinct dimension_name from all_cube_dim_mappings ");
		String wc = "where owner = :owner and dimension_name in (";
		int i = 1;
		Map<String, String> binds = new HashMap<String, String>();
		binds.put("owner", owner);
		for (String dim : dimensions) {
			// The last name closes the parenthesis and every other name adds a comma, so the
			// clause is complete only when the list is non-empty.
			if (i == dimensions.size())
				wc += (":dimname" + i + ")");
			else
				wc += (":dimname" + i + ",");
			binds.put("dimname"+i, dim);
			i++;
		}
		if (dimensions.size() > 0) {
		for (Map<String,?> row : executeReturnList(db, dsql.append(wc).append(" order by dimension_name").toString(),
		  binds))	
			mapped.add(((String)row.get("DIMENSION_NAME")).toUpperCase());
		}
		return mapped;
	} // getFullyMappedDimensions
	
	/**
	 * Builds the same numbered bind list as getFullyMappedDimensions and returns the listed cubes
	 * that have measure mappings. Names are upper-cased and de-duplicated after upper-casing, so
	 * names that differ only in case collapse into one.
	 */
	public static List<String> getCubesWithMeasuresMapped(DBUtil db, String owner, List<String> cubeNames) {
		StringBuffer msql = new StringBuffer("select distinct cube_name from all_cube_meas_mappings ");
		int i = 1;
		String wc = "where owner = :owner and cube_name in (";
		Map<String, String> mcondBinds = new HashMap<String, String>();
		mcondBinds.put("owner", owner);
		List<String> mcubes = new ArrayList<String>();
		for (String cube : cubeNames) {
			if (i == cubeNames.size())
				wc += (":cubename" + i + ")");
			else
				wc += (":cubename" + i + ",");
			mcondBinds.put("cubename"+i, cube);
			i++;
		}
		if (cubeNames.size() > 0) {
		msql.append(wc);
		for (Map<String,?> row : executeReturnList(db, msql.append(" order by cube_name").toString(),
		  mcondBinds)) {
			String cname = ((String)row.get("CUBE_NAME")).toUpperCase();
			if (!mcubes.contains(cname))
				mcubes.add(((String)row.get("CUBE_NAME")).toUpperCase());	
		  }
		}
		return mcubes;
	} // getCubesWithMeasuresMapped
	
	/**
	 * Selects distinct pairs of cube and mapped dimension, so each cube is added once per mapped
	 * dimension and may appear several times. There is no de-duplication, unlike
	 * getCubesWithMeasuresMapped.
	 */
	public static List<String> getCubesWithDimensionalityMapped(DBUtil db, String owner, List<String> cubeNames) {
		StringBuffer cdsql = new StringBuffer("select distinct cube_name, mapped_dimension_name from " +
		  "all_cube_dimnl_mappings ");
		int i = 1;
		String wc = "where owner = :owner and cube_name in (";
		Map<String, String> condBinds = new HashMap<String, String>();
		condBinds.put("owner", owner);
		List<String> cubesFullyMapped = new ArrayList<String>();
		for (String cube : cubeNames) {
			if (i == cubeNames.size())
				wc += (":cubename" + i + ")");
			else
				wc += (":cubename" + i + ",");
			condBinds.put("cubename"+i, cube);
			i++;
		}
		if (cubeNames.size() > 0) {
			cdsql.append(wc);
			for (Map<String,?> row : executeReturnList(db, cdsql.append(" order by cube_name").toString(),
			    condBinds)) {
				cubesFullyMapped.add(((String)row.get("CUBE_NAME")).toUpperCase());
			}
		}
		return cubesFullyMapped;
	} // getCubesWithDimensionalityMapped
	
	// return all the cubes including the specified dimension
	public List<String> getCubesWithDimensionName(String dimName) 
	  throws SQLException, IOException {
		List<String> cubes = new ArrayList<String>();
		for (List<String> row : executeSQL(getQuery("cubes_including_dimension_name"), 
			new Object[]{schema.getName(), dimName}))
			cubes.add(row.get(0));
		return cubes;
	} // getCubesWithDimensionName
  	
	private String getNameCondition(String columnName, List<String> names) {
		return getNameCondition(columnName, null, names);
	} // getNameCondition
	
	/**
	 * Doubles single quotes, so O'Brien becomes O''Brien, for names spliced into SQL text; null
	 * passes through.
	 */
	private static String escapeQuotes(String s) {
		return s == null ? null : s.replace("'", "''");
	} // escapeQuotes
	
	/**
	 * Builds the optional IN filter appended to a query. A null or empty list gives "", which
	 * means no filter. A table name qualifies the column, and a null element renders as 'null'
	 * through String.format.
	 */
	private String getNameCondition(String columnName, String tableName, List<String> names) {
		StringBuffer list = new StringBuffer();
		String ret = "";
		if (names!=null) {
			for (String n : names)
				// escape embedded quotes so the name stays a single SQL literal
				list.append(String.format("'%s',", n == null ? null : n.replace("'", "''")));
			if (list.length()>0) {
				// Drops the trailing comma left by the loop.
				list.delete(list.length()-1, list.length());
				if( tableName == null )
		  		ret = String.format(" and %s in (%s)", columnName, list);
				else
					ret = String.format(" and %s.%s in (%s)", tableName, columnName, list);
			}
		}
		return ret;
	} // getNameCondition
	
	// Executes an sql query
	private List<List<String>> executeSQL(String sql) throws SQLException, IOException {
		List<List<String>> result =null;
		logSql(sql, null);
	  long t1 = System.currentTimeMillis();
	  result = database.executeSQL(sql);	
	  long t2 = System.currentTimeMillis();
	  logTime("****** Query execution = ", (t2-t1));
	  return result;
	} // executeSQL
	
	// Executes a SQL Query using the passed-in params
	private List<List<String>> executeSQL(String sql, Object[] params) throws SQLException, IOException {
		List<List<String>> result =null;
		long t1 = 0L;	
		if (LOG_QUERY) {
			String logged = sql;
			if (params.length == 1)
		    logged = sql.replaceAll("\\?", String.format("'%s'", params[0].toString()));
			logSql(logged, null);
			t1 = System.currentTimeMillis();
		}
		result = database.executeSQL(sql, params);
		if (LOG_QUERY) {
		  long t2 = System.currentTimeMillis();
		  logTime("****** Query execution = ", (t2-t1));
		}
		return result;
	} // executeSQL
	
	/**
	 * Wraps DBUtil.executeReturnList with the same optional logging and timing; rows are maps
	 * keyed by column name.
	 */
	private static List<Map<String, ?>> executeReturnList(DBUtil db, String sql, Map<String, ?> binds) {
		List<Map<String, ?>> result = null;
		long t1 = 0L;
		if (LOG_QUERY) {
			logSql(sql, binds);
			t1 = System.currentTimeMillis();
		}
		result = db.executeReturnList(sql, binds);
		if (LOG_QUERY) {
		  long t2 = System.currentTimeMillis();
		  logTime("****** Query execution = ", (t2-t1));
		}
		return result;
	} // executeReturnList
	
	/**
	 * Wraps DBUtil.executeReturnOneCol in the same way as executeReturnList.
	 */
	private static String executeReturnOneCol(DBUtil db, String sql, Map<String, ?> binds) {
		String result = null;
		long t1 = 0L;
		if (LOG_QUERY) {
			logSql(sql, binds);
			t1 = System.currentTimeMillis();
		}
		result = db.executeReturnOneCol(sql, binds);
		if (LOG_QUERY) {
		  long t2 = System.currentTimeMillis();
		  logTime("****** Query execution = ", (t2-t1));
		}
		return result;
	} // executeReturnOneCol
	
	/**
	 * For display only: each occurrence of a bind name, matched as a regular expression, is
	 * replaced by its quoted value, and the result is printed when DEBUG is set.
	 */
	private static void logSql(String sql, Map<String, ?> binds) {
		String sql_format = sql;
		if (binds != null) {
		  for (String s : binds.keySet())
		    sql_format = sql_format.replaceAll(s, String.format("'%s'", binds.get(s).toString()));
		}
	  if (DEBUG)
		  System.out.println(sql_format);	
	} // logSql
	
	/**
	 * Converts milliseconds to seconds, so 1500 prints as 1.5 seconds.
	 */
	private static void logTime(String msg, long t) {
	  if (DEBUG)
		  System.out.println(msg + (float)t/1000 + " seconds");    
	} // logTime
	
	
	//testing
  public static void main(String[] args) {
		LOG_QUERY=true;
		DEBUG=true;
		Database db_TEST;
		db_TEST = new DatabaseImpl();
		try {
			// The settings olap.db.url, olap.db.user and olap.db.password name the database.
			db_TEST.getConnection(System.getProperty("olap.db.user", "global"), System.getProperty("olap.db.password", ""),
					System.getProperty("olap.db.url", "jdbc:h2:mem:olap"));
			Schema s;
			// Oracle stores unquoted schema names in upper case, and the owner bind must match
			// that case.
			s= new Schema(System.getProperty("olap.db.user", "global").toUpperCase());
			OLAPMetadataReader or = new OLAPMetadataReader(db_TEST, s);
			long t1 = System.currentTimeMillis();
		  if (true)
		    or.loadMetadata();
		  else
			  or.loadCube("UNITS_CUBE94");
			long t2 = System.currentTimeMillis();
		  logTime("****** Total Metadata Load Time = ", (t2-t1));
			List<Dimension> lsTest = s.getDimensions();
			System.out.println("Dimension size="+lsTest.size());
			
			for (int i = 0; i< lsTest.size(); i++) {
				Dimension t = lsTest.get(i);
				if (t.getName().equals("CHANNEL94")) {
					System.out.println(t.toString());
				}
			}
		
			List<Cube> csTest = s.getCubes();
			for (int i = 0; i< csTest.size(); i++) {
				Cube t = csTest.get(i);
				if (t.getName().equals("UNITS_CUBE94"))
					System.out.println(t.toString());
			}
			System.out.println("Cube size="+csTest.size());
			
		
		} catch (Exception e) {
			LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
		}
	}  
	
}
