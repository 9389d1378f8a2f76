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

    public String convert(String text) {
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
