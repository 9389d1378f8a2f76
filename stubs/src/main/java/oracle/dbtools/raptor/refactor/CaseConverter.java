// Stand-in for the host IDE's keyword case converter (oracle.dbtools.raptor.refactor.CaseConverter).
package oracle.dbtools.raptor.refactor;

import java.util.Locale;

/** The case that selected text is turned into. */
public enum CaseConverter {
    UPPER, LOWER, INITCAP;

    private static final CaseConverter state = UPPER;

    /** The configured case, the same on every call. */
    public static CaseConverter getState() {
        return state;
    }

    /** Converts the text outside 'string literals' and " comments (to the end of the line), which stay as they are. */
    public String convert(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int from = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                int end = text.indexOf(c == '\'' ? '\'' : '\n', i + 1);
                end = end < 0 ? text.length() : end + (c == '\'' ? 1 : 0);
                out.append(convertWords(text.substring(from, i))).append(text, i, end);
                from = end;
                i = end - 1;
            }
        }
        return out.append(convertWords(text.substring(from))).toString();
    }

    private String convertWords(String text) {
        switch (this) {
        case UPPER:
            return text.toUpperCase(Locale.ROOT);
        case LOWER:
            return text.toLowerCase(Locale.ROOT);
        default:
            StringBuilder sb = new StringBuilder(text.length());
            boolean start = true;
            for (char c : text.toCharArray()) {
                sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
                start = !Character.isLetterOrDigit(c) && c != '_';
            }
            return sb.toString();
        }
    }
}
