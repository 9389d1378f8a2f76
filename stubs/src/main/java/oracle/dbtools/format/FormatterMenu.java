// Stand-in for the host IDE's SQL formatter menu (oracle.dbtools.format.FormatterMenu).
package oracle.dbtools.format;

import oracle.ide.Ide;

public class FormatterMenu {
    public static final int FORMAT_ID = Ide.findOrCreateCmdID("FormatterMenu.FORMAT");
    public static final int FORMAT_POPUP_ID = Ide.findOrCreateCmdID("FormatterMenu.FORMAT_POPUP");
}
