/*
 * Holds one attribute of a time level: its name, which the generator matches case-insensitively
 * against XML column names, plus a selection flag, a format substituted for ${FORMAT} in select
 * expressions, a type, a datatype and the levels it belongs to.
 */
package oracle.olap.timegen.model;

import java.util.ArrayList;
import java.util.List;

public class TimeGenAttribute
{
  private List<TimeGenLevel> _levels = new ArrayList();
  private String _name;
  /**
   * Empty by default, which the generator treats as no format.
   */
  private String _format = "";
  private String _type;
  /**
   * Selected by default; a null value would make the generator's unboxing to boolean throw
   * NullPointerException.
   */
  private Boolean _isSelected = Boolean.valueOf(true);
  public static final String TYPE_LONG_DESCRIPTION = "LONG_DESCRIPTION";
  public static final String TYPE_SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
  public static final String TYPE_DESCRIPTION = "DESCRIPTION";
  public static final String TYPE_END_DATE = "END_DATE";
  public static final String TYPE_TIME_SPAN = "TIME_SPAN";
  public static final String TYPE_ID = "ID";
  private String _datatype;
  
  public TimeGenAttribute(String name)
  {
    this._name = name;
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
  
  public List<TimeGenLevel> getLevels()
  {
    return this._levels;
  }
  
  public void setLevels(List<TimeGenLevel> levels)
  {
    this._levels = levels;
  }
  
  public String getFormat()
  {
    return this._format;
  }
  
  public void setFormat(String format)
  {
    this._format = format;
  }
  
  public Boolean isSelected()
  {
    return this._isSelected;
  }
  
  public void setSelected(Boolean isSelected)
  {
    this._isSelected = isSelected;
  }
  
  public String getDatatype()
  {
    return this._datatype;
  }
  
  public void setDatatype(String datatype)
  {
    this._datatype = datatype;
  }
}
