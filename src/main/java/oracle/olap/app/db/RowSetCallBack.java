package oracle.olap.app.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Receives each row of a query, with the result set positioned on that row.
 */
public interface RowSetCallBack {
    public void processRowSet(ResultSet rset) throws SQLException;
}
