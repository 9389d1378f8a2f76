package oracle.olap.aw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.find;

import java.awt.Window;
import java.sql.Connection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.olap.actions.NewAWAction;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class NewAWTest {
    @Test
    void newWorkspaceIsCreatedFromTheDialog() throws Exception {
        Connection conn = ViewerFixture.connect("NEWAWS", "NEWAWS", null);
        NewAWAction action = new NewAWAction();
        action.setContext(Context.newIdeContext(new ObjectNode(DBURLFormatHelper.getURL("sqldev.nav", "NEWAWS", null, "NEWAWS", "OLAPAW"))));
        SwingUtilities.invokeLater(action::launch);
        Window d = await("NewAWDialog");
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
}
