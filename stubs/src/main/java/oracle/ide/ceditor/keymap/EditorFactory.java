// Stand-in for the host IDE's factory of editor panes (oracle.ide.ceditor.keymap.EditorFactory).
package oracle.ide.ceditor.keymap;

import oracle.ide.keyboard.KeyStrokeContext;
import oracle.javatools.editor.BasicEditorPane;

public class EditorFactory {
    public static BasicEditorPane createIdeEditorPane() {
        return new BasicEditorPane();
    }

    public static BasicEditorPane createIdeEditorPane(KeyStrokeContext[] contexts) {
        return new BasicEditorPane();
    }
}
