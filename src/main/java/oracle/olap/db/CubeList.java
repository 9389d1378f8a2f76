/*
 * Lists the OLAP cubes owned by one schema and turns each into a `Cube` model object. `getCubes`
 * queries `all_cubes` for the schema owner. It then passes each row to `addCube`, which creates
 * the cube through the shared `CubeBuilder` with a name-based ID, records its analytic workspace,
 * builds it without details and appends it to the list. `build` lets a caller fill in one cube
 * later, with or without details.
 */
package oracle.olap.db;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cube.model.Cube;

/**
 * Lists all of the OLAP Cubes in the given schema.
 */
public class CubeList
{
  private OracleDatabaseImpl db;
  private Schema schema;
  /**
   * Replaced by a fresh list on each `getCubes` call, so a list handed out earlier is not changed
   * by a later call.
   */
  private List<Cube> cubes;
  private CubeBuilder builder = null;

  public CubeList(OracleDatabaseImpl db, Schema schema)
  {
    this.db = db;
    this.schema = schema;
    cubes = new ArrayList<Cube>();
    builder = new CubeBuilder(db);
  }

  private void addCube(String aw, String name, boolean details) throws DBException, SQLException, IOException, JAXBException
  {
    if (builder != null) {
      // The ID combines the object type `CUBE`, the schema name and the cube name on this
      // database.
      NameBasedID cubeID = new NameBasedID("CUBE", schema.getName(), name, db);
      Cube c = builder.createObject(name, schema, cubeID);
      c.setAnalyticWorkspace(aw);
      if (details) builder.buildDetails(c);
      else builder.build(c);
      cubes.add(c);
    }
  }
  
  public void build(Cube c, boolean details) throws DBException, SQLException, IOException, JAXBException
  {
    if (details) builder.buildDetails(c);
    else builder.build(c);
  }
    
  public List<Cube> getCubes() throws DBException, SQLException, IOException, JAXBException
  {
    DBUtil util = DBUtil.getInstance(db.getConnection());
    cubes = new ArrayList<Cube>();
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("owner", schema.getName());
    // Rows are ordered by workspace and then by cube name, so the returned list is grouped by
    // analytic workspace. The row keys are the upper-case column names.
    List<Map<String, Object>> rows = (List<Map<String, Object>>)util.executeReturnList("select cube_name, aw_name from all_cubes where owner = :owner order by aw_name, cube_name", parameters);
    // Fixed at false, so every listed cube is built in summary form. Callers use `build(c, true)`
    // to load details for one cube.
    boolean details = false;
    for (Map<String, Object> row : rows) {
      String name = (String)row.get("CUBE_NAME");
      String aw = (String)row.get("AW_NAME");

      addCube(aw, name, details);
    }
    return cubes;
  }
}
