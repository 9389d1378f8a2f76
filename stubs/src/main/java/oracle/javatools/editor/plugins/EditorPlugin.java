// Stand-in for the editor library's plug-in (oracle.javatools.editor.plugins.EditorPlugin).
package oracle.javatools.editor.plugins;

import java.beans.PropertyChangeListener;
import oracle.javatools.editor.BasicEditorPane;

/** Installed into a pane; hears the pane's property changes while installed. */
public interface EditorPlugin extends PropertyChangeListener {
    void install(BasicEditorPane pane);

    void deinstall(BasicEditorPane pane);
}
