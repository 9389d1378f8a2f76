/*
 * Fills a dimension model from the database catalog views with three queries keyed on the
 * dimension name: its hierarchy names, the ordered levels of each hierarchy, and whether it is a
 * time dimension. Levels can only attach to hierarchies added by the first query, so the queries
 * must run in this order.
 */
package oracle.olap.app.olapixml;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.olap.app.cubeddl.model.CubeDimensionCreate;
import oracle.olap.app.cubeddl.model.Hierarchy;
import oracle.olap.app.db.Database;

public class CubeDimensionReader {

  public static void Read(Database db, CubeDimensionCreate cubeDim) throws SQLException, IOException {
    List result;
    String sql;
    String dimensionName = cubeDim.getName();
    // The same single bind value, the dimension name, serves all three queries.
    Object[] bindValues = new Object[] { dimensionName };

    // read in all the hierarchies from the dimension
    sql = "select hierarchy_name from all_cube_hierarchies where dimension_name = ?";
    result = db.executeSQL(sql, bindValues);
    for (Iterator it = result.iterator(); it.hasNext();) {
      // Each row arrives as a list of column values; with one column selected, each inner list
      // holds just a hierarchy name.
      List<String> list = (List<String>)it.next();
      for (String hierarchyName : list) {
        Hierarchy h = new Hierarchy(hierarchyName);
        cubeDim.addHierarchy(h);
      }
    }

    // read in all the levels for each of the hierarchies
    sql = "select hierarchy_name, level_name from all_cube_hier_levels where " + "dimension_name = ? order by hierarchy_name, order_num";
    // Ordering by hierarchy and order_num adds each hierarchy's levels in catalog order, which
    // CubeDimensionX later reverses before numbering them.
    result = db.executeSQL(sql, bindValues);
    for (Iterator it = result.iterator(); it.hasNext();) {
      List<String> list = (List<String>)it.next();
      String hierarchyName = list.get(0);
      String levelName = list.get(1);
      Hierarchy h = cubeDim.getHierarchy(hierarchyName);
      // A level whose hierarchy was not returned by the first query is skipped.
      if (h != null) {
        h.addLevel(levelName);
      }
    }
    // read in if it's a time dimension
    sql = "select dimension_type from user_cube_dimensions where dimension_name = ? " + "and dimension_type = 'TIME'";
    // The filter already limits rows to TIME, so any row found marks the dimension as time. This
    // query reads the user_ view, so only dimensions in the current schema are seen.
    result = db.executeSQL(sql, bindValues);
    for (Iterator it = result.iterator(); it.hasNext();) {
      List<String> list = (List<String>)it.next();
      for (String type : list) {
        if (type.equals("TIME")) {
          cubeDim.setTime(true);
        }
      }
    }
  }

  /**
   * Standalone check that prints true or false for each of the three sample strings against the
   * pattern, one per line.
   */
  public static void main(String[] args) {
    String likeExp = "[\\w]*([^\\\\]%|[\\[])[\\w]*";

    String[] samples = { "abc9%a", "abc[a", "abc9\\%a" };
    boolean matches;

    for (int i = 0; i < samples.length; i++) {
      String sample = samples[i];
      matches = sample.matches(likeExp);
      System.out.println(matches);
    }

  }

}
