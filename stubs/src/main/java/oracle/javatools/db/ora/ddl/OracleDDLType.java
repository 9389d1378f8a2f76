// Stand-in for the host's Oracle DDL statement type (oracle.javatools.db.ora.ddl.OracleDDLType).
package oracle.javatools.db.ora.ddl;

public final class OracleDDLType {
    private final OracleStatementType statementType;

    private OracleDDLType(OracleStatementType statementType) {
        this.statementType = statementType;
    }

    public static OracleDDLType getDDLType(OracleStatementType statementType) {
        return new OracleDDLType(statementType);
    }

    /** The type named in a template bundle (SEQ, DROP ...); an unknown name gives SEQ. */
    public static OracleDDLType getDDLType(String name) {
        for (OracleStatementType t : OracleStatementType.values())
            if (t.name().equalsIgnoreCase(name == null ? "" : name.trim()))
                return new OracleDDLType(t);
        return new OracleDDLType(OracleStatementType.SEQ);
    }

    @Override
    public String toString() {
        return statementType.name();
    }
}
