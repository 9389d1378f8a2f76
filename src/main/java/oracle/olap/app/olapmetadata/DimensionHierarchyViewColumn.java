/*
 * Describes one column of a hierarchy view: its name, a column type, the name of the metadata
 * object it carries, and the view that owns it.
 */
package oracle.olap.app.olapmetadata;

public class DimensionHierarchyViewColumn extends NamedObject {
   private DimensionHierarchyView hierarchyView;
   private String columnType;
   private String objectName;

   public DimensionHierarchyViewColumn(DimensionHierarchyView hierarchyView, String name, String columnType, String objectName) {
      super(name);
      this.hierarchyView = hierarchyView;
      this.columnType = columnType;
      this.objectName = objectName;
   }

   /**
    * Changing the type or the object name after creation changes which DimensionHierarchyView
    * lookups find this column.
    */
   public void setColumnType(String columnType) {
      this.columnType = columnType;
   }

   public String getColumnType() {
      return this.columnType;
   }

   public void setObjectName(String objectName) {
      this.objectName = objectName;
   }

   public String getObjectName() {
      return this.objectName;
   }
}
