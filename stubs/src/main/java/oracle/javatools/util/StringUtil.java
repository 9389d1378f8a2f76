// Stand-in for the utility library's string helpers (oracle.javatools.util.StringUtil).
package oracle.javatools.util;

import javax.swing.Action;

public final class StringUtil {
    private StringUtil() {
    }

    /** The action's name without its mnemonic marker ('&'). */
    public static String textWithoutMnemonic(Action action) {
        Object name = action.getValue(Action.NAME);
        return name == null ? null : name.toString().replaceFirst("&(?=.)", "");
    }
}
