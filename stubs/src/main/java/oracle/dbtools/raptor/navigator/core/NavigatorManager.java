// Stand-in for the host IDE's owner of a navigator window (oracle.dbtools.raptor.navigator.core.NavigatorManager).
package oracle.dbtools.raptor.navigator.core;

public class NavigatorManager {
    private NavigatorWindow window = new NavigatorWindow();

    public NavigatorWindow getNavigatorWindow() {
        return window;
    }

    public void setNavigatorWindow(NavigatorWindow window) {
        this.window = window;
    }
}
