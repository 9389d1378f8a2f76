// Stand-in for the editor library's editor pane holder (oracle.javatools.editor.BasicEditorPaneContainer).
package oracle.javatools.editor;

public interface BasicEditorPaneContainer {
    BasicEditorPane getFocusedEditorPane();
}
