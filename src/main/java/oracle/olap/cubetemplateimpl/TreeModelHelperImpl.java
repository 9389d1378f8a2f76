/*
 * Supplies the template tree with the child objects of a given parent for each object type, and
 * marks each object that was part of the navigator selection. The constructor copies the
 * selection, takes the connection and owner schema from its first element, and loads the SQL
 * resource through JavaXMLBind so that queries are held for getObjects. getObjects chooses a query
 * by type, runs it with the owner and the parent name, and turns each row into a TreeNode whose
 * selected flag comes from isInSelection. isInSelection compares names and, when a parent is
 * given, the parent that getDBObjectParent works out through ExportPreprocessorImpl.
 */
package oracle.olap.cubetemplateimpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.table.Queries;
import oracle.olap.cubetemplate.ObjectType;
import oracle.olap.cubetemplate.TreeModelHelper;
import oracle.olap.cubetemplate.TreeNode;

/**
 * 
 * This class is an implementation of the treemodel helper class. It is responsible to fetch each
 * object according to the hierarchical organization.
 * 
 * 
 */
public class TreeModelHelperImpl implements TreeModelHelper {

  /**
   * Every element of the caller's list is cast to DBObject; any other element makes the
   * constructor throw ClassCastException.
   */
  private final List<DBObject> selection;
  private final static String XMLFILE = "treemodelhelper.xml";

  private static final String DIM = "DIM";
  private static final String CUBE = "CUBE";
  private static final String BASEMEAS = "BASEMEAS";
  private static final String CALCMEAS = "CALCMEAS";
  private static final String MEASFOLDER = "MEASFOLDER";

  private Queries queries;
  private final Connection conn;
  /**
   * awName may be null; owner is the schema of the first selected object and is the first argument
   * of every query.
   */
  private final String awName, owner;
  private final ExportPreprocessorImpl sde;

  /**
   * @param rObject
   *          the set of object coming from NavTree
   * @param awName
   *          the name of analytic workspace. Can be null
   */
  public TreeModelHelperImpl(
          final List<Object> rObject,
          final String awName)
  {
    this.selection = new ArrayList<DBObject>();
    final Iterator it = rObject.iterator();
    while (it
            .hasNext())
      this.selection.add((DBObject)(it.next()));

    this.awName = awName;

    // With an empty selection, conn, owner and sde all stay null.
    if (this.selection.size() > 0) {
      conn = this.selection
              .get(0)
              .getConnection();
      owner = this.selection
              .get(0)
              .getSchemaName();
      sde = new ExportPreprocessorImpl(
              conn);
    } else {
      sde = null;
      conn = null;
      owner = null;
    }

    try {
      // Failures while loading or binding the resource are ignored, leaving queries null until
      // addQueries is called.
      JavaXMLBind.BindToJavaStr(
              JavaXMLBind.LoadDocument(
                      this.getClass(),
                      XMLFILE),
              "oracle.olap.app.table",
              this);
    } catch (Exception e) {
    }
  }

  public void addQueries(Queries queries) {
    this.queries = queries;
  }

  /*
   * (non-Javadoc)
   * 
   * @see oracle.olap.cubetemplate.TreeModelHelper#getObjects(oracle.olap.cubetemplate.ObjectType,
   * java.lang.String)
   */
  @Override
  public List<TreeNode> getObjects(
          final ObjectType type,
          final String parentName)
  {
    String sql = null;
    final List<TreeNode> l = new ArrayList<TreeNode>();
    Object[] args = null;

    try {
      switch (type) {
      // A workspace produces one node without a query; a null awName is shown as an empty name,
      // and it is selected only when a selected workspace of that name belongs to the owner
      // schema.
      case WORKSPACE:
        // It only works with one workspace
        l.add(new TreeNode(
                awName == null
                        ? ""
                        : awName,
                        type, isInSelection(awName,owner),
                        false));
        break;

      case CUBE:
        // Every query takes two positional arguments: the owner schema, then the parent name.
        args = new Object[] {
          owner,
          parentName
        };
        sql = queries.getSQL(CUBE);
        break;

      case DIMENSION:
        sql = queries.getSQL(DIM);
        args = new Object[] {
          owner,
          parentName
        };
        break;

      case MEASURE:
        sql = queries.getSQL(BASEMEAS);
        args = new Object[] {
          owner,
          parentName
        };
        break;

      case DERIVED_MEASURE:
        sql = queries.getSQL(CALCMEAS);
        args = new Object[] {
          owner,
          parentName
        };
        break;

      case MEASURE_FOLDER:
        sql = queries.getSQL(MEASFOLDER);
        args = new Object[] {
          owner,
          parentName
        };
        break;
      }

      // sql stays null for WORKSPACE. Any exception from here on is passed on to the caller.
      if (sql != null) {
        // Each row's first column is taken as the object name.
        final List<List<Object>> results = (List<List<Object>>)DatabaseUtils.ExecuteSQL(
                conn,
                sql,
                args);

        Iterator<List<Object>> it = results.iterator();
        while (it
                .hasNext()) {
          List<Object> row = it.next();

          l.add(new TreeNode(
                  (String)row
                          .get(0),
                  parentName,
                  type,
                  isInSelection(
                          (String)row
                                  .get(0),
                          parentName),
                  false));
        }
      }
    } catch (Exception e) {
      // Any failure, including a SQL error, reaches the caller as an unchecked exception wrapping
      // the cause.
      throw new RuntimeException(e);
    }

    return l;

  }

  /**
   * True when any selected object has this exact name and either no parent is given or the parent
   * computed for that object equals it.
   */
  private boolean isInSelection(
          final String name,
          final String parent)
  {
    final Iterator it = selection
            .iterator();

    while (it
            .hasNext()) {
      final DBObject dbObject = (DBObject)it
              .next();

      if (dbObject
              .getObjectName()
              .equals(name)) {
        // Simple case. No parent defined
        if (parent == null)
          return true;

        // Is the parent involved in selection ?
        final String parentObject = getDBObjectParent(dbObject);

        if (parent
                .equals(parentObject))
          return true;
      }
    }

    return false;
  }

  /**
   * Helper function used to fetch the name of the parent based on its type.
   * 
   * @param rObject
   *          the Object to compute
   * @return the parent name
   */
  private String getDBObjectParent(
          final DBObject rObject)
  {
    String parentName = null;

    final ObjectType type = ObjectType
            .fromNodeType(rObject
                    .getObjectType());

    try {
      // Parent by type: a workspace's parent is its schema, a cube, dimension or measure folder's
      // parent is its analytic workspace, and a measure's parent is its owning cube.
      switch (type) {
      case WORKSPACE:
        parentName = rObject
                .getSchemaName();
        break;

      case CUBE:
      case DIMENSION:
      case MEASURE_FOLDER:
        parentName = sde
                .getAWName(rObject);
        break;
      case MEASURE:
      case DERIVED_MEASURE:
        parentName = sde
                .getOwnerCube(rObject);
        break;
      }
    } catch (Exception e) {
    }

    // Null when the type is not listed above or the lookup threw, so such an object matches only
    // calls made without a parent.
    return parentName;
  }
}
