/*
 * Switches a CardLayout between two cards: a HyperLabel link and the given text field. The link's
 * action shows the field, focuses it and selects all its text. Focus leaving the field copies its
 * text into the link and shows the link again. The field's text is what getText returns, while
 * setText updates both cards.
 */
package oracle.olap.app.hyper;

import java.awt.CardLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows a text field's text as a link; a click on the link swaps in the field, and leaving the
 * field shows the link again with the new text.
 */
public class HyperLinkField extends JPanel {
    /**
     * Card names, used only to pick which card CardLayout shows.
     */
    private static final String LINK = "link";
    private static final String FIELD = "field";

    private final JTextField field;
    private final HyperLabel link;
    private final CardLayout cards = new CardLayout();

    public HyperLinkField(JTextField field) {
        this.field = field;
        // The link starts with the field's current text. Later edits reach the link only through
        // focus loss or setText.
        this.link = new HyperLabel(field.getText());
        setLayout(cards);
        setOpaque(false);
        add(link, LINK);
        add(field, FIELD);
        link.addActionListener(new HyperLabelActionListener() {
            public void actionPerformed(Object source, String text) {
                cards.show(HyperLinkField.this, FIELD);
                HyperLinkField.this.field.requestFocusInWindow();
                HyperLinkField.this.field.selectAll();
            }
        });
        // This is the only path by which typed text reaches the link.
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                link.setText(HyperLinkField.this.field.getText());
                cards.show(HyperLinkField.this, LINK);
            }
        });
        cards.show(this, LINK);
    }

    /**
     * Listeners added here run alongside the one above that switches back to the link.
     */
    public void addFieldFocusListener(FocusListener l) {
        field.addFocusListener(l);
    }

    public void setText(String text) {
        field.setText(text);
        link.setText(text);
    }

    public String getText() {
        return field.getText();
    }
}
