/*
 * Holds one generator level. Its type is matched case-insensitively against XML level names, and
 * the uppercased form of its name replaces the level prefix in generated column names. It also
 * carries selection and shared flags, a format, and lists of attributes and formats. The generator
 * emits columns only for selected levels and searches their attributes list for selected matches.
 */
package oracle.olap.timegen.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.timegen.timexml.Format;

public class TimeGenLevel
{
  public static final String LEVEL_TYPE_DAY = "DAY";
  public static final String LEVEL_TYPE_MONTH = "MONTH";
  public static final String LEVEL_TYPE_QUARTER = "QUARTER";
  public static final String LEVEL_TYPE_HALF_YEAR = "HALF_YEAR";
  public static final String LEVEL_TYPE_YEAR = "YEAR";
  /**
   * The type value for the all-years level is TOP, not ALL_YEARS.
   */
  public static final String LEVEL_TYPE_ALL_YEARS = "TOP";
  /**
   * Levels start selected and unshared.
   */
  private Boolean _isSelected = Boolean.valueOf(true);
  private Boolean _isShared = Boolean.valueOf(false);
  private String _name;
  private String _type;
  private String _format = "";
  private List<TimeGenAttribute> _attributes = new ArrayList();
  private List<Format> _formats = new ArrayList();
  
  public TimeGenLevel()
  {
    // Leaves the name null; it must be set before SQL generation, which calls toUpperCase on it.
    this(null);
  }
  
  public TimeGenLevel(String name)
  {
    this._name = name;
  }
  
  public Boolean isSelected()
  {
    return this._isSelected;
  }
  
  public void setSelected(Boolean isSelected)
  {
    this._isSelected = isSelected;
  }
  
  public String getName()
  {
    return this._name;
  }
  
  public void setName(String name)
  {
    this._name = name;
  }
  
  public String getType()
  {
    return this._type;
  }
  
  public void setType(String type)
  {
    this._type = type;
  }
  
  public Boolean isShared()
  {
    return this._isShared;
  }
  
  public void setShared(Boolean isShared)
  {
    this._isShared = isShared;
  }
  
  public String getFormat()
  {
    return this._format;
  }
  
  public void setFormat(String format)
  {
    this._format = format;
  }
  
  public List<TimeGenAttribute> getAttributes()
  {
    return this._attributes;
  }
  
  public void setAttributes(List<TimeGenAttribute> attributes)
  {
    this._attributes = attributes;
  }
  
  public List<Format> getFormats()
  {
    return this._formats;
  }
  
  public void setFormats(List<Format> formats)
  {
    this._formats = formats;
  }
}
