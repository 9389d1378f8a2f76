/*
 * Builds dimension metadata from the olap_dim_data_validation table and generates one member query
 * for each level of a hierarchy. loadMetadata runs three ordered passes over the table: first
 * dimensions, then hierarchies, then levels. Each later pass looks up objects created by the
 * earlier ones, so the passes must run in this order. getDataSQL then reads the member maps set up
 * by the level pass to write the SQL text.
 */
package oracle.olap.app.olapmetadata;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;

public class DataValidationMetadataReader
{
  private Database database;
  private Schema schema;
  
  public DataValidationMetadataReader(Database database, Schema schema)
  {
    this.database = database;
    this.schema = schema;
  }
  
  public void loadMetadata() throws SQLException, IOException
  {
    getDimensions();
  }
  
  private void getDimensions() throws SQLException, IOException
  {
    String sql;

    // First pass: one Dimension per distinct name, with the name also used as its description,
    // plus a DESCRIPTION attribute that the level pass maps later.
    sql = "select distinct dimension_name from olap_dim_data_validation order by dimension_name";
    for (List<String> record : database.executeSQL(sql))
    {
      String dimensionName = record.get(0);
      
      Dimension dimension = new Dimension(schema, null, dimensionName, dimensionName);
      schema.addDimension(dimension);
      
      String attributeName = "DESCRIPTION";
      dimension.addDimensionAttribute(attributeName, attributeName, attributeName);
    }
    
    // Second pass: the hierarchy name is also used as its description, and the last argument is
    // given as an empty string.
    sql = "select distinct dimension_name, hierarchy_name from olap_dim_data_validation order by dimension_name, hierarchy_name";
    for (List<String> record : database.executeSQL(sql))
    {
      String dimensionName = record.get(0);
      String hierarchyName = record.get(1);
      String hierarchyDescription = record.get(1);
      
      Dimension dimension = schema.findDimension(dimensionName);
      dimension.addDimensionHierarchy(hierarchyName, hierarchyDescription, "");
    }
    
    // Third pass: each row is one level. The key and description expressions are built as
    // owner.table.column, and the rows are ordered by depth so that levels are added to each
    // hierarchy from the top down.
    sql = 
    	"select " +
			"dimension_name, " +
			"hierarchy_name, " +
			"level_name, " +
			"table_owner || '.' || dimension_table || '.' || member_column keyexpr, " +
			"table_owner || '.' || dimension_table || '.' || description_column descexpr " +
		"from olap_dim_data_validation order by dimension_name, hierarchy_name, depth";
    for (List<String> record : database.executeSQL(sql))
    {
      String dimensionName = record.get(0);
      String hierarchyName = record.get(1);
      String levelName = record.get(2);
      String levelDescription = record.get(2);
      String keyExpression = record.get(3);
      String descriptionExpression = record.get(4);
      
      Dimension dimension = schema.findDimension(dimensionName);
      
      DimensionLevel dimensionLevel = dimension.addDimensionLevel(levelName, levelDescription);
      
      // Maps the level's key column and attaches the description column to the DESCRIPTION
      // attribute created in the first pass.
      dimensionLevel.addMemberMap(keyExpression).addAttributeMap(dimension.findAttribute("DESCRIPTION"), descriptionExpression);
      
      dimension.findHierarchy(hierarchyName).addHierarchyLevel(dimensionLevel, levelDescription);
    }
  }
  
  /**
   * Returns one query per hierarchy level, in hierarchy order, each selecting key, description,
   * parent, depth and level_name. For example, levels S.T.REGION then S.T.CITY give the second
   * query "select distinct S.T.CITY key, ..., S.T.REGION parent, 1 depth, 'CITY' level_name from
   * S.T ...".
   */
  public String[] getDataSQL(DimensionHierarchy dimensionHierarchy)
  {
    DimensionLevel dimensionLevel;
    String[] sql = new String[dimensionHierarchy.getHierarchyLevels().size()];
    String levelName;
    String currentExpression = null;
    String parentExpression = null;
    int i = 0;
    int depth = 0;
    
    for (DimensionHierarchyLevel dimensionHierarchyLevel : dimensionHierarchy.getHierarchyLevels())
    {
      dimensionLevel = dimensionHierarchyLevel.getDimensionLevel();
      levelName = dimensionLevel.getName();
      parentExpression = currentExpression;
      currentExpression = dimensionLevel.getMemberMap().getExpression();
      
      // The member expression must have at least three dot-separated parts; with fewer, reading
      // parts[1] here or [2] below throws ArrayIndexOutOfBoundsException.
      String[] currentExpressionParts = currentExpression.split("\\.");
      
      System.out.println(currentExpression);
      
      String tableExpression = currentExpressionParts[0] + "." + currentExpressionParts[1];
      
      String descriptionExpression = null;
      
      // If a level has more than one attribute map, the last one's expression becomes the
      // description column.
      for (DimensionAttributeMap dimensionAttributeMap : dimensionLevel.getMemberMap().getAttributeMaps())
        descriptionExpression = dimensionAttributeMap.getExpression();
      
      String sqlString = "";
      
      sqlString += "select distinct " + currentExpression + " key, " + descriptionExpression + " description, ";
      
      if (parentExpression == null)
        sqlString += "null parent, ";
      else
      {
        // The parent column name is taken from the previous level, but it is qualified with the
        // current level's table, so both levels' columns must live in the same table.
        parentExpression = tableExpression + "." + parentExpression.split("\\.")[2];
        sqlString += parentExpression + " parent, ";
      }
      
      // Depth counts from 0 at the first level and goes up by one for each later level.
      sqlString += depth + " depth, ";
      
      sqlString += "'" + levelName + "' level_name ";
      
      sqlString += "from " + tableExpression + " ";
      
      sqlString += "where " + currentExpression + " is not null ";
      
      sqlString += "order by " + descriptionExpression;
      
      sql[i++] = sqlString;
      
      depth++;
    }
    
    return sql;
  }
  
  /**
   * Loads metadata using the olap.db.user, olap.db.password and olap.db.url system properties,
   * with the schema named after the upper-cased user. It then prints the CHANNEL94 dimension and
   * the queries for its STANDARD hierarchy.
   */
  public static void main(String[] args)
  {
    Database database = new DatabaseImpl();
    
    try
    {
      // The settings olap.db.url, olap.db.user and olap.db.password name the database.
      database.getConnection(System.getProperty("olap.db.user", "global"), System.getProperty("olap.db.password", ""),
                             System.getProperty("olap.db.url", "jdbc:h2:mem:olap"));
      Schema schema = new Schema(System.getProperty("olap.db.user", "global").toUpperCase());
      DataValidationMetadataReader dataValidationMetadataReader = new DataValidationMetadataReader(database, schema);
      dataValidationMetadataReader.loadMetadata();
      
      for (Dimension dimension : schema.getDimensions())
      {
        if (! dimension.getName().equals("CHANNEL94"))
          continue;
        
        System.out.println(dimension.toString());
        
        String[] sql = dataValidationMetadataReader.getDataSQL(dimension.findHierarchy("STANDARD"));
        
        for (int i = 0; i < sql.length; i++)
          System.out.println(sql[i]);
      }
      
    }
    catch (Exception e)
    {
      // Any connection, SQL or lookup failure is printed here, and the method ends without output
      // for the dimension.
      e.printStackTrace();
    }
  }

}
