package oracle.olap.app.syntaxparser;

/**
 * A fault found in an expression: its message, where it starts and the name at fault.
 */
public class ParseException extends Exception {
    private int offset;
    private final String name;

    public ParseException(String message, int offset, String name) {
        super(message);
        this.offset = offset;
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getName() {
        return name;
    }
}
