/*
 * Represents one level as it sits inside one hierarchy. It takes its dimension from the hierarchy
 * and its name from both names, and it hands column lookup and depth to the hierarchy and that
 * hierarchy's view.
 */
package oracle.olap.app.olapmetadata;

public class DimensionHierarchyLevel extends SubDimension {
   private DimensionHierarchy hierarchy;
   private DimensionLevel level;

   public DimensionHierarchyLevel(DimensionHierarchy hierarchy, DimensionLevel level, String description) {
      // With a hierarchy named TIME_H and a level named MONTH, the name becomes "TIME_H.MONTH".
      // Both arguments are read here, so neither may be null.
      super(hierarchy.getDimension(), String.format("%s.%s", hierarchy.getName(), level.getName()), description);
      this.hierarchy = hierarchy;
      this.level = level;
   }

   public DimensionLevel getDimensionLevel() {
      return this.level;
   }

   public DimensionLevel getLevel() {
      return this.getDimensionLevel();
   }

   public DimensionHierarchy getHierarchy() {
      return this.hierarchy;
   }

   public String getLevelName() {
      return this.level.getName();
   }

   public String getLevelColumnName() {
      DimensionHierarchyViewColumn hvc = null;
      String levelName = this.level.getName();
      // Matches the type "LEVEL" and the level name, both case-sensitively. When no column
      // matches, findColumn returns null and the next line throws NullPointerException.
      hvc = this.hierarchy.getView().findColumn("LEVEL", levelName);
      return hvc.getName();
   }

   public int getDepth() {
      return this.getHierarchy().getDepth(this);
   }
}
