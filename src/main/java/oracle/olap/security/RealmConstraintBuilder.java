/*
 * Loads a realm constraint's settings and its access control entries from the database's XS realm,
 * ACL and ACE views into a RealmConstraint. createObject makes a bare object with only name,
 * schema and ID, and the annotated build method then fills the rest. build first clears the
 * object's ACEs and sets the analytic workspace name from CubeAWUtil. It then runs one query for
 * the realm row and a second for its ACE rows. Both queries are keyed on the object's name as the
 * ACL name and its schema's name.
 */
package oracle.olap.security;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.db.model.AbstractOLAPDBObjectBuilder;
import oracle.olap.db.view.CubeAWUtil;

/**
 * Builds the REALM CONSTRAINT object type.
 */
public class RealmConstraintBuilder extends AbstractOLAPDBObjectBuilder<RealmConstraint>
{     
  /**
   * Constructor for class RealmConstraintBuilder.
   * @param aProvider the DBObjectProvider 
   */
  public RealmConstraintBuilder( OracleDatabaseImpl aProvider)
  {
    // Registers this builder under the object type string "REALM CONSTRAINT", the same string the
    // lister returns and the panel library is keyed on.
    super( aProvider, "REALM CONSTRAINT");
  }

  /**
   * Returns true unconditionally; the answer never depends on any object.
   */
  protected boolean canBuildComponents()
  {
    return true;
  }
  
  /**
   * Sets only the identity (name, schema, ID); policy, order, condition and ACEs stay unset until
   * build runs against the database.
   */
  public RealmConstraint createObject(String aName, Schema schema, DBObjectID aId)
  {
    RealmConstraint rc = new RealmConstraint();
    rc.setName( aName);
    rc.setSchema( schema);
    rc.setID( aId);
    return rc;
  }

  /**
   * The annotation names every property this method fills; "aces" come from the second query,
   * "analyticWorkspace" from CubeAWUtil, and "realmParentObject" from the PARENT_ACL column.
   */
  @AbstractDBObjectBuilder.PropertyBuilder( {"policy", "realmOrder", "realmType", "realmStatic", "realmCondition", "description",
    "aces", "analyticWorkspace", "realmParentObject"})
  public void build( final RealmConstraint realm) throws DBException
  {
    // make sure old ACEs are removed first
    realm.clearAces();
    
    // set the analytic workspace name
    realm.setAnalyticWorkspace( CubeAWUtil.getAnalyticWorkspaceName());
    
    // get the Realm 
    QueryWrapper wrapRealm = new QueryWrapper( (Database)getProvider(),
        "select rc.POLICY POLICY, "
           + "rc.REALM_ORDER REALM_ORDER, "
           + "rc.REALM_TYPE REALM_TYPE, "
           + "rc.STATIC STATIC,  "
           + "rc.realm REALM_COND, "
           + "acl.description DESCRIPTION, "
           + "acl.parent_acl PARENT_ACL "
         + " from sys.xs$olap_policy op,"
           + " user_xs_realm_constraints rc,"
           + " user_xs_acls acl "
         + " where op.policy_name = rc.policy"
           + " and acl.name = ACL"
           + " and acl.name=?"
           + " and op.schema_name=? " 
         + " order by op.schema_name, op.logical_name, rc.acl ",
      new Object[] {realm.getName(), realm.getSchema().getName()});

       try
        {
          // The bind values are the realm's own name, matched as the ACL name, and its schema
          // name, in that order to match the two placeholders.
          wrapRealm.executeQuery( 
              new QueryWrapper.QueryRunnable()
              {
                public void processResultSet( ResultSet aResultSet) throws DBException
                {
                  try
                  {
                    // Only the first row is read. If no row matches, the realm keeps its prior
                    // properties apart from the cleared ACEs and the workspace name set above.
                    if( aResultSet.next())
                    {
                      String policy = aResultSet.getString("POLICY");
                      // REALM_ORDER arrives as a NUMBER, so it is read as BigDecimal and narrowed
                      // with intValue, e.g. 3 stays 3 and a fraction such as 2.7 becomes 2.
                      int realmOrder= aResultSet.getBigDecimal("REALM_ORDER").intValue();
                      String realmType = aResultSet.getString("REALM_TYPE");
                      
                      String static_ = aResultSet.getString("STATIC");
                      boolean ostatic = false;
                      
                      // The test ignores case, so "STATIC" or "static" gives true and any other
                      // text, e.g. "DYNAMIC", leaves false.
                      if( static_.equalsIgnoreCase("STATIC") )
                      {
                        ostatic = true;
                      }
                      
                      String condition = aResultSet.getString("REALM_COND");
                      String descr = aResultSet.getString("DESCRIPTION");
                      String parentObject = aResultSet.getString("PARENT_ACL");
                      
                      // The setters run only after every column has been read, so a SQLException
                      // while reading leaves these properties untouched.
                      realm.setPolicy( policy);
                      realm.setRealmOrder( realmOrder);
                      realm.setRealmType( realmType);
                      realm.setRealmStatic( ostatic);
                      realm.setRealmCondition( condition);
                      realm.setDescription( descr);
                      realm.setParentObject( parentObject);
                    }

                    
                  }
                  catch (SQLException sqlex)
                  {
                    // Converts the JDBC error into a DBException tied to this realm, the only
                    // checked type processResultSet may throw.
                    wrapRealm.throwDBException( realm, sqlex);
                  }
                }
              }
              );                    
        }
        catch( DBException e)
        {
          // A failure of the realm query ends build here, so the ACE query below is never run.
          throw e;
        }

       // now populate the ACEs for this Realm
        QueryWrapper wrapRealmACEs = new QueryWrapper( (Database)getProvider(),
            "select ae.ACL ACL, "
               + "ae.ACE_ORDER ACE_ORDER, "
               + "ae.start_date START_DATE, "
               + "ae.END_DATE END_DATE, "
               + "ae.GRANT_TYPE GRANT_TYPE, "
               + "ae.INVERTED_PRINCIPAL INVERTED_PRINCIPAL, "
               + "ae.PRINCIPAL PRINCIPAL, "
               + "ae.PRINCIPAL_TYPE PRINCIPAL_TYPE, "
               + "ae.PRIVILEGE PRIVILEGE, "
               + "ae.SECURITY_CLASS SECURITY_CLASS, "
               + "ae.SECURITY_CLASS_OWNER SECURITY_CLASS_OWNER "
           + "from sys.xs$olap_policy op,"
             + " user_xs_realm_constraints rc,"
             + " user_xs_acls acl,"
             + " user_xs_aces ae "
           + "where op.policy_name = rc.policy and "
              + "acl.name = rc.ACL and "
              + "rc.ACL = ae.ACL "
              + "and acl.name=? "
              + "and op.schema_name=? "
           + "order by op.schema_name, op.logical_name, rc.acl, ae.principal ",
        new Object[] {realm.getName(), realm.getSchema().getName()});

         try
          {
            // The ACE query joins ACEs to the realm through the ACL name and orders by principal,
            // so ACEs are added in principal order rather than ACE_ORDER order.
            wrapRealmACEs.executeQuery( 
                new QueryWrapper.QueryRunnable()
                {
                  public void processResultSet( ResultSet aResultSet) throws DBException
                  {
                    try
                    {
                      // Each row becomes one ACE; with no rows the realm ends with the empty list
                      // left by clearAces.
                      while( aResultSet.next())
                      {       
                        String acl = aResultSet.getString("ACL");
                        Timestamp startDate = aResultSet.getTimestamp("START_DATE");
                        Timestamp endDate = aResultSet.getTimestamp("END_DATE");
                        
                        String grantType = aResultSet.getString("GRANT_TYPE");
                       
                        String invertedPrinc = aResultSet.getString("INVERTED_PRINCIPAL");
                        
                        String princ = aResultSet.getString("PRINCIPAL");
                        String princType = aResultSet.getString("PRINCIPAL_TYPE");
                        String priv = aResultSet.getString("PRIVILEGE");
                        String secClass = aResultSet.getString("SECURITY_CLASS");
                        String secClassOwner = aResultSet.getString("SECURITY_CLASS_OWNER");
                        
                        // ACE_ORDER is narrowed from BigDecimal to int the same way as
                        // REALM_ORDER.
                        int aceOrder= aResultSet.getBigDecimal("ACE_ORDER").intValue();
                                     
                        AccessControlEntry aceObj = new AccessControlEntry( acl, aceOrder, startDate, endDate,
                            grantType, invertedPrinc, princ, princType, priv, secClass, secClassOwner);
                        
                        // Appends; since the list was cleared at the start of build, it holds only
                        // rows from this run.
                        realm.addAce( aceObj );
                      }            
                    }
                    catch (SQLException sqlex)
                    {
                      // If reading fails mid-loop, ACEs added before the failing row stay on the
                      // realm when the exception propagates.
                      wrapRealmACEs.throwDBException( realm, sqlex);
                    }
                  }
                }
                );                    
          }
          catch( DBException e)
          {
            // Passes the failure on to the caller of build.
            throw e;
          }       
       
  }  
}
