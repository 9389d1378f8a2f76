/*
 * A tree node whose user object is the schema name string passed in.
 */
package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

public class SchemaNode extends DefaultMutableTreeNode
{
  public SchemaNode(String name)
  {
    super(name);
  }
}
