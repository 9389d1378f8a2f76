// Stand-in for the editor library's popup listener (oracle.javatools.editor.popup.PopupEventListener).
package oracle.javatools.editor.popup;

public interface PopupEventListener {
    void contentsChanged();

    void popupClosed();

    void popupCanceled();
}
