// Stand-in for the host IDE's opener of query result tabs (oracle.dbtools.worksheet.commands.scriptrunner.task.StatementRunnerTask).
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetState;

public class StatementRunnerTask {
    /** Runs the query of the command again into a table and shows it in a result tab. */
    public static AbstractWorksheetTaskResultPanel openStmtRunnerResultsPanel(boolean newTab, ISQLCommand cmd,
            WorksheetContext ctx, RaptorTaskDescriptor descriptor) {
        DefaultTableModel model = new DefaultTableModel();
        ResultSet rs = ctx.getScriptRunnerContext() == null ? null
                : DBUtil.getInstance(ctx.getScriptRunnerContext().getCurrentConnection()).executeQuery(cmd.getSql(),
                        (java.util.Map<String, ?>) null);
        if (rs != null) {
            try {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    model.addColumn(md.getColumnLabel(i));
                }
                while (rs.next()) {
                    Vector<Object> row = new Vector<>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        row.add(rs.getObject(i));
                    }
                    model.addRow(row);
                }
            } catch (SQLException e) {
                model.addColumn("Error");
                model.addRow(new Object[] { e.getMessage() });
            } finally {
                DBUtil.closeResultSet(rs);
            }
        }
        AbstractWorksheetTaskResultPanel panel = new AbstractWorksheetTaskResultPanel("Query Result") {
        };
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        panel.setContext(ctx);
        SwingUtilities.invokeLater(() -> {
            if (ctx.getCallback() != null) {
                ctx.getCallback().showResultPanel(panel);
            }
            panel.setState(WorksheetState.OPENED);
        });
        return panel;
    }
}
