// Stand-in for the embedded-SQL runtime's null-into-primitive error (sqlj.runtime.SQLNullException).
package sqlj.runtime;

import java.sql.SQLException;

public class SQLNullException extends SQLException {
    public SQLNullException() {
        super("A SQL NULL cannot be read into a Java primitive");
    }
}
