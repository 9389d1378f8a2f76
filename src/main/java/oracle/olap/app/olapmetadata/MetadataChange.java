/*
 * Identifies one metadata change by parent name, object name and object type, with a change-type
 * string that defaults to ADDEDIT. The hash is computed once from the final fields, so instances
 * can serve as hash keys. Equality ignores the change type unless one side is a rename. As a
 * result, an ADDEDIT and a DELETION of the same object count as the same entry.
 */
package oracle.olap.app.olapmetadata;

import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class MetadataChange {
   private final String objectName;
   private final String parentName;
   private final Type objectType;
   private final int hashCode;
   public static final String TYPE_DELETION = "DELETION";
   public static final String TYPE_ADDEDIT = "ADDEDIT";
   public static final String TYPE_RENAMEIT = "RENAMEIT";
   private final String changeType;

   public MetadataChange(String parentName, String objectName, Type objectType) {
      this(parentName, objectName, objectType, "ADDEDIT");
   }

   public MetadataChange(String parentName, String objectName, Type objectType, String type) {
      // The hash starts at 11 and, for each of object name, parent name and type, multiplies by 31
      // and adds that field's hash, with null adding 0. With all three null it is 11*31*31*31 =
      // 327701.
      int hash = 11;
      hash = hash * 31 + (objectName == null ? 0 : objectName.hashCode());
      hash = hash * 31 + (parentName == null ? 0 : parentName.hashCode());
      hash = hash * 31 + (objectType == null ? 0 : objectType.hashCode());
      this.objectName = objectName;
      this.objectType = objectType;
      this.parentName = parentName;
      this.changeType = type;
      // A rename adds an extra term, so two renames that are equal share a hash, and so do two
      // changes where neither is a rename.
      if (null != type && type.equalsIgnoreCase("RENAMEIT")) {
         hash += "RENAMEIT".hashCode();
      }

      this.hashCode = hash;
   }

   /**
    * Uses a null parent name and the ADDEDIT type.
    */
   public MetadataChange(String objectName, Type objectType) {
      this(null, objectName, objectType);
   }

   public String getChangeType() {
      return this.changeType;
   }

   public Type getObjectType() {
      return this.objectType;
   }

   public String getObjectName() {
      return this.objectName;
   }

   public String getParentName() {
      return this.parentName;
   }

   public int hashCode() {
      return this.hashCode;
   }

   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (obj != null && obj.getClass() == this.getClass()) {
         MetadataChange ch = (MetadataChange)obj;
         // Object types are compared by reference, not with equals.
         boolean status = this.same(this.objectName, ch.objectName) && this.same(this.parentName, ch.parentName) && this.objectType == ch.objectType;
         if (status) {
            // When both types are set and neither is RENAMEIT, the changes are equal whatever
            // their types. If either is RENAMEIT, both must be RENAMEIT, ignoring case. A null
            // type on either side counts as equal.
            if (this.changeType != null && ch.changeType != null) {
               return !this.changeType.equalsIgnoreCase("RENAMEIT") && !ch.changeType.equalsIgnoreCase("RENAMEIT") ? true : this.changeType.equalsIgnoreCase(ch.changeType);
            } else {
               return true;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * True when both are null or both hold the same text.
    */
   private boolean same(String n1, String n2) {
      return n1 == n2 || n1 != null && n1.equals(n2);
   }
}
