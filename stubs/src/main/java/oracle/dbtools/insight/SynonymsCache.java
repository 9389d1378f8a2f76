// Stand-in for the host IDE's cache of synonyms of a connection (oracle.dbtools.insight.SynonymsCache).
package oracle.dbtools.insight;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;

public class SynonymsCache {
    private final Connection conn;

    public SynonymsCache(Connection conn) {
        this.conn = conn;
    }

    /** "OWNER.TABLE" that the synonym of the schema (or a public one) names, or null. */
    public String getTable(String schema, String name) {
        Map<String, String> b = new HashMap<>();
        b.put("OWNER", schema);
        b.put("NAME", name);
        DBUtil u = DBUtil.getInstance(conn);
        u.setRaiseError(false);
        return u.executeReturnOneCol("select table_owner || '.' || table_name from all_synonyms"
                + " where owner in (:OWNER, 'PUBLIC') and synonym_name = :NAME", b);
    }
}
