// Stand-in for the OLAP expression language (oracle.olapi.syntax.FunctionArgument).
package oracle.olapi.syntax;

public interface FunctionArgument {
}
