/*
 * Models one OLAP access control list as a schema object that carries a description. It holds the
 * list's header values: security class and owner, parent list name and owner, inheritance type,
 * and an optional parent list object. Its entries are not kept in a field but as children stored
 * under the key "aces" through the inherited child support, and all five entry methods go through
 * that one key. getType reports the fixed type string that the lister and panel library also use.
 */
package oracle.olap.security;

import java.util.List;

import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public class AccessControlList extends AbstractSchemaObjectWithDesc {
    public AccessControlList(){
        super();
    }

    /**
     * The aces list must not be null, because it is turned into an array and passed to setAces,
     * which replaces any existing entries.
     */
    public AccessControlList(String aclname, String securityClass,String securityClassOwner, String 
            parentACL,String parentACLOwner, String inheritanceType, 
            String description, AccessControlList parentACLDO, List<AccessControlEntry> aces){
        this.setName(aclname);
        this.setSecurityClass(securityClass);
        this.setSecurityClassOwner(securityClassOwner);
        this.setParentACL(parentACL);
        this.setParentACLOwner(parentACLOwner);
        this.setInheritanceType(inheritanceType);
        this.setDescription(description);
        this.setParentACLDO(parentACLDO);
        this.setAces(aces.toArray(new AccessControlEntry[aces.size()]));
    }

    /**
     * The lister writes this string as the object_type column of each result, and the panel
     * library registers itself under it.
     */
    public final static String TYPE = "OLAPACL";
    private String securityClass;
    private String securityClassOwner;
    private String parentACL;
    private String parentACLOwner;
    private String inheritanceType;
    /**
     * The parent list as an object, kept apart from the name-only parentACL; the builder fills the
     * name fields but not this one.
     */
    private AccessControlList parentACLDO;
    public void setSecurityClass(String securityClass) {
        this.securityClass = securityClass;
    }

    public String getSecurityClass() {
        return securityClass;
    }

    public void setSecurityClassOwner(String securityClassOwner) {
        this.securityClassOwner = securityClassOwner;
    }

    public String getSecurityClassOwner() {
        return securityClassOwner;
    }

    public void setParentACL(String parentACL) {
        this.parentACL = parentACL;
    }

    public String getParentACL() {
           return parentACL;
       }

    public void setParentACLOwner(String parentACLOwner) {
        this.parentACLOwner = parentACLOwner;
    }

    public String getParentACLOwner() {
        return parentACLOwner;
    }

    public void setInheritanceType(String inheritanceType) {
        this.inheritanceType = inheritanceType;
    }

    public String getInheritanceType() {
        return inheritanceType;
    }

    public void setParentACLDO(AccessControlList parentACLDO) {
        this.parentACLDO = parentACLDO;
    }

    public AccessControlList getParentACLDO() {
        return parentACLDO;
    }
    


    /**
     * The builder calls this before loading entries, and setData calls it before copying the
     * grid's entries back. Without it, repeated loads would append duplicates.
     */
    public void clearAces()
    {
      getChildSupport("aces").clearChildren();
    }
    public void addAce(AccessControlEntry columnDO)
    {
      getChildSupport("aces").
        addChild(columnDO);
    }
    /**
     * Builds a typed array from the "aces" children. The validator checks its length, and the
     * general panel fills its grid from it.
     */
    public AccessControlEntry[] getAces()
    {
      return 
        (AccessControlEntry[])getChildSupport("aces").
        getChildArray(AccessControlEntry.class);
    }
    
    /**
     * Replaces the whole child collection with the given array. The full constructor uses it to
     * install its entries in one step.
     */
    public void setAces(AccessControlEntry[] r)
    {
      getChildSupport("aces").setChildArray(r);
    }
    
    public void removeAce(AccessControlEntry profIncAdd)
    {
        getChildSupport("aces").
            removeChild(profIncAdd);
    }

    public String getType(){
        return TYPE;
    }
}
