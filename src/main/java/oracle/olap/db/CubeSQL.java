/*
 * Runs or previews a batch of cube DDL statements. The constructors wrap the statements, as one
 * original/updated pair or as a list, in a `MetadataContext` bound to the login user's schema and
 * to a `Database` wrapper on the same connection. `execute()` chooses a path by inspecting the
 * statements: realm statements and OLAP ACL statements go through `PolicyPersistance`, and
 * everything else is parsed by `MetadataXML`. The `execute` flag picks between running the SQL and
 * returning the generated text. After a run, the cached OLAP metadata for the schema is dropped,
 * and every failure surfaces as a `DBException` about the updated object.
 */
package oracle.olap.db;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.olap.app.cubeddl.CubeParser;
import oracle.olap.app.cubeddl.ParseException;
import oracle.olap.app.cubeddl.model.AccessControlList;
import oracle.olap.app.cubeddl.model.Realm;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.security.PolicyPersistance;

import org.xml.sax.SAXException;

public class CubeSQL
{
  private DDLDatabase db;
  /**
   * Read only when single statements go through `execute(Database, Schema, String)`: true sends
   * them straight to the database, false routes them through `execute11g`.
   */
  private boolean is12Compatible;
  /**
   * True applies the statements to the database; false only produces the SQL, XML or PL/SQL text.
   */
  private boolean execute;
  private MetadataContext metadataContext; 
  
  public CubeSQL(DDLDatabase db, boolean isTarget12, SystemObject originalObject, SystemObject updatedObject, Collection<String> sql, boolean execute)
  {
    this.db = db;
    is12Compatible = isTarget12;
    this.execute = execute; 
        
    Database appDatabase = new DatabaseImpl();
    appDatabase.setConnection(db.getConnection());
    // The schema is named after the connection's user name, so the statements are resolved against
    // the connecting user's schema.
    Schema m = new Schema(db.getUserName());
    CubeDDLStatements ddl = new CubeDDLStatements(originalObject, updatedObject, sql);    
    metadataContext = new MetadataContext(db, ddl);
    metadataContext.setSchema(m);
    metadataContext.setDatabase(appDatabase);    
  }
  
  public CubeSQL(DDLDatabase db, boolean isTarget12, List<CubeDDLStatements> ddlList, boolean execute)
  {
    this.db = db;
    is12Compatible = isTarget12;
    this.execute = execute; 

    Database appDatabase = new DatabaseImpl();
    appDatabase.setConnection(db.getConnection());
    Schema m = new Schema(db.getUserName());
    metadataContext = new MetadataContext(db, ddlList);
    metadataContext.setSchema(m);
    metadataContext.setDatabase(appDatabase);
  }
  
  /**
   * Keeps statements in their order, except those that exactly equal `ALTER CUBE DIMENSION <name>
   * ()` or, for a `CubeDimension`, `ALTER CUBE DIMENSION <name> MODIFY ( <level> LEVEL )` for one
   * of its levels. For example, with dimension PRODUCT and level TOTAL, `ALTER CUBE DIMENSION
   * PRODUCT MODIFY ( TOTAL LEVEL )` is removed. The match is exact, including case and spacing.
   */
  public static List<String> filterEmpty(SystemObject iobj, Collection<String> stmts) {
    List<String> out = new ArrayList<String>();
    for (String stmt: stmts) {
      boolean add = true;
      String empty = String.format("ALTER CUBE DIMENSION %s ()", iobj.getName());
      if (stmt.equals(empty)) add = false;
      if (iobj instanceof CubeDimension) {
        CubeDimension obj = (CubeDimension)iobj;
        for (CubeDimensionLevel level : obj.getLevels()) {
          String s = String.format("ALTER CUBE DIMENSION %s MODIFY ( %s LEVEL )", iobj.getName(), level.getName());
          if (stmt.equals(s)) add = false; 
        }
      }
      if (add) out.add(stmt);
    }

    return out;
  }

  /**
   * Returns the output of the private `execute`. Only when the statements were actually run is the
   * schema removed from `OLAPMetadataCache`, so later reads reload it. A preview leaves the cache
   * as it is.
   */
  public String execute() throws DBException
  {
    String out = null;
    try {
      MetadataXML md = new MetadataXML(metadataContext);
      out = execute(md);
      Connection c = metadataContext.getDatabase().getConnection();
      // The cache is keyed by connection name, so the name is looked up from the JDBC connection.
      String name = Connections.getInstance().getConnectionName(c);
      String schemaName = metadataContext.getSchema().getName();
      // reset/invalidate the cached info for the user.
      if (execute && OLAPMetadataCache.hasForConnection(name, schemaName))
        OLAPMetadataCache.removeSchema(name, schemaName);
    } catch (Throwable e) {
      e.printStackTrace();
      // Every throwable, including a `DBException` from the inner call, is wrapped again with the
      // updated object attached.
      throw new DBException(metadataContext.getUpdatedObject(), e);
    }
    return out;
  }
  
  private String execute(MetadataXML xml) throws DBException
  {
    String out = null;
    Collection<?> stmts = metadataContext.getCubeDDLStatements();

    try {
      boolean newParse = true;
      // The realm check comes before the ACL check. If any statement starts as a realm statement,
      // every statement is parsed and cast as a `Realm`.
      if (isRealmSQL()) {  
        return getExecuteRealmSQL();
      }
      if (isACLSQL()) {
        return getExecuteACLSQL();
      }

      if (newParse) {
        // `parse` must run before either `executeSQL` or `getSQLXML` is called.
        xml.parse();
        if (execute)
          out = xml.executeSQL();
        else
          out = xml.getSQLXML();
      } else
      {
        for (String stmt : (Collection<String>) stmts)
          execute(metadataContext.getDatabase(), metadataContext.getSchema(), stmt);
      }
    } catch (Throwable e) {
      e.printStackTrace();
      throw new DBException(metadataContext.getUpdatedObject(), e);
    }
    return out;
  }

  private boolean isRealmSQL()
  {
    boolean isRealm = false;
    for (String str : metadataContext.getCubeDDLStatements()) {
      // The test is case-insensitive but needs the keyword at the very start, with one space
      // between its words; leading whitespace means no match.
      if (str.toUpperCase().startsWith("CREATE REALM")
          || str.toUpperCase().startsWith("ALTER REALM")) {
        isRealm = true;
        break;
      }
    }
    return isRealm;
  }

  private boolean isACLSQL()
  {
    boolean isACL = false;
    for (String str : metadataContext.getCubeDDLStatements()) {
      if (str.toUpperCase().startsWith("CREATE OLAPACL")
          || str.toUpperCase().startsWith("ALTER OLAPACL")) {
        isACL = true;
        break;
      }
    }
    return isACL;
  }

  /**
   * Parses each statement into a `Realm`, then executes it or renders its creation SQL. `out` is
   * overwritten on each pass, so only the last statement's output is returned.
   */
  private String getExecuteRealmSQL() throws ParseException, Exception
  {
    Collection<?> stmts = metadataContext.getCubeDDLStatements();
    String out = null;
    String schemaName = metadataContext.getSchema().getName();
    Connection conn = metadataContext.getDatabase().getConnection();
    PolicyPersistance helper = new PolicyPersistance(conn, schemaName);

    for (String stmt : (Collection<String>) stmts) {
      Realm sqlStatement = (Realm) parse(metadataContext.getSchema(), stmt);

      if (execute) {
        out = helper.executeSQL(sqlStatement);
        // After each executed statement, the explorer's child folder is reloaded if one exists, so
        // the new realm appears.
        ObjectFolder folder = CubeAWUtil.getChildFolder();
        if (folder != null) {
          //Force update of the explorer
          ObjectAction objectAction = new ObjectAction();
          objectAction.setReload(true);
          ObjectActionController.getPostProcessCallback(objectAction, new DBObject(folder)).run();
        }
      } else {
        out = helper.getCreateRealmSQL(sqlStatement);
      }
    }
    return out;
  }

  /**
   * Mirrors the realm path with `AccessControlList`; a preview returns the PL/SQL that creates the
   * ACL in the OLAP security class.
   */
  private String getExecuteACLSQL() throws ParseException, Exception
  {
    Collection<?> stmts = metadataContext.getCubeDDLStatements();
    String out = null;
    String schemaName = metadataContext.getSchema().getName();

    Connection conn = metadataContext.getDatabase().getConnection();
    PolicyPersistance helper = new PolicyPersistance(conn, schemaName);

    for (String stmt : (Collection<String>) stmts) {
      AccessControlList sqlStatement = (AccessControlList) parse(metadataContext.getSchema(), stmt);

      if (execute) {
        out = helper.executeSQL(sqlStatement);
        ObjectFolder folder = CubeAWUtil.getChildFolder();
        if (folder != null) {
          //Force update of the explorer
          ObjectAction objectAction = new ObjectAction();
          objectAction.setReload(true);
          ObjectActionController.getPostProcessCallback(objectAction, new DBObject(folder)).run();
        }
      } else {
        out = helper.getCreateACLinOLAPSecurityClassPLSQL(sqlStatement);
      }
    }
    return out;
  }

  /**
   * Reserved words are processed before parsing, and the parser receives the shared context before
   * `sqlStatement` builds the model object for the given schema.
   */
  private Object parse(Schema schema, String statement) throws ParseException
  {
    String sql = handleReservedWords(statement);
    StringReader reader = new StringReader(sql);

    CubeParser parser = new CubeParser(reader);
    parser.setMetadataContext(metadataContext);
    return parser.sqlStatement(schema);

  }

  private String handleReservedWords(String statement)
  {
    return ReservedWordsSyntaxHandler.Process(statement);
  }

  private void execute(Database db, Schema schema, String stmt) throws Exception
  {
    if (is12Compatible) {
      // A statement starting with `begin` in any case gets a trailing semicolon so that the PL/SQL
      // block is terminated; statements starting with `COMMENT` are left as they are.
      if (!stmt.startsWith("COMMENT") && stmt.toLowerCase().startsWith("begin"))
        stmt = stmt + ";";
      db.executeSQL(stmt);
    } else
      execute11g(db, schema, metadataContext.getOriginalObject(), metadataContext.getUpdatedObject(), stmt);
  }

  private void execute11g(Database db, Schema schema, SystemObject originalObject, SystemObject updatedObject, String stmt) throws Exception 
  {
    // Each statement gets its own context carrying the original and updated objects, and is parsed
    // and executed separately.
    CubeDDLStatements ddl = new CubeDDLStatements(originalObject, updatedObject, stmt);
    MetadataContext context = new MetadataContext(db, ddl);
    context.setSchema(schema);
    MetadataXML md = new MetadataXML(context);
    md.parse();
    md.executeSQL();
  }

  private String get11gXML(Database db, Schema schema, SystemObject originalObject, SystemObject updatedObject, String stmt) throws ParseException, SQLException, IOException, JAXBException, ParserConfigurationException, SAXException, TransformerConfigurationException, TransformerException
  {
    CubeDDLStatements ddl = new CubeDDLStatements(originalObject, updatedObject, stmt);
    MetadataContext context = new MetadataContext(db, ddl);
    context.setSchema(schema);
    MetadataXML md = new MetadataXML(context);
    md.parse();
    return md.generateXML(false);
  }

  public Object get(String key)
  {
    return metadataContext.get(key);
  }

  public void put(String key, Object o)
  {
    metadataContext.put(key, o);
  }

  public void setProperties(Map<String, Object> properties)
  {
    // Copies every entry into the context, replacing any existing value under the same key.
    for (String key : properties.keySet()) {
      metadataContext.put(key, properties.get(key));
    }
  }

}
