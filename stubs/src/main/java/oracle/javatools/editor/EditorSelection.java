// Stand-in for the editor library's selection mode (oracle.javatools.editor.EditorSelection).
package oracle.javatools.editor;

public interface EditorSelection {
    void install(BasicEditorPane pane);

    void deinstall();
}
