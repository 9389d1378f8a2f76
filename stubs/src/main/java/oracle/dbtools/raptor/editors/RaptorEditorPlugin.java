// Stand-in for the host IDE's SQL editor plug-in bound to a connection (oracle.dbtools.raptor.editors.RaptorEditorPlugin).
package oracle.dbtools.raptor.editors;

import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;

public interface RaptorEditorPlugin extends EditorPlugin {
    void setConnection(String connectionName);

    void setLineGutter(LineGutterPlugin gutter);
}
