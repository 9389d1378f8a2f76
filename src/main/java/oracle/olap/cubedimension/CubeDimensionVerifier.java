/*
 * Decides whether a cube dimension part may be removed: a level is refused while any hierarchy of
 * its own dimension still references it.
 */
package oracle.olap.cubedimension;

import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.BaseCubeVerifier;

public class CubeDimensionVerifier extends BaseCubeVerifier {

    @Override
    public boolean canRemove(Object object) {
        // Non-level objects are always removable, and levels are matched with equals against each
        // hierarchy level.
        if (object instanceof CubeDimensionLevel) {
            CubeDimensionLevel level = (CubeDimensionLevel) object;
            for (CubeDimensionHierarchy hier : level.getCubeDimension().getHierarchies()) {
                for (CubeDimensionHierarchyLevel hl : hier.getHierarchyLevels()) {
                    if (hl.getLevel().equals(level)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
