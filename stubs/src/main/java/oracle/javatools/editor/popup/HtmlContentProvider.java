// Stand-in for the editor library's HTML popup content (oracle.javatools.editor.popup.HtmlContentProvider).
package oracle.javatools.editor.popup;

public interface HtmlContentProvider {
    String getHTML();

    void navigate(HtmlPopupView view, String link);
}
