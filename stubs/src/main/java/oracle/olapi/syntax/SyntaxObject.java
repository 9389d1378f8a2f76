// Stand-in for the OLAP expression language's node base class (oracle.olapi.syntax.SyntaxObject).
package oracle.olapi.syntax;

import java.util.List;

public abstract class SyntaxObject {
  private static final ThreadLocal<String> SCHEMA = new ThreadLocal<String>();

  /** Parses an expression, condition, SOLVE, BUILD SPEC, BUILD, symmetric condition or ORDER BY. */
  public static SyntaxObject fromSyntax(String text, Object metadataProvider) {
    return fromSyntax(text, metadataProvider, null);
  }

  public static SyntaxObject fromSyntax(String text, Object metadataProvider, String defaultOwner) {
    return new Parser(text).parseStatement();
  }

  public abstract String toSyntax();

  /** Prints names that start with the given schema without it. */
  public String toSyntax(String schema) {
    SCHEMA.set(schema);
    try {
      return toSyntax();
    } finally {
      SCHEMA.remove();
    }
  }

  public abstract Object visit(SyntaxObjectVisitor visitor, Object parent);

  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ((SyntaxObject) o).toSyntax().equals(toSyntax());
  }

  public int hashCode() {
    return toSyntax().hashCode();
  }

  public String toString() {
    return toSyntax();
  }

  static String id(String part) {
    if (part.matches("[A-Z][A-Z0-9_$#]*") && !KeywordCatalog.KEYWORD_MAP.containsKey(part))
      return part;
    return "\"" + part + "\"";
  }

  static String name(String[] parts) {
    String schema = SCHEMA.get();
    int from = schema != null && parts.length > 1 && parts[0].equalsIgnoreCase(schema) ? 1 : 0;
    StringBuilder sb = new StringBuilder();
    for (int i = from; i < parts.length; i++)
      sb.append(i > from ? "." : "").append(id(parts[i]));
    return sb.toString();
  }

  static String quote(String s) {
    return "'" + s.replace("'", "''") + "'";
  }

  /** Prints o, in parentheses when it binds looser than min. */
  static String wrap(Object o, int min) {
    String s = ((SyntaxObject) o).toSyntax();
    return o instanceof TypedExpression && ((TypedExpression) o).prec() < min ? "(" + s + ")" : s;
  }

  static String join(List<?> items, String sep, int min) {
    StringBuilder sb = new StringBuilder();
    for (Object o : items)
      sb.append(sb.length() > 0 ? sep : "").append(wrap(o, min));
    return sb.toString();
  }

  /** The layout "HEAD (\n  item,\n  item\n)"; an empty list gives "HEAD ()". */
  static String block(String head, List<?> items) {
    StringBuilder sb = new StringBuilder(head.isEmpty() ? "(" : head + " (");
    for (int i = 0; i < items.size(); i++)
      sb.append(i == 0 ? "\n  " : ",\n  ").append(((SyntaxObject) items.get(i)).toSyntax().replace("\n", "\n  "));
    return sb.append(items.isEmpty() ? ")" : "\n)").toString();
  }
}
