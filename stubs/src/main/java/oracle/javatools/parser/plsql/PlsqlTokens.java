// Stand-in for the parser library's PL/SQL keywords (oracle.javatools.parser.plsql.PlsqlTokens).
package oracle.javatools.parser.plsql;

public interface PlsqlTokens {
    /** PL/SQL keywords. */
    String[] KW_words = {
        "BEGIN", "BODY", "BOOLEAN", "CONSTANT", "CURSOR", "DECLARE", "ELSIF", "EXCEPTION", "EXECUTE",
        "EXIT", "FUNCTION", "GOTO", "IF", "IMMEDIATE", "LOOP", "OPEN", "OUT", "PACKAGE", "PRAGMA",
        "PROCEDURE", "RAISE", "RECORD", "RETURN", "TRIGGER", "TYPE", "WHILE"
    };
}
