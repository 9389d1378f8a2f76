// Stand-in for the editor library's stream selection mode (oracle.javatools.editor.EditorSelectionWrap).
package oracle.javatools.editor;

/** The Swing caret selects a stream of text; the mode is only recorded. */
public class EditorSelectionWrap implements EditorSelection {
    public void install(BasicEditorPane pane) {
    }

    public void deinstall() {
    }
}
