/*
 * A tree node type that keeps the given object as its user object.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

public class OtherUsersFolder extends DefaultMutableTreeNode
{
  public OtherUsersFolder(Object obj)
  {
    super(obj);
  }
}
