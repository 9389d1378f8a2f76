package oracle.olap.stringexpr;

/**
 * Thrown when a string expression does not follow the grammar.
 */
public class ParseException extends Exception {
    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }
}
