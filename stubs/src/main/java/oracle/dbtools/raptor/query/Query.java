// Stand-in for the host IDE's query (oracle.dbtools.raptor.query.Query).
package oracle.dbtools.raptor.query;

public class Query {
}
