package oracle.olap.syntaxbuilder.spec;

import java.util.List;

/**
 * Children of a tree node loaded by a query: one node a row, named by the NAME column.
 */
public class Sql extends BaseSpecNode {
    private Query query;

    public Query getQuery() { return query; }
    public void setQuery(Query q) { query = q; add(q); }
    public List<SqlParam> getSqlParams() { return children(SqlParam.class); }
    public void addSqlParam(SqlParam p) { add(p); }
    public String getIcon() { return get("icon"); }
    public void setIcon(String v) { set("icon", v); }
}
