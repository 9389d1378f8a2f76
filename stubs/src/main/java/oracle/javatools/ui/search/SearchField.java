// Stand-in for the UI library's search field (oracle.javatools.ui.search.SearchField).
package oracle.javatools.ui.search;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field that tells its listeners to search: Enter searches forward, Shift+Enter backward;
 * with auto-find on (and always in the FILTER style) typing searches after a short delay.
 */
public class SearchField extends JPanel {
    public enum Style {
        FIND, FILTER
    }

    public enum TypingDelay {
        FAST(150), NORMAL(400);

        final int millis;

        TypingDelay(int millis) {
            this.millis = millis;
        }
    }

    private final JTextField field = new JTextField(15);
    private final JButton popDown = new JButton("\u25be");
    private final List<SearchListener> listeners = new CopyOnWriteArrayList<SearchListener>();
    private final Timer timer;
    private Style style = Style.FIND;
    private boolean autoFind;
    private boolean allowEmpty;

    public SearchField() {
        this(Style.FIND);
    }

    public SearchField(Style style) {
        super(new BorderLayout());
        this.style = style;
        timer = new Timer(TypingDelay.NORMAL.millis, e -> fire(SearchEvent.Direction.FORWARD, true));
        timer.setRepeats(false);
        add(field, BorderLayout.CENTER);
        popDown.setVisible(false);
        popDown.setMargin(new java.awt.Insets(0, 2, 0, 2));
        add(popDown, BorderLayout.WEST);
        field.addActionListener(e -> fire((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0 ? SearchEvent.Direction.BACKWARD : SearchEvent.Direction.FORWARD, false));
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                typed();
            }

            public void removeUpdate(DocumentEvent e) {
                typed();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    private void typed() {
        if (autoFind || style == Style.FILTER)
            timer.restart();
    }

    private void fire(SearchEvent.Direction direction, boolean byKeypress) {
        String text = field.getText();
        if (text.isEmpty() && !allowEmpty)
            return;
        SearchEvent e = new SearchEvent(this, text, direction, byKeypress);
        for (SearchListener l : listeners)
            l.searchPerformed(e);
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setTypingDelay(TypingDelay delay) {
        timer.setInitialDelay(delay.millis);
    }

    public void setAutoFind(boolean autoFind) {
        this.autoFind = autoFind;
    }

    public void setAllowEmptySearch(boolean allow) {
        allowEmpty = allow;
    }

    public void addSearchListener(SearchListener l) {
        listeners.add(l);
    }

    public String getText() {
        return field.getText();
    }

    public void clear() {
        field.setText("");
    }

    public void setPrompt(String prompt) {
        field.setToolTipText(prompt);
    }

    /** Shows the popup from a button at the left of the field. */
    public void setCategoriesPopup(final JPopupMenu popup) {
        popDown.setVisible(popup != null);
        for (java.awt.event.ActionListener l : popDown.getActionListeners())
            popDown.removeActionListener(l);
        if (popup != null)
            popDown.addActionListener(e -> popup.show(popDown, 0, popDown.getHeight()));
    }

    /** Replaces what the left button does. */
    public void setPopDownAction(Action action) {
        for (java.awt.event.ActionListener l : popDown.getActionListeners())
            popDown.removeActionListener(l);
        popDown.addActionListener(action);
        popDown.setVisible(true);
    }
}
