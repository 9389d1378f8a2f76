/*
 * Gathers everything needed to export a set of selected OLAP navigator objects: tree nodes for the
 * objects, a map from workspace and cube nodes to placeholder names, and the workspace DML objects
 * they depend on. processObjects drives the work. For each object it finds the owning analytic
 * workspace with a keyed SQL query, attaches that workspace read-only unless the session already
 * has it read-write, and dispatches on the object type. Cubes and measures ask a stored call for
 * their DML names, then build a temporary program for each name to collect its dependencies. The
 * results are read through the getters after processObjects returns, and the workspace is detached
 * if the session had not attached it before.
 */
package oracle.olap.cubetemplateimpl;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.table.Queries;
import oracle.olap.cubetemplate.ExportPreprocessor;
import oracle.olap.cubetemplate.ObjectType;
import oracle.olap.cubetemplate.TreeNode;
import oracle.olap.dml.DMLObject;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;

public class ExportPreprocessorImpl implements ExportPreprocessor {

  /**
   * Shared by every SQL query, stored call and DML command issued here.
   */
  private final Connection conn;

  /**
   * Holds "SCHEMA.AW" for the last object whose workspace resolved; the DML calls and the final
   * detach all use it.
   */
  private String qualifiedWorkspace;

  private boolean supportsRecursive;

  private final List<DMLObject> dmlObjects;

  /**
   * Export tree nodes built by processObjects, replaced with a fresh list on each call.
   */
  private List<Object> bos;

  /**
   * Maps workspace and cube nodes to the tokens __AW_NAME__ and __CUBE_NAME__; set to null when
   * nothing was bound.
   */
  private Map<Object, String> bindMap;

  private boolean importingWorkspace;

  /**
   * Object names reported by the first workspace attached, without "NA" lines; filled once per
   * instance.
   */
  private List<String> awObjects;

  private static final String XMLFILE = "exportpreprocessor.xml";
  private static final String CUBEAW = "CUBEAW";
  private static final String DIMAW = "DIMAW";
  private static final String MEASUREFOLDERAW = "MEASUREFOLDERAW";
  private static final String DEPENDENCIES_DEF = "DEPENDENCIES";
  /**
   * Name of the scratch program that getObjectDML creates and drops once for each DML name.
   */
  private static final String DEPENDENCIES_NAME = "__AWM_TEMP_PROGRAM";
  private static final String OBJECTDML = "OBJECTDML";

  /**
   * The attach mode is cached once per instance, so every later workspace reuses the answer from
   * the first lookup.
   */
  private String previouslyAttachedModeInSession = null;
  private boolean wasPreviousAttachmentModeChecked = false;

  private Queries queries;


  /**
   * Loads exportpreprocessor.xml from beside this class and binds it onto this object; any failure
   * is swallowed, leaving the fields as initialised.
   */
  public ExportPreprocessorImpl(final Connection conn) {
    this.conn = conn;
    dmlObjects = new ArrayList<> ();

    try {
      var document = JavaXMLBind.LoadDocument(this.getClass (), XMLFILE);
      JavaXMLBind.BindToJavaStr(document, "oracle.olap.app.table", this);
    } catch (Exception ignored) {
      // ignore failures
    }
  }

  /**
   * Must be called before processObjects, because getAWNameQuery and getObjectDML look up their
   * SQL text here.
   */
  public void addQueries(final Queries queries) {
    this.queries = queries;
  }

  /**
   * Only the first call queries the session; later calls return the cached mode whatever name is
   * passed.
   */
  private String getPreviouslyAttachedModeInSession(String qualifiedWorkspaceName) throws SQLException, IOException {
    if (!wasPreviousAttachmentModeChecked) {
      wasPreviousAttachmentModeChecked = true;
      previouslyAttachedModeInSession = DMLObject.getAWAttachModeInSession(conn, qualifiedWorkspaceName);
    }

    return previouslyAttachedModeInSession;
  }

  private void setQualifiedWorkspace(String qualifiedWorkspace) throws SQLException, IOException {
    this.qualifiedWorkspace = qualifiedWorkspace;

    //attach the workspace r/o unless it is already attached r/w in this session
    String previouslyAttachedModeInSession = getPreviouslyAttachedModeInSession(this.qualifiedWorkspace);
    // Attaches read-only when the workspace is not attached or is attached in any mode other than
    // RW, for example RO.
    if (previouslyAttachedModeInSession == null || !previouslyAttachedModeInSession.equalsIgnoreCase("RW")) {
      DMLObject.runDML(conn, "ATTACH_AW_RO_FIRST", this.qualifiedWorkspace);
    }

    // Only the first workspace seen fills awObjects.
    if (awObjects == null) {

      //used to get information about the workspace
      DMLObject object = new DMLObject(conn, this.qualifiedWorkspace, null);

      // getWorkspaceObjects returns names separated by newlines; lines reading "NA" are skipped
      // below.
      String info = object.getWorkspaceObjects();

      String[] lines = info.split("\n");
      awObjects = new ArrayList<>();
      for (int i = 0; i < lines.length; i++) {
        if (!lines[i].equalsIgnoreCase("NA")) {
          awObjects.add(lines[i]);
        }
      }

    }
  }

  /**
   * Objects that are not DBObject instances are skipped; the finally block detaches the workspace
   * even if a query fails part way.
   */
  public void processObjects(final List<Object> objects) throws SQLException, IOException {
    try {
      bos = new ArrayList<> ();

      String awName = null, cubeName = null, measureName = null, schemaName = null;

      bindMap = new HashMap<>();
      // These sets make sure each workspace, and each cube keyed as "aw.cube", is placed in
      // bindMap only once across the whole list.
      Set<String> boundAWs = new HashSet<>();
      Set<String> boundCubes = new HashSet<>();

      for (Object object : objects) {
        if (object instanceof DBObject) {
          DBObject dbobj = (DBObject) object;
          awName = getAWName(dbobj);
          cubeName = getOwnerCube(dbobj);
          measureName = getMeasure(dbobj);
          schemaName = dbobj.getSchemaName();

          // When no workspace resolves, qualifiedWorkspace keeps its value from an earlier object.
          if (awName != null) {
            setQualifiedWorkspace(String.format("%s.%s", schemaName, awName));
          }

          ObjectType type = ObjectType.fromNodeType(dbobj.getObjectType());
          switch (type) {
            case WORKSPACE:
              // A workspace export pulls in every listed DML object, and it also turns off the
              // dependency pass after the loop; the node name gets ".AW" appended, so schema SCOTT
              // and workspace SALES give "SCOTT.SALES.AW".
              importingWorkspace = true;
              getDMLFromAW();

              bos.add(new TreeNode(getQualifiedWorkspace() + ".AW", type, false));
              continue;
            // Dimensions and measure folders break out of the switch and get a plain
            // "schema.object" node after it.
            case DIMENSION:
            case MEASURE_FOLDER:
              break;
            case CUBE:
              // For a cube, getMeasure returned null, so the stored call receives a null measure
              // name.
              getObjectDML(schemaName, cubeName, measureName);

              bos.add(new TreeNode(String.format("%s.%s", dbobj.getSchemaName(), dbobj.getObjectName()), type, false));
              if (awName != null && boundAWs.add(awName)) {
                bindMap.put(new TreeNode(awName, null, ObjectType.WORKSPACE), "__AW_NAME__");
              }
              continue;
            case MEASURE:
            case DERIVED_MEASURE:
              getObjectDML(schemaName, cubeName, measureName);

              // A measure node is named by the measure, with "schema.cube" as its parent.
              bos.add(new TreeNode(measureName, String.format("%s.%s", dbobj.getSchemaName(), cubeName), type));
              if (boundAWs.add(awName)) {
                bindMap.put(new TreeNode(awName, null, ObjectType.WORKSPACE), "__AW_NAME__");
              }
              if (boundCubes.add(awName + "." + cubeName)) {
                bindMap.put(new TreeNode(cubeName, awName, ObjectType.CUBE), "__CUBE_NAME__");
              }
              continue;
            // Any other object type adds no node and no binding.
            default:
              continue;
          }

          final String objectName = String.format("%s.%s", dbobj.getSchemaName(), dbobj.getObjectName());
          bos.add(new TreeNode(objectName, type, false));
          if (awName != null && boundAWs.add(awName)) {
            bindMap.put(new TreeNode(awName, null, ObjectType.WORKSPACE), "__AW_NAME__");
          }
        }
      }

      // Always false here, so every dependency lookup below is non-recursive.
      supportsRecursive = false;

      if (!importingWorkspace) {
        List<DMLObject> dependencies;
        // Iterates over a copy because addDML appends to dmlObjects; the entries added during this
        // loop are not expanded in turn.
        for (DMLObject dmlObject : new ArrayList<> (dmlObjects)) {
          dependencies = dmlObject.getDependencies (supportsRecursive);
          for (DMLObject _dmlObject: dependencies) {
            addDML(_dmlObject);
          }
        }
      }

      // Callers see null rather than an empty map.
      if (bindMap.size() == 0) {
        bindMap = null;
      }
    }
    finally {
      //detach the workspace we attached r/o
      if (getPreviouslyAttachedModeInSession(qualifiedWorkspace) == null) {
        DMLObject.runDML(conn, "DETACH_AW", qualifiedWorkspace);
      }
    }
  }

  /**
   * Workspaces return their own name; dimensions, folders and cubes use a keyed query; measures
   * query the workspace of their owning cube.
   */
  public String getAWName(final DBObject obj) throws SQLException, IOException {
    ObjectNode objectNode;
    CalculatedMeasureNode calculatedMeasureNode;
    ObjectType type = ObjectType.fromNodeType(obj.getObjectType());
    switch (type) {
      case WORKSPACE:
        return obj.getObjectName();
      case DIMENSION:
        return getAWNameQuery(DIMAW,obj.getSchemaName(), obj.getObjectName());
      case MEASURE_FOLDER:
        return getAWNameQuery(MEASUREFOLDERAW, obj.getSchemaName(), obj.getObjectName());
      case CUBE:
        return getAWNameQuery(CUBEAW,  obj.getSchemaName(), obj.getObjectName());
      case MEASURE:
        // Regular measures take the cube name from the node's CUBE_NAME property.
        if ((Object) obj.getNode() instanceof ObjectNode) {
          objectNode = (ObjectNode) (Object) obj.getNode();
          return getAWNameQuery(CUBEAW, objectNode.getSchemaName(), (String) objectNode.getProperty("CUBE_NAME"));
        }
        break;
      case DERIVED_MEASURE:
        if (obj.getNode() instanceof CalculatedMeasureNode) {
          calculatedMeasureNode = (CalculatedMeasureNode) obj.getNode();
          return getAWNameQuery(CUBEAW, calculatedMeasureNode.getSchemaName(), calculatedMeasureNode.getCubeName());
        }
        break;
    }
    // Unmatched types, and measure nodes of some other class, give null.
    return null;
  }

  private String getAWNameQuery(final String queryToGet, final String schemaName, final String objectName) throws SQLException, IOException {

    List<List<Object>> result;

    //get the object's workspace
    String workspaceSQL = queries.getSQL(queryToGet);

    // The measure-folder query takes a third bind, the schema name again.
    if (queryToGet.equals(MEASUREFOLDERAW)) {
      result = DatabaseUtils.ExecuteSQL(conn, workspaceSQL, new Object[]{schemaName, objectName, schemaName});
    } else {
      result = DatabaseUtils.ExecuteSQL (conn, workspaceSQL, new Object[]{schemaName, objectName});
    }

    // Returns the first column of the first row; an empty result throws IndexOutOfBoundsException.
    return (String) result.get(0).get(0);
  }

  /**
   * Cubes return their own name, and measures return the cube recorded on their node; all other
   * cases give null.
   */
  public String getOwnerCube(final DBObject obj) {
    ObjectType type = ObjectType.fromNodeType (obj.getObjectType ());
    if (type == ObjectType.CUBE) {
      return obj.getObjectName();
    }
    else if (type == ObjectType.DERIVED_MEASURE) {
      if (obj.getNode() instanceof CalculatedMeasureNode) {
        return ((CalculatedMeasureNode)obj.getNode()).getCubeName();
      }
    }
    else if (type == ObjectType.MEASURE) {
      if ((Object) obj.getNode() instanceof ObjectNode) {
        return (String) ((ObjectNode) (Object) obj.getNode()).getProperty("CUBE_NAME");
      }
    }
    return null;
  }

  /**
   * Adds only new entries that awObjects contains; null names and names containing
   * CALC_MMBR_PARENT or CALC_MMBR_INHIER are dropped.
   */
  private void addDML(final DMLObject o) {
    if (awObjects.contains(o) && !dmlObjects.contains(o)) {
      String name = o.getName();
      if (name == null || (
          name.contains("CALC_MMBR_PARENT") || name.contains("CALC_MMBR_INHIER"))
         )
      {
          return;
      }

      dmlObjects.add(o);
    }
  }

  /**
   * The getters return the live fields, which are valid after processObjects has run.
   */
  public List<DMLObject> getDMLObjects() {
    return dmlObjects;
  }

  public String getQualifiedWorkspace() {
    return qualifiedWorkspace;
  }

  public boolean isSupportsRecursive() {
    return supportsRecursive;
  }

  public Map<Object, String>getBindMap() {
    return bindMap;
  }

  public boolean isImportingWorkspace() {
    return importingWorkspace;
  }

  public List<Object> getOLAPObjects() {
    return bos;
  }

  /**
   * Relies on awObjects already being filled, which setQualifiedWorkspace does before the
   * WORKSPACE case reaches here.
   */
  private void getDMLFromAW() {
    //add all the dml from AW when importing an aw
    DMLObject dmlObject;
    for (String dmlName : awObjects) {
      dmlObject = new DMLObject(conn, qualifiedWorkspace, dmlName);
      addDML(dmlObject);
    }
  }

  /**
   * A derived measure's node is cast without a type check.
   */
  private String getMeasure(final DBObject obj) {
    ObjectType type = ObjectType.fromNodeType(obj.getObjectType());
    if (type == ObjectType.DERIVED_MEASURE) {
      return ((CalculatedMeasureNode) obj.getNode()).getMeasureName();
    }
    else if (type == ObjectType.MEASURE) {
      return obj.getObjectName();
    }

    return null;
  }

  private void getObjectDML(final String schemaName, final String cubeName, final String measureName) throws SQLException, IOException {
    // Binds the workspace, schema, cube and measure, and reads parameter 5 as a string of DML
    // names separated by semicolons, so "A;B" gives two names.
    CallableStatement func = conn.prepareCall(queries.getSQL(OBJECTDML));
    String s;
    try {
      func.setString(1, getQualifiedWorkspace());
      func.setString(2, schemaName);
      func.setString(3, cubeName);
      func.setString(4, measureName);
      func.registerOutParameter(5, Types.VARCHAR);
      func.execute();

      s = func.getString(5);
    } finally {
      // Closing in finally releases the statement even when execute throws.
      func.close();
    }
    if (s != null) {
      String[] str = s.split(";");
      DMLObject dmlObject;
      List<DMLObject> dependencies;
      for (int i = 0; i < str.length; i++) {
        //add dml to be used by the importer
        dmlObject = new DMLObject(conn, qualifiedWorkspace, str[i]);
        addDML(dmlObject);

        //add dependencies to the dml list
        //create a temporary program
        DMLObject tempPrgm = new DMLObject(conn, getQualifiedWorkspace(),   DEPENDENCIES_NAME,
            String.format(queries.getSQL(DEPENDENCIES_DEF), str[i]));

        // Dropping first clears a leftover program of the same name so that create can succeed.
        if (tempPrgm.isExists()) {
          tempPrgm.drop();
        }

        //create a program which contains the dml we need dependencies
        tempPrgm.create();

        //get dependencies and add to the list
        dependencies = tempPrgm.getDependencies(isSupportsRecursive());
        for (DMLObject obj : dependencies) {
          addDML(obj);
        }

        // Dropped again once its dependencies are read, so the scratch program is not left in the
        // workspace.
        if (tempPrgm.isExists()) {
          tempPrgm.drop();
        }
      }
    }
  }

}
