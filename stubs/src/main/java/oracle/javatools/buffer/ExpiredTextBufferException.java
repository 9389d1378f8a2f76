// Stand-in for the editor library's stale-buffer error (oracle.javatools.buffer.ExpiredTextBufferException).
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException {
}
