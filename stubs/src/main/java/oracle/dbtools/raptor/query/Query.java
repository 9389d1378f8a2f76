// Stand-in for the host IDE's named query read from XML (oracle.dbtools.raptor.query.Query).
package oracle.dbtools.raptor.query;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A query element: &lt;query id="NAME"&gt;&lt;sql&gt;text&lt;/sql&gt;&lt;/query&gt;. */
public class Query {
    private final String id;
    private final String sql;

    public Query(String id, String sql) {
        this.id = id;
        this.sql = sql;
    }

    public String getID() {
        return id;
    }

    public String getSql() {
        return sql;
    }

    /** The query elements directly under the node. */
    public static List<Query> getQueries(Node queries) {
        List<Query> out = new ArrayList<>();
        if (queries == null) {
            return out;
        }
        for (Node n = queries.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "query".equals(n.getNodeName())) {
                Element e = (Element) n;
                NodeList sql = e.getElementsByTagName("sql");
                out.add(new Query(e.getAttribute("id"), sql.getLength() == 0 ? "" : sql.item(0).getTextContent().trim()));
            }
        }
        return out;
    }
}
