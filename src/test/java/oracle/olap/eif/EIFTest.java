/*
 * Runs a workspace through an export to an EIF file and back, using the export and import dialogs
 * against a live connection. It first adds a program, dimensions and a variable with a value to
 * workspace SALESAW and exports it to a file in a temporary directory. It then drops the cube, the
 * dimension and the workspace and imports twice: first a copy of the file with one bad definition
 * appended, which must leave the store empty, then the real file, which must restore objects,
 * metadata and data. Each dialog is launched with invokeLater, found by name and then filled on
 * the event thread, so launching must come before awaiting and filling.
 */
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
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Caps the whole test at 120 seconds, including the polling for the exported file and the waits
 * for dialogs.
 */
@Timeout(120)
class EIFTest {
    private static final String CONN = "EIF";

    @Test
    void workspaceExportedToEifIsDroppedAndImportedBackWithItsData(@TempDir Path dir) throws Exception {
        Connection conn = ViewerFixture.connect(CONN, "EIFOWNER", true);
        // Registers the JUnit temporary directory under the name EIF_DIR, so both dialogs can
        // offer it and the exported file can be read from the same path.
        DatabaseUtils.ExecuteSQL(conn, "insert into all_directories values ('SYS', 'EIF_DIR', ?)", dir.toString());
        // TINT is named after PRICE and PAIR, which it dimensions
        DatabaseUtils.ExecuteSPL(conn, "aw attach EIFOWNER.SALESAW rw\ndefine HELLO program\nprogram\nshow 'hello'\nend\n"
            + "define TINT dimension text\nmaintain TINT add 'red' 'blue'\ndefine PRICE variable decimal <TINT PRODUCT>\ndefine PAIR dimension <TINT PRODUCT>\n"
            + "PRICE(TINT 'blue' PRODUCT 'HW') = 2.5\nupdate\ncommit\naw detach EIFOWNER.SALESAW");
        // Captured before the export so the final assertion can compare the cube view's rows after
        // the round trip with these.
        List<?> data = DatabaseUtils.ExecuteSQL(conn, "select product, sales from sales_cube_view order by product");

        ExportToEIFAction export = new ExportToEIFAction();
        export.setContext(Context.newIdeContext(node("OLAPAW", "SALESAW")));
        // invokeLater rather than invokeAndWait because launch shows a dialog and would hold the
        // calling thread; await then finds that dialog by name.
        SwingUtilities.invokeLater(export::launch);
        Window dialog = await("ExportToEIFDialog");
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) find(dialog, "cboDirs")).setSelectedItem("EIF_DIR");
            ((JTextField) find(dialog, "fileName")).setText("src.eif");
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
        Path file = dir.resolve("src.eif");
        // The export may still be running when the OK click returns, so this polls up to 100 times
        // at 100 ms, about ten seconds, for the file to appear.
        for (int i = 0; i < 100 && !Files.exists(file); i++)
            Thread.sleep(100);
        // The program HELLO defined above must be in the file, so the export carries programs as
        // well as cube objects.
        assertEquals(true, Files.readString(file).contains("HELLO"));
        // Dropped in this order, cube before its dimension before the workspace, so the imports
        // start from a schema without SALESAW.
        for (String ddl : List.of("DROP CUBE SALES_CUBE", "DROP CUBE DIMENSION PRODUCT", "DROP ANALYTIC WORKSPACE SALESAW"))
            conn.prepareCall(ddl).execute();

        // a mistaken file fails halfway and leaves nothing behind
        Files.writeString(dir.resolve("bad.eif"), Files.readString(file) + "DEFINE SHADE VARIABLE DECIMAL <NOSUCH>\n");
        importEif("bad.eif", "COPY");
        // The failing import reports through a dialog titled Error; disposing it lets the next
        // import's dialog be found.
        SwingUtilities.invokeAndWait(UiFixture.dialog("Error")::dispose);
        assertEquals("[[0]]", DatabaseUtils.ExecuteSQL(conn, "select count(*) from sys.olap_store").toString());

        importEif("src.eif", "SALESAW");
        SwingUtilities.invokeAndWait(UiFixture.dialog("Message")::dispose);
        // PAIR is dimensioned by TINT, so YES for PAIR shows that the import defined TINT before
        // PAIR.
        assertEquals("[[YES, YES]]", DatabaseUtils.ExecuteSQL(conn, "select dbms_aw.eval_text('exists(''EIFOWNER.SALESAW!HELLO'')'), "
            + "dbms_aw.eval_text('exists(''EIFOWNER.SALESAW!PAIR'')') from dual").toString());
        // The cube and its dimension are both listed again, and both belong to SALESAW, the
        // workspace name typed into the import dialog.
        assertEquals("[[SALES_CUBE, SALESAW], [PRODUCT, SALESAW]]", DatabaseUtils.ExecuteSQL(conn,
            "select cube_name, aw_name from all_cubes union all select dimension_name, aw_name from all_cube_dimensions").toString());
        assertEquals(data, DatabaseUtils.ExecuteSQL(conn, "select product, sales from sales_cube_view order by product"));
        // The value set before the export at TINT 'blue', PRODUCT 'HW' is read back, so data
        // dimensioned by the added dimension survives the round trip.
        assertEquals("2.5", DatabaseUtils.ExecuteSPL(conn, "show EIFOWNER.SALESAW!PRICE(TINT 'blue' PRODUCT 'HW')"));
    }

    /**
     * Fills the import dialog with EIF_DIR, the file and the target workspace, then clicks OK; it
     * returns without waiting, and callers learn the result from the Error or Message dialog that
     * follows.
     */
    private static void importEif(String file, String aw) throws Exception {
        ImportFromEIFAction imp = new ImportFromEIFAction();
        imp.setContext(Context.newIdeContext(node("OLAPAW", "SALESAW")));
        SwingUtilities.invokeLater(imp::launch);
        Window dialog = await("ImportFromEIFDialog");
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox<?>) find(dialog, "directoryComboBox")).setSelectedItem("EIF_DIR");
            ((JTextField) find(dialog, "filenameTextField")).setText(file);
            ((JTextField) find(dialog, "m_awNameField")).setText(aw);
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
    }

    private static ObjectNode node(String type, String name) {
        // Builds the node URL in two steps: first the folder of the given object type under owner
        // EIFOWNER on the connection, then the named object inside it.
        return new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "EIFOWNER", type), name));
    }
}
