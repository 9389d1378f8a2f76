package oracle.olap.syntaxbuilder.shuttle;

import java.awt.event.MouseEvent;

import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * Gives the spec node a click or a selection points at, and the handler that inserts it.
 */
public interface GuiNodeSelector {
    SpecTreeNode selectClickedNode(MouseEvent me);

    SpecTreeNode getSelectedNode();

    TemplateHandler getTemplateHandler();
}
