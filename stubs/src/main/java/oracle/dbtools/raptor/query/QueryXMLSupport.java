// Stand-in for the host IDE's file of named queries (oracle.dbtools.raptor.query.QueryXMLSupport).
package oracle.dbtools.raptor.query;

import java.io.InputStream;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.common.utils.MetaResource;

/** Reads &lt;queries&gt; with its query elements from the resource. */
public class QueryXMLSupport {
    private final List<Query> queries;

    private QueryXMLSupport(List<Query> queries) {
        this.queries = queries;
    }

    public static QueryXMLSupport getQueryXMLSupport(MetaResource resource) {
        try (InputStream in = resource.openStream()) {
            return new QueryXMLSupport(Query.getQueries(
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()));
        } catch (Exception e) {
            Logger.getLogger(QueryXMLSupport.class.getName()).log(Level.WARNING, resource.toString(), e);
            return new QueryXMLSupport(List.of());
        }
    }

    /** The query of the name, or null; every query here suits any connection. */
    public Query getQuery(String name, Connection conn) {
        for (Query q : queries) {
            if (q.getID().equals(name)) {
                return q;
            }
        }
        return null;
    }
}
