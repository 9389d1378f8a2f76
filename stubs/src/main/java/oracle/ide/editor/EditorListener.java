// Stand-in for the host IDE's editor life cycle listener (oracle.ide.editor.EditorListener).
package oracle.ide.editor;

public interface EditorListener extends java.util.EventListener {
    void editorOpened(Editor editor);

    void editorActivated(Editor editor);

    void editorDeactivated(Editor editor);

    void editorClosed(Editor editor);
}
