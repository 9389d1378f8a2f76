/*
 * A tree node that holds the given hierarchy as its user object and adds no behavior.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.cubedimension.model.CubeDimensionHierarchy;

public class HierarchyNode extends DefaultMutableTreeNode {

    public HierarchyNode(CubeDimensionHierarchy hierarchy) {
        super(hierarchy);
    }
}
