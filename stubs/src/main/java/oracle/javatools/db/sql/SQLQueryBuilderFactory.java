// Stand-in for the host's factory of SQL query builders (oracle.javatools.db.sql.SQLQueryBuilderFactory).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public interface SQLQueryBuilderFactory {
    SQLQueryBuilder createSQLQueryBuilder(DBObjectProvider provider, Schema schema);
}
