// Stand-in for the host IDE's statement of a script (oracle.dbtools.raptor.newscriptrunner.SQLCommand).
package oracle.dbtools.raptor.newscriptrunner;

import java.util.HashMap;
import java.util.Map;

public class SQLCommand implements ISQLCommand {
    /** What running the statement gives back. */
    public enum StmtResultType { G_R_NONE, G_R_QUERY, G_R_DML }

    /** The kind of statement; G_S_FORALLSTMTS_STMTSUBTYPE stands for every kind. */
    public enum StmtSubType { G_S_FORALLSTMTS_STMTSUBTYPE, G_S_BEGIN, G_S_SELECT, G_S_OTHER, G_S_COMMENT_PLUS, G_S_AT, G_S_ATNESTED }

    /** The language class of the statement. */
    public enum StmtType { G_C_SQL, G_C_PLSQL, G_C_COMMENT }

    private final String sql;
    private String modified;
    private int start;
    private int end;
    private StmtResultType resultsType = StmtResultType.G_R_NONE;
    private StmtSubType subType = StmtSubType.G_S_OTHER;
    private StmtType type = StmtType.G_C_SQL;
    private boolean executable = true;
    private final Map<String, Object> props = new HashMap<>();

    public SQLCommand(String sql) {
        this.sql = sql;
    }

    public String getSQLOrig() {
        return sql;
    }

    /** The text that runs: the modified text when there is one. */
    public String getSql() {
        return modified != null ? modified : sql;
    }

    public String getModifiedSQL() {
        return modified;
    }

    public void setModifiedSQL(String sql) {
        modified = sql;
    }

    public int getStartLine() {
        return start;
    }

    public int getEndLine() {
        return end;
    }

    public void setOrigStartLine(int line) {
        start = line;
    }

    public void setOrigEndLine(int line) {
        end = line;
    }

    public String getStatementTerminator() {
        return ";";
    }

    public Object getProperty(String name) {
        return props.get(name);
    }

    public void setProperty(String name, Object value) {
        props.put(name, value);
    }

    public StmtResultType getResultsType() {
        return resultsType;
    }

    public void setResultsType(StmtResultType t) {
        resultsType = t;
    }

    public StmtSubType getStmtSubType() {
        return subType;
    }

    public void setStmtSubType(StmtSubType t) {
        subType = t;
    }

    public void setStmtId(StmtSubType t) {
        subType = t;
    }

    public StmtType getStmtType() {
        return type;
    }

    public void setStmtType(StmtType t) {
        type = t;
    }

    public void setStmtClass(StmtType t) {
        type = t;
    }

    public boolean isExecutable() {
        return executable;
    }

    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    public void setRunnable(boolean runnable) {
    }
}
