// Stand-in for the host's Oracle DDL statement kinds (oracle.javatools.db.ora.ddl.OracleStatementType).
package oracle.javatools.db.ora.ddl;

public enum OracleStatementType {
    DROP, SEQ
}
