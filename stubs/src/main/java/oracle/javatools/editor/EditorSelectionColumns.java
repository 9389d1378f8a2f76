// Stand-in for the editor library's column selection mode (oracle.javatools.editor.EditorSelectionColumns).
package oracle.javatools.editor;

/** The Swing caret selects a stream of text; the mode is only recorded. */
public class EditorSelectionColumns implements EditorSelection {
    public void install(BasicEditorPane pane) {
    }

    public void deinstall() {
    }
}
