// Stand-in for the host IDE's structure explorer manager (oracle.ide.explorer.ExplorerManager).
package oracle.ide.explorer;

import oracle.ide.layout.ViewId;

public class ExplorerManager {
    public static ExplorerManager getExplorerManager() {
        return null;
    }

    public ViewId getDefaultViewId() {
        return null;
    }
}
