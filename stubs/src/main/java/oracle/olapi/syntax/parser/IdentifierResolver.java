// Stand-in for the OLAP expression language's name resolver (oracle.olapi.syntax.parser.IdentifierResolver).
package oracle.olapi.syntax.parser;

/** Names are not resolved here; the lexer needs no resolver. */
public class IdentifierResolver {
  public IdentifierResolver(String language, Object metadataProvider, Object owner, Object context) {
  }
}
