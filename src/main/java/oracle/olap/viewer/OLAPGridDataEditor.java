/*
 * Supplies the SQL used to show an OLAP object's data in the grid viewer. getSql branches on the
 * object type. A cube gets its query expression from loaded cube metadata rendered through a
 * template. Any other object is read with SELECT * from a view, and getViewName finds that view's
 * name in the dictionary views for cube dimensions and cubes, falling back to the object name
 * otherwise.
 */
package oracle.olap.viewer;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.oviewer.table.GridDataEditor;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templateview.TemplateListHyperView;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.cubeviewer.CubeDataViewerPanel;
import oracle.olap.data.CubeMetadataContext;
import oracle.olap.data.CubeMetadataContextImpl;

/**
 * This class handles showing data for the OLAP objects.
 *
 */
public class OLAPGridDataEditor
  extends GridDataEditor
{
  private static final Logger LOG = Logger.getLogger(OLAPGridDataEditor.class.getName());
  private String where;
  
    @Override
  protected String getSql()
  {
    where = null;
    // The viewed node's type, schema name and object name drive every choice below.
    DBObject dbo = new DBObject(getViewerNode());
    
 
    // Cubes are handled entirely by getCubeSql, which returns null when the object has no database
    // or building the expression throws.
    if (dbo.getObjectType().equals("CUBE"))
    {
      return getCubeSql(dbo);
    }
    
    DBUtil dbutil = DBUtil.getInstance(getConnection());
    String schema = dbutil.addDbQuotes(dbo.getSchemaName());
    String namespace = dbo.getObjectName();
    String view = dbutil.addDbQuotes(getViewName(dbo));
    
    // With quoted schema S and quoted view V, MessageFormat yields SELECT * FROM S.V.
    String sql = MessageFormat.format("SELECT * FROM {0}.{1}", schema, view);
    return sql;
  }

    /**
     * get the name of the view
     */
    private String getViewName(DBObject dbo) {
      // Starts from the object name, which is returned unchanged for any type other than CUBE
      // DIMENSION or CUBE.
      String namespace = dbo.getObjectName();
      DBUtil dbutil = DBUtil.getInstance(getConnection());
      
      String owner = dbo.getSchemaName();
      String name = namespace;
      // Bind values for the :owner and :name placeholders in the dictionary queries below.
      Map vars = new HashMap();
      vars.put("owner", owner);
      vars.put("name", name);
      
      if (dbo.getObjectType().equals("CUBE DIMENSION"))
      {
        // For a cube dimension the view name comes from ALL_CUBE_DIM_VIEWS, and the single column
        // value returned replaces the object name.
        String sql = "select view_name from all_cube_dim_views where owner = :owner and dimension_name = :name";
        namespace = dbutil.executeReturnOneCol(sql, vars);
      }
      if (dbo.getObjectType().equals("CUBE"))
      {
        // For a cube the view name comes from ALL_CUBE_VIEWS in the same way.
        String sql = "select view_name from all_cube_views where owner = :owner and cube_name = :name";
        namespace = dbutil.executeReturnOneCol(sql, vars);
      }
      return namespace;
    }


  /**
   * Loads the cube into a schema-scoped metadata reader, wraps it in a metadata context, and
   * renders dimcondition.xml through a template hyper view whose expression is returned as the
   * query.
   */
  private String getCubeSql(DBObject dbo)
  {
      Connection con = dbo.getConnection();
      String owner = dbo.getSchemaName();
      String name = dbo.getObjectName();
      OracleDatabaseImpl db1 = (OracleDatabaseImpl) dbo.getDatabase();
      
      if (db1 != null)
      {
        DatabaseImpl db = new DatabaseImpl(con);
        
        Schema s = new Schema(owner);
        OLAPMetadataReader mr = new OLAPMetadataReader(db, s);
        
        try 
        {
              // The cube must be loaded into schema s before findCube on the next line can return
              // it.
              mr.loadCube(name);
              CubeMetadataContext cmc = new CubeMetadataContextImpl(db1, s.findCube(name), true);
              OLAPResources rb = new OLAPResources("/oracle/olap/cubeviewer/dimcondition.xml");
              TemplateHyperContextImpl tHypCon = new TemplateHyperContextImpl(cmc.getDatabase().getConnection(), rb, null);
              
              cmc.getCube().getSchema().setLoaded(true);
              TemplateContext context = new TemplateContext(db, new TemplateMetadata(cmc.getCube()));
              TemplateListHyperView tHyp = new TemplateListHyperView(context, tHypCon, CubeDataViewerPanel.class, "dimcondition.xml");
              return(tHyp.getExpression());
        }
        catch (Exception e) {
            // Failures are only logged at WARNING level, so the caller receives null from the
            // return below.
            LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
        }         
      }
      
    return null;
  }
}
