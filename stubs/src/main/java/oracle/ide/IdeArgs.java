// Stand-in for the host IDE's start arguments (oracle.ide.IdeArgs).
package oracle.ide;

import java.awt.GraphicsEnvironment;

public class IdeArgs {
    public boolean getCreateUI() {
        return !GraphicsEnvironment.isHeadless();
    }
}
