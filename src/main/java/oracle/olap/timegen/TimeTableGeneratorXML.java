/*
 * Turns a time description (levels with their columns, a source query and an ORDER BY clause) plus
 * the inherited level and attribute selections into SQL that creates and fills a time table. When
 * no description was given, both entry points first bind the time.xml resource onto this object
 * and then read this.time. getTimeTableSQL returns a script with the start date and year count
 * written in as literals. generateTimeTable drops the table, creates it, and runs the insert with
 * the same values as 13 positional parameters. Both build their statements through
 * getCreateTableSQL and getInsertIntoTableSQL, which walk the levels the same way, so the column
 * order agrees.
 */
package oracle.olap.timegen;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.util.Namespace;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.Database;
import oracle.olap.timegen.model.TimeGenAttribute;
import oracle.olap.timegen.model.TimeGenLevel;
import oracle.olap.timegen.timexml.OrderBy;
import oracle.olap.timegen.timexml.Time;
import oracle.olap.timegen.timexml.TimeColumn;
import oracle.olap.timegen.timexml.TimeLevel;
import oracle.olap.timegen.timexml.TimeSQL;

public class TimeTableGeneratorXML
  extends BaseTimeTableGenerator
{
  private Time time;
  
  public TimeTableGeneratorXML(Database database)
  {
    super(database);
  }
  
  public TimeTableGeneratorXML(Time time, Namespace namespace)
  {
    super(namespace);
    this.time = time;
  }
  
  public void addTime(Time time)
  {
    this.time = time;
  }
  
  public String getTimeTableSQL()
  {
    StringBuffer _sql = new StringBuffer();
    // Loads the description on first use; a load failure is only printed, not thrown.
    if (this.time == null) {
      try
      {
        Class clazz = TimeTableGeneratorXML.class;
        

        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(clazz, "time.xml"), "oracle.olap.timegen.timexml", this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    List time_levels = this.time.getTimeLevels();
    _sql.append(getCreateTableSQL(time_levels));
    _sql.append(";\n");
    
    String insert_into_table_sql = getInsertIntoTableSQL(time_levels) + ";";
    

    // Start date as a quoted SQL literal in yyyy-MM-dd form, filling every placeholder except :9
    // and :12.
    String start_date_str = "'" + new SimpleDateFormat("yyyy-MM-dd").format(this.startDate) + "'";
    
    // Year count fills :9 and :12, the same positions that hold an Integer in generateTimeTable's
    // parameter list.
    String period_str = Integer.toString(this.numOfYears);
    
    // Placeholders are replaced from :13 down to :1 so that ":1" does not match inside ":10".."13"
    insert_into_table_sql = insert_into_table_sql.replaceAll(":13", start_date_str).replaceAll(":12", period_str).replaceAll(":11", start_date_str).replaceAll(":10", start_date_str).replaceAll(":9", period_str).replaceAll(":8", start_date_str).replaceAll(":7", start_date_str).replaceAll(":6", start_date_str).replaceAll(":5", start_date_str).replaceAll(":4", start_date_str).replaceAll(":3", start_date_str).replaceAll(":2", start_date_str).replaceAll(":1", start_date_str);
    

    _sql.append(insert_into_table_sql);
    
    return _sql.toString();
  }
  
  public void generateTimeTable()
    throws Exception
  {
    if (this.time == null)
    {
      Class clazz = TimeTableGeneratorXML.class;
      

      JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(clazz, "time.xml"), "oracle.olap.timegen.timexml", this);
    }
    // The old table is dropped first so create_sql does not collide; the SQLException is ignored
    // so a first run, with no table yet, carries on.
    String drop_sql = "drop table " + getTableName();
    
    System.out.println(drop_sql);
    try
    {
      this.database.executeSQL(drop_sql);
    }
    catch (SQLException sql_e) {}
    List time_levels = this.time.getTimeLevels();
    String create_sql = getCreateTableSQL(time_levels);
    String insert_into_table_sql = getInsertIntoTableSQL(time_levels);
    // Values must follow placeholder order :1 to :13, which is eight start dates, the year count,
    // two start dates, the year count, then one start date.
    List params = new ArrayList();
    
    String start_date_str = new SimpleDateFormat("yyyy-MM-dd").format(this.startDate);
    

    params.add(start_date_str);
    params.add(start_date_str);
    params.add(start_date_str);
    
    params.add(start_date_str);
    params.add(start_date_str);
    params.add(start_date_str);
    
    params.add(start_date_str);
    params.add(start_date_str);
    
    params.add(new Integer(this.numOfYears));
    

    params.add(start_date_str);
    params.add(start_date_str);
    params.add(new Integer(this.numOfYears));
    params.add(start_date_str);
    
    Object[] param_values = params.toArray();
    // Create must run before the insert.
    this.database.executeSQL(create_sql);
    System.out.println(insert_into_table_sql);
    this.database.executeSQL(insert_into_table_sql, param_values);
  }
  
  /**
   * Emits one column for each XML column of each selected matching level, in XML order, renaming
   * the level-name prefix to the uppercased generator level name; for example, MONTH_ID under XML
   * level MONTH, with a generator level named fm, becomes FM_ID. String.replace swaps every
   * occurrence, not just the leading one.
   */
  private String getCreateTableSQL(List<TimeLevel> timeLevels)
  {
    StringBuffer _sql = new StringBuffer();
    _sql.append("create table " + getTableName() + " (\n");
    Iterator i = timeLevels.iterator();
    while (i.hasNext())
    {
      TimeLevel level = (TimeLevel)i.next();
      String lvlName = level.getName();
      Iterator j = this.levels.iterator();
      while (j.hasNext())
      {
        TimeGenLevel gen_level = (TimeGenLevel)j.next();
        String gen_lvl_type = gen_level.getType();
        boolean isSelected = gen_level.isSelected();
        // Type is compared with the XML level name case-insensitively; the break after the column
        // loop means only the first selected match is used.
        if ((gen_lvl_type.equalsIgnoreCase(lvlName)) && 
          (isSelected == true))
        {
          Iterator k = level.getTimeColumns().iterator();
          while (k.hasNext())
          {
            TimeColumn col = (TimeColumn)k.next();
            String column_name = col.getColumn();
            String primary_key = col.getAttribute();
            Iterator l = gen_level.getAttributes().iterator();
            while (l.hasNext())
            {
              TimeGenAttribute attr = (TimeGenAttribute)l.next();
              String attr_name = attr.getName();
              boolean attr_isSelected = attr.isSelected();
              // ID columns are kept whether or not any attribute is selected, provided the level
              // has at least one attribute, since this test sits inside the attribute loop.
              if (((attr_name.equalsIgnoreCase(column_name)) && (attr_isSelected == true)) || 
                (primary_key.equalsIgnoreCase("ID"))) {
                _sql.append("    " + column_name.replace(lvlName + "_", gen_level.getName().toUpperCase() + "_") + "");
                String datatype = col.getDataType();
                _sql.append(" " + datatype + ",\n");
                // Stops at the first hit so each column is written once.
                break;
              }
            }
          }
          break;
        }
      }
    }
    // deleteCharAt(length - 2) drops the last comma and keeps the newline; with no columns nothing
    // is removed and the body stays empty.
    if (_sql.toString().endsWith(",\n")) {
      _sql.deleteCharAt(_sql.length() - 2);
    }
    _sql.append(")");
    return _sql.toString();
  }
  
  /**
   * Builds an insert-as-select with no column list, so the select items must line up with
   * getCreateTableSQL's columns; the loops and matching tests mirror that method for this reason.
   * Each item is the column's select expression, aliased with the same renamed column name.
   */
  private String getInsertIntoTableSQL(List<TimeLevel> timeLevels)
  {
    boolean order_by_clause = false;
    StringBuffer _sql = new StringBuffer();
    _sql.append("insert into " + getTableName() + "\n");
    _sql.append("  select distinct\n");
    Iterator i = timeLevels.iterator();
    while (i.hasNext())
    {
      TimeLevel level = (TimeLevel)i.next();
      String lvlName = level.getName();
      Iterator j = this.levels.iterator();
      while (j.hasNext())
      {
        TimeGenLevel gen_level = (TimeGenLevel)j.next();
        String gen_lvl_type = gen_level.getType();
        boolean isSelected = gen_level.isSelected();
        if ((gen_lvl_type.equalsIgnoreCase(lvlName)) && 
          (isSelected == true))
        {
          // Any selected DAY level turns on the ORDER BY clause from the description.
          if (gen_lvl_type.equalsIgnoreCase("DAY")) {
            order_by_clause = true;
          }
          Iterator k = level.getTimeColumns().iterator();
          while (k.hasNext())
          {
            TimeColumn col = (TimeColumn)k.next();
            String column_name = col.getColumn();
            String primary_key = col.getAttribute();
            Iterator l = gen_level.getAttributes().iterator();
            while (l.hasNext())
            {
              TimeGenAttribute attr = (TimeGenAttribute)l.next();
              String attr_name = attr.getName();
              boolean attr_isSelected = attr.isSelected();
              if (((attr_name.equalsIgnoreCase(column_name)) && (attr_isSelected == true)) || 
                (primary_key.equalsIgnoreCase("ID")))
              {
                String attr_format = attr.getFormat();
                String select_column = col.getSelectColumn();
                // A null or empty format leaves any ${FORMAT} token untouched. The format is used
                // as a regex replacement, so a dollar sign or backslash in it is read as a group
                // reference or an escape.
                if ((attr_format != null) && (attr_format.length() > 0)) {
                  select_column = select_column.replaceAll("\\$\\{FORMAT\\}", attr_format);
                }
                _sql.append("    " + select_column + " " + column_name.replace(new StringBuilder().append(lvlName).append("_").toString(), new StringBuilder().append(gen_level.getName().toUpperCase()).append("_").toString()) + ",\n");
                break;
              }
            }
          }
          break;
        }
      }
    }
    if (_sql.toString().endsWith(",\n")) {
      _sql.deleteCharAt(_sql.length() - 2);
    }
    _sql.append("  from \n    ");
    TimeSQL time_sql = this.time.getTimeSQL();
    _sql.append(time_sql.getSQL());
    _sql.append("\n  ");
    if (order_by_clause)
    {
      OrderBy order_by = this.time.getOrderBy();
      _sql.append(order_by.getSQL());
    }
    // Every hierarchy_prefix token anywhere in the statement, including the source query and the
    // ORDER BY text, becomes CAL.
    return _sql.toString().replaceAll("hierarchy_prefix", "CAL");
  }
}
