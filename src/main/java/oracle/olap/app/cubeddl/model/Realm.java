/*
 * Mutable bean that holds a realm's name, policy, order, type, static flag, condition, ACL names,
 * access control entries and description. The full constructor routes every argument through its
 * setter, so the string-to-number conversion of the order and the extraction of the description
 * happen there.
 */
package oracle.olap.app.cubeddl.model;

import java.util.List;

import oracle.olap.app.cubeddl.DescriptionProperties;
import oracle.olap.app.cubeddl.wrapper.BaseWrapper;

public class Realm {

   private String policy;
   private String parentACLName;
   private Integer realmOrder;
   private String realmType;
   private Boolean realmStatic;
   private String realmCondition;
   private String aclName;
   private String name;
   private String description;
   private List<AccessControlEntry> aces;

   public Realm() {
   }

   /**
    * The order arrives as text and is parsed by setRealmOrder(String); the static flag is a
    * primitive, so a constructed realm never holds a null flag.
    */
   public Realm(String realmName
           , String realmPolicy
           , String parentACLName
           , String realmOrder
           , String realmType
           , boolean realmStatic
           , String realmCondition
           , String aclName
           , List<AccessControlEntry> aces
           , List<DescriptionProperties> descriptionProperties) {
      setName(realmName);
      setPolicy(realmPolicy);
      setParentACLName(parentACLName);
      setRealmOrder(realmOrder);
      setRealmType(realmType);
      setRealmStatic(realmStatic);
      setRealmCondition(realmCondition);
      setACLName(aclName);
      setACEs(aces);
      setDescription(descriptionProperties);
   }

   public void setPolicy(String policy) {
      this.policy = policy;
   }

   public String getPolicy() {
      return this.policy;
   }

   public void setRealmOrder(Integer realmOrder) {
      this.realmOrder = realmOrder;
   }

   /**
    * A null argument leaves the order unchanged, and text that is not an integer throws
    * NumberFormatException.
    */
   public void setRealmOrder(String realmOrder) {
      if (realmOrder != null)
         this.realmOrder = Integer.valueOf(realmOrder);
   }

   public Integer getRealmOrder() {
      return this.realmOrder;
   }

   public void setRealmType(String realmType) {
      this.realmType = realmType;
   }

   public String getRealmType() {
      return this.realmType;
   }

   /**
    * Unlike the constructor, this setter accepts null.
    */
   public void setRealmStatic(Boolean isStatic) {
      this.realmStatic = isStatic;
   }

   public Boolean getRealmStatic() {
      return this.realmStatic;
   }

   public void setRealmCondition(String realmCondition) {
      this.realmCondition = realmCondition;
   }

   public String getRealmCondition() {
      return this.realmCondition;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getName() {
      return this.name;
   }

   public void setParentACLName(String parentACLName) {
      this.parentACLName = parentACLName;
   }

   public String getParentACLName() {
      return this.parentACLName;
   }

   public void setACLName(String aclName) {
      this.aclName = aclName;
   }

   public String getACLName() {
      return this.aclName;
   }

   public void setACEs(List<AccessControlEntry> aces) {
      this.aces = aces;
   }

   public List<AccessControlEntry> getACEs() {
      return this.aces;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public String getDescription() {
      return this.description;
   }

   // Set the description from the first 'DESCRIPTION' entry of the parsed properties
   public void setDescription(List<DescriptionProperties> props) {
      // A null list or no matching entry leaves the current description untouched.
      if (props != null)
      for (DescriptionProperties prop : props) {
         // The type is compared with its surrounding single quotes still attached, ignoring case,
         // so the parsed type text must carry those quotes to match.
         if (prop.type.equalsIgnoreCase("'DESCRIPTION'")) {
            description = BaseWrapper.stripQuotes(prop.value);
            break;
         }
      }
   }

}
