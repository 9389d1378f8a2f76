/*
 * Tree node holding a cube dimension; DimensionTree's icon lookup tests for this class.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.cubedimension.model.CubeDimension;

public class DimensionNode extends DefaultMutableTreeNode {
	public DimensionNode(CubeDimension dimension) {
		super(dimension);
	}
}
