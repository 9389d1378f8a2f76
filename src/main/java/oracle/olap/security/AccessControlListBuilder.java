/*
 * Loads an OLAP access control list and its entries from the connected user's data dictionary
 * views. createObject makes a bare object carrying only name, schema and id. build then fills it
 * by running two queries in a fixed order, both bound to acl.getName(), so the name must already
 * be set. The first reads the header row from USER_XS_ACLS, limited to security class
 * OlapPrivileges owned by SYS. The second reads every row of USER_XS_ACES for that name and
 * appends one entry per row.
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

public class AccessControlListBuilder
  extends AbstractOLAPDBObjectBuilder<AccessControlList>
{
  public AccessControlListBuilder(OracleDatabaseImpl database)
  {
    // "OLAPACL" is the same value as AccessControlList.TYPE.
    super(database, "OLAPACL");
  }

  protected boolean canBuildComponents()
  {
    return true;
  }

  public AccessControlList createObject(String name, Schema schema, DBObjectID 
      id)
  {
      AccessControlList acl = new AccessControlList();
      acl.setName(name);
      acl.setSchema(schema);
      acl.setID(id);
      return acl;
  }

  /**
   * Declares that build supplies the description and aces properties.
   */
  @AbstractDBObjectBuilder.PropertyBuilder({ "description", "aces" })
  public void build(final AccessControlList acl)
    throws DBException
  {

      // Entries are appended one by one below, so clearing first keeps a rebuild from doubling
      // them.
      acl.clearAces();
     QueryWrapper wrapACL =
       new QueryWrapper((Database)getProvider(),
      "SELECT NAME,SECURITY_CLASS,SECURITY_CLASS_OWNER,PARENT_ACL,PARENT_ACL_OWNER,INHERITANCE_TYPE,DESCRIPTION FROM USER_XS_ACLS " +
      "WHERE SECURITY_CLASS = 'OlapPrivileges' AND SECURITY_CLASS_OWNER = 'SYS' and name=? " +
      "ORDER BY NAME",
      new Object[] {acl.getName()});
    try
    {
      wrapACL.executeQuery(new QueryWrapper.QueryRunnable() {
          public void processResultSet(ResultSet rs) throws DBException {
              try {
                  
                  // Only the first matching row is read. If none matches, the header fields keep
                  // their previous values, and the entry query still runs afterwards.
                  if (rs.next()) {

                      String name = rs.getString("NAME");
                      String securityClass = rs.getString("SECURITY_CLASS");
                      String securityClassOwner = rs.getString("SECURITY_CLASS_OWNER");
                      String parentACL = rs.getString("PARENT_ACL");
                      String parentACLOwner = rs.getString("PARENT_ACL_OWNER");
                      String inheritanceType = rs.getString("INHERITANCE_TYPE");
                      String description = rs.getString("DESCRIPTION");
                      acl.setName(name);
                      acl.setSecurityClass(securityClass);
                      acl.setSecurityClassOwner(securityClassOwner);
                      acl.setParentACL(parentACL);
                      acl.setParentACLOwner(parentACLOwner);
                      acl.setInheritanceType(inheritanceType);
                      acl.setDescription(description);
                      

  }
               
               }catch(SQLException e){
                 // SQL errors become a DBException tied to this list.
                 wrapACL.throwDBException(acl,e);
             }
          }
        });
      }
      catch (DBException e)
      {
          throw e;
      }
      // Rows are sorted by ACL then PRINCIPAL, so entries are added in principal order. Each entry
      // keeps its own ACE_ORDER value.
      QueryWrapper   wrapACEs =
              new QueryWrapper((Database)getProvider(),
             "select ACL,ACE_ORDER,START_DATE,END_DATE,GRANT_TYPE,INVERTED_PRINCIPAL,PRINCIPAL,PRINCIPAL_TYPE,PRIVILEGE,SECURITY_CLASS,SECURITY_CLASS_OWNER " +
                "FROM USER_XS_ACES  " +
                "WHERE ACL=? " +
                "ORDER BY ACL, PRINCIPAL",
             new Object[] {acl.getName()});

             try
             {
                 wrapACEs.executeQuery(new QueryWrapper.QueryRunnable() {
                     public void processResultSet(ResultSet rs) throws DBException {
                         try {
                             
                             while (rs.next()) {

                                 String aclname = rs.getString("ACL");
                                 Timestamp startdate = rs.getTimestamp("START_DATE");
                                 Timestamp enddate = rs.getTimestamp("END_DATE");
                                 String grantType = rs.getString("GRANT_TYPE");
                                 String invertedPri = rs.getString("INVERTED_PRINCIPAL");
                                 String principal = rs.getString("PRINCIPAL");
                                 String principalType = rs.getString("PRINCIPAL_TYPE");
                                 String privilege = rs.getString("PRIVILEGE");
                                 String securityClass = rs.getString("SECURITY_CLASS");
                                 String securityClassOwner = rs.getString("SECURITY_CLASS_OWNER");
                                 // getBigDecimal returns null for an SQL NULL, so a row with no
                                 // ACE_ORDER would throw here when intValue is called.
                                 int aceOrder = rs.getBigDecimal("ACE_ORDER").intValue();
                                 // START_DATE and END_DATE are passed through as is, including
                                 // null Timestamps.
                                 AccessControlEntry ace = new AccessControlEntry(aclname,aceOrder,startdate,enddate,grantType,invertedPri,principal,principalType,privilege,securityClass,securityClassOwner);
                                 acl.addAce(ace);


                             }
                         }catch(SQLException e){
                             wrapACEs.throwDBException(acl,e);
                         }
                     }
                 });
             }
             catch (DBException e)
             {
                 throw e;
             }

             
          

  }

}
