// Stand-in for the OLAP expression language (oracle.olapi.syntax.BuildCommand).
package oracle.olapi.syntax;

/** A command of a BUILD SPEC or of an inline USING (...) list. */
public abstract class BuildCommand extends SyntaxObject {
}
