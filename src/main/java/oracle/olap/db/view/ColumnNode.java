/*
 * Wraps a `Column` as the user object of a Swing tree node.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.app.db.Column;

public class ColumnNode extends DefaultMutableTreeNode {

	public ColumnNode(Column column) {
		super(column);
	}
}
