// Stand-in for the host IDE's context menu item filter (oracle.ide.controller.MenuFilter).
package oracle.ide.controller;

import java.awt.Component;

public interface MenuFilter {
    boolean accept(Component component);
}
