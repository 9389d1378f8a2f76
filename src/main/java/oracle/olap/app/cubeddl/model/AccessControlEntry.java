package oracle.olap.app.cubeddl.model;

/**
 * One entry of a parsed OLAPACL or REALM statement: a principal and the privilege list granted to
 * it, the latter kept as the SQL list text (e.g. 'SELECT','UPDATE').
 */
public class AccessControlEntry {
   private String principal;
   private String privilege;

   public AccessControlEntry(String principal, String privilege) {
      this.principal = principal;
      this.privilege = privilege;
   }

   public String getPrincipal() {
      return principal;
   }

   public String getPrivilege() {
      return privilege;
   }
}
