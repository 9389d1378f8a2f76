// Stand-in for the host's object whose content is a byte stream (oracle.javatools.db.BinaryObject).
package oracle.javatools.db;

import java.io.InputStream;

public interface BinaryObject extends SchemaObject {
    InputStream getInputStream() throws DBException;
}
