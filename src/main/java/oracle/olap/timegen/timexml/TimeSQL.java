/*
 * Holds the source query text that the insert statement selects from.
 */
package oracle.olap.timegen.timexml;

public class TimeSQL
{
  private String sql;
  
  public String getSQL()
  {
    return this.sql;
  }
  
  public void setText(String sql)
  {
    this.sql = sql;
  }
}
