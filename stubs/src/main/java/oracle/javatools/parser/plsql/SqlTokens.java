// Stand-in for the parser library's SQL token codes (oracle.javatools.parser.plsql.SqlTokens).
package oracle.javatools.parser.plsql;

public interface SqlTokens {
}
