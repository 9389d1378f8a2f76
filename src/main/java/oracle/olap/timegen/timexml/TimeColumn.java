/*
 * Describes one column of a time level: the table column name, its datatype for CREATE TABLE, and
 * the select expression, given through setText and possibly containing ${FORMAT}. It also holds an
 * attribute value, which the generator checks for ID to emit the column whatever the selection.
 * Name, description, format and primary key indicator are stored alongside.
 */
package oracle.olap.timegen.timexml;

public class TimeColumn
{
  private String name;
  private String attribute;
  private String attributeDescription;
  private String column;
  private String primaryKey;
  private String dataType;
  private String selectColumn;
  private String format;
  private final String TRUE = "true";
  private final String YES = "yes";
  
  public void setColumn(String column)
  {
    this.column = column;
  }
  
  public String getColumn()
  {
    return this.column;
  }
  
  public void setPrimaryKey(String indicator)
  {
    this.primaryKey = indicator;
  }
  
  /**
   * True only for true or yes, compared case-insensitively; null or any other text gives false.
   */
  public boolean isPrimaryKey()
  {
    boolean primary_key = false;
    if (this.primaryKey != null) {
      primary_key = (this.primaryKey.equalsIgnoreCase("true")) || (this.primaryKey.equalsIgnoreCase("yes"));
    }
    return primary_key;
  }
  
  public String getPrimaryKey()
  {
    return this.primaryKey;
  }
  
  public void setDataType(String dataType)
  {
    this.dataType = dataType;
  }
  
  /**
   * Both spellings write the same field, so either setter name sets the datatype.
   */
  public void setDatatype(String dataType)
  {
    this.dataType = dataType;
  }
  
  public String getDataType()
  {
    return this.dataType;
  }
  
  public String getSelectColumn()
  {
    return this.selectColumn;
  }
  
  public void setText(String selectColumn)
  {
    this.selectColumn = selectColumn;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setAttribute(String attribute)
  {
    this.attribute = attribute;
  }
  
  public String getAttribute()
  {
    return this.attribute;
  }
  
  public void setAttributeDescription(String attributeDescription)
  {
    this.attributeDescription = attributeDescription;
  }
  
  public String getAttributeDescription()
  {
    return this.attributeDescription;
  }
  
  public void setFormat(String format)
  {
    this.format = format;
  }
  
  public String getFormat()
  {
    return this.format;
  }
}
