/*
 * Holds ORDER BY text, which the generator appends only when a DAY level is selected.
 */
package oracle.olap.timegen.timexml;

public class OrderBy
{
  private String orderBy;
  
  public String getSQL()
  {
    return this.orderBy;
  }
  
  public void setText(String order_by)
  {
    this.orderBy = order_by;
  }
}
