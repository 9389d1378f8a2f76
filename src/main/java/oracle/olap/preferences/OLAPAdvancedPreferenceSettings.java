/*
 * Reads and writes three boolean advanced OLAP options in a preferences hash structure that is
 * found or created under this class's own data key. A settings object comes only from getInstance,
 * which wraps the structure from the given property storage, or from the IDE-wide preferences when
 * no storage is passed. Each getter returns false while its key has not been written.
 */
package oracle.olap.preferences;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class OLAPAdvancedPreferenceSettings extends OLAPPreferenceSettings
{
  /**
   * Hides the parent's key, so findOrCreate in this class keeps these options in a structure
   * separate from the base OLAP settings.
   */
  protected static final String DATA_KEY =
    "oracle.olap.preferences.advanced.OLAPAdvancedPreferencesSettings";

  public static final String SHOW_AUTO_PARTITION_ORDER_CHECKBOX =
    "ShowAutoPartitionOrderCheckbox";

  public static final String ENABLE_CUBE_PRECOMPUTE_EDITS =
    "EnableCubePrecomputeEdits";

  public static final String ENABLE_TABLE_DEFAULT_LOADING =
    "EnableTableDefaultLoading";


  /**
   * Get an instance of the preference settings
   * @return
   */
  static OLAPAdvancedPreferenceSettings getInstance()
  {
    return getInstance(Preferences.getPreferences());
  }

  private OLAPAdvancedPreferenceSettings(HashStructure hash)
  {
    super(hash);
  }

  public static OLAPAdvancedPreferenceSettings getInstance(PropertyStorage provider)
  {
    return new OLAPAdvancedPreferenceSettings(findOrCreate
                                              (provider,
                                               DATA_KEY));
  }

  /**
   * Sets value in Preference
   * @param value
   */
  public void setShowAutoPartitionOrderCheckboxSetting(boolean value)
  {
    _hash.putBoolean(SHOW_AUTO_PARTITION_ORDER_CHECKBOX, value);
  }

  /**
   * Gets value from Preference
   * @return
   */
  public boolean getShowAutoPartitionOrderCheckboxSetting()
  {
    return _hash.getBoolean(SHOW_AUTO_PARTITION_ORDER_CHECKBOX, false);
  }

  /**
   * Sets value in Preference
   * @param value
   */
  public void setEnableCubePrecomputeEditsSetting(boolean value)
  {
    _hash.putBoolean(ENABLE_CUBE_PRECOMPUTE_EDITS, value);
  }

  /**
   * Gets value from Preference
   * @return
   */
  public boolean getEnableCubePrecomputeEditsSetting()
  {
    return _hash.getBoolean(ENABLE_CUBE_PRECOMPUTE_EDITS, false);
  }

  /**
   * Sets value in Preference
   * @param value
   */
  public void setEnableTableDefaultLoading(boolean value)
  {
      // Writes the same key that getEnableTableDefaultLoading reads, so a value set here is
      // returned there instead of the false default.
      _hash.putBoolean(ENABLE_TABLE_DEFAULT_LOADING, value);
    }

  /**
   * Gets value from Preference
   * @return
   */
  public boolean getEnableTableDefaultLoading()
  {
    return _hash.getBoolean(ENABLE_TABLE_DEFAULT_LOADING, false);
  }
}
