// Stand-in for the host IDE's export of a table's rows to a file (oracle.dbtools.raptor.dialogs.actions.TableExportAction).
package oracle.dbtools.raptor.dialogs.actions;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import oracle.dbtools.raptor.utils.ExceptionHandler;

/** Writes the rows of the table as comma separated values. */
public class TableExportAction {
    private JTable table;

    public void setTable(JTable table) {
        this.table = table;
    }

    public JMenuItem getMenu() {
        // In this stub the label is fixed and the export writes only comma separated values.
        JMenuItem item = new JMenuItem("Export...");
        item.addActionListener(e -> export());
        return item;
    }

    private void export() {
        JFileChooser fc = new JFileChooser();
        if (table == null || fc.showSaveDialog(table) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try (PrintWriter w = new PrintWriter(fc.getSelectedFile(), StandardCharsets.UTF_8)) {
            int cols = table.getColumnCount();
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < cols; c++) {
                sb.append(c > 0 ? "," : "").append(quote(table.getColumnName(c)));
            }
            w.println(sb);
            for (int r = 0; r < table.getRowCount(); r++) {
                sb.setLength(0);
                for (int c = 0; c < cols; c++) {
                    Object v = table.getValueAt(r, c);
                    // Null cells are written as empty quoted strings, and every cell and header is
                    // quoted.
                    sb.append(c > 0 ? "," : "").append(quote(v == null ? "" : v.toString()));
                }
                w.println(sb);
            }
        } catch (IOException ex) {
            ExceptionHandler.handleException(ex);
        }
    }

    private static String quote(String s) {
        return "\"" + s.replace("\"", "\"\"") + "\"";
    }
}
