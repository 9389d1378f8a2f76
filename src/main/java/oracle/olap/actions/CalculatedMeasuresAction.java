/*
 * Opens the derived-measure dialog for the selected cube. launch builds a model cube filled by
 * CubeBuilder, wraps it in a metadata cube, creates the persistence helper and shows the dialog.
 * Failures in building the cube or creating the helper are passed to ExceptionHandler and
 * processing continues, while any failure from the dialog is logged.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.calcs.CalculatedMeasuresDialog;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cube.model.Cube;
import oracle.olap.db.CubeCalcPersistSQL;
import oracle.olap.util.OLAPErrorDisplay;

public class CalculatedMeasuresAction extends AbstractMenuAction {
  private static final Logger LOG = Logger.getLogger(CalculatedMeasuresAction.class.getName());

  @Override
  public void launch() {
    DBObject dbobj = getDBObject();
    Connection conn = dbobj.getConnection();
    Database oadb = new DatabaseImpl();
    oadb.setConnection(conn);
    
    Cube cube = getCube();
    // The metadata cube gets the description in its fourth slot, an empty detail view and the
    // SQL-expression flag off.
    oracle.olap.app.olapmetadata.Cube olapCube =
      new oracle.olap.app.olapmetadata.Cube(new Schema(cube.getSchema().getName()), cube.getAnalyticWorkspace(), cube.getName(),cube.getDescription(), "", false);
      
    CubeCalcPersistSQL persistSQL = null;
    oracle.javatools.db.Database javatoolsDb = dbobj.getDatabase();
    try {
      // If this throws, persistSQL is still null when the dialog is created below.
      persistSQL = new CubeCalcPersistSQL(oadb, olapCube, cube);
    } catch (Exception e) {
      ExceptionHandler.handleException(e);
    }

    try {
      CalculatedMeasuresDialog dlg =
        new CalculatedMeasuresDialog(Ide.getMainWindow(), OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.TITLE"), cube,
                                     conn, persistSQL, new OLAPErrorDisplay(), javatoolsDb);
      dlg.setVisible(true);

    } catch (Throwable t) {
      LOG.log(Level.SEVERE, t.getMessage(), t);
    }
      
  }

  /**
   * The analytic workspace is set to the schema name before build and buildDetails run; if either
   * throws, the cube is returned as far as it got.
   */
  private Cube getCube() {
    DBObject dbobject = getDBObject();

    // The cast requires the navigator's database to be an OracleDatabaseImpl.
    CubeBuilder builder = new CubeBuilder((OracleDatabaseImpl)dbobject.getDatabase());

    Cube cube = new Cube();
    String objectName = dbobject.getObjectName();
    String schemaName = dbobject.getSchemaName();
    cube.setName(objectName);
    cube.setSchema(new oracle.javatools.db.Schema(schemaName));
    cube.setAnalyticWorkspace(cube.getSchema().getName());

    try {
      builder.build(cube);
      builder.buildDetails(cube);
    } catch (Exception ee) {
      ExceptionHandler.handleException(ee);
    }

    return cube;
  }
}
