/*
 * Stores build-log and query-refresh options in a preferences hash structure under this class's
 * own data key, and translates between stored values and what the panel shows. The log level is
 * stored as a DBMS_CUBE_LOG level constant string, while the panel works with localized level
 * names. A per-instance map links each constant to its name so the methods can convert in both
 * directions, and a second map limits the refresh time to a fixed set of second counts.
 */
package oracle.olap.preferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.olap.OLAPArb;

public class OLAPBuildLogPreferenceSettings extends OLAPPreferenceSettings
{
	/**
	 * Returned by getMaxErrorsLogged while no maximum has been stored.
	 */
	private static int _DEFAULT_MAX_NUM_OF_ERRORS_LOGGED = 100;

	/**
	 * A key into the refresh-time map, so the default refresh resolves to 5 seconds.
	 */
	private static String _DEFAULT_QUERIES_REFRESH_TIME = "5";
	
	// map containing log level and corresponding names
	private Map logLevelMap = new HashMap();

	// map containing refresh time strings and corresponding numbers of seconds
	private Map queriesRefreshTimeMap = new HashMap();
	
	// preferences
	public static final String LOG_LEVEL = "BuildLogLogLevel";
	public static final String MAX_NUM_OF_ERRORS_LOGGED = "BuildLogMaxNumOfErrorsLogged";
	public static final String QUERIES_REFRESH_TIME = "QueriesRefreshTime";

	protected static final String DATA_KEY =
		"oracle.olap.preferences.build.OLAPBuildLogPreferenceSettings";

	/**
	 * Get an instance of the preference settings
	 * @return
	 */
	public static OLAPBuildLogPreferenceSettings getInstance()
	{
		return getInstance(Preferences.getPreferences());
	}

	/**
	 * Wraps the given preferences structure and fills the lookup maps
	 * @param hash
	 */
	private OLAPBuildLogPreferenceSettings(HashStructure hash)
	{
		super(hash);
		// Fills both maps; every lookup and conversion below depends on them.
		init();
	}
	
	public static OLAPBuildLogPreferenceSettings getInstance(PropertyStorage provider)
	{
		return new OLAPBuildLogPreferenceSettings(findOrCreate
												  (provider,
												   DATA_KEY));
	}

	/**
	 * Initialize:  setup lookup values
	 */
	private void init()
	{
		logLevelMap.put("DBMS_CUBE_LOG.LEVEL_LOWEST",OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_ACTION"));
		logLevelMap.put("DBMS_CUBE_LOG.LEVEL_LOW",OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_NOTICE"));
		logLevelMap.put("DBMS_CUBE_LOG.LEVEL_MEDIUM",OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_INFO"));
		logLevelMap.put("DBMS_CUBE_LOG.LEVEL_HIGH",OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_STATS"));
		logLevelMap.put("DBMS_CUBE_LOG.LEVEL_HIGHEST",OLAPArb.get("OLAP_PREFERENCES_BUILD_LOG_LEVEL_DEBUG"));
		
		queriesRefreshTimeMap.put("0", 0);
		queriesRefreshTimeMap.put("5", 5);
		queriesRefreshTimeMap.put("10", 10);
		queriesRefreshTimeMap.put("15", 15);
		queriesRefreshTimeMap.put("20", 20);
		queriesRefreshTimeMap.put("25", 25);
		queriesRefreshTimeMap.put("30", 30);
		queriesRefreshTimeMap.put("60", 60);
		queriesRefreshTimeMap.put("120", 120);
	}
	
	public void setLogLevel(String logLevelName)
	{
		String logLevel = null;
		Iterator i = logLevelMap.keySet().iterator();
		// Reverse lookup that finds the level constant whose localized name matches, ignoring
		// case; for example, the NOTICE name yields DBMS_CUBE_LOG.LEVEL_LOW. When nothing matches,
		// logLevel ends as null and null is stored. A null name throws NullPointerException.
		while (i.hasNext()) {
			logLevel = (String) i.next();
			if (logLevelName.equalsIgnoreCase((String) logLevelMap.get(logLevel))) break;
			logLevel = null;
		}
		_hash.putString(LOG_LEVEL, logLevel);
	}

	public String getLogLevel()
	{
		// Falls back to DBMS_CUBE_LOG.LEVEL_LOW when no level has been stored.
		return _hash.getString(LOG_LEVEL, "DBMS_CUBE_LOG.LEVEL_LOW");
	}
	
	/**
	 * Same lookup as setLogLevel, but it returns the constant, or null, without storing it.
	 */
	public String getLogLevel(String logLevelName) 
	{
		String logLevel = null;
		Iterator i = logLevelMap.keySet().iterator();
		while (i.hasNext()) {
			logLevel = (String) i.next();
			if (logLevelName.equalsIgnoreCase((String) logLevelMap.get(logLevel))) break;			
			logLevel = null;
		}
		return logLevel;
	}
	
	public String getLogLevelName()
	{
		// Returns null if the stored value is not one of the five constants in the map.
		return getLogLevelName(_hash.getString(LOG_LEVEL, "DBMS_CUBE_LOG.LEVEL_LOW"));
	}
	

	public String getLogLevelName(String logLevel) 
	{
		return (String) logLevelMap.get(logLevel);
	}
	
	public void setMaxErrorsLogged(int num)
	{
		_hash.putInt(MAX_NUM_OF_ERRORS_LOGGED, num);
	}
	
	public int getMaxErrorsLogged() 
	{
		return _hash.getInt(MAX_NUM_OF_ERRORS_LOGGED, _DEFAULT_MAX_NUM_OF_ERRORS_LOGGED);
	}
	
	public void setQueriesRefreshTime(String numOfSecondsStr)
	{
		// Only listed values are accepted: "30" stores 30, while an unlisted string such as "7"
		// leaves the stored time unchanged.
		if (queriesRefreshTimeMap.containsKey(numOfSecondsStr))			
			_hash.putInt(QUERIES_REFRESH_TIME, ((Integer) queriesRefreshTimeMap.get(numOfSecondsStr)).intValue());
	}
	
	public int getQueriesRefreshTime()
	{
		int refreshTime = 
			((Integer) queriesRefreshTimeMap.get(_DEFAULT_QUERIES_REFRESH_TIME)).intValue();
		return _hash.getInt(QUERIES_REFRESH_TIME, refreshTime);
	}
}
