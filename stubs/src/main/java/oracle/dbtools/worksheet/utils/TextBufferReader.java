// Stand-in for the host IDE's Reader over an editor text buffer (oracle.dbtools.worksheet.utils.TextBufferReader).
package oracle.dbtools.worksheet.utils;

import java.io.Reader;

import oracle.javatools.buffer.TextBuffer;

public class TextBufferReader extends Reader {
    private final TextBuffer buffer;
    private int pos;

    public TextBufferReader(TextBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read(char[] cbuf, int off, int len) {
        buffer.readLock();
        try {
            int n = Math.min(len, buffer.getLength() - pos);
            if (n <= 0) {
                return -1;
            }
            buffer.getString(pos, n).getChars(0, n, cbuf, off);
            pos += n;
            return n;
        } finally {
            buffer.readUnlock();
        }
    }

    @Override
    public void close() {
    }
}
