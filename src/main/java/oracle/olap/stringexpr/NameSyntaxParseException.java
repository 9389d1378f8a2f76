/*
 * Checked exception that wraps a lexer, runtime or parse failure together with the expression text
 * that failed, and puts that text first in its message.
 */
package oracle.olap.stringexpr;

public class NameSyntaxParseException extends Exception {
    private String syntax;

    public NameSyntaxParseException(String syntax, TokenMgrError error) {
        super(error);
        this.syntax = syntax;
    }
    
    public NameSyntaxParseException(String syntax, RuntimeException error) {
        super(error);
        this.syntax = syntax;
    }

    public NameSyntaxParseException(String syntax, ParseException error) {
        super(error);
        this.syntax = syntax;
    }
    
    public String getSyntax() {
        return syntax;
    }
    
    public String getMessage() {
        // E.g. syntax "a+" gives: Failed on "a+", a newline, then the cause's message.
        return "Failed on \"" + syntax + "\"\n" + getCause().getMessage();
    }

}
