// Stand-in for the editor library's HTML popup (oracle.javatools.editor.popup.HtmlPopup).
package oracle.javatools.editor.popup;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/** Shows HTML popups at the caret of a pane; one popup per pane at a time. */
public class HtmlPopup implements EditorPlugin {
    private static final String KEY = "html-popup-view";

    public static HtmlPopupView invokePopup(BasicEditorPane pane, HtmlContentProvider provider) {
        cancelPopup(pane);
        String html = provider.getHTML();
        if (html == null)
            return null;
        HtmlPopupView view = new HtmlPopupView(html, provider);
        Rectangle r;
        try {
            r = pane.modelToView(pane.getCaretPosition());
        } catch (Exception e) {
            r = null;
        }
        pane.putClientProperty(KEY, view);
        view.getPopup().show(pane, r == null ? 0 : r.x, r == null ? 0 : r.y + r.height);
        return view;
    }

    public static void cancelPopup(BasicEditorPane pane) {
        Object view = pane.getClientProperty(KEY);
        if (view instanceof HtmlPopupView) {
            pane.putClientProperty(KEY, null);
            ((HtmlPopupView) view).cancel();
        }
    }

    public void install(BasicEditorPane pane) {
    }

    public void deinstall(BasicEditorPane pane) {
        cancelPopup(pane);
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
