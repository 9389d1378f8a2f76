// Stand-in for the editor library's drop target plug-in (oracle.javatools.editor.plugins.DropTargetPlugin).
package oracle.javatools.editor.plugins;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyChangeEvent;
import oracle.javatools.editor.BasicEditorPane;

/** Makes the pane a drop target that asks the subclass what to accept and how to drop. */
public abstract class DropTargetPlugin implements EditorPlugin {
    private DropTarget oldTarget;

    public void install(BasicEditorPane pane) {
        oldTarget = pane.getDropTarget();
        pane.setDropTarget(new DropTarget(pane, new DropTargetAdapter() {
            public void dragOver(DropTargetDragEvent e) {
                if (isDataFlavorSupported(e) && isDropActionSupported(e.getDropAction()))
                    e.acceptDrag(e.getDropAction());
                else
                    e.rejectDrag();
            }

            public void drop(DropTargetDropEvent e) {
                if (!isDataFlavorSupported(e) || !isDropActionSupported(e.getDropAction())) {
                    e.rejectDrop();
                    return;
                }
                e.acceptDrop(e.getDropAction());
                handleDropEvent(e);
                e.dropComplete(true);
            }
        }));
    }

    public void deinstall(BasicEditorPane pane) {
        pane.setDropTarget(oldTarget);
    }

    protected abstract boolean isDataFlavorSupported(DropTargetDragEvent e);

    protected abstract boolean isDataFlavorSupported(DropTargetDropEvent e);

    protected abstract boolean isDropActionSupported(int action);

    protected abstract void handleDropEvent(DropTargetDropEvent e);

    /** The transferable's first flavor. */
    protected DataFlavor getPreferredDataFlavor(Transferable t) {
        DataFlavor[] f = t.getTransferDataFlavors();
        return f.length == 0 ? null : f[0];
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
