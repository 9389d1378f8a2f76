package oracle.olap.app.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Receives the column description of a query once, before its rows.
 */
public interface RowSetMetadataCallback {
    public void processRowSetMetadata(ResultSetMetaData rsmeta) throws SQLException;
}
