/*
 * Lists realm constraints as ObjectInfo entries for one schema. It runs a single query over the
 * OLAP policy table and the realm constraint view and turns each returned ACL name into an
 * ObjectInfo typed "REALM CONSTRAINT".
 */
package oracle.olap.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * Lists the names and types of the realm constraints matching the criteria.
 * 
 */
public class RealmConstraintLister extends DBObjectLister 
{
  public RealmConstraintLister(DBObjectProvider dbobjectprovider) 
  {
    super(dbobjectprovider);
  }
  
  @Override
  public Collection<ObjectInfo> listObjects(DBObjectCriteria dbobjectcriteria) throws DBException 
  {
    // The provider is cast to Database because both the schema lookup and QueryWrapper need it.
    final Database db = (Database)getProvider();
    
    // The criteria's schema name is the query parameter; the schema looked up from it owns every
    // returned ObjectInfo.
    final Schema schema = db.getSchema( dbobjectcriteria.getSchemaName());
    
    // The anonymous query callback appends to this list, so it is final and filled before being
    // returned.
    final java.util.Collection<ObjectInfo> infos = new ArrayList<ObjectInfo>();
    
    // The criteria's name is a LIKE pattern on the ACL name.
    QueryWrapper wrap = new QueryWrapper( db,
        "select ACL object_name," 
           + " 'REALM CONSTRAINT' object_type "
         + "from (select rc.acl ACL "

           + " from sys.xs$olap_policy op,"
             + " user_xs_realm_constraints rc "
             + " where op.policy_name = rc.policy and rc.acl like ? and op.schema_name = ? "
             + " order by rc.acl)", 
           new Object[] {dbobjectcriteria.getNameLike(), dbobjectcriteria.getSchemaName()});
    
    wrap.executeQuery( new QueryWrapper.QueryRunnable() 
    {    
      public void processResultSet( ResultSet rs) throws DBException 
      {
        try
        {
          // One ObjectInfo per row, in the ACL-name order set by the inner query.
          while( rs.next()) 
          {
            ObjectInfo info;           
            final String objname = rs.getString( 1);
            final String objtype = rs.getString( 2);
            
            // The type column is the literal from the query, so every entry has type "REALM
            // CONSTRAINT".
            info = new ObjectInfo( objtype, schema, objname, null);
            infos.add( info);
          }
        } 
        catch( SQLException e) 
        {
          wrap.throwDBException( e);
        }
      }
    });
    // With no matches the list is empty, not null.
    return infos;    
  }
}
