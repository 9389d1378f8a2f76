// Stand-in for the host IDE's keyword case converter (oracle.dbtools.raptor.refactor.CaseConverter).
package oracle.dbtools.raptor.refactor;

import java.util.Locale;

/** The case that selected text is turned into; each use moves to the next one. */
public enum CaseConverter {
    UPPER, LOWER, INITCAP;

    private static CaseConverter state = UPPER;

    /** The current case; the next call gives the following one. */
    public static synchronized CaseConverter getState() {
        CaseConverter s = state;
        state = values()[(s.ordinal() + 1) % values().length];
        return s;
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
