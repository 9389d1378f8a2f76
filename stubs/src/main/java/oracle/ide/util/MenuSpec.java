// Stand-in for the host IDE's menu item description (oracle.ide.util.MenuSpec).
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec {
    private final String label;
    private final Icon icon;

    /**
     * Drops the mnemonic argument, which the IDE's MenuSpec keeps and returns.
     */
    public MenuSpec(String label, Integer mnemonic) {
        this(label, mnemonic, null);
    }

    public MenuSpec(String label, Integer mnemonic, Icon icon) {
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }
}
