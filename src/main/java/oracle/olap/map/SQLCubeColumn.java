/*
 * Mutable holder for one column of a SQL-defined cube, with a plain getter and setter for every
 * field and no validation, so any field may hold null. The constructor sets all fields except
 * factJoinColumn.
 */
package oracle.olap.map;

public class SQLCubeColumn
{
  private String expression;
  private String from;
  private String name;
  private String role;
  private String parentName;
  /**
   * Null until setFactJoinColumn is called, since the constructor does not take it.
   */
  private String factJoinColumn;

  public SQLCubeColumn(String expression, String from, String name, String role, String parentName)
  {
    this.expression = expression;
    this.from = from;
    this.name = name;
    this.role = role;
    this.parentName = parentName;
  }
  
  public void setExpression(String expression)
  {
    this.expression = expression;
  }

  public String getExpression()
  {
    return expression;
  }

  public void setFrom(String from)
  {
    this.from = from;
  }

  public String getFrom()
  {
    return from;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setRole(String role)
  {
    this.role = role;
  }

  public String getRole()
  {
    return role;
  }
  
  public void setParentName(String parentName)
  {
    this.parentName = parentName;
  }

  public String getParentName()
  {
    return parentName;
  }

  public void setFactJoinColumn(String factJoinColumn)
  {
    this.factJoinColumn = factJoinColumn;
  }

  public String getFactJoinColumn()
  {
    return factJoinColumn;
  }

}
