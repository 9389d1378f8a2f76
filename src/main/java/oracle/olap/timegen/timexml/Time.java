/*
 * Root of the time description. Hierarchies and levels are appended in call order, while
 * addTimeSQL and addOrderBy keep only the last value given. The generator walks getTimeLevels in
 * list order, so that order fixes the table's column order.
 */
package oracle.olap.timegen.timexml;

import java.util.ArrayList;
import java.util.List;

public class Time
{
  private List<TimeHierarchy> timeHierarchies = new ArrayList();
  private List<TimeLevel> timeLevels = new ArrayList();
  private TimeSQL timeSQL;
  private OrderBy orderBy;
  
  public void addTimeHierarchy(TimeHierarchy hierarchy)
  {
    this.timeHierarchies.add(hierarchy);
  }
  
  public List<TimeHierarchy> getTimeHierarchies()
  {
    return this.timeHierarchies;
  }
  
  public void addTimeLevel(TimeLevel level)
  {
    this.timeLevels.add(level);
  }
  
  public List<TimeLevel> getTimeLevels()
  {
    return this.timeLevels;
  }
  
  public void addTimeSQL(TimeSQL time_sql)
  {
    this.timeSQL = time_sql;
  }
  
  public TimeSQL getTimeSQL()
  {
    return this.timeSQL;
  }
  
  public void addOrderBy(OrderBy order_by)
  {
    this.orderBy = order_by;
  }
  
  public OrderBy getOrderBy()
  {
    return this.orderBy;
  }
}
