// Stand-in for the host's object that owns a SQL query (oracle.javatools.db.sql.SQLQueryOwner).
package oracle.javatools.db.sql;

public interface SQLQueryOwner {
    void setSQLQuery(SQLQuery query);
}
