/*
 * Holds one access control entry. The principal and privilege are kept as properties on the
 * AbstractChildDBObject base under the keys realmACEPrincipal and realmACEPrivilege. The ACL name,
 * order, start and end times, grant type, inverted principal, principal type and security class
 * details are plain fields. Each getter returns what its setter or the full constructor stored,
 * and getType returns TYPE.
 */
package oracle.olap.security;

import java.sql.Timestamp;

import oracle.javatools.db.AbstractChildDBObject;

/**
 * <p>
 * An access control entry holds a privilege that is granted to
 * or revoked from a REALM principal (user, role, or security role).
 * REALM access control entries are associated with REALM access control lists.
 * </p>
 */
public class AccessControlEntry extends AbstractChildDBObject {

//----------------------------------------------------------------------------
// Member Variables
//----------------------------------------------------------------------------

  private String acl;
  private int aceOrder;
  private Timestamp startDate;
  private Timestamp endDate;
  private String grantType;
  private String invertedPrincipal;
  private String principalType;
  private String securityClass;
  private String securityClassOwner;

  /**
   * Type name returned by getType.
   */
  public final static String TYPE = "REALM_ACE";

//----------------------------------------------------------------------------
// Constructors
//----------------------------------------------------------------------------
   public AccessControlEntry()
   {
   }
  /**
   * Creates an AccessControlEntry.
   */
  public AccessControlEntry(String acl,
                            int    aceOrder,
                            Timestamp startDate,
                            Timestamp endDate,
                            String grantType,
                            String invertedPrincipal,
                            String principal,
                            String principalType,
                            String privilege,
                            String securityClass,
                            String securityClassOwner)
  {
    this.acl = acl;
    this.aceOrder = aceOrder;
    this.startDate = startDate;
    this.endDate = endDate;
    this.grantType = grantType;
    this.invertedPrincipal = invertedPrincipal;
    // Principal and privilege go through their setters, so they land in the base class's property
    // storage just as later setter calls do.
    setPrincipal(principal);
    this.principalType = principalType;
    setPrivilege(privilege);
    this.securityClass = securityClass;
    this.securityClassOwner = securityClassOwner;
  }
  
  
  /**
   * Name of the access control list this entry belongs to; the settings panel sets it only for
   * entries from child rows.
   */
  public void setACL(String acl)
  {
	  this.acl = acl;
  }
  public String getACL()
  {
	  return this.acl;
  }
  public void setACEOrder(int aceOrder)
  {
	  this.aceOrder = aceOrder;
  }
  public int getACEOrder()
  {
	  return this.aceOrder;
  }
  public void setStartDate(Timestamp startDate)
  {
	  this.startDate = startDate;
  }
  public Timestamp getStartDate()
  {
	  return this.startDate;
  }
  public void setEndDate(Timestamp endDate)
  {
	  this.endDate = endDate;
  }
  public Timestamp getEndDate()
  {
	  return this.endDate;
  }
  public void setGrantType(String grantType)
  {
	  this.grantType = grantType;
  }
  public String getGrantType()
  {
	  return this.grantType;
  }
  public void setInvertedPrincipal(String invertedPrincipal)
  {
	  this.invertedPrincipal = invertedPrincipal;
  }
  public String getInvertedPrincipal()
  {
	  return this.invertedPrincipal;
  }
  /**
   * Stored as a property rather than a field, so getPrincipal must read the same key.
   */
  public void setPrincipal(String principal)
  {
	  setProperty("realmACEPrincipal", principal);
  }
  public String getPrincipal()
  {
	  return (String) getProperty("realmACEPrincipal");
  }
  public void setPrincipalType(String principalType)
  {
	  this.principalType = principalType;
  }
  public String getPrincipalType()
  {
	  return this.principalType;
  }
  /**
   * Holds a single privilege name such as SELECT; the settings panel compares it
   * case-insensitively to decide which box to tick.
   */
  public void setPrivilege(String privilege)
  {
	  setProperty("realmACEPrivilege", privilege);
  }
  public String getPrivilege()
  {
	  return (String) getProperty("realmACEPrivilege");
  }
  public void setSecurityClass(String securityClass)
  {
	  this.securityClass = securityClass;
  }
  public String getSecurityClass()
  {
	  return this.securityClass;
  }
  public void setSecurityClassOwner(String securityClassOwner)
  {
	  this.securityClassOwner = securityClassOwner;
  }
  public String getSecurityClassOwner()
  {
	  return this.securityClassOwner;
  }
  
  public String getType()
  {
	  return TYPE;
  }

} // end class AccessControlEntry
