/*
 * Tells whether a string is one of a fixed list of SQL reserved words, comparing it
 * case-insensitively by uppercasing it.
 */
package oracle.olap.db.model;

/**
 * Helper class to identify SQL Keywords.
 *
 */
public class SQLKeyword {
    /**
     * Uppercases s with the root locale and then scans the whole list. A null s throws
     * NullPointerException.
     */
    public static boolean IsSQlKeyword(String s)
    {
       // Matching is exact after uppercasing, so "select" and "Select" both match "SELECT", but "
       // select" with a leading space does not.
       for (int i = 0; i < keywords.length; i++)
            if (keywords[i].equals(s.toUpperCase(java.util.Locale.ROOT)))
                 return true;
        // Reached only when no entry matched, which includes the empty string.
        return false;
    }

    /**
     * Entries are unordered, so lookup must scan them all; each must be stored in uppercase, since
     * a lowercase entry could never match.
     */
    private static String[] keywords =
       {"FLOAT", "TRIGGER", "START", "CONNECT", "TABLE", "SYSDATE", "DROP", "VALIDATE", "ELSE", "ADD", "WHENEVER",
       "SYNONYM", "DECIMAL", "SIZE", "INDEX", "ROW", "MODIFY", "RENAME", "MAXEXTENTS", "INTEGER", "UID", "HAVING",
       "SHARE", "UNION", "SET" ,"NOCOMPRESS", "USER", "VALUES" ,"REVOKE", "WITH", "NUMBER", "FROM", "BY", "MINUS",
       "ROWS", "THEN", "IMMEDIATE", "ALL", "DELETE", "AS", "ORDER", "ASC", "OPTION", "DESC", "CLUSTER", "MLSLABEL",
       "COLUMN", "DEFAULT", "INITIAL", "COMMENT", "ROWNUM", "ALTER", "PUBLIC", "NOT" ,"BETWEEN", "IDENTIFIED",
       "LONG", "VARCHAR", "OF", "FOR", "PCTFREE", "CURRENT", "OFFLINE", "ANY", "SESSION", "GROUP", "INSERT" ,"AUDIT",
       "INTERSECT", "PRIVILEGES", "INCREMENT", "EXCLUSIVE", "NOWAIT", "VIEW","SMALLINT", "SELECT", "PRIOR", "WHERE",
       "VARCHAR2", "RESOURCE", "LOCK", "MODE", "NOAUDIT" ,"DATE", "UPDATE", "NULL", "LEVEL", "SUCCESSFUL", "DISTINCT",
       "RAW", "ACCESS", "CHECK", "OR" ,"IS", "GRANT", "IN", "ON", "EXISTS", "ONLINE", "UNIQUE", "FILE", "COMPRESS",
       "CHAR" ,"LIKE", "TO", "CREATE", "ROWID", "AND", "INTO"};

}
