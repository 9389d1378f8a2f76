/*
 * A tree node that holds the given hierarchy level as its user object and adds no behavior.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;

public class HierarchyLevelNode extends DefaultMutableTreeNode {
    public HierarchyLevelNode(CubeDimensionHierarchyLevel level) {
        super(level);
    }
}
