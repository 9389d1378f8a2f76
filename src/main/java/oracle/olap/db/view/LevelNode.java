/*
 * A tree node whose user object is a CubeDimensionLevel, with nothing added to
 * DefaultMutableTreeNode.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.cubedimension.model.CubeDimensionLevel;

public class LevelNode extends DefaultMutableTreeNode {
	public LevelNode(CubeDimensionLevel level) {
		super(level);
	}
}
