// Stand-in for the host IDE's project (oracle.dbtools.raptor.navigator.plsql.Project).
package oracle.dbtools.raptor.navigator.plsql;

public class Project {
}
