package oracle.olap.preferences;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Base wrapper for OLAP preferences: template paths and the cube data viewer row limit, kept under
 * its own DATA_KEY. Subclasses declare their own DATA_KEY and getInstance, which hide these.
 */
public class OLAPPreferenceSettings extends HashStructureAdapter
{
	protected static final String DATA_KEY =
		"oracle.olap.preferences.build.OLAPPreferenceSettings";
	
	public static final String TEMPLATE_DIRECTORY   = "TEMPLATE_DIRECTORY";
	public static final String TEMPLATE_FILE   	= "TEMPLATE_FILE";
	public static final String TEMPLATE_NAME_FILE   = "TEMPLATE_NAME_FILE";
	public static final String DATA_VIEWER_MAX_ROWS	= "DATA_VIEWER_MAX_ROWS";
	
	
	// Default max number of rows to be returned by cube data viewer that
	// uses this preference
	private static final int   DATA_VIEWER_MAX_ROWS_RETURNED		= 200;

	/**
	 * Get an instance of the preference settings
	 * @return
	 */
	static OLAPPreferenceSettings getInstance()
	{
		return getInstance(Preferences.getPreferences());
	}

	/**
	 * Protected so subclasses can wrap their own node through this constructor.
	 */
	protected OLAPPreferenceSettings(HashStructure hash)
	{
		super(hash);
	}

	public static OLAPPreferenceSettings getInstance(PropertyStorage provider)
	{
		return new OLAPPreferenceSettings(findOrCreate
										  (provider,
										   DATA_KEY));
	}

	
	public void setTemplateDirectory(String templateDir)
	{
		_hash.putString(TEMPLATE_DIRECTORY, templateDir);
	}
	
	public String getTemplateDirectory() 
	{
		// Unlike the row limit, the template getters supply no default value.
		return _hash.getString(TEMPLATE_DIRECTORY);
	}
	
	public void setTemplateFile(String templateFile)
	{
		_hash.putString(TEMPLATE_FILE, templateFile);
	}
	
	public String getTemplateFile() 
	{
		return _hash.getString(TEMPLATE_FILE);
	}
	
	public void setTemplateNameFile(String templateNameFile)
	{
		_hash.putString(TEMPLATE_NAME_FILE, templateNameFile);
	}
	
	public String getTemplateNameFile() 
	{
		return _hash.getString(TEMPLATE_NAME_FILE);
	}
	
	/**
	 * Sets max rows returned in cube data viewer
	 * @param num
	 */
	public void setCubeDataViewerMaxRows(int num)
	{
		// No range check: zero or a negative count is stored as given.
		_hash.putInt(DATA_VIEWER_MAX_ROWS, num);
	}

	/**
	 * Returns max rows returned in cube data viewer
	 * @return
	 */
	public int getCubeDataViewerMaxRows()
	{
		return _hash.getInt(DATA_VIEWER_MAX_ROWS, DATA_VIEWER_MAX_ROWS_RETURNED);
	}
}
