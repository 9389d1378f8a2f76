// Stand-in for the editor library's text buffer factory (oracle.javatools.buffer.TextBufferFactory).
package oracle.javatools.buffer;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.GapContent;

public final class TextBufferFactory {
    private TextBufferFactory() {
    }

    public static TextBuffer createArrayTextBuffer() {
        return new Buffer();
    }

    public static TextBuffer createGapTextBuffer() {
        return new Buffer();
    }

    /**
     * A text buffer that is also the content of a Swing document: once a document adopts it,
     * edits made through the buffer go through the document so views and listeners follow.
     */
    public static final class Buffer extends GapContent implements TextBuffer, LineMap {
        private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        private Document document;

        public void setDocument(Document document) {
            this.document = document;
        }

        public int getLength() {
            return length() - 1;
        }

        public char getChar(int offset) {
            if (offset < 0 || offset >= getLength())
                throw new IndexOutOfBoundsException(String.valueOf(offset));
            return getString(offset, 1).charAt(0);
        }

        /** A bad range still throws the BadLocationException that Swing documents expect. */
        public String getString(int offset, int count) {
            try {
                return super.getString(offset, count);
            } catch (BadLocationException e) {
                throw Buffer.<RuntimeException>rethrow(e);
            }
        }

        @SuppressWarnings("unchecked")
        private static <E extends Exception> E rethrow(Exception e) throws E {
            throw (E) e;
        }

        public String toString() {
            return getString(0, getLength());
        }

        public void insert(int offset, char[] chars) {
            String s = new String(chars);
            try {
                if (document != null)
                    document.insertString(offset, s, null);
                else
                    insertString(offset, s);
            } catch (BadLocationException e) {
                throw new IndexOutOfBoundsException(e.getMessage());
            }
        }

        public void append(char[] chars) {
            insert(getLength(), chars);
        }

        /** The stand-in keeps no saved state, so there is nothing to clear. */
        public void clearModified() {
        }

        public void readLock() {
            lock.readLock().lock();
        }

        public void readUnlock() {
            lock.readLock().unlock();
        }

        public void writeLock() {
            lock.writeLock().lock();
        }

        public void writeUnlock() {
            lock.writeLock().unlock();
        }

        public LineMap getLineMap() {
            return this;
        }

        public int getLineFromOffset(int offset) {
            String s = toString();
            int n = 0;
            for (int i = 0; i < offset && i < s.length(); i++)
                if (s.charAt(i) == '\n')
                    n++;
            return n;
        }
    }
}
