// Stand-in for the host IDE's dock window of the DBMS_OUTPUT pane (oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputDockableFactory).
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class DbmsOutputDockableFactory {
    private static final JPanel DOCKABLE = new JPanel(new BorderLayout());

    public static JComponent getDbmsDockable() {
        return DOCKABLE;
    }
}
