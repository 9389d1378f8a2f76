/*
 * Checks the DatabaseUtils helpers against one connection opened once for the class. ExecuteSQL
 * gives each result row as a list of column strings, and it takes positional binds, named binds or
 * a row callback. ExecuteSPL returns the text a DML script prints, or throws SQLException when a
 * command fails.
 */
package oracle.olap.app.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.jdbc.OracleDriver;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * SQL and OLAP DML through DatabaseUtils: rows as string lists, binds, and DML output and errors.
 */
@Timeout(60)
class DatabaseUtilsTest {
    /**
     * Shared by both tests; connect opens it once and nothing here closes it.
     */
    private static Connection conn;

    @BeforeAll
    static void connect() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "APPDB");
        props.setProperty("password", "x");
        conn = new OracleDriver().connect("jdbc:h2:mem:appdb", props);
    }

    @Test
    void queriesGiveRowsOfStrings() throws Exception {
        List<List<String>> rows = DatabaseUtils.ExecuteSQL(conn,
                "select channel_id, total_id from channels where channel_id <> ? order by channel_id", "DIRECT");
        // The bind value DIRECT removes that row, which leaves two rows in channel_id order, each
        // holding both selected columns as strings.
        assertEquals(List.of(List.of("CATALOG", "ALL"), List.of("INTERNET", "ALL")), rows);

        // The Map form binds :item by name, while the quoted ':not_a_bind' stays a string literal,
        // so the count comes back as the single cell "0".
        List<List<String>> named = DatabaseUtils.ExecuteSQL(conn,
                "select count(*) from sales where item_id = :item and channel_id = ':not_a_bind'", Map.of("item", "DESK"));
        assertEquals(List.of(List.of("0")), named);

        List<String> seen = new ArrayList<String>();
        // With a row callback each row goes to the callback, and the returned list is empty.
        assertTrue(DatabaseUtils.ExecuteSQL(conn, "select item_id from products where family_id = 'PC' order by 1",
                rs -> seen.add(rs.getString(1))).isEmpty());
        assertEquals(List.of("DESK", "LAPTOP"), seen);

        // An update that touches no rows gives back an empty list.
        assertTrue(DatabaseUtils.ExecuteSQL(conn, "update channels set total_name = total_name where 1 = 0").isEmpty());
    }

    @Test
    void dmlReturnsItsOutputAndAMissingObjectFails() throws Exception {
        // Creates the workspace whose attached state the next script reports.
        DatabaseUtils.ExecuteSPL(conn, "aw create APPDB.UTILAW");
        // Each line of the script runs as a command, and their outputs are joined with a newline.
        assertEquals("YES\nhello", DatabaseUtils.ExecuteSPL(conn, "show aw(attached 'UTILAW')\nshow 'hello'"));

        SQLException e = assertThrows(SQLException.class, () -> DatabaseUtils.ExecuteSPL(conn, "describe NO_SUCH_OBJECT"));
        // The engine's error number is carried as the SQLException error code.
        assertEquals(34492, e.getErrorCode());
    }
}
