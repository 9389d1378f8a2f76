package oracle.olap.eif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.find;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.olap.actions.ExportToEIFAction;
import oracle.olap.actions.ImportFromEIFAction;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(120)
class EIFTest {
    private static final String CONN = "EIF";

    @Test
    void workspaceExportedToEifIsImportedIntoANewWorkspace(@TempDir Path dir) throws Exception {
        Connection conn = ViewerFixture.connect(CONN, "EIFOWNER", true);
        DatabaseUtils.ExecuteSQL(conn, "insert into all_directories values ('SYS', 'EIF_DIR', ?)", dir.toString());
        DatabaseUtils.ExecuteSPL(conn, "aw attach EIFOWNER.SALESAW rw\ndefine HELLO program\nprogram\nshow 'hello'\nend\n"
            + "define COLOR dimension text\nmaintain COLOR add 'red' 'blue'\ndefine PRICE variable decimal <COLOR PRODUCT>\n"
            + "PRICE(COLOR 'blue' PRODUCT 'HW') = 2.5\nupdate\ncommit\naw detach EIFOWNER.SALESAW");
        List<?> data = DatabaseUtils.ExecuteSQL(conn, "select product, sales from sales_cube_view order by product");

        ExportToEIFAction export = new ExportToEIFAction();
        export.setContext(Context.newIdeContext(node("OLAPAW", "SALESAW")));
        SwingUtilities.invokeLater(export::launch);
        Window dialog = await("ExportToEIFDialog");
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) find(dialog, "cboDirs")).setSelectedItem("EIF_DIR");
            ((JTextField) find(dialog, "fileName")).setText("src.eif");
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
        Path file = dir.resolve("src.eif");
        for (int i = 0; i < 100 && !Files.exists(file); i++)
            Thread.sleep(100);
        assertEquals(true, Files.readString(file).contains("HELLO"));
        for (String ddl : List.of("DROP CUBE SALES_CUBE", "DROP CUBE DIMENSION PRODUCT", "DROP ANALYTIC WORKSPACE SALESAW"))
            conn.prepareCall(ddl).execute();

        ImportFromEIFAction imp = new ImportFromEIFAction();
        imp.setContext(Context.newIdeContext(node("OLAPAW", "SALESAW")));
        SwingUtilities.invokeLater(imp::launch);
        Window dialog2 = await("ImportFromEIFDialog");
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) find(dialog2, "directoryComboBox")).setSelectedItem("EIF_DIR");
            ((JTextField) find(dialog2, "filenameTextField")).setText("src.eif");
            ((JTextField) find(dialog2, "m_awNameField")).setText("COPY");
            ((JButton) find(dialog2, "m_btnOK")).doClick();
        });
        String shown = "";
        for (int i = 0; i < 100 && !shown.equals("YES"); i++) {
            Thread.sleep(100);
            shown = (String) ((java.util.List<?>) DatabaseUtils.ExecuteSQL(conn,
                    "select dbms_aw.eval_text('exists(''EIFOWNER.COPY!HELLO'')') from dual").get(0)).get(0);
        }
        assertEquals("YES", shown);
        assertEquals("[[SALES_CUBE, COPY], [PRODUCT, COPY]]", DatabaseUtils.ExecuteSQL(conn,
            "select cube_name, aw_name from all_cubes union all select dimension_name, aw_name from all_cube_dimensions").toString());
        assertEquals(data, DatabaseUtils.ExecuteSQL(conn, "select product, sales from sales_cube_view order by product"));
        assertEquals("2.5", DatabaseUtils.ExecuteSPL(conn, "show EIFOWNER.COPY!PRICE(COLOR 'blue' PRODUCT 'HW')"));
    }

    private static ObjectNode node(String type, String name) {
        return new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "EIFOWNER", type), name));
    }
}
