/*
 * Listener contract for code selection in the editor: one callback for a mouse click on parsed
 * syntax, another for a selected token with its line position, parse node and specification node.
 */
package oracle.olap.syntaxbuilder.editor;

import java.awt.event.MouseEvent;
import java.util.EventListener;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

public interface CodeSelectionListener extends EventListener
{
    public void syntaxClicked (MouseEvent evt, ParseNode node);
    public void tokenSelected(String token, int linePosition, ParseNode node, SpecTreeNode specNode);
}
