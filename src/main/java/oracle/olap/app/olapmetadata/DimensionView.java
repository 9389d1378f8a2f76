/*
 * Keeps the ordered columns of a dimension's view and finds one by type, or by type and mapped
 * object name. Each lookup returns the first match in insertion order, or null. Unlike the
 * hierarchy view, addColumn returns nothing here and every comparison is case-sensitive.
 */
package oracle.olap.app.olapmetadata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DimensionView extends NamedObject {
   private Dimension dim;
   private List<DimensionViewColumn> columns;

   public DimensionView(Dimension dim, String name) {
      super(name);
      this.dim = dim;
      this.columns = new ArrayList<DimensionViewColumn>();
   }

   public void addColumn(String name, String columnType, String objectName) {
      DimensionViewColumn column = new DimensionViewColumn(this, name, columnType, objectName);
      this.columns.add(column);
   }

   public List<DimensionViewColumn> getColumns() {
      return this.columns;
   }

   /**
    * Case-sensitive, whereas DimensionHierarchyView.findColumnType ignores case. A column with a
    * null type throws NullPointerException once the scan reaches it.
    */
   public DimensionViewColumn findColumnType(String columnType) {
      Iterator<DimensionViewColumn> it = this.columns.iterator();

      DimensionViewColumn column;
      do {
         if (!it.hasNext()) {
            return null;
         }

         column = it.next();
      } while(!column.getColumnType().equals(columnType));

      return column;
   }

   /**
    * A column must equal both arguments exactly. A column whose type matches but whose object name
    * is null throws NullPointerException.
    */
   public DimensionViewColumn findColumn(String columnType, String objectName) {
      Iterator<DimensionViewColumn> it = this.columns.iterator();

      DimensionViewColumn column;
      do {
         if (!it.hasNext()) {
            return null;
         }

         column = it.next();
      } while(!column.getColumnType().equals(columnType) || !column.getObjectName().equals(objectName));

      return column;
   }
}
