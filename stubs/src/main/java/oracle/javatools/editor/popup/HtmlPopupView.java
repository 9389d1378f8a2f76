// Stand-in for the editor library's HTML popup view (oracle.javatools.editor.popup.HtmlPopupView).
package oracle.javatools.editor.popup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/** A popup that shows the provider's HTML; links go back to the provider. */
public class HtmlPopupView {
    private final JPopupMenu popup = new JPopupMenu();
    private final List<PopupEventListener> listeners = new CopyOnWriteArrayList<PopupEventListener>();

    HtmlPopupView(String text, final HtmlContentProvider provider) {
        JEditorPane html = new JEditorPane("text/html", text);
        html.setEditable(false);
        html.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                provider.navigate(this, e.getDescription());
        });
        JScrollPane sp = new JScrollPane(html);
        sp.setPreferredSize(new java.awt.Dimension(400, 250));
        popup.add(sp);
    }

    JPopupMenu getPopup() {
        return popup;
    }

    void cancel() {
        popup.setVisible(false);
        for (PopupEventListener l : listeners) {
            l.popupCanceled();
            l.popupClosed();
        }
    }

    public void addPopupEventListener(PopupEventListener l) {
        listeners.add(l);
    }

    public void removePopupEventListener(PopupEventListener l) {
        listeners.remove(l);
    }
}
