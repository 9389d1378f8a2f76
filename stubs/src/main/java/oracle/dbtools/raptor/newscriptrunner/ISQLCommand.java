// Stand-in for the host IDE's statement of a script (oracle.dbtools.raptor.newscriptrunner.ISQLCommand).
package oracle.dbtools.raptor.newscriptrunner;

public interface ISQLCommand {
    String getSQLOrig();

    String getSql();

    String getModifiedSQL();

    void setModifiedSQL(String sql);

    int getStartLine();

    int getEndLine();

    String getStatementTerminator();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    SQLCommand.StmtResultType getResultsType();

    void setResultsType(SQLCommand.StmtResultType type);

    SQLCommand.StmtSubType getStmtSubType();

    void setStmtSubType(SQLCommand.StmtSubType type);

    void setStmtId(SQLCommand.StmtSubType type);

    SQLCommand.StmtType getStmtType();

    void setStmtType(SQLCommand.StmtType type);

    void setStmtClass(SQLCommand.StmtType type);

    boolean isExecutable();

    void setExecutable(boolean executable);

    void setRunnable(boolean runnable);
}
