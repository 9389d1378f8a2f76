/*
 * Holds the settings for pivoting a fact table's measure columns into rows and turns them into SQL
 * script text. Setters record the schema, fact table, view and dimension table names and the
 * column list. The getters build statements ending in ";" from those values, so the names and
 * columns must be set before any script is asked for. Only columns whose isIncluded() is true take
 * part.
 */
package oracle.olap.tools.pivot;

import java.util.ArrayList;
import java.util.List;

public class MeasureDimension
{
    private String schemaName;
    private String dimensionTableName;
    private String factViewName;
    private String factTableName;
    private List <ColumnProperty> columns;


    /**
     * Joins the names of the included columns with commas, e.g. included SALES and COST give
     * "SALES,COST"; the empty-string check keeps a leading comma out.
     */
    private String getColumList() 
    {
        String columnList = "";
        
      for (ColumnProperty column : columns)
      {
        if (column.isIncluded())
        {
          if (columnList.equals(""))
            columnList = column.getName();
          else
            columnList += "," + column.getName();
        }
      }      
      return columnList;
    }

    public void setDimensionTableName (String dimensionTableName)
    {
      this.dimensionTableName = dimensionTableName.toUpperCase();
      
    }

    public String getDimensionTableName() {
        return dimensionTableName;
    }

    public String getFactViewName() {
      return factViewName;
    }

    /**
     * Each included column becomes rows holding its value in measure_value and its column name in
     * measure_dim; the text ends with ";", which the controller splits away before running it.
     */
    public String getCreateFactViewSql() 
    {
        String sql = "create or replace view " + schemaName + "." + factViewName + " as"+ "\n" +
                    "   (select * from " + schemaName + "." + factTableName  + "\n" + 
                "   unpivot (measure_value  for measure_dim in (" + getColumList() + ")));";
      return sql;
    }

    /**
     * Emits one insert per included column, pairing the upper-cased name (measure_id) with its
     * initCap form (measure_desc); e.g. sales_amt gives ('SALES_AMT', 'Sales_Amt').
     */
    public String getInsertMeasureColumnSql() {
        String sql = "";
      for (ColumnProperty col : getSelectedColumns())
      {
        sql += 
            "Insert into " + schemaName + "." + dimensionTableName + " values ('" +
              col.getName().toUpperCase() + "', '" + initCap(col.getName()) + "');\n";
      }
      return sql;
    }
    
    /**
     * Capitalizes each underscore-separated token and lowercases its rest, keeping the
     * underscores: "NET_sales" becomes "Net_Sales".
     */
    private String initCap(String val) {
        String[] tokens = val.split("_");
        String rval= "";
      for (int i = 0; i < tokens.length; i++) {
        String first = tokens[i].substring(0, 1).toUpperCase();
        String rest = tokens[i].substring(1).toLowerCase();
        if (i > 0)
          rval = rval + "_" + first + rest;
        else
          rval = rval + first + rest;
      }
      return rval;
    }

    public List <ColumnProperty> getSelectedColumns() 
    {
        List<ColumnProperty> selectedColumns = new ArrayList<ColumnProperty>();
      // With no column list set, an empty list is returned instead of iterating.
      if (columns != null)
      {
        for (ColumnProperty col : columns)
        {
          if (col.isIncluded())
            selectedColumns.add(col);
        }
      }
      return selectedColumns;
    }
    public void setFactViewName(String viewName)
    {
      factViewName = viewName.toUpperCase();
    }

    public String getDropDimensionTableSql() {
        String sql = "drop table " + schemaName + "." + dimensionTableName + ";\n";
      return sql;
    }

    public String getCreateDimensionTableSql() {
        String sql = "create table " + schemaName + "." + dimensionTableName + " " +
                      "(measure_id varchar2(60), measure_desc varchar2(120));\n";
      return sql;
    }

    public void setColumns(List<ColumnProperty> columns) {
      this.columns = columns;
    }
    public void setFactTableName(String tableName)
    {
      this.factTableName = tableName;
    }
    public String getFactTableName()
    {
      return factTableName;
    }
    public void setSchemaName(String schemaName) 
    {
      this.schemaName = schemaName;
    }

  }
