/*
 * Records one dimension view column: its name, a column type, the name of the object it stands
 * for, and the owning view. The setters change what DimensionView's lookups match.
 */
package oracle.olap.app.olapmetadata;

public class DimensionViewColumn extends NamedObject {
   private DimensionView dimView;
   private String columnType;
   private String objectName;

   public DimensionViewColumn(DimensionView dimView, String name, String columnType, String objectName) {
      super(name);
      this.dimView = dimView;
      this.columnType = columnType;
      this.objectName = objectName;
   }

   public String getColumnType() {
      return this.columnType;
   }

   public void setColumnType(String columnType) {
      this.columnType = columnType;
   }

   public void setObjectName(String objectName) {
      this.objectName = objectName;
   }

   public String getObjectName() {
      return this.objectName;
   }
}
