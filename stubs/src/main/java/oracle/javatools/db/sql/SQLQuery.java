// Stand-in for the host's SQL query model (oracle.javatools.db.sql.SQLQuery).
package oracle.javatools.db.sql;

public interface SQLQuery {
    Object[] getOrderByObjects();

    boolean isDeclarative();
}
