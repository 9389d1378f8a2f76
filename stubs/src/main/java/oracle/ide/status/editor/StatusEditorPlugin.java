// Stand-in for the host IDE's editor status plug-in (oracle.ide.status.editor.StatusEditorPlugin).
package oracle.ide.status.editor;

import java.beans.PropertyChangeEvent;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class StatusEditorPlugin implements EditorPlugin {
    /**
     * Installs nothing in this stub, unlike the IDE's status plug-in.
     */
    public void install(BasicEditorPane pane) {
    }

    public void deinstall(BasicEditorPane pane) {
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
