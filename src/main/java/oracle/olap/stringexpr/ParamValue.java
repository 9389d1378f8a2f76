/*
 * Declares a lookup of a value by source name, which may throw SQL or I/O errors.
 */
package oracle.olap.stringexpr;

import java.io.IOException;
import java.sql.SQLException;

public interface ParamValue {
	  public Object getValue(String source) throws SQLException, IOException;
	}
