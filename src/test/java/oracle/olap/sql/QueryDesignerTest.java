/*
 * Runs the query designer's main against an in-memory database chosen through system properties,
 * then reads the tree in its window to get each listed object with its column names. The first
 * database is expected to hold the demo tables already. The second gets a table and a view created
 * over a connection that stays open while the designer reads it. Windows are disposed after each
 * test so that a later lookup by title finds only the new window.
 */
package oracle.olap.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.disposeWindows;
import static oracle.olap.util.UiFixture.find;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import oracle.olap.app.db.DatabaseUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The query designer run on its own: its window lists the tables and views of the schema, with their columns, beside the SQL.
 */
@Timeout(60)
class QueryDesignerTest {

    @AfterEach
    void closeWindows() throws Exception {
        // This runs even when an assertion fails, so a leftover designer frame cannot be read by
        // the next test.
        disposeWindows();
    }

    @Test
    void windowListsTheTablesOfTheDemoDatabaseAndOfAnotherWithTheirColumns() throws Exception {
        Map<String, List<String>> demo = objects("jdbc:h2:mem:qddemo", "QDDEMO");
        for (String table : List.of("TIMES", "PRODUCTS", "CHANNELS", "SALES"))
            assertTrue(demo.containsKey(table), demo.keySet().toString());
        // containsAll only requires these columns to be present, in any order, among whatever else
        // SALES has.
        assertTrue(demo.get("SALES").containsAll(List.of("ITEM_ID", "CHANNEL_ID", "SALES")), demo.get("SALES").toString());

        // objects is called inside the try so this connection stays open. By default an H2
        // in-memory database lasts only while a connection to it is open.
        try (Connection c = DatabaseUtils.GetConnection("jdbc:h2:mem:qdother", "GARDENER", "x"); Statement s = c.createStatement()) {
            s.execute("create table GARDEN_BEDS (BED_ID number, PLANT varchar2(40))");
            s.execute("create view TOMATO_BEDS as select BED_ID from GARDEN_BEDS where PLANT = 'TOMATO'");
            Map<String, List<String>> other = objects("jdbc:h2:mem:qdother", "GARDENER");
            // Equality here also checks the column order, which is expected to match the order in
            // the create statement.
            assertEquals(List.of("BED_ID", "PLANT"), other.get("GARDEN_BEDS"));
            assertEquals(List.of("BED_ID"), other.get("TOMATO_BEDS"));
        }
    }

    /** Runs the designer's main on the database and reads its window's metadata tree: each object with its columns. */
    private static Map<String, List<String>> objects(String url, String user) throws Exception {
        // These properties are set before main runs so that each call points the designer at its
        // own database. They stay set afterwards.
        System.setProperty("olap.db.url", url);
        System.setProperty("olap.db.user", user);
        System.setProperty("olap.db.password", "x");
        // invokeAndWait returns only after main has run on the event thread, so the block below
        // starts after main has returned.
        SwingUtilities.invokeAndWait(() -> QueryDesigner.main(new String[0]));
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                // Only showing frames with this title are read. Each one is disposed after
                // reading, so a second call does not read the earlier window again.
                if (f.isShowing() && "Query Builder".equals(f.getTitle())) {
                    TreeModel m = find(((JFrame) f).getContentPane(), JTree.class).getModel();
                    // Root children are the objects and their children are the columns. The
                    // toString names become map keys and list entries, and the LinkedHashMap keeps
                    // the tree's order.
                    for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
                        Object o = m.getChild(m.getRoot(), i);
                        List<String> columns = new ArrayList<String>();
                        for (int j = 0; j < m.getChildCount(o); j++)
                            columns.add(m.getChild(o, j).toString());
                        out.put(o.toString(), columns);
                    }
                    f.dispose();
                }
            }
        });
        return out;
    }
}
