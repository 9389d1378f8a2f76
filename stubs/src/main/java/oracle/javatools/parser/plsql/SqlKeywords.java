// Stand-in for the parser library's SQL keywords (oracle.javatools.parser.plsql.SqlKeywords).
package oracle.javatools.parser.plsql;

public class SqlKeywords {
    /** SQL keywords. */
    public static final String[] KW_words = {
        "ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CHAR", "CHECK",
        "COLUMN", "COMMENT", "COMMIT", "CONNECT", "CONSTRAINT", "CREATE", "CROSS", "CURRENT", "DATE",
        "DECIMAL", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FETCH",
        "FOR", "FOREIGN", "FROM", "FULL", "GRANT", "GROUP", "HAVING", "IN", "INDEX", "INNER", "INSERT",
        "INTEGER", "INTERSECT", "INTO", "IS", "JOIN", "KEY", "LEFT", "LIKE", "MERGE", "MINUS", "NOT",
        "NULL", "NUMBER", "OF", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "PRIOR", "REFERENCES",
        "RENAME", "REVOKE", "RIGHT", "ROLLBACK", "ROW", "ROWNUM", "ROWS", "SELECT", "SET", "START",
        "SYNONYM", "TABLE", "THEN", "TO", "TRUNCATE", "UNION", "UNIQUE", "UPDATE", "USING", "VALUES",
        "VARCHAR", "VARCHAR2", "VIEW", "WHEN", "WHERE", "WITH"
    };

    /** Analytic and data warehouse keywords. */
    public static final String[] DW_words = {
        "ATTRIBUTE", "CUBE", "DIMENSION", "GROUPING", "HIERARCHY", "LEVEL", "MATERIALIZED", "MEASURES",
        "MODEL", "OVER", "PARTITION", "PIVOT", "RANK", "ROLLUP", "SETS", "UNPIVOT"
    };
}
