/*
 * Installed as a mouse listener and bound to Enter in the given maps, so both gestures go through
 * one insert method. A click first makes the selector select the node under the mouse, so a single
 * click changes the selection. Only the second click of a double click inserts. insert ignores a
 * null node, a non-insertable node and a selector with no template handler.
 */
package oracle.olap.syntaxbuilder.shuttle;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * A double click or Enter on an insertable spec node inserts it through the template handler.
 */
public class InputHandler extends MouseAdapter {
    private final GuiNodeSelector selector;

    public InputHandler(final GuiNodeSelector selector, ActionMap actionMap, InputMap inputMap) {
        this.selector = selector;
        // Enter acts on the current selection, not on any mouse position. The binding and the
        // action share the key "insertSpecNode".
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "insertSpecNode");
        actionMap.put("insertSpecNode", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                insert(selector.getSelectedNode());
            }
        });
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        SpecTreeNode node = selector.selectClickedNode(e);
        if (e.getClickCount() == 2)
            insert(node);
    }

    private void insert(SpecTreeNode node) {
        if (node != null && node.isInsertable() && selector.getTemplateHandler() != null)
            selector.getTemplateHandler().insertNode(node);
    }
}
