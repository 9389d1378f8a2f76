// Stand-in for the host IDE's unsynchronised string buffer (oracle.ide.util.FastStringBuffer).
package oracle.ide.util;

public class FastStringBuffer {
    private final StringBuilder b;

    public FastStringBuffer() {
        b = new StringBuilder();
    }

    public FastStringBuffer(int capacity) {
        b = new StringBuilder(capacity);
    }

    public FastStringBuffer append(String s) {
        b.append(s);
        return this;
    }

    public FastStringBuffer append(char c) {
        b.append(c);
        return this;
    }

    public int length() {
        return b.length();
    }

    public void getChars(int begin, int end, char[] dst, int dstBegin) {
        b.getChars(begin, end, dst, dstBegin);
    }

    public String toString() {
        return b.toString();
    }
}
