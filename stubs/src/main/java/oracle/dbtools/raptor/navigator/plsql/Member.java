// Stand-in for the host IDE's member (oracle.dbtools.raptor.navigator.plsql.Member).
package oracle.dbtools.raptor.navigator.plsql;

public class Member {
}
