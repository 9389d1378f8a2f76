/*
 * Keeps the ordered columns of a hierarchy's view and finds a column by type, or by type plus the
 * object the column maps. Columns are created through addColumn, which links each one back to this
 * view. Both lookups scan in insertion order and return the first match, or null when nothing
 * matches.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DimensionHierarchyView extends NamedObject {
   private DimensionHierarchy hierarchy;
   private List<DimensionHierarchyViewColumn> columns;

   public DimensionHierarchyView(DimensionHierarchy hierarchy, String name) {
      super(name);
      this.hierarchy = hierarchy;
      this.columns = new ArrayList<DimensionHierarchyViewColumn>();
   }

   /**
    * Returns the new column so the caller can still change its type or object name. Duplicates are
    * not checked, so the lookups only ever see the earliest of two equal entries.
    */
   public DimensionHierarchyViewColumn addColumn(String name, String columnType, String objectName) {
      DimensionHierarchyViewColumn column = new DimensionHierarchyViewColumn(this, name, columnType, objectName);
      this.columns.add(column);
      return column;
   }

   /**
    * Returns the live list, so columns added or removed through it are seen by the lookups.
    */
   public List<DimensionHierarchyViewColumn> getColumns() {
      return this.columns;
   }

   /**
    * Ignores case when matching the type, unlike findColumn. A column whose type is null throws
    * NullPointerException when the scan reaches it.
    */
   public DimensionHierarchyViewColumn findColumnType(String columnType) {
      Iterator<DimensionHierarchyViewColumn> it = this.columns.iterator();

      DimensionHierarchyViewColumn column;
      do {
         if (!it.hasNext()) {
            return null;
         }

         column = it.next();
      } while(!column.getColumnType().equalsIgnoreCase(columnType));

      return column;
   }

   /**
    * Type and object name both compare case-sensitively, so "level" does not find a column stored
    * as "LEVEL".
    */
   public DimensionHierarchyViewColumn findColumn(String columnType, String objectName) {
      Iterator<DimensionHierarchyViewColumn> it = this.columns.iterator();

      DimensionHierarchyViewColumn column;
      do {
         if (!it.hasNext()) {
            return null;
         }

         column = it.next();
      } while(!column.getColumnType().equals(columnType) || !column.getObjectName().equals(objectName));

      return column;
   }
}
