/*
 * Drives NewAWAction's dialog end to end on a connection opened through ViewerFixture. The action
 * gets an IDE context for the schema's workspace node and is launched on the event thread; the
 * test waits for NewAWDialog, types a name and presses OK. A valid name is confirmed by polling
 * all_aws until the workspace appears, and a refused name by the title of the message dialog that
 * comes up. Each test starts with no window open.
 */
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
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class NewAWTest {
    @BeforeEach
    void noWindowLeftOpen() throws Exception {
        // Closes any window left from an earlier test so that await finds this test's dialog.
        UiFixture.disposeWindows();
    }

    @Test
    void newWorkspaceIsCreatedFromTheDialog() throws Exception {
        Connection conn = ViewerFixture.connect("NEWAWS", "NEWAWS", null);
        NewAWAction action = new NewAWAction();
        action.setContext(Context.newIdeContext(new ObjectNode(DBURLFormatHelper.getURL("sqldev.nav", "NEWAWS", null, "NEWAWS", "OLAPAW"))));
        // Queued on the event thread so this thread stays free to wait for the dialog that launch
        // opens.
        SwingUtilities.invokeLater(action::launch);
        Window d = await("NewAWDialog");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(d, "awName")).setText("SALES2");
            ((JButton) find(d, "m_btnOK")).doClick();
        });
        List<?> rows = List.of();
        // Polls all_aws up to 100 times, 100 ms apart, until a row appears.
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            Thread.sleep(100);
            rows = DatabaseUtils.ExecuteSQL(conn, "select aw_name from all_aws where owner = 'NEWAWS'");
        }
        assertEquals(List.of(List.of("SALES2")), rows);
    }
    @Test
    void aRefusedNameIsToldUnderATitleNamingIt() throws Exception {
        ViewerFixture.connect("NEWAWBAD", "NEWAWBAD", null);
        NewAWAction action = new NewAWAction();
        action.setContext(Context.newIdeContext(new ObjectNode(DBURLFormatHelper.getURL("sqldev.nav", "NEWAWBAD", null, "NEWAWBAD", "OLAPAW"))));
        SwingUtilities.invokeLater(action::launch);
        Window d = await("NewAWDialog");
        // Queued without waiting, so this thread can go on to look for the error dialog the click
        // brings up.
        SwingUtilities.invokeLater(() -> {
            ((JTextField) find(d, "awName")).setText("1BAD");
            ((JButton) find(d, "m_btnOK")).doClick();
        });
        String title = null;
        // Scans the showing JDialogs for one that holds a JOptionPane, up to 200 times, 50 ms
        // apart, and takes its title.
        for (int i = 0; i < 200 && title == null; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof javax.swing.JDialog && find(w, javax.swing.JOptionPane.class) != null)
                    title = ((javax.swing.JDialog) w).getTitle();
        // The title is the NEWAW_ERROR_TITLE message formatted with the refused name.
        assertEquals(oracle.olap.OLAPArb.format("NEWAW_ERROR_TITLE", "1BAD"), title);
        // Closes the error dialog and the workspace dialog before the next test.
        UiFixture.disposeWindows();
    }
}
