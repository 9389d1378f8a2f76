// Stand-in for the OLAP expression language (oracle.olapi.syntax.ConsistentSolveCommand).
package oracle.olapi.syntax;

/** A command of a SOLVE list: AggregationCommand or ModelCommand. */
public interface ConsistentSolveCommand {
}
