// Stand-in for the OLAP expression language's parser (used by oracle.olapi.syntax.SyntaxObject.fromSyntax).
package oracle.olapi.syntax;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.olapi.syntax.parser.ExpParserConstants;
import oracle.olapi.syntax.parser.ExpParserTokenManager;
import oracle.olapi.syntax.parser.Token;

/** Recursive-descent parser over the tokens of ExpParserTokenManager. */
final class Parser implements ExpParserConstants {
  /** Words that cannot start a name in a value position. */
  private static final List<String> STOP = Arrays.asList("AND", "OR", "NOT", "IN", "IS", "LIKE", "BETWEEN", "WHEN", "THEN", "ELSE", "END");
  /** Keywords that start a value when they appear among function arguments. */
  private static final List<String> VALUE_WORDS = Arrays.asList("NULL", "CASE", "NOT", "DATE", "INTERVAL");
  /** After these keywords a name in a function or hierarchy clause is a dimension, hierarchy or level. */
  private static final List<String> DIM_AFTER = Arrays.asList("OF", "HIERARCHY", "LEVEL", "DIMENSION", "USING");
  private static final List<String> OLAP_FUNCTIONS = Arrays.asList("SHARE", "LAG", "LAG_VARIANCE", "LAG_VARIANCE_PERCENT",
    "LEAD", "LEAD_VARIANCE", "LEAD_VARIANCE_PERCENT", "RANK", "DENSE_RANK", "AVERAGE_RANK", "ROW_NUMBER");
  private static final List<String> COMPARE = Arrays.asList("=", "!=", "<>", "^=", "<", ">", "<=", ">=");
  private static final List<String> UNITS = Arrays.asList("YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND", "TO");
  private static final List<String> CLEAR_TARGETS = Arrays.asList("VALUES", "LEAVES", "AGGREGATES", "ALL", "STALE");
  /** The first words of the build commands without a class of their own. */
  private static final List<String> SIMPLE_COMMANDS = Arrays.asList("COMPILE", "SET", "INSERT", "UPDATE", "DELETE");

  private final List<Token> toks = new ArrayList<Token>();
  private int i;

  Parser(String text) {
    ExpParserTokenManager lexer = new ExpParserTokenManager(new StringReader(text == null ? "" : text), null, false);
    Token t;
    do
      toks.add(t = lexer.getNextToken());
    while (t.kind != EOF);
  }

  // ---- tokens

  private Token peek(int k) {
    return toks.get(Math.min(i + k, toks.size() - 1));
  }

  private Token next() {
    return toks.get(i++);
  }

  private static boolean isWord(Token t) {
    return t.kind == IDENTIFIER && !t.image.startsWith("\"") || t.kind > EOF && t.kind < IDENTIFIER && Character.isLetter(t.image.charAt(0));
  }

  private static boolean isName(Token t) {
    return t.kind == IDENTIFIER || isWord(t);
  }

  private static String upper(Token t) {
    return t.image.toUpperCase();
  }

  private boolean word(int k, String w) {
    return isWord(peek(k)) && upper(peek(k)).equals(w);
  }

  private boolean op(int k, String o) {
    Token t = peek(k);
    return t.kind > EOF && t.kind < IDENTIFIER && t.image.equals(o);
  }

  private boolean accept(String s) {
    if (Character.isLetter(s.charAt(0)) ? !word(0, s) : !op(0, s))
      return false;
    i++;
    return true;
  }

  private void expect(String s) {
    if (!accept(s))
      throw error(peek(0), "\"" + s + "\"");
  }

  private static SyntaxException error(Token t, String expected) {
    return new SyntaxException(t.kind == EOF ? "the end of the text" : "\"" + t.image + "\"", t.beginLine, t.beginColumn, expected);
  }

  private static String unquote(Token t) {
    return t.image.substring(1, t.image.length() - 1).replace("''", "'");
  }

  private String string() {
    if (peek(0).kind != STRING_LITERAL)
      throw error(peek(0), "a quoted string");
    return unquote(next());
  }

  /** Number of tokens of the dotted name starting k tokens ahead, 0 when none starts there. */
  private int nameLength(int k) {
    if (!isName(peek(k)))
      return 0;
    int n = 1;
    while (op(k + n, ".") && isName(peek(k + n + 1)))
      n += 2;
    return n;
  }

  private String[] name() {
    int n = nameLength(0);
    if (n == 0)
      throw error(peek(0), "a name");
    String[] parts = new String[(n + 1) / 2];
    for (int p = 0; p < parts.length; p++, i += 2) {
      Token t = peek(0);
      parts[p] = isWord(t) ? upper(t) : unquote(t);
    }
    i--;
    return parts;
  }

  private List<String[]> names() {
    List<String[]> l = new ArrayList<String[]>();
    expect("(");
    do
      l.add(name());
    while (accept(","));
    expect(")");
    return l;
  }

  private String words() {
    StringBuilder sb = new StringBuilder();
    while (isWord(peek(0)))
      sb.append(sb.length() > 0 ? " " : "").append(upper(next()));
    return sb.toString();
  }

  /** The tokens up to the next comma or closing parenthesis outside parentheses, joined by spaces. */
  private String raw() {
    StringBuilder sb = new StringBuilder();
    for (int depth = 0; peek(0).kind != EOF && !(depth == 0 && (op(0, ",") || op(0, ")")));) {
      Token t = next();
      depth += t.image.equals("(") ? 1 : t.image.equals(")") ? -1 : 0;
      sb.append(sb.length() > 0 ? " " : "").append(isWord(t) ? upper(t) : t.image);
    }
    if (sb.length() == 0)
      throw error(peek(0), "a command");
    return sb.toString();
  }

  // ---- statements

  SyntaxObject parseStatement() {
    SyntaxObject r;
    if (word(0, "SOLVE") && op(1, "("))
      r = solve();
    else if (word(0, "BUILD") && word(1, "SPEC")) {
      i += 2;
      r = new BuildSpecification(name(), commands());
    } else if (word(0, "BUILD"))
      r = buildProcess();
    else if (word(0, "ORDER") && word(1, "BY"))
      r = orderBy();
    else if (symmetricAhead(0))
      r = symmetric();
    else
      r = condition();
    if (peek(0).kind != EOF)
      throw error(peek(0), "the end of the text");
    return r;
  }

  private ConsistentSolveSpecification solve() {
    i++;
    List<ConsistentSolveCommand> l = new ArrayList<ConsistentSolveCommand>();
    expect("(");
    if (!accept(")")) {
      do
        l.add(word(0, "MODEL") ? new ModelCommand(raw()) : aggregation());
      while (accept(","));
      expect(")");
    }
    return new ConsistentSolveSpecification(l);
  }

  private AggregationCommand aggregation() {
    String function;
    if (word(0, "NO") && word(1, "AGGREGATE")) {
      i += 2;
      function = "NO AGGREGATE";
    } else if (isWord(peek(0)))
      function = upper(next());
    else
      throw error(peek(0), "an aggregation function");
    Args args = accept("(") ? args(0) : new Args();
    boolean[] o = new boolean[4];
    for (;;) {
      if (word(0, "ALLOW") || word(0, "DISALLOW")) {
        boolean allow = upper(next()).equals("ALLOW");
        if (accept("OVERFLOW"))
          o[0] = allow;
        else {
          expect("DIVISION");
          expect("BY");
          expect("ZERO");
          o[1] = allow;
        }
      } else if (word(0, "IGNORE") || word(0, "CONSIDER")) {
        o[2] = upper(next()).equals("IGNORE");
        expect("NULLS");
      } else if (accept("MAINTAIN")) {
        expect("COUNT");
        o[3] = true;
      } else
        break;
    }
    expect("OVER");
    String[] dim = accept("ALL") ? null : name();
    List<String[]> hierarchies = null;
    if (accept("HIERARCHIES")) {
      hierarchies = names();
      for (int h = 0; dim != null && h < hierarchies.size(); h++) {
        if (hierarchies.get(h).length == 1) {
          String[] q = Arrays.copyOf(dim, dim.length + 1);
          q[dim.length] = hierarchies.get(h)[0];
          hierarchies.set(h, q);
        }
      }
    }
    boolean from = accept("FROM");
    if (from)
      expect("MEMBERS");
    Condition members = null;
    if (from)
      expect("WHERE");
    if (from || accept("WHERE"))
      members = condition(peek(0), condition());
    return new AggregationCommand(function, args, o, dim, hierarchies, members);
  }

  private List<BuildCommand> commands() {
    List<BuildCommand> l = new ArrayList<BuildCommand>();
    expect("(");
    if (!accept(")")) {
      do
        l.add(command());
      while (accept(","));
      expect(")");
    }
    return l;
  }

  private BuildCommand command() {
    if (accept("FOR"))
      return group();
    if (accept("ANALYZE"))
      return new AnalyzeCommand();
    if (accept("CLEAR")) {
      String target = "", parallelism = "";
      for (; isWord(peek(0)); i++) {
        String w = upper(peek(0));
        if (w.equals("PARALLEL") || w.equals("SERIAL"))
          parallelism = w;
        else if (CLEAR_TARGETS.contains(w))
          target = (target + " " + w).trim();
        else
          break;
      }
      return new ClearCommand(target, parallelism);
    }
    if (accept("LOAD")) {
      StringBuilder option = new StringBuilder();
      while (isWord(peek(0)) && !word(0, "FROM") && !word(0, "WHERE"))
        option.append(option.length() > 0 ? " " : "").append(upper(next()));
      String[] map = accept("FROM") ? name() : null;
      Condition where = accept("WHERE") ? condition(peek(0), condition()) : null;
      return new LoadCommand(option.toString(), map, where);
    }
    if (word(0, "SOLVE") && !op(1, "(")) {
      i++;
      return new SolveCommand(word(0, "PARALLEL") || word(0, "SERIAL") ? upper(next()) : "");
    }
    if (accept("EXECUTE")) {
      if (accept("PLSQL"))
        return new PLSQLCommand(string());
      expect("OLAP");
      expect("DML");
      String before = words();
      String dml = string();
      return new OLAPDMLCommand(dml, (before + " " + words()).trim());
    }
    if (word(0, "MODEL"))
      return new ModelCommand(raw());
    for (int k = 0, depth = 0; peek(k).kind != EOF && !(depth == 0 && (op(k, ",") || op(k, ")"))); k++) {
      if (depth == 0 && word(k, "OVER"))
        return aggregation();
      depth += op(k, "(") ? 1 : op(k, ")") ? -1 : 0;
    }
    if (!isWord(peek(0)) || !SIMPLE_COMMANDS.contains(upper(peek(0))))
      throw error(peek(0), "a build command");
    return new SimpleCommand(raw());
  }

  private GroupCommand group() {
    SymmetricCondition where = symmetricAhead(0) ? symmetric() : new SymmetricCondition(new ArrayList<SymmetricConditionElement>());
    List<String[]> measures = accept("MEASURES") ? names() : new ArrayList<String[]>();
    expect("BUILD");
    Token at = peek(0);
    List<SimpleCommand> l = new ArrayList<SimpleCommand>();
    for (BuildCommand c : commands()) {
      if (!(c instanceof SimpleCommand))
        throw error(at, "simple build commands");
      l.add((SimpleCommand) c);
    }
    return new GroupCommand(where, measures, l);
  }

  private BuildProcess buildProcess() {
    i++;
    boolean paren = accept("(");
    List<BuildItem> l = new ArrayList<BuildItem>();
    if (!paren || !op(0, ")")) {
      do {
        String[] object = name();
        String[] spec = null;
        BuildSpecification inline = null;
        if (accept("USING")) {
          if (op(0, "("))
            inline = new BuildSpecification(null, commands());
          else
            spec = name();
        }
        l.add(new BuildItem(object, spec, inline));
      } while (accept(","));
    }
    if (paren)
      expect(")");
    return new BuildProcess(l);
  }

  private OrderByClause orderBy() {
    i += 2;
    List<OrderByElement> l = new ArrayList<OrderByElement>();
    do {
      TypedExpression e = additive();
      boolean ascending = !accept("DESC");
      if (ascending)
        accept("ASC");
      boolean nullsFirst = !ascending;
      if (accept("NULLS")) {
        nullsFirst = accept("FIRST");
        if (!nullsFirst)
          expect("LAST");
      }
      l.add(new OrderByElement(e, ascending, nullsFirst));
    } while (accept(","));
    return new OrderByClause(l);
  }

  private boolean symmetricAhead(int k) {
    int n = nameLength(k);
    return n > 0 && (word(k + n, "LEVELS") || word(k + n, "WHERE") || word(k + n, "ALL"));
  }

  private SymmetricCondition symmetric() {
    List<SymmetricConditionElement> l = new ArrayList<SymmetricConditionElement>();
    do {
      String[] dim = name();
      if (accept("LEVELS"))
        l.add(new SymmetricConditionElement(dim, names(), null, null));
      else if (accept("WHERE"))
        l.add(new SymmetricConditionElement(dim, null, null, condition(peek(0), condition())));
      else {
        expect("ALL");
        l.add(new SymmetricConditionElement(dim, null, "ALL", null));
      }
    } while (op(0, ",") && symmetricAhead(1) && ++i > 0);
    return new SymmetricCondition(l);
  }

  // ---- conditions and values

  /** e as a condition; a function standing alone becomes a FunctionCondition. */
  private static Condition condition(Token at, TypedExpression e) {
    if (e instanceof Condition)
      return (Condition) e;
    if (e instanceof RowFunctionExpression)
      return new FunctionCondition(((RowFunctionExpression) e).getFunctionName(), ((RowFunctionExpression) e).args);
    throw error(at, "a condition");
  }

  private TypedExpression condition() {
    Token at = peek(0);
    TypedExpression l = conjunction();
    while (word(0, "OR")) {
      i++;
      Token r = peek(0);
      l = new BinaryOperatorCondition("OR", condition(at, l), condition(r, conjunction()));
    }
    return l;
  }

  private TypedExpression conjunction() {
    Token at = peek(0);
    TypedExpression l = negation();
    while (word(0, "AND")) {
      i++;
      Token r = peek(0);
      l = new BinaryOperatorCondition("AND", condition(at, l), condition(r, negation()));
    }
    return l;
  }

  private TypedExpression negation() {
    if (!accept("NOT"))
      return predicate();
    Token at = peek(0);
    return new UnaryOperatorCondition(condition(at, negation()));
  }

  private TypedExpression predicate() {
    TypedExpression l = additive();
    Token t = peek(0);
    if (t.kind > EOF && t.kind < IDENTIFIER && COMPARE.contains(t.image)) {
      i++;
      return new ValueComparisonCondition(t.image, l, additive());
    }
    boolean not = word(0, "NOT") && (word(1, "IN") || word(1, "LIKE") || word(1, "BETWEEN")) && ++i > 0;
    if (accept("IN")) {
      List<TypedExpression> list = new ArrayList<TypedExpression>();
      expect("(");
      do
        list.add(additive());
      while (accept(","));
      expect(")");
      return new ListComparisonCondition(not ? "!=" : "=", l, list);
    }
    if (accept("LIKE")) {
      TypedExpression r = additive();
      return new LikeCondition(not, l, r, accept("ESCAPE") ? additive() : null);
    }
    if (accept("BETWEEN")) {
      TypedExpression start = additive();
      expect("AND");
      return new BetweenCondition(not, l, start, additive());
    }
    if (accept("IS")) {
      boolean negated = accept("NOT");
      if (!isWord(peek(0)))
        throw error(peek(0), "NULL");
      String w = upper(next());
      if (accept("OF"))
        return new HierarchicalCondition(l, negated, w, additive());
      return new IsCondition(l, negated, w);
    }
    return l;
  }

  private TypedExpression additive() {
    TypedExpression l = multiplicative();
    while (op(0, "+") || op(0, "-") || op(0, "||"))
      l = new BinaryOperatorExpression(next().image, l, multiplicative());
    return l;
  }

  private TypedExpression multiplicative() {
    TypedExpression l = unary();
    while (op(0, "*") || op(0, "/"))
      l = new BinaryOperatorExpression(next().image, l, unary());
    return l;
  }

  private TypedExpression unary() {
    if (op(0, "+") || op(0, "-"))
      return new UnaryOperatorExpression(next().image, unary());
    TypedExpression e = primary();
    while (accept("[")) {
      List<Qualifier> l = new ArrayList<Qualifier>();
      do {
        String[] dim = name();
        expect("=");
        l.add(new Qualifier(dim, additive()));
      } while (accept(","));
      expect("]");
      e = new QDRExpression(e, l);
    }
    return e;
  }

  private TypedExpression primary() {
    Token t = peek(0);
    String w = isWord(t) ? upper(t) : "";
    if (t.kind == NUMBER_LITERAL)
      return new NumberExpression(new BigDecimal(next().image));
    if (t.kind == STRING_LITERAL)
      return new StringExpression(unquote(next()));
    if (accept("(")) {
      TypedExpression e = condition();
      expect(")");
      return e;
    }
    if (accept("?"))
      return new PlaceholderExpression(null);
    if (op(0, ":") && isName(peek(1))) {
      i++;
      return new PlaceholderExpression(next().image);
    }
    if (w.equals("NULL") && ++i > 0)
      return new NullExpression();
    if ((w.equals("DATE") || w.equals("TIMESTAMP")) && peek(1).kind == STRING_LITERAL) {
      i++;
      return new DateExpression(w, string());
    }
    if (w.equals("INTERVAL") && peek(1).kind == STRING_LITERAL) {
      i++;
      TypedExpression base = primary();
      StringBuilder units = new StringBuilder();
      while (isWord(peek(0)) && UNITS.contains(upper(peek(0))))
        units.append(units.length() > 0 ? " " : "").append(upper(next()));
      return new IntervalExpression(base, units.toString());
    }
    if (w.equals("CASE") && ++i > 0)
      return caseExpression();
    int n = nameLength(0);
    if (n == 0 || STOP.contains(w))
      throw error(t, "an expression");
    if (op(n, "("))
      return function();
    return new ColumnExpression(name());
  }

  private TypedExpression caseExpression() {
    TypedExpression switchExpression = word(0, "WHEN") ? null : additive();
    List<SimpleCase> simple = new ArrayList<SimpleCase>();
    List<SearchedCase> searched = new ArrayList<SearchedCase>();
    while (accept("WHEN")) {
      Token at = peek(0);
      TypedExpression when = switchExpression == null ? condition() : additive();
      expect("THEN");
      if (switchExpression == null)
        searched.add(new SearchedCase(condition(at, when), condition()));
      else
        simple.add(new SimpleCase(when, condition()));
    }
    if (simple.isEmpty() && searched.isEmpty())
      throw error(peek(0), "WHEN");
    TypedExpression otherwise = accept("ELSE") ? condition() : null;
    expect("END");
    if (switchExpression == null)
      return new SearchedCaseExpression(searched, otherwise);
    return new SimpleCaseExpression(switchExpression, simple, otherwise);
  }

  private TypedExpression function() {
    String name = String.join(".", name());
    expect("(");
    if (name.equals("OLAP_DML_EXPRESSION")) {
      StringExpression dml = new StringExpression(string());
      expect(",");
      SQLDataType type = dataType();
      expect(")");
      return new OLAPDMLExpression(dml, type);
    }
    boolean hier = name.startsWith("HIER_");
    Args args = args(hier ? 2 : 0);
    if (accept("OVER")) {
      String over = words();
      expect("(");
      return new OLAPFunctionExpression(name, args, over, args(1));
    }
    if (hier || OLAP_FUNCTIONS.contains(name))
      return new OLAPFunctionExpression(name, args, null, null);
    return new RowFunctionExpression(name, args);
  }

  /**
   * The arguments after an opening parenthesis, through the closing one. Mode 0: function
   * arguments; 1: hierarchy clause, each group starting with a dimension argument; 2: HIER_
   * function, where names are dimension arguments.
   */
  private Args args(int mode) {
    Args args = new Args();
    if (accept(")"))
      return args;
    do {
      List<FunctionArgument> g = new ArrayList<FunctionArgument>();
      String previous = null;
      while (!op(0, ",") && !op(0, ")")) {
        Token t = peek(0);
        String w = isWord(t) ? upper(t) : "";
        int n = nameLength(0);
        if ("AS".equals(previous)) {
          g.add(dataType());
          previous = null;
        } else if (KeywordCatalog.KEYWORD_MAP.containsKey(w) && !VALUE_WORDS.contains(w) && !op(1, "(") && !op(1, ".")) {
          g.add(KeywordCatalog.get(w));
          previous = w;
          i++;
        } else if (n > 0 && !op(n, "(") && !VALUE_WORDS.contains(w) && !"BY".equals(previous)
            && (mode == 2 || mode == 1 && g.isEmpty() || DIM_AFTER.contains(previous))) {
          g.add(new DimensionArgument(name()));
          previous = null;
        } else {
          g.add(additive());
          previous = null;
        }
      }
      if (g.isEmpty())
        throw error(peek(0), "an argument");
      args.groups.add(g);
    } while (accept(","));
    expect(")");
    return args;
  }

  private SQLDataType dataType() {
    if (!isWord(peek(0)))
      throw error(peek(0), "a data type");
    String name = upper(next());
    StringBuilder params = new StringBuilder();
    if (accept("(")) {
      params.append("(");
      while (!accept(")")) {
        Token t = next();
        if (t.kind == EOF)
          throw error(t, "\")\"");
        params.append(t.image.equals(",") ? ", " : isWord(t) ? " " + upper(t) : t.image);
      }
      params.append(")");
    }
    return new SQLDataType(name, params.toString());
  }
}
