/*
 * Builds the full list of DDL statements that drops an analytic workspace and the OLAP objects in
 * it. Four queries, loaded from an XML file through getQuery and run with owner and AW name binds,
 * collect cube names, dimension names split into time and regular, build process names, and
 * measure folder/measure pairs. From these, getOLAPDDL emits statements in a fixed order: measure
 * folders (dropped or altered), build processes, regular dimensions, time dimensions, cubes, and
 * last the analytic workspace itself. The query definitions are cached in a static field filled
 * through addQueries.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;


/**
 * Action to delete a user's analytic workspace
 *
 */
public class DropAWAction extends AbstractOLAPDDLAction {

  /**
   * Shared by every instance; filled once through addQueries and then reused by getQuery.
   */
  private static Queries queries;

  private static final String XMLFILE = "dropawqueries.xml";

  private static final String AW_CUBES = "AW_CUBES";
  private static final String AW_DIMENSIONS = "AW_DIMENSIONS";
  private static final String AW_BUILD_PROCESSES = "AW_BUILD_PROCESSES";
  private static final String AW_MEASURE_FOLDERS = "AW_MEASURE_FOLDERS";
  private static final String MEASURE_FOLDER_ITEMS_COUNT = "MEASURE_FOLDER_ITEMS_COUNT";

  @Override
  protected Collection<String> getOLAPDDL(DBObject dbObject) {
    Collection<String> olapDDL = new ArrayList<String>();
    String owner = dbObject.getSchemaName();
    String aw = dbObject.getObjectName();
    OracleDatabaseImpl oraDB = (OracleDatabaseImpl) dbObject.getDatabase();
    DBUtil util = DBUtil.getInstance(oraDB.getConnection());

    // Bind values for the AW queries; "name" is later overwritten with each measure folder name
    // for the item-count query.
    Map<String, String> binds = new HashMap<String, String>();
    binds.put("owner", owner);
    binds.put("name", aw);

    String query;

    // Cubes
    query = new String();
    query = getQuery(AW_CUBES);

    // Each row comes back as a Map keyed by column name, e.g. CUBE_NAME.
    List cubes = util.executeReturnList(query, binds);
    List<String> cubeNameList = new ArrayList<String>();
    Iterator cubesItr = cubes.iterator();
    while (cubesItr.hasNext()) {
      Map cube = (Map)cubesItr.next();
      String cubeName = (String)cube.get("CUBE_NAME"); //$NON-NLS-1$
      cubeNameList.add(cubeName);
    }

    // Dimension
    query = getQuery(AW_DIMENSIONS).toString();
    List dimensionList = util.executeReturnList(query, binds);
    List<String> regularDimensionNameList = new ArrayList<String>();
    List<String> timeDimensionNameList = new ArrayList<String>();
    Iterator dimensionsItr = dimensionList.iterator();
    while (dimensionsItr.hasNext()) {
      Map dimension = (Map)dimensionsItr.next();
      String dimensionName = (String)dimension.get("DIMENSION_NAME"); //$NON-NLS-1$

      // Time dimensions are kept apart because their DROP statement carries a trailing TIME
      // keyword.
      if (((String)dimension.get("DIMENSION_TYPE")).equalsIgnoreCase("TIME")) {
        timeDimensionNameList.add(dimensionName);
      } else {
        regularDimensionNameList.add(dimensionName);
      }

    }

    // Build process
    query = getQuery(AW_BUILD_PROCESSES).toString();
    List buildProcessList = util.executeReturnList(query, binds);
    List<String> buildProcessNameList = new ArrayList<String>();
    Iterator buildProcessItr = buildProcessList.iterator();
    while (buildProcessItr.hasNext()) {
      Map buildProcess = (Map)buildProcessItr.next();
      String name = (String)buildProcess.get("BUILD_PROCESS"); //$NON-NLS-1$
      buildProcessNameList.add(name);
    }

    // Measure folder
    query = getQuery(AW_MEASURE_FOLDERS).toString();
    List measureFolderList = util.executeReturnList(query, binds);
    // measureNameList groups this AW's measures by folder; measureFolderNameList keeps each folder
    // once, in first-seen order.
    Map<String, List<String>> measureNameList = new HashMap<String, List<String>>();
    List<String> measureFolderNameList = new ArrayList<String>();
    Iterator measureFolders = measureFolderList.iterator();
    while (measureFolders.hasNext()) {
      Map measureFolder = (Map)measureFolders.next();
      String measureFolderName = (String)measureFolder.get("MEASURE_FOLDER"); //$NON-NLS-1$
      String measureName = (String)measureFolder.get("MEASURE"); //$NON-NLS-1$
      if (measureNameList.containsKey(measureFolderName)) {
        measureNameList.get(measureFolderName).add(measureName);
      } else {
        List<String> m = new ArrayList<String>();
        m.add(measureName);
        measureNameList.put(measureFolderName, m);
        measureFolderNameList.add(measureFolderName);
      }
    }
    for (String measureFolderName : measureFolderNameList) {
      // Reuses the bind map with "name" set to the folder; owner stays the same.
      binds.put("name", measureFolderName);
      String measureFolderCount = util.executeReturnOneCol(getQuery(MEASURE_FOLDER_ITEMS_COUNT), binds);
      int folderCount = 0;
      if (measureFolderCount != null) {
        // A null count is treated as zero items.
        folderCount = Integer.valueOf(measureFolderCount);
      }
      List<String> measureNames = measureNameList.get(measureFolderName);
      // If the folder holds only this AW's measures it is dropped whole; otherwise only those
      // measures are removed, e.g. folder F with 3 items of which M1 and M2 belong here gives
      // ALTER MEASURE FOLDER OWNER.F DROP MEASURE (M1,M2).
      if (measureNames.size() == folderCount) {
        olapDDL.add(String.format("DROP MEASURE FOLDER %s.%s", owner,
                                  measureFolderName));
      } else {
        StringBuffer measureOrder = new StringBuffer();
        measureOrder.append(String.format("ALTER MEASURE FOLDER %s.%s DROP MEASURE (", owner,
                                          measureFolderName));
        // Marks the first name so commas go only between names.
        boolean fisrt = true;
        for (String measureName : measureNames) {
          if (fisrt) {
            measureOrder.append(measureName);
            fisrt = false;
          } else {
            measureOrder.append(",");
            measureOrder.append(measureName);
          }
        }
        measureOrder.append(")");
        olapDDL.add(measureOrder.toString());
      }

    }

    // Build processes follow the measure folder statements in the list.
    for (String buildProcessName : buildProcessNameList) {
      olapDDL.add(String.format("DROP BUILD PROCESS %s.%s", owner,
                                buildProcessName));
    }

    //Reorganize the regular dimension drop statement
    for (String dimensionName : regularDimensionNameList) {
      olapDDL.add(String.format("DROP CUBE DIMENSION %s.%s", owner,
                                dimensionName));
    }
    //Reorganize the time dimension drop statement
    for (String dimensionName : timeDimensionNameList) {
      // Only a dimension named exactly TIME is wrapped in double quotes, giving e.g. DROP CUBE
      // DIMENSION OWNER."TIME" TIME.
      if (dimensionName.equals("TIME")) {
        dimensionName = String.format("\"%s\"", dimensionName);
      }

      olapDDL.add(String.format("DROP CUBE DIMENSION %s.%s TIME", owner,
                                dimensionName));
    }

    for (String cubeName : cubeNameList) {
      olapDDL.add(String.format("DROP CUBE %s.%s", owner,
                                cubeName));

    }

    // The analytic workspace itself is always the last statement.
    olapDDL.add(String.format("DROP ANALYTIC WORKSPACE %s.%s", owner,
                              aw));
    return olapDDL;
  }


  /**
   * Loads and binds the XML query file on first use only; later calls read the cached Queries by
   * key.
   */
  private String getQuery(String key) {
    if (queries == null) {
      String d;
      try {
        d = JavaXMLBind.LoadDocument(getClass(), XMLFILE);
        JavaXMLBind.BindToJavaStr(d, "oracle.olap.app.table", this); //$NON-NLS-1$
      } catch (Exception e) {
      }
    }
    return queries.getSQL(key);
  }

  /**
   * Stores q in the static field that getQuery reads, so it applies to all instances.
   */
  public void addQueries(Queries q) {
    queries = q;
  }

}
