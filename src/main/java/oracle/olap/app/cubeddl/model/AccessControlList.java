package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed CREATE/ALTER OLAPACL statement: name, description and access control entries.
 */
public class AccessControlList {
   private String name;
   private String description;
   private List<AccessControlEntry> aces;

   public AccessControlList(String name, String description, List<AccessControlEntry> aces) {
      this.name = name;
      this.description = description;
      this.aces = aces != null ? aces : new ArrayList<AccessControlEntry>();
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   public List<AccessControlEntry> getACEs() {
      return aces;
   }
}
