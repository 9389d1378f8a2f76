/*
 * Reads one cube DDL statement from a Reader by recursive descent over tokens from
 * CubeParserTokenManager, looking ahead as far as a choice needs. statement dispatches on the verb
 * and object keywords to one handler per object kind. Most handlers feed the clauses they read
 * into a wrapper (CubeDimensionWrapper, CubeWrapper and the others) and return that wrapper's
 * object; realms and ACLs are built directly. The dimension and cube wrappers receive the metadata
 * context, so setMetadataContext has to come before sqlStatement for them to see it. SET
 * statements write to a static options map that every parser instance shares.
 */
package oracle.olap.app.cubeddl;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.app.cubeddl.model.AccessControlEntry;
import oracle.olap.app.cubeddl.model.AccessControlList;
import oracle.olap.app.cubeddl.model.DimElement;
import oracle.olap.app.cubeddl.model.Realm;
import oracle.olap.app.cubeddl.wrapper.AWWrapper;
import oracle.olap.app.cubeddl.wrapper.CubeDimensionWrapper;
import oracle.olap.app.cubeddl.wrapper.CubeWrapper;
import oracle.olap.app.cubeddl.wrapper.MeasureFolderWrapper;
import oracle.olap.app.cubeddl.wrapper.NamedBuildProcessWrapper;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.xmlbind.LevelHierarchy;

/**
 * Parser of one cube DDL statement (keywords in any case, an optional ';' ends it). The result is
 * the JAXB object the cubeddl wrappers build (Cube, StandardDimension or TimeDimension, a list of
 * OrganizationalSchema, NamedBuildProcess, AW), a Realm, an AccessControlList, or null for SET.
 * <pre>
 * name    := id { . id }         id: identifier, "quoted identifier" or a keyword
 * expr    := 'string' | number | "quoted" | id { . id }   (kept as written)
 * str     := 'string'            desc := DESCRIPTION (str IS str | ( str = str {, str = str} ))
 * descs   := { desc | [,] LANGUAGE lang desc | [,] DROP LANGUAGE lang }   lang := str | id   (the comma after a language)
 * classes := CLASSIFICATIONS ( str = str {, str = str} )
 * list    := ( name {, name} )   visible := [NOT] VISIBLE ATTRIBUTES list
 * map     := MAP { FROM expr | KEY expr | PARENT KEY expr | WHERE str
 *                | ATTRIBUTES ( [DROP] name [LANGUAGE lang] [= expr] {, ...} ) }
 * type    := datatype word(s), the first and a YEAR, DAY or SECOND each with an optional (n[,n] / n CHAR),
 *            e.g. NUMBER(10,2), VARCHAR2(30 CHAR), TIMESTAMP WITH LOCAL TIME ZONE, INTERVAL DAY(2) TO SECOND(6)
 * level   := LEVEL name { map | visible | descs }      (here and below "LEVEL name" may also be
 * attr    := ATTRIBUTE name [type] { flag | descs }     written "name LEVEL", alike for ATTRIBUTE, HIERARCHY)
 * flag    := [NOT] (INDEXED | STAR | NLS | VISIBLE | ALLOWAUTODATATYPECHANGE)
 *            | END DATE | TIME SPAN | LONG DESCRIPTION | SHORT DESCRIPTION
 * hier    := HIERARCHY name [DEFAULT] { [NOT] SKIP | [NOT] RAGGED | descs }
 *            ( ( hlevel { (CHILD OF | ,) hlevel } ) | VALUE [map] [visible] ) { descs }
 *            hlevel := name [map] [visible]   (bottom level first)
 * dimopt  := ANALYTIC WORKSPACE name | [NOT] UNIQUE KEY | CONSISTENCY id | DEFAULT HIERARCHY name
 *          | ORDER BY (NULL | name [ASCENDING | DESC] [NULLS (FIRST | LAST)]) | classes | map | descs
 * CREATE CUBE DIMENSION name [[TYPE] TIME] {dimopt} [( level|attr|hier {, ...} )] {dimopt}
 * ALTER CUBE DIMENSION name [TIME] {[,] ADD (level|attr|hier {, ...}) | ADD level|attr|hier
 *       | DROP (LEVEL|ATTRIBUTE) name | DROP HIERARCHY name [LEVEL list] | DROP LANGUAGE lang
 *       | MODIFY LEVEL name {map | visible | descs} | MODIFY ATTRIBUTE name [type] {flag | descs}
 *       | MODIFY HIERARCHY name [LEVEL name] {[NOT] SKIP | [NOT] RAGGED | (hlevel ...) | map | visible | descs}
 *       | RENAME [LEVEL|ATTRIBUTE|HIERARCHY name] TO name | [SET] dimopt
 *       | MODIFY ( name HIERARCHY (FROM [hl {CHILD OF hl}] SET hl {CHILD OF hl}
 *                                  | DROP ( name LEVEL {, name LEVEL} )) {, ...} )}   hl := name [map]
 * DROP CUBE DIMENSION name [TIME]
 * column  := name DIMENSION KEY [SPARSE] [MAP expr [TO name] [JOIN expr]]
 *          | name [MEASURE] [type] { DEFAULT | ALLOWAUTODATATYPECHANGE | AS str [TYPE (str | "quoted")]
 *                                    | SOLVE str | MAP expr | classes | descs }   (AS makes a calculated measure)
 * cubeopt := ANALYTIC WORKSPACE name | FROM expr | WHERE str | AGGREGATIONMETHOD str | SPARSETYPE id
 *          | [NOT] COMPRESSED | MEASURESTORAGE id | SQLCUBESTORAGETYPE type | DEFAULT MEASURE name
 *          | PRECOMPUTE PERCENT n [TOP n] | PRECOMPUTE CONDITION str | SOLVE str
 *          | PARTITION ( [name [PRECOMPUTE n] {, ...}] ) | BUILD ( [DEFAULT] str {, ...} ) | classes | descs
 * CREATE CUBE name {cubeopt} ( column {, column} ) {cubeopt}
 * ALTER CUBE name {[,] ADD (column {, column}) | SET (column {, column}) | DROP [MEASURE|DIMENSION] list
 *       | MODIFY MEASURE column-without-name | MODIFY ( column {[,] column} ) | MODIFY DIMENSION name map-of-column
 *       | RENAME [MEASURE name] TO name | DROP LANGUAGE lang | [SET] cubeopt}
 * DROP CUBE name
 * CREATE MEASURE FOLDER name [PARENT name] [( name {[,] name} )] {descs}
 * ALTER MEASURE FOLDER name {(ADD | DROP) MEASURE list | RENAME TO name | (SET | DROP) PARENT name | descs}
 * DROP MEASURE FOLDER name [PARENT name]
 * CREATE BUILD PROCESS name USING str {descs};  ALTER BUILD PROCESS name {USING str | RENAME TO name | descs}
 * DROP BUILD PROCESS name
 * CREATE ANALYTIC WORKSPACE name [TABLESPACE name];  DROP ANALYTIC WORKSPACE name
 * RENAME (CUBE [DIMENSION] | MEASURE FOLDER | BUILD PROCESS) name TO name
 * COMMENT ON (CUBE [DIMENSION] | MEASURE FOLDER | BUILD PROCESS) name
 *       [(LEVEL | ATTRIBUTE | HIERARCHY | MEASURE | FOR MEASURE) name] [TYPE str] IS str
 * (CREATE | ALTER) REALM name { POLICY name | PARENT ACL name | ORDER n | TYPE id | STATIC | DYNAMIC
 *       | CONDITION str | ACL name | aces | descs }
 * (CREATE | ALTER) OLAPACL name { aces | descs }     aces := ACES ( PRINCIPAL str PRIVILEGE str {, ...} )
 * SET id [=] (TRUE | FALSE | id | str | number)     (a parser option)
 * </pre>
 */
public class CubeParser implements CubeParserConstants {
  /**
   * Punctuation kinds, copied from the token manager so the grammar code can name them briefly.
   */
  private static final int EQUALS = CubeParserTokenManager.EQUALS, COMMA = CubeParserTokenManager.COMMA,
      LPAREN = CubeParserTokenManager.LPAREN, RPAREN = CubeParserTokenManager.RPAREN, DOT = CubeParserTokenManager.DOT;
  /**
   * Static, so a SET in any parser changes the options every instance sees; SetOptions replaces
   * the whole map, and null gives a fresh empty one.
   */
  private static Map<String, Boolean> options = new HashMap<String, Boolean>();

  /**
   * The last consumed token; tokens read ahead are linked after it through next, so lookahead at
   * any distance costs nothing extra once fetched.
   */
  public Token token = new Token();
  private final CubeParserTokenManager tokenSource;
  private MetadataContext metadataContext;

  public CubeParser(Reader reader) {
    tokenSource = new CubeParserTokenManager(reader);
  }

  /**
   * Takes the caller's map itself, so later SET statements write into that same map.
   */
  public static void SetOptions(Map<String, Boolean> map) {
    options = map != null ? map : new HashMap<String, Boolean>();
  }

  /**
   * Handed to each CubeDimensionWrapper and CubeWrapper created afterwards and read by
   * isDimensionality; wrappers made earlier keep the context they were given.
   */
  public void setMetadataContext(MetadataContext context) {
    metadataContext = context;
  }

  /** Descriptions, language descriptions and languages to drop, null while empty. */
  private static class Descs {
    List<DescriptionProperties> descs;
    Map<String, LangDescProp> langs;
    List<String> remove;

    /**
     * A new list in first-seen language order, since the map is a LinkedHashMap; null when no
     * language description was read, which callers pass on as is.
     */
    List<LangDescProp> langs() {
      return langs == null ? null : new ArrayList<LangDescProp>(langs.values());
    }
  }

  // ---- tokens

  private Token la(int k) {
    // Follows k links from the current token, fetching from the token manager only where a link is
    // still empty; la(0) is the current token and la(1) the first unread one, and fetched tokens
    // stay linked for later calls.
    Token t = token;
    for (int i = 0; i < k; i++) {
      if (t.next == null)
        t.next = tokenSource.getNextToken();
      t = t.next;
    }
    return t;
  }

  private int kind(int k) {
    return la(k).kind;
  }

  private boolean is(int k) {
    return kind(1) == k;
  }

  /**
   * Consumes one token: the looked-ahead token becomes current, and callers read its image or kind
   * from the result.
   */
  private Token next() {
    token = la(1);
    return token;
  }

  /**
   * Leaves the stream untouched on a mismatch, which lets the clause loops try one alternative
   * after another.
   */
  private boolean accept(int k) {
    if (!is(k))
      return false;
    next();
    return true;
  }

  /**
   * Kinds are tried in the order given; on a mismatch every one of them is listed as expected.
   */
  private Token expect(int... kinds) throws ParseException {
    for (int k : kinds)
      if (is(k))
        return next();
    throw error(kinds);
  }

  private ParseException error(int... kinds) {
    // Reads the next token so it is linked after the current one, where the exception finds the
    // token it reports as found.
    la(1);
    // Each expected kind becomes a one-token sequence, the shape ParseException takes for its
    // expected list.
    int[][] expected = new int[kinds.length][];
    for (int i = 0; i < kinds.length; i++)
      expected[i] = new int[] { kinds[i] };
    return new ParseException(token, expected, tokenImage);
  }

  /**
   * Any kind in the range K_ACES to K_ZONE also counts as an identifier, so keywords in that range
   * can be used as names.
   */
  private boolean isId(int k) {
    int t = kind(k);
    return t == S_IDENTIFIER || t == S_QUOTED_IDENTIFIER || (t >= K_ACES && t <= K_ZONE);
  }

  /**
   * Returns the identifier exactly as written, keeping quotes and case.
   */
  private String rawId() throws ParseException {
    if (!isId(1))
      throw error(S_IDENTIFIER, S_QUOTED_IDENTIFIER);
    return next().image;
  }

  /** Unquoted identifiers are upper-cased; a quoted one keeps its case and loses its quotes. */
  private String id() throws ParseException {
    String s = rawId();
    // Doubled quotes inside collapse to one, e.g. "My""Cube" gives My"Cube, while an unquoted abc
    // gives ABC.
    if (s.startsWith("\""))
      return s.substring(1, s.length() - 1).replace("\"\"", "\"");
    return s.toUpperCase();
  }

  /**
   * A dot joins parts only when an identifier follows it, and each part is normalised on its own,
   * e.g. sch."Cube" gives SCH.Cube.
   */
  private String name() throws ParseException {
    StringBuilder sb = new StringBuilder(id());
    while (is(DOT) && isId(2)) {
      next();
      sb.append('.').append(id());
    }
    return sb.toString();
  }

  /**
   * Kept exactly as written: a string keeps its single quotes, a number its digits, and identifier
   * parts their quotes and case, e.g. tab.Col stays tab.Col.
   */
  private String expr() throws ParseException {
    if (is(S_SINGLE_QUOTED_IDENTIFIER) || is(S_NUMBER))
      return next().image;
    StringBuilder sb = new StringBuilder(rawId());
    while (is(DOT) && isId(2)) {
      next();
      sb.append('.').append(rawId());
    }
    return sb.toString();
  }

  /**
   * The image still has its single quotes; callers that need the bare text pass it through
   * unquote.
   */
  private String str() throws ParseException {
    return expect(S_SINGLE_QUOTED_IDENTIFIER).image;
  }

  /**
   * Strips one pair of single quotes and halves doubled ones, e.g. 'it''s' gives it's; null, a
   * one-character string, or text not starting with a quote comes back unchanged.
   */
  private static String unquote(String s) {
    if (s != null && s.length() > 1 && s.charAt(0) == '\'')
      return s.substring(1, s.length() - 1).replace("''", "'");
    return s;
  }

  /**
   * A quoted language keeps its quotes; an identifier language is upper-cased like any id, so 'en'
   * and EN stay different keys in Descs.
   */
  private String lang() throws ParseException {
    return is(S_SINGLE_QUOTED_IDENTIFIER) ? next().image : id();
  }

  private String number() throws ParseException {
    return expect(S_NUMBER).image;
  }

  /**
   * At least one name is required; an empty () fails in name().
   */
  private List<String> list() throws ParseException {
    List<String> names = new ArrayList<String>();
    expect(LPAREN);
    do
      names.add(name());
    while (accept(COMMA));
    expect(RPAREN);
    return names;
  }

  // ---- shared clauses

  private boolean descs(Descs d) throws ParseException {
    // Reads one description clause into d and returns true, or returns false with nothing consumed
    // so callers can loop until it fails; both the IS form and the parenthesised list append to
    // d.descs.
    if (is(K_DESCRIPTION)) {
      next();
      if (d.descs == null)
        d.descs = new ArrayList<DescriptionProperties>();
      if (accept(LPAREN)) {
        do {
          String type = str();
          expect(EQUALS);
          d.descs.add(new DescriptionProperties(type, str()));
        } while (accept(COMMA));
        expect(RPAREN);
      } else
        d.descs.add(desc());
      return true;
    }
    // The languages of one object, and its dropped languages, may follow each other with commas between them.
    if (is(COMMA) && (d.langs != null && kind(2) == K_LANGUAGE && kind(4) == K_DESCRIPTION || d.remove != null && kind(2) == K_DROP && kind(3) == K_LANGUAGE))
      next();
    // DESCRIPTION is looked for at distance 3 because the language sits between it and LANGUAGE.
    if (is(K_LANGUAGE) && kind(3) == K_DESCRIPTION) {
      next();
      String lang = lang();
      // Skips DESCRIPTION, already matched by the lookahead.
      next();
      if (d.langs == null)
        d.langs = new LinkedHashMap<String, LangDescProp>();
      // Several descriptions for one language gather under a single entry, keyed by the text
      // lang() returns.
      LangDescProp p = d.langs.get(lang);
      if (p == null)
        d.langs.put(lang, p = new LangDescProp(lang, new ArrayList<DescriptionProperties>()));
      p.descs.add(desc());
      return true;
    }
    // Needs both DROP and LANGUAGE, so a DROP of anything else is left for the caller.
    if (is(K_DROP) && kind(2) == K_LANGUAGE) {
      next();
      next();
      if (d.remove == null)
        d.remove = new ArrayList<String>();
      d.remove.add(lang());
      return true;
    }
    return false;
  }

  private DescriptionProperties desc() throws ParseException {
    String type = str();
    expect(K_IS);
    return new DescriptionProperties(type, str());
  }

  /**
   * An empty list is allowed; a repeated key keeps its first position but takes the last value.
   */
  private Map<String, String> classes() throws ParseException {
    Map<String, String> map = new LinkedHashMap<String, String>();
    expect(K_CLASSIFICATIONS);
    expect(LPAREN);
    if (!is(RPAREN))
      do {
        String key = str();
        expect(EQUALS);
        map.put(key, str());
      } while (accept(COMMA));
    expect(RPAREN);
    return map;
  }

  private DimensionMapProperties map() throws ParseException {
    expect(K_MAP);
    // Clauses fill the properties in any order until a token starts none of them; a repeated FROM,
    // KEY, PARENT KEY or WHERE overwrites, while ATTRIBUTES lists append.
    DimensionMapProperties p = new DimensionMapProperties(null, null, null, new ArrayList<AttributeMapKey>(), null);
    while (true) {
      if (accept(K_FROM))
        p.query = expr();
      else if (accept(K_KEY))
        p.keyExpr = expr();
      else if (is(K_PARENT) && kind(2) == K_KEY) {
        // PARENT alone is not a map clause, so both tokens were checked before either is consumed.
        next();
        next();
        p.parentKeyExpr = expr();
      } else if (accept(K_WHERE))
        p.whereClause = str();
      else if (accept(K_ATTRIBUTES)) {
        expect(LPAREN);
        do {
          AttributeMapKey key = new AttributeMapKey();
          // DROP marks a mapping to remove; the LANGUAGE and = parts are optional, leaving
          // language or expression null.
          key.remove = accept(K_DROP);
          key.attribute = name();
          if (accept(K_LANGUAGE))
            key.language = lang();
          if (accept(EQUALS))
            key.expr = expr();
          p.attrMapKeys.add(key);
        } while (accept(COMMA));
        expect(RPAREN);
      } else
        return p;
    }
  }

  /**
   * Any plain identifier counts as a type so unlisted type names still parse; LONG is a type
   * unless DESCRIPTION follows, as LONG DESCRIPTION is an attribute flag.
   */
  private boolean isType(int k) {
    switch (kind(k)) {
      case K_NUMBER: case K_VARCHAR2: case K_VARCHAR: case K_NVARCHAR2: case K_CHAR: case K_NCHAR:
      case K_DATE: case K_TIMESTAMP: case K_INTERVAL: case K_INTEGER: case K_DECIMAL:
      case K_BINARY_DOUBLE: case K_BINARY_FLOAT: case S_IDENTIFIER:
        return true;
      case K_LONG:
        return kind(k + 1) != K_DESCRIPTION;
      default:
        return false;
    }
  }

  /**
   * Builds the upper-cased type text, letting each word that may carry a size take one
   * parenthesised part.
   */
  private String type() throws ParseException {
    if (!isType(1))
      throw error(K_NUMBER, K_VARCHAR2, K_DATE);
    int first = next().kind;
    StringBuilder sb = new StringBuilder(token.image.toUpperCase());
    // sized stops a second parenthesis on the same word; reading YEAR, DAY or SECOND clears it so
    // that word can take its own precision.
    boolean sized = false;
    while (true) {
      if (is(LPAREN) && !sized) {
        sized = true;
        next();
        sb.append('(');
        while (!is(RPAREN)) {
          // Numbers, commas, CHAR and identifiers are copied with a space only between two words,
          // e.g. varchar2 ( 30 char ) gives VARCHAR2(30 CHAR) and NUMBER(10,2) stays NUMBER(10,2).
          Token t = expect(S_NUMBER, COMMA, K_CHAR, S_IDENTIFIER);
          if (t.kind != COMMA && sb.charAt(sb.length() - 1) != '(' && sb.charAt(sb.length() - 1) != ',')
            sb.append(' ');
          sb.append(t.image.toUpperCase());
        }
        next();
        sb.append(')');
      } else if ((first == K_TIMESTAMP || first == K_INTERVAL) && (is(K_WITH) || is(K_LOCAL) || is(K_TIME)
          || is(K_ZONE) || is(K_TO) || is(K_YEAR) || is(K_MONTH) || is(K_DAY) || is(K_SECOND))) {
        // Trace of INTERVAL DAY(2) TO SECOND(6): DAY clears sized so (2) is read, TO sets it,
        // SECOND clears it for (6), giving INTERVAL DAY(2) TO SECOND(6).
        sb.append(' ').append(next().image.toUpperCase());
        sized = !(token.kind == K_YEAR || token.kind == K_DAY || token.kind == K_SECOND);
      } else
        return sb.toString();
    }
  }

  /**
   * NOT is reported through remove[0] because the return value carries the attribute names.
   */
  private List<String> visible(boolean[] remove) throws ParseException {
    remove[0] = accept(K_NOT);
    expect(K_VISIBLE);
    expect(K_ATTRIBUTES);
    return list();
  }

  /**
   * A visibility clause starts with VISIBLE ATTRIBUTES or with NOT VISIBLE; two tokens of
   * lookahead decide it.
   */
  private boolean isVisible() {
    return is(K_VISIBLE) && kind(2) == K_ATTRIBUTES || is(K_NOT) && kind(2) == K_VISIBLE;
  }

  // ---- statements

  /** Parses the statement; a lexical error is thrown as a ParseException as well. */
  public Object sqlStatement(Schema schema) throws ParseException {
    try {
      return statement();
    } catch (TokenMgrError e) {
      // Only the message is carried over, so callers need to handle ParseException alone.
      throw new ParseException(e.getMessage());
    }
  }

  private Object statement() throws ParseException {
    Object result;
    // The verb picks the path, then the object keyword; CUBE DIMENSION needs two tokens and is
    // tested before CUBE alone, and REALM and OLAPACL are refused after DROP.
    Token t = expect(K_CREATE, K_ALTER, K_DROP, K_RENAME, K_COMMENT, K_SET);
    if (t.kind == K_SET)
      result = setOption();
    else if (t.kind == K_RENAME)
      result = rename();
    else if (t.kind == K_COMMENT)
      result = comment();
    else if (is(K_CUBE) && kind(2) == K_DIMENSION) {
      next();
      next();
      result = dimension(t.kind);
    } else if (accept(K_CUBE))
      result = cube(t.kind);
    else if (accept(K_MEASURE)) {
      expect(K_FOLDER);
      result = folder(t.kind);
    } else if (accept(K_BUILD)) {
      expect(K_PROCESS);
      result = buildProcess(t.kind);
    } else if (accept(K_ANALYTIC)) {
      expect(K_WORKSPACE);
      result = aw(t.kind);
    } else if (t.kind != K_DROP && accept(K_REALM))
      result = realm();
    else if (t.kind != K_DROP && accept(K_OLAPACL))
      result = acl();
    else
      throw error(K_CUBE, K_MEASURE, K_BUILD, K_ANALYTIC, K_REALM, K_OLAPACL);
    // Any token left after one statement is an error, so the input holds exactly one statement.
    expect(EOF);
    return result;
  }

  private Object setOption() throws ParseException {
    // Keys are stored lower-case; any value other than FALSE or the text false, quoted or not in
    // any case, stores true, so SET x = 0 stores true.
    String key = id().toLowerCase();
    accept(EQUALS);
    Token v = expect(K_TRUE, K_FALSE, S_IDENTIFIER, S_SINGLE_QUOTED_IDENTIFIER, S_NUMBER);
    options.put(key, v.kind != K_FALSE && !"false".equalsIgnoreCase(unquote(v.image)));
    return null;
  }

  private Object rename() throws ParseException {
    // what becomes K_DIMENSION for CUBE DIMENSION, so a single value picks the wrapper below.
    int what = expect(K_CUBE, K_MEASURE, K_BUILD).kind;
    if (what == K_CUBE && accept(K_DIMENSION))
      what = K_DIMENSION;
    else if (what == K_MEASURE)
      expect(K_FOLDER);
    else if (what == K_BUILD)
      expect(K_PROCESS);
    String from = name();
    expect(K_TO);
    String to = name();
    // Each branch makes a fresh wrapper named after the old name, records the rename on it, and
    // returns that wrapper's object.
    if (what == K_DIMENSION) {
      CubeDimensionWrapper w = new CubeDimensionWrapper(metadataContext);
      w.setName(from);
      w.rename(to);
      return w.getDimension();
    }
    if (what == K_CUBE) {
      CubeWrapper w = new CubeWrapper(metadataContext);
      w.setName(from);
      w.rename(to);
      return w.getCube();
    }
    if (what == K_MEASURE) {
      MeasureFolderWrapper w = new MeasureFolderWrapper();
      w.setName(from);
      w.rename(to);
      return w.getOrganizationalSchema();
    }
    NamedBuildProcessWrapper w = new NamedBuildProcessWrapper();
    w.setName(from);
    w.rename(to);
    return w.getNamedBuildProcess();
  }

  private Object comment() throws ParseException {
    expect(K_ON);
    int what = expect(K_CUBE, K_MEASURE, K_BUILD).kind;
    if (what == K_CUBE && accept(K_DIMENSION))
      what = K_DIMENSION;
    else if (what == K_MEASURE)
      expect(K_FOLDER);
    else if (what == K_BUILD)
      expect(K_PROCESS);
    String name = name();
    int part = 0;
    String partName = null;
    // FOR MEASURE forces the cube path whatever object keyword came first, and the part name after
    // it is a measure name.
    if (accept(K_FOR)) {
      expect(K_MEASURE);
      part = K_MEASURE;
      what = K_CUBE;
    } else if (is(K_LEVEL) || is(K_ATTRIBUTE) || is(K_MEASURE) || is(K_HIERARCHY))
      part = next().kind;
    if (part != 0)
      partName = name();
    // The default type is written with single quotes, matching what str() returns for an explicit
    // TYPE.
    String type = accept(K_TYPE) ? str() : "'Description'";
    expect(K_IS);
    List<DescriptionProperties> descs = new ArrayList<DescriptionProperties>();
    descs.add(new DescriptionProperties(type, str()));
    // A part keyword that the object has no use for, such as LEVEL on a cube, has its name read,
    // and the comment then goes to the object's own descriptions.
    if (what == K_DIMENSION) {
      CubeDimensionWrapper w = new CubeDimensionWrapper(metadataContext);
      w.setName(name);
      if (part == K_LEVEL)
        w.modifyLevel(partName, null, descs, null, null);
      else if (part == K_ATTRIBUTE)
        w.modifyAttribute(partName, null, descs, null, null);
      else if (part == K_HIERARCHY)
        w.setHierarchyProperties(partName, null, null, null, descs, null, null);
      else
        w.setDescriptions(descs);
      return w.getDimension();
    }
    if (what == K_CUBE) {
      CubeWrapper w = new CubeWrapper(metadataContext);
      w.setName(name);
      if (part == K_MEASURE)
        w.setMeasure(partName, null, false, null, null, null, null, descs, null, false, null, null);
      else
        w.setDescriptions(descs);
      return w.getCube();
    }
    if (what == K_MEASURE) {
      MeasureFolderWrapper w = new MeasureFolderWrapper();
      w.setName(name);
      w.setDescriptions(descs);
      return w.getOrganizationalSchema();
    }
    NamedBuildProcessWrapper w = new NamedBuildProcessWrapper();
    w.setName(name);
    w.setDescriptions(descs);
    return w.getNamedBuildProcess();
  }

  /**
   * DROP reads only the name; otherwise an optional TABLESPACE follows, its name upper-cased
   * unless quoted.
   */
  private Object aw(int verb) throws ParseException {
    AWWrapper w = new AWWrapper();
    w.setName(name());
    if (verb == K_DROP)
      w.drop();
    else if (accept(K_TABLESPACE))
      w.setTablespaceName(id());
    return w.getAW();
  }

  private Object buildProcess(int verb) throws ParseException {
    NamedBuildProcessWrapper w = new NamedBuildProcessWrapper();
    w.setName(name());
    if (verb == K_DROP) {
      w.drop();
      return w.getNamedBuildProcess();
    }
    Descs d = new Descs();
    // USING, RENAME TO and descriptions come in any order; a repeated USING calls setBuildProcess
    // again.
    while (true) {
      if (accept(K_USING))
        w.setBuildProcess(str());
      else if (is(K_RENAME)) {
        next();
        expect(K_TO);
        w.rename(name());
      } else if (!descs(d))
        break;
    }
    // d.descs is null when no DESCRIPTION was read.
    w.setDescriptions(d.descs);
    return w.getNamedBuildProcess();
  }

  private Object folder(int verb) throws ParseException {
    MeasureFolderWrapper w = new MeasureFolderWrapper();
    w.setName(name());
    if (verb == K_DROP) {
      w.drop();
      // DROP MEASURE FOLDER f PARENT p also records removal from p.
      if (accept(K_PARENT))
        w.setParentMeasureFolder(name(), "REMOVE");
      return w.getOrganizationalSchema();
    }
    Descs d = new Descs();
    String parent = null, parentAction = null;
    while (true) {
      if (verb == K_CREATE && accept(K_PARENT)) {
        parent = name();
        parentAction = "ADD";
      } else if (verb == K_CREATE && accept(LPAREN)) {
        List<String> measures = new ArrayList<String>();
        while (!is(RPAREN)) {
          measures.add(name());
          accept(COMMA);
        }
        next();
        w.setMeasures(measures);
      } else if (verb == K_ALTER && (is(K_ADD) || is(K_DROP)) && kind(2) == K_MEASURE) {
        // ADD MEASURE and DROP MEASURE need both tokens, so DROP PARENT and DROP LANGUAGE reach
        // their own branches.
        boolean add = next().kind == K_ADD;
        next();
        if (add)
          w.addMeasures(list());
        else
          w.removeMeasures(list());
      } else if (verb == K_ALTER && (is(K_SET) || is(K_DROP)) && kind(2) == K_PARENT) {
        // SET PARENT maps to ADD and DROP PARENT to REMOVE; only the last parent clause is kept.
        parentAction = next().kind == K_SET ? "ADD" : "REMOVE";
        next();
        parent = name();
      } else if (verb == K_ALTER && accept(K_RENAME)) {
        expect(K_TO);
        w.rename(name());
      } else if (!descs(d))
        break;
    }
    w.setDescriptions(d.descs);
    w.setLanguageDescriptions(d.langs());
    if (d.remove != null)
      w.removeLanguageDescriptions(d.remove);
    // Applied after the loop, so the wrapper gets the parent change after renames, measure changes
    // and descriptions.
    if (parent != null)
      w.setParentMeasureFolder(parent, parentAction);
    return w.getOrganizationalSchema();
  }

  /**
   * The principal may be a quoted string or a name; a string loses its quotes, e.g. PRINCIPAL
   * 'ANALYST' gives ANALYST.
   */
  private AccessControlEntry ace() throws ParseException {
    expect(K_PRINCIPAL);
    String principal = unquote(is(S_SINGLE_QUOTED_IDENTIFIER) ? next().image : name());
    expect(K_PRIVILEGE);
    return new AccessControlEntry(principal, unquote(str()));
  }

  private List<AccessControlEntry> aces() throws ParseException {
    List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
    expect(LPAREN);
    do
      aces.add(ace());
    while (accept(COMMA));
    expect(RPAREN);
    return aces;
  }

  private Object realm() throws ParseException {
    // Every realm value is kept as text; repeated clauses overwrite, except ACES lists, which
    // accumulate, and the last of STATIC and DYNAMIC wins, neither meaning dynamic.
    String name = name(), policy = null, parentAcl = null, order = null, type = null, condition = null, acl = null;
    boolean isStatic = false;
    List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
    Descs d = new Descs();
    while (true) {
      if (accept(K_POLICY))
        policy = name();
      else if (accept(K_PARENT)) {
        expect(K_ACL);
        parentAcl = name();
      } else if (accept(K_ORDER))
        order = number();
      else if (accept(K_TYPE))
        type = id();
      else if (accept(K_STATIC))
        isStatic = true;
      else if (accept(K_DYNAMIC))
        isStatic = false;
      else if (accept(K_CONDITION))
        condition = unquote(str());
      else if (accept(K_ACL))
        acl = name();
      else if (accept(K_ACES))
        aces.addAll(aces());
      else if (!descs(d))
        break;
    }
    // Built directly rather than through a wrapper; d.descs is the only description data passed.
    return new Realm(name, policy, parentAcl, order, type, isStatic, condition, acl, aces, d.descs);
  }

  private Object acl() throws ParseException {
    String name = name(), description = null;
    List<AccessControlEntry> aces = new ArrayList<AccessControlEntry>();
    Descs d = new Descs();
    while (true) {
      if (accept(K_ACES))
        aces.addAll(aces());
      else if (!descs(d))
        break;
    }
    // Only the first description's text, unquoted, becomes the ACL description; its type is not
    // used.
    if (d.descs != null)
      description = unquote(d.descs.get(0).value);
    return new AccessControlList(name, description, aces);
  }

  // ---- cube dimension

  private Object dimension(int verb) throws ParseException {
    CubeDimensionWrapper w = new CubeDimensionWrapper(metadataContext);
    String name = name();
    // TYPE TIME or TIME after the name marks a time dimension; expect returns a token or throws,
    // so the flag set is true, and TYPE without TIME is an error.
    if (accept(K_TYPE) || is(K_TIME))
      w.setTypeTime(expect(K_TIME) != null);
    w.setName(name);
    if (verb == K_DROP) {
      w.drop();
      return w.getDimension();
    }
    // unique[0] holds the UNIQUE KEY value and unique[1] whether the clause appeared; dimOption
    // writes both.
    boolean[] unique = { false, false };
    // In ALTER, commas and SET between clauses are skipped, and ALTER clauses are tried before the
    // shared options so ADD, DROP, MODIFY and RENAME are read there first.
    while (true) {
      if (verb == K_CREATE && accept(LPAREN)) {
        do
          element(w);
        while (accept(COMMA));
        expect(RPAREN);
      } else if (verb == K_ALTER && (accept(COMMA) || accept(K_SET))) {
        continue;
      } else if (verb == K_ALTER && dimAlter(w)) {
        continue;
      } else if (!dimOption(w, unique))
        break;
    }
    // CREATE always sets the flag, false unless UNIQUE KEY was written; ALTER changes it only when
    // the clause appeared.
    if (verb == K_CREATE || unique[1])
      w.setSourceKeysAreUnique(unique[0]);
    return w.getDimension();
  }

  private boolean dimOption(CubeDimensionWrapper w, boolean[] unique) throws ParseException {
    // A fresh Descs per call; the inner loop below gathers all consecutive description clauses so
    // the wrapper gets them in one call.
    Descs d = new Descs();
    if (is(K_ANALYTIC)) {
      next();
      expect(K_WORKSPACE);
      w.setAW(name());
    } else if (is(K_UNIQUE) || is(K_NOT) && kind(2) == K_UNIQUE) {
      // NOT is consumed before UNIQUE, so unique[0] is true exactly when no NOT was written.
      unique[0] = !accept(K_NOT);
      unique[1] = true;
      expect(K_UNIQUE);
      expect(K_KEY);
    } else if (accept(K_CONSISTENCY))
      w.setHierarchyDataConsistency(unquote(is(S_SINGLE_QUOTED_IDENTIFIER) ? next().image : id()));
    else if (is(K_DEFAULT) && kind(2) == K_HIERARCHY) {
      next();
      next();
      w.setDefaultHierarchy(name());
    } else if (accept(K_ORDER)) {
      expect(K_BY);
      // ORDER BY NULL passes a null attribute with ascending true and nulls-first false.
      if (accept(K_NULL)) {
        w.setDefaultOrderByAttribute(null, true, false);
        return true;
      }
      String attr = name();
      boolean ascending = true, nullsFirst = false;
      // ASCENDING is a keyword, while DESC, ASC and DESCENDING arrive as plain identifiers matched
      // by text; only ASC keeps ascending true, e.g. NAME DESC NULLS FIRST gives false and true.
      if (accept(K_ASCENDING))
        ascending = true;
      else if (is(S_IDENTIFIER) && (token.next.image.equalsIgnoreCase("DESC") || token.next.image.equalsIgnoreCase("ASC")
          || token.next.image.equalsIgnoreCase("DESCENDING")))
        ascending = next().image.equalsIgnoreCase("ASC");
      if (accept(K_NULLS))
        nullsFirst = expect(K_FIRST, K_LAST).kind == K_FIRST;
      w.setDefaultOrderByAttribute(attr, ascending, nullsFirst);
    } else if (is(K_CLASSIFICATIONS))
      w.setMeasureDimensionClassification(classes(), false);
    else if (is(K_MAP))
      w.setMap(map());
    else if (descs(d)) {
      // Without this loop the next turn of the caller's loop would start a new Descs and call
      // setDescriptions again with only the later clauses.
      while (descs(d))
        ;
      w.setDescriptions(d.descs);
      if (d.langs != null)
        w.addLanguageDescriptions(d.langs());
      if (d.remove != null)
        for (String lang : d.remove) {
          DimElement e = new DimElement(lang);
          e.setIsLanguageDescription(true);
          w.removeDimElement(e);
        }
    } else
      return false;
    return true;
  }

  private boolean dimAlter(CubeDimensionWrapper w) throws ParseException {
    // ADD takes one element or a parenthesised list; element tells level, attribute and hierarchy
    // apart by their keyword.
    if (accept(K_ADD)) {
      if (accept(LPAREN)) {
        do
          element(w);
        while (accept(COMMA));
        expect(RPAREN);
      } else
        element(w);
    } else if (is(K_DROP) && kind(2) != K_LANGUAGE) {
      // DROP LANGUAGE was excluded above, so it reaches the description handling in dimOption.
      next();
      int what = elementHead();
      String name = elementName;
      // DROP HIERARCHY h LEVEL (a, b) removes levels from the hierarchy rather than the hierarchy
      // itself.
      if (what == K_HIERARCHY && accept(K_LEVEL)) {
        w.removeHierarchyLevels(name, list());
        return true;
      }
      // The two flags tell the wrapper what kind of element to remove; both stay false for an
      // attribute.
      DimElement e = new DimElement(name);
      e.setIsLevel(what == K_LEVEL);
      e.setIsHierarchy(what == K_HIERARCHY);
      w.removeDimElement(e);
    } else if (accept(K_MODIFY)) {
      // MODIFY ( starts the hierarchy re-listing form; otherwise the element keyword picks level,
      // attribute or hierarchy handling.
      if (accept(LPAREN)) {
        modifyHierarchies(w);
        return true;
      }
      int what = elementHead();
      String name = elementName;
      if (what == K_LEVEL)
        modifyLevel(w, name);
      else if (what == K_ATTRIBUTE)
        attribute(w, name, false);
      else
        hierarchy(w, name, false);
    } else if (accept(K_RENAME)) {
      // what stays 0 for RENAME TO name, which renames the dimension itself.
      int what = is(K_TO) ? 0 : expect(K_LEVEL, K_ATTRIBUTE, K_HIERARCHY).kind;
      String from = what == 0 ? null : name();
      expect(K_TO);
      String to = name();
      if (what == 0)
        w.rename(to);
      else if (what == K_LEVEL)
        w.renameLevel(from, to);
      else if (what == K_ATTRIBUTE)
        w.renameAttribute(from, to);
      else
        w.renameHierarchy(from, to);
    } else
      return false;
    return true;
  }

  private void element(CubeDimensionWrapper w) throws ParseException {
    int what = elementHead();
    String name = elementName;
    if (what == K_ATTRIBUTE) {
      attribute(w, name, true);
    } else if (what == K_HIERARCHY) {
      hierarchy(w, name, true);
    } else {
      // A level: map, visibility and descriptions in any order, with a later map or visibility
      // list replacing an earlier one.
      DimensionMapProperties map = null;
      List<String> visible = null;
      Descs d = new Descs();
      while (true) {
        if (is(K_MAP))
          map = map();
        else if (isVisible())
          visible = visible(new boolean[1]);
        else if (!descs(d))
          break;
      }
      // true marks a level for addSubDimension; attributes pass false together with their
      // properties.
      w.addSubDimension(name, true, null, map, d.descs, visible, d.langs());
    }
  }

  private void modifyLevel(CubeDimensionWrapper w, String name) throws ParseException {
    DimensionMapProperties map = null;
    Descs d = new Descs();
    while (true) {
      if (is(K_MAP))
        map = map();
      else if (isVisible()) {
        boolean[] remove = new boolean[1];
        List<String> names = visible(remove);
        // Each visibility clause is applied as soon as it is read, so several can add and remove
        // in turn.
        w.modifyLevelVisibleAttribute(name, remove[0], names);
      } else if (!descs(d))
        break;
    }
    // The wrapper's modifyLevel runs only when a map or description change was read, so a clause
    // with only visibility changes touches nothing else.
    if (map != null || d.descs != null || d.langs != null || d.remove != null)
      w.modifyLevel(name, map, d.descs, d.langs(), d.remove);
  }

  private void attribute(CubeDimensionWrapper w, String name, boolean add) throws ParseException {
    AttributeProperties p = new AttributeProperties();
    p.isAttribute = true;
    // The datatype is optional and must come first; after it only flags and descriptions are read.
    if (isType(1))
      p.dataType = type();
    Descs d = new Descs();
    while (true) {
      // NOT is consumed only when UNIQUE or VISIBLE does not follow, leaving NOT UNIQUE KEY to
      // dimOption and NOT VISIBLE to the branch below.
      boolean not = is(K_NOT) && kind(2) != K_UNIQUE && kind(2) != K_VISIBLE ? accept(K_NOT) : false;
      // A consumed NOT must be followed by one of the four negatable flags.
      if (not && !(is(K_INDEXED) || is(K_STAR) || is(K_NLS) || is(K_ALLOWAUTODATATYPECHANGE)))
        throw error(K_INDEXED, K_STAR, K_NLS, K_ALLOWAUTODATATYPECHANGE);
      // Each flag sets its value and an Added or Deleted marker, e.g. NOT INDEXED gives indexed
      // false, indexedAdded false and indexedDeleted true, so the properties record which changes
      // were written.
      if (accept(K_INDEXED)) {
        p.indexed = !not;
        p.indexedAdded = !not;
        p.indexedDeleted = not;
      } else if (accept(K_STAR)) {
        p.star = !not;
        p.starAdded = !not;
        p.starDeleted = not;
      } else if (accept(K_NLS)) {
        p.nls = !not;
        p.nlsAdded = !not;
        p.nlsDeleted = not;
      } else if (accept(K_ALLOWAUTODATATYPECHANGE)) {
        p.autoDetectDataType = !not;
        p.autoDetectDataTypeAdded = !not;
        p.autoDetectDataTypeDeleted = not;
      } else if (is(K_NOT) && kind(2) == K_VISIBLE || is(K_VISIBLE) && kind(2) != K_ATTRIBUTES) {
        // VISIBLE followed by ATTRIBUTES is not this flag; VISIBLE or NOT VISIBLE here sets
        // visibleForAll with its markers.
        boolean off = accept(K_NOT);
        next();
        p.visibleForAll = !off;
        p.visibleForAllAdded = !off;
        p.visibleForAllDeleted = off;
      } else if (is(K_END) && kind(2) == K_DATE) {
        next();
        next();
        p.endDate = true;
      } else if (is(K_TIME) && kind(2) == K_SPAN) {
        next();
        next();
        p.timeSpan = true;
      } else if ((is(K_LONG) || is(K_SHORT)) && kind(2) == K_DESCRIPTION) {
        // LONG and SHORT count only before DESCRIPTION, matching isType, which does not treat LONG
        // DESCRIPTION as a type.
        if (next().kind == K_LONG)
          p.long_description = true;
        else
          p.short_description = true;
        next();
      } else if (!descs(d))
        break;
    }
    // Language descriptions go into the properties and also as a separate wrapper argument.
    p.languageDescriptions = d.langs();
    // A new attribute gets plain and language descriptions; dropped languages are passed only when
    // modifying.
    if (add)
      w.addSubDimension(name, false, p, null, d.descs, null, d.langs());
    else
      w.modifyAttribute(name, p, d.descs, d.langs(), d.remove);
  }

  /**
   * Inside the parentheses levels may be separated by commas as well as by CHILD OF.
   */
  private List<LevelProperties> hierLevels() throws ParseException {
    expect(LPAREN);
    List<LevelProperties> levels = levelChain(true);
    expect(RPAREN);
    return levels;
  }

  /** Levels in the order written, separated by CHILD OF (or by commas when allowed). */
  private List<LevelProperties> levelChain(boolean commas) throws ParseException {
    List<LevelProperties> levels = new ArrayList<LevelProperties>();
    do {
      String level = name();
      DimensionMapProperties map = is(K_MAP) ? map() : null;
      List<String> visible = isVisible() ? visible(new boolean[1]) : null;
      // The loop goes on after a comma when allowed, or after CHILD, which must be followed by OF;
      // the != null test only forces that OF check.
      levels.add(new LevelProperties(level, map, visible));
    } while (commas && accept(COMMA) || accept(K_CHILD) && expect(K_OF) != null);
    return levels;
  }

  /** Reads "LEVEL name" or "name LEVEL" (ATTRIBUTE and HIERARCHY alike); the name goes to elementName. */
  private int elementHead() throws ParseException {
    // Keyword first when the next token is an element keyword followed by an identifier that is
    // not one, e.g. LEVEL year; otherwise the first token is the name, as in year LEVEL.
    if (isElementKind(1) && isId(2) && !isElementKind(2)) {
      int k = next().kind;
      elementName = name();
      return k;
    }
    elementName = name();
    return expect(K_LEVEL, K_ATTRIBUTE, K_HIERARCHY).kind;
  }

  /**
   * The name elementHead read, taken by its callers right after the call; each call overwrites it.
   */
  private String elementName;

  private boolean isElementKind(int k) {
    int t = kind(k);
    return t == K_LEVEL || t == K_ATTRIBUTE || t == K_HIERARCHY;
  }

  /**
   * MODIFY ( h HIERARCHY FROM [levels] SET levels | h HIERARCHY DROP ( l LEVEL {, l LEVEL} ) {, ...} ),
   * the form that re-lists or drops the levels of existing hierarchies.
   */
  private void modifyHierarchies(CubeDimensionWrapper w) throws ParseException {
    do {
      String hier = name();
      expect(K_HIERARCHY);
      if (accept(K_DROP)) {
        List<String> levels = new ArrayList<String>();
        expect(LPAREN);
        do {
          levels.add(name());
          // Each dropped level is written as name LEVEL.
          expect(K_LEVEL);
        } while (accept(COMMA));
        expect(RPAREN);
        w.removeHierarchyLevels(hier, levels);
      } else {
        expect(K_FROM);
        // FROM directly followed by SET means no old levels and gives an empty list; in this form
        // only CHILD OF separates levels.
        List<LevelProperties> old = is(K_SET) ? new ArrayList<LevelProperties>() : levelChain(false);
        expect(K_SET);
        // The old and new chains go to the wrapper together as one re-listing of the hierarchy.
        w.setHierarchyList(hier, old, levelChain(false));
      }
    } while (accept(COMMA));
    expect(RPAREN);
  }

  private void hierarchy(CubeDimensionWrapper w, String name, boolean add) throws ParseException {
    boolean isDefault = false, value = false, flags = false;
    HierarchyProperties props = new HierarchyProperties();
    // Both flags start false; flags records whether SKIP or RAGGED was written, and only then are
    // the properties handed on.
    props.isSkipLevel = false;
    props.isRagged = false;
    List<LevelProperties> levels = null;
    DimensionMapProperties map = null;
    List<String> visible = null;
    boolean[] remove = new boolean[1];
    Descs d = new Descs();
    // MODIFY HIERARCHY h LEVEL l [NOT] VISIBLE ATTRIBUTES (...) changes one level's visible
    // attributes and ends the clause.
    if (!add && accept(K_LEVEL)) {
      String level = name();
      List<String> names = visible(remove);
      w.modifyHierLevelVisibleAttribute(name, level, remove[0], names);
      return;
    }
    while (true) {
      // NOT is consumed only before SKIP or RAGGED, so NOT VISIBLE stays for isVisible; DEFAULT is
      // taken only when adding, and in a modify it ends the loop.
      boolean not = (kind(2) == K_SKIP || kind(2) == K_RAGGED) && accept(K_NOT);
      if (accept(K_SKIP)) {
        props.isSkipLevel = !not;
        flags = true;
      } else if (accept(K_RAGGED)) {
        props.isRagged = !not;
        flags = true;
      } else if (add && accept(K_DEFAULT))
        isDefault = true;
      else if (accept(K_VALUE))
        value = true;
      else if (is(LPAREN))
        levels = hierLevels();
      else if (is(K_MAP))
        map = map();
      else if (isVisible())
        visible = visible(remove);
      else if (!descs(d))
        break;
    }
    // A new hierarchy without a parenthesised level list is a value hierarchy even without VALUE;
    // VALUE together with levels also gives a value hierarchy, and the levels are not passed.
    if (add && (value || levels == null)) {
      w.addValueHierarchy(name, map, d.descs, visible, isDefault, d.langs());
    } else if (add) {
      // Constraints go to the returned hierarchy only when SKIP or RAGGED appeared.
      LevelHierarchy lh = w.addLevelHierarchy(name, levels, d.descs, isDefault, d.langs());
      if (flags)
        w.setHierarchyConstraints(lh, props);
    } else {
      w.setHierarchyProperties(name, flags ? props : null, levels, map, d.descs, d.langs(), d.remove);
      // In a modify, a visibility clause goes to the value hierarchy call with its NOT flag from
      // remove[0].
      if (visible != null)
        w.modifyValueHierVisibleAttribute(name, remove[0], visible);
    }
  }

  // ---- cube

  /** A cube column and the map settings that the cube options give it. */
  private static class Column {
    CubeColumnProperties props;
    CubeMeasureMapProperties measureMap;
    CubeDimensionalityMapProperties dimensionMap;
    List<String> removeLanguages;
  }

  private Object cube(int verb) throws ParseException {
    CubeWrapper w = new CubeWrapper(metadataContext);
    w.setName(name());
    if (verb == K_DROP) {
      w.drop();
      return w.getCube();
    }
    // Filled by cubeOption and copied into every column map after the loop, so FROM, WHERE and
    // AGGREGATIONMETHOD apply whether they come before or after the columns.
    String[] source = { null, null, "''" }; // query, where clause, aggregation method
    List<Column> columns = null;
    boolean replace = false;
    List<Column> modified = new ArrayList<Column>();
    while (true) {
      // In CREATE a later column list replaces an earlier one.
      if (verb == K_CREATE && is(LPAREN))
        columns = columns();
      else if (verb == K_ALTER && (accept(COMMA) || is(K_SET) && kind(2) != LPAREN && accept(K_SET)))
        continue;
      else if (verb == K_ALTER && (is(K_ADD) || is(K_SET)) && kind(2) == LPAREN) {
        // Only one ADD ( or SET ( list per ALTER; SET ( replaces the columns, while SET before an
        // option is skipped as a separator.
        if (columns != null)
          throw error(K_DROP, K_MODIFY, K_RENAME);
        replace = next().kind == K_SET;
        columns = columns();
      } else if (verb == K_ALTER && is(K_DROP) && kind(2) != K_LANGUAGE) {
        next();
        // Without MEASURE or DIMENSION, a name found among the original cube's dimensions is
        // dropped as a dimension and any other as a measure.
        int what = is(K_MEASURE) || is(K_DIMENSION) ? next().kind : 0;
        for (String n : list()) {
          if (what == K_DIMENSION || what == 0 && isDimensionality(n))
            w.removeDimension(n);
          else
            w.removeMeasure(n);
        }
      } else if (verb == K_ALTER && accept(K_MODIFY)) {
        if (accept(K_DIMENSION)) {
          Column c = new Column();
          // MODIFY DIMENSION reads only a map; sparse is passed as false.
          c.props = new CubeDimensionalityProperties(name(), false, null);
          c.dimensionMap = dimensionMap();
          modified.add(c);
        } else if (accept(LPAREN)) {
          // Columns in MODIFY ( ) may be separated by commas or by nothing; the loop ends at the
          // closing parenthesis.
          do {
            String name = name();
            accept(K_MEASURE);
            modified.add(measure(name));
          } while (accept(COMMA) || !is(RPAREN));
          expect(RPAREN);
        } else {
          expect(K_MEASURE);
          modified.add(measure(name()));
        }
      } else if (verb == K_ALTER && accept(K_RENAME)) {
        // RENAME TO renames the cube; RENAME MEASURE m TO n renames one measure.
        String from = accept(K_MEASURE) ? name() : null;
        expect(K_TO);
        if (from == null)
          w.rename(name());
        else
          w.renameMeasure(from, name());
      } else if (!cubeOption(w, source, verb))
        break;
    }
    // Modified and new columns both get the source settings.
    List<Column> all = new ArrayList<Column>(modified);
    if (columns != null)
      all.addAll(columns);
    for (Column c : all) {
      if (c.measureMap != null) {
        c.measureMap.query = source[0];
        c.measureMap.whereClause = source[1];
        c.measureMap.aggregationMethod = source[2];
      }
      if (c.dimensionMap != null) {
        c.dimensionMap.query = source[0];
        c.dimensionMap.whereClause = source[1];
        c.dimensionMap.aggregationMethod = source[2];
      }
    }
    // Modified columns are applied one by one before new columns are set or added.
    for (Column c : modified) {
      if (c.props instanceof CubeDimensionalityProperties)
        w.setDimension(c.props.name, c.dimensionMap);
      else {
        CubeMeasureProperties m = (CubeMeasureProperties) c.props;
        // The auto datatype flag is passed as true only when the properties hold the exact text
        // True.
        w.setMeasure(m.name, m.dataType, m.isDefault, m.measureExpr, m.calcType, m.solveExpr, m.cubeMeasureMapProps,
                     m.descProps, m.classificationMap, "True".equals(m.allowAutoDataTypeChange), m.languageDescriptions,
                     c.removeLanguages);
      }
    }
    if (columns != null) {
      List<CubeColumnProperties> props = new ArrayList<CubeColumnProperties>();
      for (Column c : columns)
        props.add(c.props);
      // CREATE and ALTER ... SET ( replace the column list; ALTER ... ADD ( appends to it.
      if (verb == K_CREATE || replace)
        w.setColumnProperties(props);
      else
        w.addColumnProperties(props);
    }
    return w.getCube();
  }

  /**
   * Looks through the context's original object; with no context, or when that object is not a
   * cube, the answer is false.
   */
  private boolean isDimensionality(String name) {
    Object original = metadataContext == null ? null : metadataContext.getOriginalObject();
    if (original instanceof oracle.olap.cube.model.Cube)
      for (CubeDimensionality cd : ((oracle.olap.cube.model.Cube) original).getDimensions())
        if (name.equals(cd.getName()))
          return true;
    return false;
  }

  private List<Column> columns() throws ParseException {
    List<Column> columns = new ArrayList<Column>();
    expect(LPAREN);
    do {
      String name = name();
      // name DIMENSION KEY makes a dimension column; anything else, with or without MEASURE, is a
      // measure.
      if (is(K_DIMENSION) && kind(2) == K_KEY) {
        next();
        next();
        Column c = new Column();
        boolean sparse = accept(K_SPARSE);
        c.dimensionMap = is(K_MAP) ? dimensionMap() : null;
        // c.dimensionMap is kept on the column so cube() can fill in the source settings after the
        // statement is read.
        c.props = new CubeDimensionalityProperties(name, sparse, c.dimensionMap);
        columns.add(c);
      } else {
        accept(K_MEASURE);
        columns.add(measure(name));
      }
    } while (accept(COMMA));
    expect(RPAREN);
    return columns;
  }

  /**
   * The map's query, where clause and aggregation method are assigned later by cube().
   */
  private CubeDimensionalityMapProperties dimensionMap() throws ParseException {
    expect(K_MAP);
    String expression = expr(), mapped = null, join = null;
    if (accept(K_TO))
      mapped = name();
    if (accept(K_JOIN))
      join = expr();
    return new CubeDimensionalityMapProperties(null, null, expression, mapped, join, null);
  }

  private Column measure(String name) throws ParseException {
    Column c = new Column();
    String dataType = isType(1) ? type() : null, expression = null, calcType = null, solve = null;
    boolean isDefault = false, allowAuto = false;
    Map<String, String> classes = null;
    Descs d = new Descs();
    // Options come in any order; a later MAP replaces the measure map, and SOLVE keeps the quotes
    // of its string.
    while (true) {
      if (accept(K_DEFAULT))
        isDefault = true;
      else if (accept(K_ALLOWAUTODATATYPECHANGE))
        allowAuto = true;
      else if (accept(K_AS)) {
        // AS makes the measure calculated; its expression is stored without quotes, while TYPE
        // keeps its quotes.
        expression = unquote(str());
        if (accept(K_TYPE))
          calcType = expect(S_SINGLE_QUOTED_IDENTIFIER, S_QUOTED_IDENTIFIER).image;
      } else if (accept(K_SOLVE))
        solve = str();
      else if (accept(K_MAP))
        c.measureMap = new CubeMeasureMapProperties(null, null, expr(), null);
      else if (is(K_CLASSIFICATIONS))
        classes = classes();
      else if (!descs(d))
        break;
    }
    // An empty list rather than null is passed when no language description was read.
    List<LangDescProp> langs = d.langs();
    c.props = new CubeMeasureProperties(name, dataType, isDefault, expression, calcType, solve, c.measureMap, d.descs,
                                        classes, allowAuto, langs != null ? langs : new ArrayList<LangDescProp>());
    // Dropped languages stay beside the properties and are passed only when a modified measure is
    // applied.
    c.removeLanguages = d.remove;
    return c;
  }

  private boolean cubeOption(CubeWrapper w, String[] source, int verb) throws ParseException {
    Descs d = new Descs();
    if (is(K_ANALYTIC)) {
      next();
      expect(K_WORKSPACE);
      w.setAW(name());
    } else if (accept(K_FROM))
      source[0] = expr();
    else if (accept(K_WHERE)) {
      // In ALTER the where clause and aggregation method also go straight to the wrapper; in
      // CREATE they reach only the column maps.
      source[1] = str();
      if (verb == K_ALTER)
        w.setWhereClause(source[1]);
    } else if (accept(K_AGGREGATIONMETHOD)) {
      source[2] = str();
      if (verb == K_ALTER)
        w.setAggregationMethod(source[2]);
    } else if (accept(K_SPARSETYPE))
      w.setSparseType(id());
    else if (is(K_COMPRESSED) || is(K_NOT) && kind(2) == K_COMPRESSED) {
      boolean not = accept(K_NOT);
      next();
      w.setCompressed(!not);
    }
    else if (accept(K_MEASURESTORAGE))
      w.setMeasureStorage(id());
    else if (accept(K_SQLCUBESTORAGETYPE))
      w.setSQLCubeStorageType(type());
    else if (is(K_DEFAULT) && kind(2) == K_MEASURE) {
      next();
      next();
      w.setDefaultMeasure(name());
    } else if (accept(K_PRECOMPUTE)) {
      if (accept(K_CONDITION))
        w.setPrecomputeCondition(unquote(str()));
      else {
        expect(K_PERCENT);
        // PRECOMPUTE PERCENT p TOP t passes t first and p second; without TOP the first argument
        // is null.
        String percent = number();
        w.setPrecomputePercent(accept(K_TOP) ? number() : null, percent);
      }
    } else if (accept(K_SOLVE))
      w.setConsistentSolve(str());
    else if (accept(K_PARTITION)) {
      List<CubePartitionProperties> parts = new ArrayList<CubePartitionProperties>();
      expect(LPAREN);
      if (!is(RPAREN))
        do {
          String level = name();
          // A partition level without PRECOMPUTE gets the text 0.
          parts.add(new CubePartitionProperties(level, accept(K_PRECOMPUTE) ? number() : "0"));
        } while (accept(COMMA));
      expect(RPAREN);
      w.setPartitions(parts);
    } else if (accept(K_BUILD)) {
      List<BuildSpecProperties> specs = new ArrayList<BuildSpecProperties>();
      expect(LPAREN);
      if (!is(RPAREN))
        do {
          // Each build spec is a quoted string, with DEFAULT marking it as the default.
          boolean isDefault = accept(K_DEFAULT);
          specs.add(new BuildSpecProperties(str(), isDefault));
        } while (accept(COMMA));
      expect(RPAREN);
      w.setBuildSpecs(specs);
    } else if (is(K_CLASSIFICATIONS))
      w.setClassifications(classes());
    else if (descs(d)) {
      // Gathers the following description clauses too, so one setDescriptions call gets them all
      // rather than the next loop turn starting afresh.
      while (descs(d))
        ;
      w.setDescriptions(d.descs);
      if (d.langs != null)
        w.addLanguageDescriptions(d.langs());
      if (d.remove != null)
        for (String lang : d.remove)
          w.removeLanguageDescription(lang);
    } else
      return false;
    return true;
  }
}
