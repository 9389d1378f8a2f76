// Stand-in for the host IDE's page of a custom tabbed pane (oracle.ide.controls.customtab.DefaultCustomTabPage).
package oracle.ide.controls.customtab;

import javax.swing.Icon;

public class DefaultCustomTabPage {
    private final Icon icon;
    private final String text;
    private final Object userObject;
    private boolean closeable;
    private String tooltip;

    public DefaultCustomTabPage(Icon icon, String text, Object userObject) {
        this.icon = icon;
        this.text = text;
        this.userObject = userObject;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public Object getUserObject() {
        return userObject;
    }

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTooltip() {
        return tooltip;
    }
}
