// Stand-in for the UI library's string helpers (oracle.bali.share.nls.StringUtils).
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

/** Labels mark their mnemonic with '&' before the letter; "&&" stands for a plain '&'. */
public class StringUtils {
    private static int marker(String s) {
        for (int i = 0; s != null && i < s.length() - 1; i++) {
            if (s.charAt(i) == '&') {
                if (s.charAt(i + 1) != '&') {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    public static String stripMnemonic(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&' && i + 1 < s.length()) {
                c = s.charAt(++i);
            }
            b.append(c);
        }
        return b.toString();
    }

    /** The key code of the mnemonic letter, or 0 when there is none. */
    public static int getMnemonicKeyCode(String s) {
        int i = marker(s);
        return i < 0 ? 0 : KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(s.charAt(i + 1)));
    }

    /** The mnemonic's index in the stripped text, or -1. */
    public static int getMnemonicIndex(String s) {
        int i = marker(s);
        return i < 0 ? -1 : stripMnemonic(s.substring(0, i)).length();
    }
}
