// Stand-in for the host's factory of SQL query builders (oracle.javatools.db.sql.SQLQueryBuilderFactory).
package oracle.javatools.db.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;

public interface SQLQueryBuilderFactory {
    SQLQueryBuilder createSQLQueryBuilder(DBObjectProvider provider, Schema schema);

    /** Builders that check a query by preparing it on the provider's connection. */
    static SQLQueryBuilderFactory getInstance() {
        return (provider, schema) -> new SQLQueryBuilder() {
            private SQLQuery query;

            public void buildQuery(String sql, SQLQueryOwner owner) throws SQLQueryException {
                query = null;
                if (provider instanceof Database) {
                    try (PreparedStatement ps = ((Database) provider).getConnection().prepareStatement(sql)) {
                        ps.getMetaData();
                    } catch (SQLException e) {
                        throw new SQLParseException(e.getMessage());
                    }
                }
                query = new SQLQuery() {
                    public Object[] getOrderByObjects() {
                        return new Object[0];
                    }

                    public boolean isDeclarative() {
                        return false;
                    }
                };
            }

            public SQLQuery getSQLQuery() {
                return query;
            }

            public void syncViewColumns() {
            }
        };
    }
}
