// Stand-in for the editor library's caret (oracle.javatools.editor.BasicCaret).
package oracle.javatools.editor;

import javax.swing.text.DefaultCaret;

public class BasicCaret extends DefaultCaret {
    private EditorSelection selection = new EditorSelectionWrap();

    public EditorSelection getEditorSelection() {
        return selection;
    }

    public void setEditorSelection(EditorSelection selection) {
        this.selection = selection;
    }
}
