// Stand-in for the host IDE's database connection (oracle.dbtools.raptor.navigator.db.DatabaseConnection).
package oracle.dbtools.raptor.navigator.db;

public class DatabaseConnection {
}
