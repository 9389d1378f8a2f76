// Stand-in for the host IDE's editor find bar (oracle.ide.ceditor.find.FindToolbarController).
package oracle.ide.ceditor.find;

import javax.swing.JComponent;

public interface FindToolbarController {
    JComponent getToolbarsComponent();

    void dispose();
}
