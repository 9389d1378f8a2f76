// Stand-in for the host's builder of SQL query models (oracle.javatools.db.sql.SQLQueryBuilder).
package oracle.javatools.db.sql;

public interface SQLQueryBuilder {
    void buildQuery(String sql, SQLQueryOwner owner) throws SQLQueryException;

    SQLQuery getSQLQuery();

    void syncViewColumns() throws AliasInUseException;
}
