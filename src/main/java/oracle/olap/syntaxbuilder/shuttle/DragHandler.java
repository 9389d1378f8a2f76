/*
 * Lets a component with a node selector start a copy drag of the selected spec node.
 * createTransferable returns null, which cancels the drag, when nothing is selected or the node is
 * not insertable. Otherwise the drag offers the node itself under NODE_FLAVOR for targets in this
 * JVM, and the node's template text as a plain string for any other target. The template text is
 * read once, when the drag starts.
 */
package oracle.olap.syntaxbuilder.shuttle;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * Drags the selected insertable spec node; a drop in the editor inserts it through the template
 * handler, a drop elsewhere gets its template text.
 */
public class DragHandler extends TransferHandler {
    /**
     * A JVM-local flavor hands over the SpecTreeNode object itself, so only drop targets in the
     * same running application can receive it.
     */
    public static final DataFlavor NODE_FLAVOR = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=" + SpecTreeNode.class.getName(), "SpecTreeNode");

    private final GuiNodeSelector selector;

    public DragHandler(GuiNodeSelector selector) {
        this.selector = selector;
    }

    @Override
    public int getSourceActions(JComponent c) {
        // Only copying is offered, so the node stays in its source.
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        final SpecTreeNode node = selector.getSelectedNode();
        if (node == null || !node.isInsertable())
            return null;
        final StringSelection text = new StringSelection(node.getTemplate());
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { NODE_FLAVOR, DataFlavor.stringFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return NODE_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException {
                // Any flavor other than NODE_FLAVOR goes to the StringSelection. It returns the
                // text for stringFlavor and throws UnsupportedFlavorException for anything else.
                return NODE_FLAVOR.equals(flavor) ? node : text.getTransferData(flavor);
            }
        };
    }
}
