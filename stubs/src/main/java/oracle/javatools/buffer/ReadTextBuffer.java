// Stand-in for the editor library's read-only text buffer (oracle.javatools.buffer.ReadTextBuffer).
package oracle.javatools.buffer;

public interface ReadTextBuffer {
    int getLength();

    /** Throws IndexOutOfBoundsException past the end (lexers rely on it). */
    char getChar(int offset);

    String getString(int offset, int length);

    LineMap getLineMap();

    void readLock();

    void readUnlock();
}
