// Stand-in for the editor library's line index of a text buffer (oracle.javatools.buffer.LineMap).
package oracle.javatools.buffer;

public interface LineMap {
    int getLineFromOffset(int offset);
}
