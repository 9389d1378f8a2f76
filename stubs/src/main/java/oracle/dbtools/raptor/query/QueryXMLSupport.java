// Stand-in for the host IDE's query xml support (oracle.dbtools.raptor.query.QueryXMLSupport).
package oracle.dbtools.raptor.query;

public class QueryXMLSupport {
}
