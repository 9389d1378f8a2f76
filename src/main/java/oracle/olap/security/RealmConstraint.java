/*
 * Models one realm of a data security policy as an inherited property bag: each getter and setter
 * reads or writes a named property. The entries of its ACL are held as a child collection under
 * the key aces. The full constructor fills the properties from one set of realm values and names
 * the object after its ACL. The member selection panel compares the stored condition type against
 * MEMBER_SELECTION_TYPE.
 */
package oracle.olap.security;

import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

/**
  This class represents a Realm Constraint.
 */
public class RealmConstraint extends AbstractSchemaObjectWithDesc {

  /**
   * Returned by getType for every instance.
   */
  public static final String TYPE = "REALM CONSTRAINT";
  /**
   * Condition type for which the member selection panel is enabled and writes its condition back.
   */
  public static final String MEMBER_SELECTION_TYPE = "MEMBER_SELECTION_TYPE";
  public static final String DML_SELECTION_TYPE = "DML_SELECTION_TYPE";
  
  public RealmConstraint() {
  }

  /**
     Construct a Realm Constraint.
     @param realmStaticText           "STATIC" or "DYNAMIC" sets the static flag; other values leave it unset
     @param aclName                   ACL name, also used as the constraint name
   */
  public RealmConstraint( String policy,
                   int      realmOrder,
                   String   realmType,
                   String   realmStaticText,
                   String   realmCondition,
                   String   aclName,
                   String   aclOwner,
                   String   parentObject,
                   String   parentSchema,
                   AccessControlList acl
                 ) {

    setPolicy(policy);
    // The int argument is boxed to an Integer for setRealmOrder.
    setRealmOrder(realmOrder);
    setRealmType(realmType);

    // equalsIgnoreCase is called on the argument itself, so a null static text throws
    // NullPointerException.
    if(realmStaticText.equalsIgnoreCase("STATIC")) {
        setRealmStatic(new Boolean(true));
      } else if(realmStaticText.equalsIgnoreCase("DYNAMIC")) {
        setRealmStatic(new Boolean(false));
      }

    setRealmCondition(realmCondition);
    setACLName(aclName);
    setACLOwner(aclOwner);
    setParentObject(parentObject);
    setParentSchema(parentSchema);

    // The name is the ACL name, so two constraints on one ACL share a name.
    setName(aclName);
 }

  public String getType() {
    return TYPE;
  }

  public void setPolicy(String policy) {
    setProperty("policy", policy);
  }

  public String getPolicy() {
    // Each getter casts the stored value, so a property stored with another type fails with
    // ClassCastException when it is read.
    return (String)getProperty("policy");
  }

  public void setRealmOrder( Integer policyOrder) {
    setProperty("realmOrder", policyOrder);
  }

  public Integer getRealmOrder() {
    return (Integer)getProperty("realmOrder");
  }

  public void setRealmType(String realmType) {
    setProperty("realmType", realmType);
  }

  public String getRealmType() {
    return (String)getProperty("realmType");
  }

  public void setRealmStatic(Boolean realmStatic) {
    setProperty("realmStatic", realmStatic);
  }

  public Boolean getRealmStatic() {
    return (Boolean)getProperty("realmStatic");
  }

  public void setRealmCondition(String realmCondition) {
    setProperty("realmCondition", realmCondition);
  }

  public String getRealmCondition() {
    return (String)getProperty("realmCondition");
  }

  public void setACLName(String aclName) {
    setProperty("aclName", aclName);
  }

  public String getACLName() {
    return (String)getProperty("aclName");
  }

  public void setACLOwner(String aclOwner) {
    setProperty("aclOwner", aclOwner);
  }

  public String getACLOwner() {
    return (String)getProperty("aclOwner");
  }

  public void setParentObject(String parentObject) {
    // The property key differs from the accessor name; code that reads it by key must use
    // realmParentObject.
    setProperty("realmParentObject", parentObject);
  }

  public String getParentObject() {
    return (String)getProperty("realmParentObject");
  }

  public void setParentSchema(String parentSchema) {
    setProperty("realmParentSchema", parentSchema);
  }

  public String getParentSchema() {
    return (String)getProperty("realmParentSchema");
  }

  public void clearAces() {
    getChildSupport("aces").clearChildren();
  }

  public void addAce(AccessControlEntry ace) {
    getChildSupport("aces").addChild(ace);
  }

  public AccessControlEntry[] getAces() {
    // Returns the children as a typed array; setAces replaces the whole collection.
    return (AccessControlEntry[])getChildSupport("aces").getChildArray(AccessControlEntry.class);
  }

  public void setAces(AccessControlEntry[] aces) {
    getChildSupport("aces").setChildArray(aces);
  }

  public void removeAce(AccessControlEntry ace) {
    getChildSupport("aces").removeChild(ace);
  }
  public void setRealmConditionType(String realmConditionType) {
    // Stored under the key conditionType; the member selection panel compares it against
    // MEMBER_SELECTION_TYPE.
    setProperty("conditionType", realmConditionType);
  }
  
  public String getRealmConditionType() {
    return (String)getProperty("conditionType");
  }
}
