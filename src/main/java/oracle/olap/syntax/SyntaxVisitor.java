/*
 * Callback for nodes reported by SyntaxTree.Traverse; a thrown SQLException ends the walk.
 */
package oracle.olap.syntax;

import java.sql.SQLException;

import oracle.olapi.syntax.SyntaxObject;

public interface SyntaxVisitor
{
  public void visit(SyntaxObject expr)
    throws SQLException;
}
