// Stand-in for the UI library's number field (oracle.bali.ewt.text.NumberTextField).
package oracle.bali.ewt.text;

import javax.swing.JTextField;

/** A text field holding a whole number. */
public class NumberTextField extends JTextField {
    public NumberTextField() {
        this(null, 0);
    }

    public NumberTextField(Number value, int columns) {
        super(columns);
        setNumber(value);
    }

    public void setNumber(Number value) {
        setText(value == null ? "" : value.toString());
    }

    /** The number in the field, or null when it holds no number. */
    public Number getNumber() {
        try {
            return Long.valueOf(getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
