// Stand-in for the editor library's text buffer (oracle.javatools.buffer.TextBuffer).
package oracle.javatools.buffer;

public interface TextBuffer extends ReadTextBuffer {
    void insert(int offset, char[] chars);

    void append(char[] chars);

    void writeLock();

    void writeUnlock();

    void clearModified();
}
