// Stand-in for the editor library's text buffer listener (oracle.javatools.buffer.TextBufferListener).
package oracle.javatools.buffer;

public interface TextBufferListener {
}
