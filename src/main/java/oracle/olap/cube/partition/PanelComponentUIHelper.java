/*
 * Builds Swing labels, buttons and check boxes whose text comes from resource keys, turning the
 * first '&' in the text into a mnemonic. Labels and buttons use separate paths because JLabel sets
 * a displayed mnemonic, while buttons share setText.
 */
package oracle.olap.cube.partition;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.olap.app.Resources;

/**
 * Makes the labels, buttons and check boxes of the partition panels from text keys; an '&' in a
 * text marks the mnemonic that follows it.
 */
public class PanelComponentUIHelper {
    private final Resources resources;

    public PanelComponentUIHelper(Resources resources) {
        this.resources = resources;
    }

    public JLabel newJLabel(String key) {
        JLabel label = new JLabel();
        String text = resources.getString(key);
        // Only the first '&' counts: "&Name" shows as "Name" with mnemonic 'N'.
        int i = text.indexOf('&');
        label.setText(i < 0 ? text : text.substring(0, i) + text.substring(i + 1));
        // An '&' at the very end is dropped from the text, but no mnemonic is set.
        if (i >= 0 && i + 1 < text.length())
            label.setDisplayedMnemonic(text.charAt(i + 1));
        return label;
    }

    public JButton newJButton(String key) {
        return setText(new JButton(), key);
    }

    public JCheckBox newJCheckBox(String key) {
        return setText(new JCheckBox(), key);
    }

    private <B extends AbstractButton> B setText(B button, String key) {
        String text = resources.getString(key);
        int i = text.indexOf('&');
        button.setText(i < 0 ? text : text.substring(0, i) + text.substring(i + 1));
        if (i >= 0 && i + 1 < text.length())
            button.setMnemonic(text.charAt(i + 1));
        return button;
    }
}
