// Stand-in for the editor library's drag-and-drop plug-in (oracle.javatools.editor.plugins.DragDropPlugin).
package oracle.javatools.editor.plugins;

import java.beans.PropertyChangeEvent;
import oracle.javatools.editor.BasicEditorPane;

/** Turns on Swing's text drag and drop for the pane. */
public class DragDropPlugin implements EditorPlugin {
    private BasicEditorPane pane;

    public void install(BasicEditorPane pane) {
        this.pane = pane;
        pane.setDragEnabled(true);
    }

    public void deinstall(BasicEditorPane pane) {
        pane.setDragEnabled(false);
        this.pane = null;
    }

    /** Removes the dragged text after a move. */
    protected void removeSelectedText() {
        if (pane != null)
            pane.replaceSelection("");
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
