/*
 * Keeps the plain text apart from the HTML that JLabel renders, so getText and listeners see
 * exactly what was set, not markup. The mouse and key handlers both check isEnabled and then call
 * fire, which passes this label and its plain text to each listener in the order they were added.
 */
package oracle.olap.app.hyper;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * A label drawn as an underlined link; a click, or Enter or space while it has focus, tells its
 * listeners.
 */
public class HyperLabel extends JLabel {
    private final List<HyperLabelActionListener> listeners = new ArrayList<HyperLabelActionListener>();
    /**
     * The unescaped text given to setText. The superclass holds the HTML form.
     */
    private String text;

    public HyperLabel(String text) {
        super();
        setText(text);
        // Uses the look and feel's Hyperlink.foreground when it defines one, and a fixed blue
        // otherwise.
        setForeground(UIManager.getColor("Hyperlink.foreground") != null ? UIManager.getColor("Hyperlink.foreground")
                      : new java.awt.Color(0, 0, 204));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Labels are not focusable by default. Without this, the key listener would never receive
        // Enter or space.
        setFocusable(true);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (isEnabled()) {
                    fire();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (isEnabled() && (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)) {
                    fire();
                }
            }
        });
    }

    private void fire() {
        // Iterates over a copy, so a listener that adds or removes listeners during the call does
        // not disturb the loop.
        for (HyperLabelActionListener l : new ArrayList<HyperLabelActionListener>(listeners)) {
            l.actionPerformed(this, text);
        }
    }

    public void addActionListener(HyperLabelActionListener l) {
        listeners.add(l);
    }

    public void removeActionListener(HyperLabelActionListener l) {
        listeners.remove(l);
    }

    /**
     * The plain text; the label shows it underlined.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Escapes & and < so the text shows literally: A<B becomes <html><u>A&lt;B</u></html>. A
        // null text clears the label.
        super.setText(text == null ? null : "<html><u>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</u></html>");
    }
}
