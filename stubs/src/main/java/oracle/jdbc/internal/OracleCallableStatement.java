// Stand-in for the driver's internal callable statement type (oracle.jdbc.internal.OracleCallableStatement).
package oracle.jdbc.internal;

public interface OracleCallableStatement extends oracle.jdbc.OracleCallableStatement {
}
