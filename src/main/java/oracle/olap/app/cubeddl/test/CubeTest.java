/*
 * Drives regression runs of cube SQL scripts: each named test's .sql file goes through
 * CubeUtil.Run with console output redirected into a .out file, which an external diff program
 * then compares with a .log file. Settings come from a test.properties resource beside the class
 * or from command-line flags, and both routes end in runTests with the same property keys. Tests
 * run in the listed order and the run stops at the first one whose output differs; in debug mode
 * output stays on the console and nothing is compared.
 */
package oracle.olap.app.cubeddl.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

public class CubeTest {
	private static final String PATH = "c:\\raptor\\trunk\\olap\\src\\oracle\\olap\\app\\cubeddl\\test\\";
	private static final String DATABASE = System.getProperty("olap.db.url", "jdbc:h2:mem:olap");
	/**
	 * Short flag names for test(String[]); a flag is lowercased before lookup, so "-DB" and "-db"
	 * both become database, and unlisted names such as password pass through unchanged.
	 */
	private static final String[][] AliasList = {
		{ "u", "user" }, 
		{ "pth", "path"}, 
		{ "pwd", "password"}, 
		{ "db", "database"}, 
		{ "dbg", "debug"}, 
		{ "o", "option"},
		{ "t", "test"}
	};

	/**
	 * Runs the create script once with fixed arguments and no comparison; Run stores each
	 * comma-separated option name as true, but only names equal, ignoring case, to its predefined
	 * options change what it does.
	 */
	public static void testCreate(){
		String[] parms = {
				"-user", "global",
				"-password", "<password>", 
				"-conn", DATABASE, 
				"-file", PATH + "\\" + "cubecreate.sql",
				"-result", PATH + "\\" + "cubecreate.log",
				"-option", "szkipExecuteSQL,logOLAPISQL,lZogPreSQL",
				"-sqldev_olap.cache", "false"
		};
		CubeUtil.Run(parms);
	}
	
    /**
     * Returns false only when the diff program ran and exited with status 0, meaning the files
     * match; a non-zero exit or any exception, such as a missing executable, counts as a
     * difference. Standard output is read to its end before standard error, and both are echoed.
     */
    public static boolean diff(String outFile, String logFile) {
        boolean hasDiff = true;
        try {
            String[] cmdLines = new String[3];
            cmdLines[0] = "c:\\diff\\diff.exe";
            cmdLines[1] = outFile;
            cmdLines[2] = logFile;
            Runtime rt = Runtime.getRuntime();
            Process proc = rt.exec(cmdLines);
            BufferedReader output = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            // read the output from the command
            String s = null;
            while ((s = output.readLine()) != null) {
            	System.out.println(s);
            }
            // Close stream
            output.close();
            // any error message?
            BufferedReader error = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
            while ((s = error.readLine()) != null) {
                System.out.println(s);
            }
            // Close stream
            error.close();
            int results = proc.waitFor();
            if (results==0){
                hasDiff = false;
            }
        } catch (Exception e) {
            StackTraceElement[] ste = e.getStackTrace();
            //get the stacktrace and show on console
            e.printStackTrace(System.out);
            hasDiff = true;
        }
        return hasDiff;
    }

	/**
	 * Loads the test.properties resource from this class's package and hands it to runTests; a
	 * missing resource or read error is printed and no test runs.
	 */
	public static void test(){
        InputStream fis = null;
        boolean debug = false;
        try {
            fis = CubeTest.class.getResourceAsStream("test.properties");
            if (fis == null) {
                throw new IOException("test.properties not found");
            }
            Properties prop = new Properties();
            prop.load(fis);
            runTests(prop);
        } catch (IOException e) {
            StackTraceElement[] ste = e.getStackTrace();
            //get the stacktrace and show on console
            e.printStackTrace(System.out);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                }
            }
        }

    	if (debug){
    		System.out.println("##### Running in debug mode ######");
    	}

    }
	  
    /**
     * Each flag loses its dash, is lowercased and alias-mapped, then takes every following token
     * up to the next flag, joined by spaces: "-t dim1,cube1 -dbg yes" gives test=dim1,cube1 and
     * debug=yes. A flag followed directly by another flag gets an empty value, and a repeated flag
     * keeps its last value.
     */
    public static void test(String[] args){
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
            if (index < args.length && !args[index].startsWith("-")){
                parmValue = args[index++];
            }
            while (index < args.length && !args[index].startsWith("-")){
                parmValue = parmValue + " " + args[index++];
            }
            parms.put(parmName.toLowerCase(), parmValue.trim());
        }

        Properties properties = new Properties();

        String path               = parms.get("path");
        String user                 = parms.get("user");
        String password             = parms.get("password");
        String server                  = parms.get("database");
        String option               = parms.get("option");
        String debug                = parms.get("debug");
        String test                 = parms.get("test");
        String cacheSetting = parms.get("sqldev_olap.cache");
         
        if (path != null){
            properties.setProperty("path", path);
        }
        // Properties rejects null values, so each of these seven keys must be given or setProperty
        // throws NullPointerException; only path is optional.
        properties.setProperty("user", user);
        properties.setProperty("password", password);
        properties.setProperty("database", server);
        properties.setProperty("option", option);
        properties.setProperty("debug", debug);
        properties.setProperty("test", test);
        properties.setProperty("sqldev_olap.cache", cacheSetting);
         
        runTests(properties);
    }
    
    private static String LookupAlias(String parm){
        for (int i = 0; i < AliasList.length; i++){
            if (parm.equals(AliasList[i][0])){
                return AliasList[i][1]; 
            }
        }
        return parm;
    }


    /**
     * The test property must be present; it is split on commas and each name is run and timed,
     * and, unless debug is on, a successful run is compared with its .log file.
     */
    public static void runTests(Properties properties){
    boolean debug = false;
    String server = properties.getProperty("database");
    String userName = properties.getProperty("user");
    String password = properties.getProperty("password");
    // Accepts pwd as a second spelling of the password key.
    if (password == null){
        password = properties.getProperty("pwd");
    }
    String option = properties.getProperty("option");

    boolean logPreSQL = true;
    String logSourceSql = properties.getProperty("logSourceSql");
    if (logSourceSql == null){
        logSourceSql = properties.getProperty("logSourceSql".toLowerCase());
    }
    if (logSourceSql != null && logSourceSql.equalsIgnoreCase("true")){
        logPreSQL = false;
    }
    if (logSourceSql != null && logSourceSql.equalsIgnoreCase("yes")){
        logPreSQL = false;
    }
    if (debug){
        System.out.println("##### Running in debug mode ######");
    }
    // debug turns on for true or yes in any case; any other value, or none, leaves it off.
    String d = properties.getProperty("debug");
    if (d != null && d.equalsIgnoreCase("true")){
        debug = true;
    }
    if (d != null && d.equalsIgnoreCase("yes")){
        debug = true;
    }

    
    if (debug){
        System.out.println("##### Running in debug mode ######");
    }

    String path = properties.getProperty("path");
    String test = properties.getProperty("test");
    String cacheSetting = properties.getProperty("sqldev_olap.cache");
     
    String[] names = test.split(",");
    for(String name: names){
        String cmd = null;
        String result = null;
        String logFile = null;
        // With path C:\t, name dim1 gives C:\t\dim1.sql, C:\t\dim1.out and C:\t\dim1.log; without
        // a path the bare names are passed on as they are.
        if (path == null || path.length() <= 0){
            cmd = String.format("%s.sql", name);
            result = String.format("%s.out", name);
            logFile = String.format("%s.log", name);
        }
        else{
            cmd = String.format("%s\\%s.sql", path, name);
            result = String.format("%s\\%s.out", path, name);
            logFile = String.format("%s\\%s.log", path, name);
        }
        String[] parms = { "-user", userName, "-password", password, "-conn", server, "-option", option, "-file", cmd, 
             "-result", result, "-sqldev_olap.cache", cacheSetting};

        // Debug mode leaves out -result, so Run writes to the console and no .out file exists to
        // compare.
        if (debug){
        	parms = new String[]{ "-user", userName, "-password", password, "-conn", server, "-option", option, "-file", cmd, 
      		     "-sqldev_olap.cache", cacheSetting};
        }

    	long start = System.currentTimeMillis();
    	// Elapsed milliseconds are shown as a GMT time of day, so 83456 ms prints as 00:01:23.456;
    	// runs of 24 hours or more wrap around.
    	SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSS");
    	f.setTimeZone(TimeZone.getTimeZone("GMT"));
    	boolean successful = false;
    	System.out.println(name + " started");
    	successful = CubeUtil.Run(parms);
    	long end = System.currentTimeMillis();
    	long elapsed = end-start;
    	System.out.println(name + " finished in " + f.format(new Date(elapsed)));
    	System.out.flush();
        if (!debug && successful){
            // A log name without a backslash is found as a classpath resource beside this class: a
            // URL path /C:/t/dim1.log loses everything up to the first slash and becomes
            // C:\t\dim1.log.
            if (!logFile.contains("\\")){
                URL resource = CubeTest.class.getResource(logFile);
                String filePath = resource.getPath();
                logFile = filePath.substring(filePath.indexOf("/") + 1).replace('/', '\\');
            }
	        // The first differing test ends the whole run, skipping later tests and the success
	        // line; a failed Run is not compared and does not stop the loop.
	        if (diff(result, logFile)){
	            System.out.println("Failed " + name);
	            return;
	        }
        }
    }
    System.out.println("All tests successful");
    }
	public static void main(String[] args) {
		System.out.println("CubeTest Main");
		// Registers the OLAP database object types before any run.
		oracle.olap.OLAPAddin.registerDBObjects();
		if (args == null || args.length == 0){
			test();
		}
		else{
			test(args);
		}
	}
	
}
