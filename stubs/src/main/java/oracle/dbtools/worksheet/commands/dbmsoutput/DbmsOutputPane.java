// Stand-in for the host IDE's DBMS_OUTPUT pane (oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputPane).
package oracle.dbtools.worksheet.commands.dbmsoutput;

import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/** Shows the DBMS_OUTPUT lines of the connection a script runs on. */
public class DbmsOutputPane extends AbstractOutputPane {
    private static DbmsOutputPane instance;
    private Connection connection;

    public static synchronized DbmsOutputPane getInstance(JComponent dockable) {
        if (instance == null) {
            instance = new DbmsOutputPane();
            if (dockable != null) {
                dockable.add(instance);
            }
        }
        return instance;
    }

    public Connection getCurrentConnection() {
        return connection;
    }

    /** Follows the script's connection and turns its output on. */
    public void enableOutput(ScriptRunnerContext ctx) {
        connection = ctx.getCurrentConnection();
        if (connection != null) {
            DBUtil.getInstance(connection).execute("begin dbms_output.enable(null); end;");
        }
    }

    /** Appends the waiting output of the script's connection, headed by the name given. */
    public void setOutputResult(ScriptRunnerContext ctx, String name) {
        Connection c = ctx.getCurrentConnection();
        String out = c == null ? "" : DBUtil.getInstance(c).getDBMSOUTPUT();
        SwingUtilities.invokeLater(() -> text.append(name + "\n" + out));
    }
}
