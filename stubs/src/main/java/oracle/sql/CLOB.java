// Stand-in for the driver's character large object (oracle.sql.CLOB).
package oracle.sql;

import java.io.*;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

/** A character LOB held in the client's memory. */
public class CLOB extends Datum implements Clob {
    public static final int DURATION_SESSION = 10;

    private final StringBuilder text = new StringBuilder();
    private final Connection conn;
    private boolean freed;

    public CLOB(Connection conn, String value) {
        this.conn = conn;
        if (value != null) text.append(value);
    }

    /**
     * Keeps the text in client memory and ignores cache and duration, whereas the driver creates a
     * temporary LOB in the database that lives for the given duration.
     */
    public static CLOB createTemporary(Connection conn, boolean cache, int duration) throws SQLException {
        return new CLOB(conn, null);
    }

    public void freeTemporary() throws SQLException {
        free();
    }

    public Connection getJavaSqlConnection() {
        return conn;
    }

    public synchronized String stringValue() {
        return text.toString();
    }

    public synchronized void append(String s) throws SQLException {
        check();
        text.append(s);
    }

    private void check() throws SQLException {
        if (freed) throw new SQLException("The LOB has been freed");
    }

    public synchronized long length() throws SQLException {
        check();
        return text.length();
    }

    public synchronized String getSubString(long pos, int length) throws SQLException {
        check();
        int from = (int) Math.min(pos - 1, text.length());
        return text.substring(from, (int) Math.min(text.length(), from + (long) length));
    }

    /**
     * This and the other reads built on stringValue skip the freed check, so after free they give
     * empty text, while JDBC requires a freed Clob to throw SQLException.
     */
    public Reader getCharacterStream() throws SQLException {
        return new StringReader(stringValue());
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    public InputStream getAsciiStream() throws SQLException {
        return new ByteArrayInputStream(stringValue().getBytes());
    }

    public long position(String searchstr, long start) throws SQLException {
        int i = stringValue().indexOf(searchstr, (int) start - 1);
        return i < 0 ? -1 : i + 1;
    }

    public long position(Clob searchstr, long start) throws SQLException {
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public synchronized int setString(long pos, String str) throws SQLException {
        check();
        int from = (int) pos - 1;
        while (text.length() < from) text.append(' ');
        text.replace(from, Math.min(text.length(), from + str.length()), str);
        return str.length();
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        return setString(pos, str.substring(offset, offset + len));
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        // Always throws here, whereas Clob.setAsciiStream returns a stream that writes ASCII
        // characters starting at pos.
        throw new SQLException("The stand-in does not write LOBs through byte streams");
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        check();
        return new Writer() {
            long at = pos;

            public void write(char[] cbuf, int off, int len) throws IOException {
                try {
                    at += setString(at, new String(cbuf, off, len));
                } catch (SQLException e) {
                    throw new IOException(e);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    public synchronized void truncate(long len) throws SQLException {
        check();
        text.setLength((int) len);
    }

    public synchronized void free() {
        freed = true;
        text.setLength(0);
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
