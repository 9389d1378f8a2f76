// Stand-in for the driver's base of SQL values (oracle.sql.Datum).
package oracle.sql;

public abstract class Datum {
}
