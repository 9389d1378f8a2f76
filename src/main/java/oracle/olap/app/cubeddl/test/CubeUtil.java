/*
 * Runs a script of statements against an OLAP schema and prints the results. Run parses flags,
 * opens a JDBC connection unless skipExecuteSQL is set, can redirect System.out into a result
 * file, and reads the script from a file, a classpath resource or standard input one character at
 * a time, cutting it into statements at each semicolon. SELECTs print as fixed-width tables,
 * INSERT, UPDATE, TRUNCATE and DELETE go to execDML, quit ends the process, and anything else is
 * parsed as cube DDL through MetadataXML. Cubes and dimensions read from the database are cached
 * in static lists shared by every Run in the process, and the first failing statement stops the
 * script.
 */
package oracle.olap.app.cubeddl.test;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.cubeddl.CubeParser;
import oracle.olap.cube.model.Cube;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.db.CubeDimensionList;
import oracle.olap.db.CubeList;
import oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc;

public class CubeUtil {
	private static final String PATH = "c:\\raptor\\trunk\\olap\\src\\oracle\\olap\\app\\cubeddl\\test\\";
	/**
	 * The setting olap.db.url names the database ("host:port:sid" or a JDBC URL).
	 */
	private static final String DATABASE = System.getProperty("olap.db.url", "jdbc:h2:mem:olap");
	/**
	 * Flags are lowercased before lookup, so "-U" also means user; "p" and "pwd" both mean
	 * password.
	 */
	private static final String[][] AliasList = {
		{ "u", "user" }, 
		{ "p", "password"}, 
		{ "pwd", "password"}, 
		{ "c", "conn"},
		{ "f", "file"}, 
		{ "o", "option"},
		{ "r", "result"}
	};

	/**
	 * Returns true when the script reaches its end without an exception, and false on missing
	 * credentials, an unreadable script, a session that cannot be created while executing, or the
	 * first failing statement. A failed connection does not return but exits the process with
	 * status 1.
	 */
	public static boolean Run(String[] args){
		boolean successful = true;
		
		Map<String, String> parms = new HashMap<String, String>();
		// input map
		String parmName = "";
		String parmValue = "";
		int index = 0;
		while (index < args.length){
			parmName = args[index++];
			if (parmName.startsWith("-")){
				parmName = parmName.substring(1, parmName.length()).toLowerCase();;
			}
			parmName = LookupAlias(parmName);
			parmValue = "";
			// Unlike CubeTest's parser, the next token, if any, is taken as the value even when it
			// starts with a dash; only further tokens stop at the next flag. A cmd value is itself
			// alias-mapped, so "-cmd f" stores file.
			if (index < args.length){
				parmValue = args[index++];
			}
			if (parmName.equals("cmd")){
				parmValue = LookupAlias(parmValue);
			}
			while (index < args.length && !args[index].startsWith("-")){
				parmValue = parmValue + " " + args[index++];
			}
			parms.put(parmName.toLowerCase(), parmValue.trim());
		}

		String username = parms.get("user");
		String password = parms.get("password");
		// Without -conn the run falls back to DATABASE, so user and password alone pass the usage
		// check.
		String database = parms.containsKey("conn") ? parms.get("conn") : DATABASE;
		String file = parms.get("file");
		String option = parms.get("option");
		String result = parms.get("result");
	 	 
		// Seeding the three known options with false keeps the later unboxed get for
		// skipexecutesql from meeting null; each -option name is then stored lowercased as true,
		// so "skipExecuteSQL,logSourceSQL" turns both on.
		Map<String, Boolean> options = new HashMap<String, Boolean>();
		options.put("logSourceSQL".toLowerCase(), false);
		options.put("skipExecuteSQL".toLowerCase(), false);
		options.put("logOLAPISQL".toLowerCase(), false);

		String cacheSetting = parms.get("sqldev_olap.cache");
		// Only false, in any case, sets the JVM-wide property, and this method does not clear it
		// afterwards.
		if ("false".equalsIgnoreCase(cacheSetting)){
			System.setProperty("sqldev_olap.cache", "false");
		}
		if (option != null){
			String[] optionArray = option.split(",");
			for (int i=0; i<optionArray.length; i++){
				options.put(optionArray[i].toLowerCase(), true);
			}
		}

		boolean logPreSQL = false;
		Object logPreSQLObj = options.get("logSourceSql".toLowerCase());
		if (logPreSQLObj != null && logPreSQLObj instanceof Boolean){
			if ((Boolean)logPreSQLObj == true){
				logPreSQL = true;
			}
		}
		// This check comes before any connection or redirection, so nothing needs closing here.
		if (username == null || password == null || database == null){
			System.out.println("Cube Utility, Usage example");
			System.out.println("cubeutil -user scott -password tiger -conn localhost:1521:orcl -file c.sql");
			return false;
		}

		CubeParser.SetOptions(options);

		// execute local sql
		boolean executeSQL = true;
		if (options.get("skipExecuteSQL".toLowerCase())){
			executeSQL = false;
		}
		oracle.olap.app.db.Database db = new oracle.olap.app.db.DatabaseImpl();
		try {
			if (executeSQL){
				// Under skipExecuteSQL no connection is opened: SELECTs are then skipped and
				// MetadataXML.executeSQL receives false.
				db.getConnection(username, password, database);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
			System.exit(1);
		}
		
		// The console stream is kept for closeStreams to restore; if the result file cannot be
		// opened, output stays on the console.
		PrintStream PsStdOut = System.out;
		if (result != null){
			PrintStream psOut = null; 
			try {
				psOut = new PrintStream(new FileOutputStream(result));
				System.setOut(psOut);
			} catch (IOException e) {
				e.printStackTrace();
                StackTraceElement[] ste = e.getStackTrace();
                //get the stacktrace and show on console
                System.out.println(ste.toString());
			}
		}
		
		// The script is a file, or else a classpath resource relative to this class's package. A
		// blank name reads from standard input.
		InputStream fis = System.in;
		if (file != null && file.trim().length() > 0){
			try {
				fis = new java.io.File(file).isFile() ? new java.io.FileInputStream(file) : CubeUtil.class.getResourceAsStream(file);
			} catch (IOException e) {
				e.printStackTrace();
				closeStreams(fis, PsStdOut);
				return false;
			}
		}
		String name = "ConnStore";

		oracle.javatools.db.Database session = null;
		try {
			session = DatabaseFactory.createStandaloneDatabase(database, db.getConnection()) ;
		} catch (DBException e) {
			e.printStackTrace();
			System.out.println("Exception occurred: Exception is " + e);
			// With skipExecuteSQL there is no connection, and the run goes on without a session.
			if (executeSQL){
				db.close();
				closeStreams(fis, PsStdOut);
				return false;
			}
		}
		OracleDatabaseImpl odi = (OracleDatabaseImpl) session;
        Logger lgr = Logger.getLogger(DBUtil.class.getName());
        lgr.setLevel(Level.OFF);
		
		String userName = null;
		try {
			// The user name is upper-cased to match dictionary names; on SQLException it stays
			// null.
			// A driver that reports no user falls back to the -user argument.
			String user = db.getUser();
			userName = (user != null ? user : username).toUpperCase();
		} catch (SQLException e) {
		}
		// userName is null here when getUser threw.
		Schema schema = new Schema(userName);

		CubeDimensionList cubeDimensionList = new CubeDimensionList(odi, schema, null);
		CubeList cubeList = new CubeList(odi, schema);

		// source SQL, either from console or input file
		int ch = -1;
		// Characters collect until a semicolon, which ends the statement and is not kept, even
		// inside a quoted literal or comment. At each newline a blank buffer or one starting with
		// "--" is discarded, so comment lines before a statement drop out while those after
		// statement text stay. Text after the last semicolon never runs.
		StringBuffer sourceSQL = new StringBuffer();
		String sql = null;
		do {
			try {
				ch = fis.read();
				// ignore any lines prior to command 
				if (ch == '\n'){
					if (sourceSQL.toString().trim().length() == 0){
						sourceSQL = new StringBuffer();
					}
					// ignore any lines prior to command 
					if (sourceSQL.toString().trim().startsWith("--")){
						sourceSQL = new StringBuffer();
					}
				}
				if (ch != ';'){
					sourceSQL.append((char) ch );
				}
				else{
					// execute source SQL
					sql = sourceSQL.toString();
					sql = sql.trim();
					while (sql.startsWith("\n")){
						sql = sql.substring(0, sql.length() - 1);
						sql = sql.trim();
					}
					sourceSQL = new StringBuffer();
					
					if (logPreSQL){
						System.out.println("SQL>" + sql + ";");
					}
					
					if (sql.trim().toUpperCase().startsWith("SELECT")){	

						ResultSetMetaData rsmeta;

						String col = "";
						String fromCol = "from";
						String tableName = "";

						String[] t = sql.trim().split(" ");
						for (int i=0; i < t.length; i++){
							if (t[i].toUpperCase().equals("FROM") && i + 1 < t.length){
								 fromCol = t[i];
								 tableName = t[i+1];
								 break;
							}
						}
						Statement stmt = null;

						try {
							if (db.getConnection() == null){
								// continue jumps to the loop test, so reading resumes with the
								// next statement.
								continue;
							}
							stmt = db.getConnection().createStatement();
							ResultSet rs = stmt.executeQuery(sql);
							col = "";
							
							if (rs != null){
								rsmeta = rs.getMetaData();
								if (rsmeta != null){
									// Columns are display size plus one wide: for NAME of display
									// size 10 the header is NAME and 7 spaces, the rule 10 dashes
									// and a space, and a cell of 11 or more characters gets no
									// padding.
									int rclen = rsmeta.getColumnCount();
									
									for (int i = 1; i <= rclen; i++){
										col = rsmeta.getColumnName(i);
										System.out.print(col);
										int maxCellLen = rsmeta.getColumnDisplaySize(i);
										int padlen = col.length();
										while (padlen < maxCellLen + 1){
											System.out.print(" ");
											padlen++;
										}
									}
									System.out.println();
									for (int i = 1; i <= rclen; i++){
										int maxCellLen = rsmeta.getColumnDisplaySize(i);
										for (int j = 0; j < maxCellLen; j++){
											System.out.print("-");
										}
										System.out.print(" ");
									}
									System.out.println();
									while (rs.next()){
										for (int i =1; i <= rclen; i++){
											col = rs.getString(i);
											System.out.print(col);
											int maxCellLen = rsmeta.getColumnDisplaySize(i);
											// a SQL NULL is printed as "null"
											int padlen = String.valueOf(col).length();
											while (padlen < maxCellLen + 1){
												System.out.print(" ");
												padlen++;
											}
										}
										System.out.println();
									}
								}
							}
							System.out.println();
							rs = null;
						} catch (SQLException e) {
							e.printStackTrace();
						}		
						finally{
							// A SQLException from close reaches the outer catch and fails the run.
							if (stmt != null)
								stmt.close();
							stmt = null;
						}		
					}
					else if (sql.trim().toUpperCase().startsWith("INSERT")){
						execDML(db, sql);
					}
					else if (sql.trim().toUpperCase().startsWith("UPDATE")){
						execDML(db, sql);
					}
					else if (sql.trim().toUpperCase().startsWith("TRUNCATE")){
						execDML(db, sql);
					}
					else if (sql.trim().toUpperCase().startsWith("DELETE")){
						execDML(db, sql);
					}
					else{
					 // quit ends the process with status 0 at once; Run does not return and the
					 // saved System.out is not put back.
					 if (sql.trim().equalsIgnoreCase("quit")){
						 db.close();
						 System.exit(0);
					}
					else{
						 // The OLAP schema takes the -user value as given, not the upper-cased
						 // userName used for the lists.
						 oracle.olap.app.olapmetadata.Schema olapschema = new oracle.olap.app.olapmetadata.Schema(username);

						 SystemObject obj = null;
						 // DROP statements get no existing object; others look up the cube or
						 // dimension they name, and the shared dimension cache goes to the parser
						 // under the key dimensions.
						 if (!sql.toUpperCase().startsWith("DROP")){
						 	obj = getObject(sql, cubeDimensionList, cubeList);
						 }
				 	 
						 CubeDDLStatements cubeSql = new CubeDDLStatements(obj, obj, sql);
						 MetadataContext mc = new MetadataContext(session, cubeSql);
						 mc.setDatabase(db);
						 mc.setSchema(olapschema);
						 mc.put("dimensions", dimensions);
						
					 	 MetadataXML mxml = new MetadataXML(mc);
					 	 mxml.parse();
					 	 // SET statements, matched in any case here, are only parsed.
					 	 if (!sql.toLowerCase().startsWith("set")){
					 		mxml.executeSQL(executeSQL);
					 	 }
				 	}
				}
			}
			} catch (Throwable e){
				System.err.println("########## Failed on ##############");
				System.err.println(sql);
				System.err.println("########## Failed on ##############");
				System.err.flush();
				e.printStackTrace();
				successful = false;
				break;
			}
		} while (ch != -1);
		 db.close();
		// restore standard output
		closeStreams(fis, PsStdOut);
		return successful;
	}

	/**
	 * Both checks compare by identity: the script stream is closed unless it is standard input,
	 * and a swapped-in result stream is closed before the saved console is restored.
	 */
	private static void closeStreams(InputStream fis, PrintStream stdOut){
		if (fis != null && fis != System.in){
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (System.out != stdOut){
			System.out.close();
			System.setOut(stdOut);
		}
	}
	/**
	 * Caches shared by every Run in the process; they start empty, are refilled from the database
	 * only when a name is not found, and are not cleared.
	 */
	private static List<CubeDimension> dimensions = new ArrayList<CubeDimension>();
	private static List<Cube> cubes = new ArrayList<Cube>();

	/**
	 * The SET and CREATE checks are case-sensitive. Any statement type that is not a cube
	 * dimension defaults to "CUBE" and is looked up as a cube. When a name is not found, the cache
	 * is reloaded and the name is looked up again.
	 */
	private static SystemObject getObject(String sql, CubeDimensionList cubeDimensionList, CubeList cubeList) throws DBException, SQLException, IOException, JAXBException{
		AbstractMappableSchemaObjectWithDesc adb = null;
		if (!sql.startsWith("SET") && !sql.startsWith("CREATE")){
			// getObjectType returns one type, so at most one branch matches; ANALYTIC WORKSPACE
			// and MEASURE FOLDER statements match neither and yield null.
			if (getObjectType(sql).equals("CUBE DIMENSION")){
				String name = getObjectName(sql);
				adb = findDimension(cubeDimensionList, name);
				if (adb == null){
					dimensions = cubeDimensionList.getCubeDimensions();
					adb = findDimension(cubeDimensionList, name);
				}
			}
			if (getObjectType(sql).equals("CUBE")){
				String name = getObjectName(sql);
				adb = findCube(cubeList, name);
				if (adb == null){
					cubes = cubeList.getCubes();
					adb = findCube(cubeList, name);
				}
			}
		}
		return adb;
	}
	
/**
 * Cached names are compared ignoring case.
 */
private static Cube findCube(CubeList cubeList, String name) throws DBException, SQLException, IOException, JAXBException{
		// A hit goes to cubeList.build before it is returned.
		for (Cube c: cubes){
			if (c.getName().equalsIgnoreCase(name)){
				cubeList.build(c, false);
				return c;
			}
		}
		return null;
	}

/**
 * Cached names are compared exactly with the upper-cased name, so "time" finds TIME but not Time;
 * a hit goes to cubeDimensionList.build first.
 */
private static CubeDimension findDimension(CubeDimensionList cubeDimensionList, String qualifiedName) throws DBException, SQLException, IOException, JAXBException{
	CubeDimension returnDim = null;
		for (CubeDimension cd: dimensions){
			if (cd.getName().equals(qualifiedName.toUpperCase())){
				cubeDimensionList.build(cd, false);
				returnDim = cd;
				break;
			}
		}
	return returnDim;
	}
	
    /**
     * Keywords need a space on both sides and must start after the first character, so "ALTER CUBE
     * DIMENSION products" is a CUBE DIMENSION while a statement ending in those words is not; the
     * first match wins and CUBE is the default.
     */
    private static String getObjectType(String sql){
        String type = "CUBE";
        if (sql.toUpperCase().indexOf(" CUBE DIMENSION ") > 0){
            type = "CUBE DIMENSION";
        }
        else if (sql.toUpperCase().indexOf(" ANALYTIC WORKSPACE ") > 0){
            type = "ANALYTIC WORKSPACE";
        }
        else if (sql.toUpperCase().indexOf(" MEASURE FOLDER ") > 0){
            type = "MEASURE FOLDER";
        }
        return type;
    }

    /**
     * Takes the third space-separated word of a CREATE or ALTER statement, or the fourth when the
     * third is DIMENSION, WORKSPACE or FOLDER: "ALTER CUBE sales" gives sales and "ALTER CUBE
     * DIMENSION time" gives time. Other verbs give an empty name.
     */
    private static String getObjectName(String sql){
    	String name = "";
		String[] t = sql.split(" ");
		if (t[0].toUpperCase().startsWith("CREATE") || t[0].toUpperCase().startsWith("ALTER")){
			name = t[2];
			String type = t[2].toUpperCase();
			if (t.length > 2 && (type.equals("DIMENSION") || type.equals("WORKSPACE") || type.equals("FOLDER"))){
				name = t[3];
			}
		}
		return name;
	}

	/**
	 * Passes the statement unchanged to the database wrapper; its exceptions propagate to Run.
	 */
	private static void execDML(oracle.olap.app.db.Database rem_jdbc, String sql) throws Exception{
    	rem_jdbc.executeSQL(sql);
    }
    
    private static String LookupAlias(String parm){
    	for (int i = 0; i < AliasList.length; i++){
    		if (parm.equals(AliasList[i][0])){
    			return AliasList[i][1]; 
    		}
    	}
    	return parm;
    }
	
	public static void testCreate(){
		String[] parms = {
				"-user", "global",
				"-password", "<password>", 
				"-conn", DATABASE, 
				"-file", PATH + "\\" + "cubecreate.sql",
				"-option", "szkipExecuteSQL,logOLAPISQL,lZogPreSQL"
		};
		Run(parms);
	}
	
	public static void testDrop(){
		String[] parms = {
				"-user", "global",
				"-password", "<password>", 
				"-conn", DATABASE, 
				"-file", "c:\\dev\\test\\plugin11\\src\\awm\\plugin\\cubedml\\cubedrop.sql",
				"-option", "szkipExecuteSQL,lZogOLAPISQL"
		};
		Run(parms);
	}

	/**
	 * No -option and no -result are given, so all three options stay false and output goes to the
	 * console.
	 */
	public static void testDML(){
		String[] parms = {
				"-user", "global",
				"-password", "<password>", 
				"-conn", DATABASE, 
				"-file", "c:\\dev\\test\\plugin11\\src\\awm\\plugin\\cubedml\\cubedml.sql"
		};
		Run(parms);
	}

	public static void testSelect(){
		String[] parms = {
				"-user", "global",
				"-password", "<password>", 
				"-conn", DATABASE, 
				"-file", "c:\\dev\\test\\plugin11\\src\\awm\\plugin\\cubedml\\cubeselect.sql"
		};
		Run(parms);
	}

	public static void testCubeAddMeasure(){
		String[] parms = {
				"-user", "global",
				"-password", "<password>", 
				"-conn", DATABASE, 
				"-file", "c:\\dev\\test\\plugin11\\src\\awm\\plugin\\cubedml\\cube_derived_measure.sql"
		};
		Run(parms);
	}

	/**
	 * Runs the arguments (see Run) and exits 0 on success, 1 on failure; with no arguments it runs
	 * the fixed create script.
	 */
	public static void main(String[] args) {
		if (args.length > 0)
			System.exit(Run(args) ? 0 : 1);
		testCreate();
	}
}
