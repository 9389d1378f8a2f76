// Stand-in for the parser library's parse error (oracle.javatools.parser.plsql.syntax.ParserException).
package oracle.javatools.parser.plsql.syntax;

public class ParserException extends RuntimeException {
    public ParserException(String message) {
        super(message);
    }
}
