package oracle.olap.dml.editor;

/**
 * A simple class encapsulating information about a OLAPDML Error or Warning
 */
public final class OLAPDMLErrorInfo {


    private int _line =0;
    private int _col =0;
    private String _errMsg =null;
    private String _errorType = null;

   /**
    * Type strings are compared ignoring case. They match the category names used for margin marks
    * in OLAPDMLHighlightAddin.
    */
   static final public String COMPILED_WITH_ERROR = "COMPILED_WITH_ERROR";
   static final public String COMPILED_WITH_WARNING = "COMPILED_WITH_WARNING";
   static final public String UNABLE_TO_COMPILE = "UNABLE_TO_COMPILE";

    /**
     * Without an explicit type, the entry counts as an error.
     */
    public OLAPDMLErrorInfo(int line, int column, String message) {
        this(line, column, message, COMPILED_WITH_ERROR);
    }
    /**
     * Create a new OLAPDMLErrorInfo with the specified line number, column,
     * Error message and error type.
     * @param line
     * @param column
     * @param message
     * @param type
     */
    public OLAPDMLErrorInfo(int line, int column, String message, String type) {
        super();
        _line = line;
        _col = column;
        _errMsg = message;
        _errorType = type;
    }
    /**
     * Gets the line number
     * @return the line number
     */
    public int getLineNumber() {
       return _line;
    }
    /**
     * Gets the column
     * @return the column
     */
    public int getColumn() {
       return _col;
    }
    /**
     * Gets the error message
     * @return the error message
     */
    public String getErrorMessage() {
       // A null message comes back as an empty string, so callers can show it directly.
       return (null == _errMsg) ? "": _errMsg;
    }
    /**
     * Gets if warning
     * @return if warning
     */
    public boolean isWarning() {
        // Only COMPILED_WITH_WARNING, in any case, counts as a warning. A plain error is neither a
        // warning nor fatal.
        boolean bool = false;
        if (_errorType.equalsIgnoreCase(COMPILED_WITH_WARNING))
             bool = true;
        return bool;
     }
    /**
     * Gets if fatal
     * @return if fatal
     */
    public boolean isFatal() {
        boolean bool = false;
        if (_errorType.equalsIgnoreCase(UNABLE_TO_COMPILE))
             bool = true;
        return bool;
     }
}
