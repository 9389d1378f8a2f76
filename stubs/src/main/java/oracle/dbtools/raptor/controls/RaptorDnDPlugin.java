// Stand-in for the host IDE's drop of navigator objects into an editor (oracle.dbtools.raptor.controls.RaptorDnDPlugin).
package oracle.dbtools.raptor.controls;

import java.beans.PropertyChangeEvent;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/** Dropped text goes in through the pane's own transfer handler. */
public class RaptorDnDPlugin implements EditorPlugin {
    public void install(BasicEditorPane pane) {
        pane.setDragEnabled(true);
    }

    public void deinstall(BasicEditorPane pane) {
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
