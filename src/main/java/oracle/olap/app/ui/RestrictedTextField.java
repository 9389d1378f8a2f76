package oracle.olap.app.ui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes only certain characters, up to a maximum length. Filter mode 1 takes
 * name characters (letters, digits, _, $ and #), mode 2 takes digits; 0 takes anything.
 */
public class RestrictedTextField extends JTextField {
    public static final int FILTER_NONE = 0;
    public static final int FILTER_NAME = 1;
    public static final int FILTER_NUMBER = 2;

    private int filterMode = FILTER_NONE;
    private int maximumLength = -1;

    public RestrictedTextField() {
        super();
    }

    public RestrictedTextField(int columns) {
        super(columns);
    }

    public RestrictedTextField(String text) {
        super();
        setText(text);
    }

    protected javax.swing.text.Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                StringBuilder ok = new StringBuilder();
                for (char c : str.toCharArray()) {
                    if (accepts(c)) {
                        ok.append(c);
                    }
                }
                if (maximumLength >= 0 && getLength() + ok.length() > maximumLength) {
                    ok.setLength(Math.max(0, maximumLength - getLength()));
                }
                super.insertString(offs, ok.toString(), a);
            }
        };
    }

    private boolean accepts(char c) {
        switch (filterMode) {
        case FILTER_NAME:
            return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
        case FILTER_NUMBER:
            return Character.isDigit(c);
        default:
            return true;
        }
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    public void setMaximumLength(int length) {
        maximumLength = length;
    }
}
