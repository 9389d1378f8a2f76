// Stand-in for the OLAP expression language's keyword list (oracle.olapi.syntax.KeywordCatalog).
package oracle.olapi.syntax;

import java.util.LinkedHashMap;
import java.util.Map;

/** The reserved words of the language, upper case; names equal to one of them are printed quoted. */
public class KeywordCatalog {
  static final String[] WORDS = {
    "AGGREGATE", "AGGREGATES", "ALL", "ALLOW", "ANALYZE", "AND", "ANCESTOR", "AS", "ASC", "AT",
    "BEGINNING", "BETWEEN", "BUILD", "BY", "CASE", "CHILD", "CLEAR", "COMPILE", "CONSIDER", "COUNT",
    "CURRENT", "DATE", "DESC", "DESCENDANT", "DIMENSION", "DISALLOW", "DISTINCT", "DIVISION", "DML", "ELSE",
    "END", "ESCAPE", "EXECUTE", "FIRST", "FOLLOWING", "FOR", "FROM", "HIERARCHIES", "HIERARCHY", "IGNORE",
    "IN", "INTERVAL", "IS", "LAST", "LEAVES", "LEVEL", "LEVELS", "LIKE", "LOAD", "MAINTAIN",
    "MEASURES", "MEMBER", "MEMBERS", "MODEL", "NO", "NOT", "NULL", "NULLS", "OF", "OLAP",
    "OR", "ORDER", "OVER", "OVERFLOW", "PARALLEL", "PARENT", "PLSQL", "POSITION", "PRECEDING", "PRUNE",
    "SCALEBY", "SERIAL", "SOLVE", "SPEC", "STALE", "SYNCH", "THEN", "TO", "TOP", "UNBOUNDED",
    "USING", "VALUES", "WEIGHTBY", "WHEN", "WHERE", "WITHIN", "ZERO"};

  public static final Map<String, KeywordArgument> KEYWORD_MAP = new LinkedHashMap<String, KeywordArgument>();

  static {
    for (String w : WORDS)
      KEYWORD_MAP.put(w, new KeywordArgument(w));
  }

  public static final KeywordArgument WEIGHTBY = KEYWORD_MAP.get("WEIGHTBY");
  public static final KeywordArgument SCALEBY = KEYWORD_MAP.get("SCALEBY");

  /** The catalog's instance for a keyword, e.g. WEIGHTBY. */
  static KeywordArgument get(String word) {
    KeywordArgument k = KEYWORD_MAP.get(word);
    return k != null ? k : new KeywordArgument(word);
  }
}
