// Stand-in for the parser library's PL/SQL parse tree root (oracle.javatools.parser.plsql.data.PlsqlRoot).
package oracle.javatools.parser.plsql.data;

public class PlsqlRoot {
}
