// Stand-in for the editor library's fixed HTML popup content (oracle.javatools.editor.popup.StaticHtmlContentProvider).
package oracle.javatools.editor.popup;

public class StaticHtmlContentProvider implements HtmlContentProvider {
    private final String html;

    public StaticHtmlContentProvider(String html) {
        this.html = html;
    }

    public String getHTML() {
        return html;
    }

    public void navigate(HtmlPopupView view, String link) {
    }
}
