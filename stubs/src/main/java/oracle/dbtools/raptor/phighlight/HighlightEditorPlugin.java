// Stand-in for the host IDE's highlight of the identifier under the caret (oracle.dbtools.raptor.phighlight.HighlightEditorPlugin).
package oracle.dbtools.raptor.phighlight;

import java.beans.PropertyChangeEvent;

import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/** Installs itself into the pane it is made for. */
public class HighlightEditorPlugin implements EditorPlugin {
    public HighlightEditorPlugin(BasicEditorPane pane, String connectionName, BackgroundParser parser) {
        pane.installPlugin(this);
    }

    public void install(BasicEditorPane pane) {
    }

    public void deinstall(BasicEditorPane pane) {
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
