// Stand-in for the host IDE's editor status line plug-in (oracle.ide.ceditor.EditorStatusBar).
package oracle.ide.ceditor;

import java.beans.PropertyChangeEvent;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class EditorStatusBar implements EditorPlugin {
    public void install(BasicEditorPane pane) {
    }

    public void deinstall(BasicEditorPane pane) {
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
