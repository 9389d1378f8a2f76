package oracle.olap.aw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.jdbc.OracleDriver;
import oracle.olap.actions.NewAWAction;
import oracle.olap.app.db.DatabaseUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class NewAWTest {
    @Test
    void newWorkspaceIsCreatedFromTheDialog() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "NEWAWS");
        props.setProperty("password", "x");
        Connections.getInstance().addConnection("NEWAWS", () -> new OracleDriver().connect("jdbc:h2:mem:newaws", props));
        Connection conn = Connections.getInstance().getConnection("NEWAWS");
        NewAWAction action = new NewAWAction();
        action.setContext(Context.newIdeContext(new ObjectNode(DBURLFormatHelper.getURL("sqldev.nav", "NEWAWS", null, "NEWAWS", "OLAPAW"))));
        SwingUtilities.invokeLater(action::launch);
        Window dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            for (Window w : Window.getWindows())
                if ("NewAWDialog".equals(w.getName()) && w.isShowing())
                    dialog = w;
            Thread.sleep(100);
        }
        Window d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(d, "awName")).setText("SALES2");
            ((JButton) find(d, "m_btnOK")).doClick();
        });
        List<?> rows = List.of();
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            rows = DatabaseUtils.ExecuteSQL(conn, "select aw_name from all_aws where owner = 'NEWAWS'");
        }
        assertEquals(List.of(List.of("SALES2")), rows);
    }

    private static Component find(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            if (k instanceof Container) {
                Component f = find((Container) k, name);
                if (f != null)
                    return f;
            }
        }
        return null;
    }
}
