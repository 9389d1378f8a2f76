/*
 * Builds a tree of ParseNode objects for OLAP expression and command syntax, tying each node to
 * where its text sits in the source string. setSyntax must come first, since it clears the token
 * list, the error list and the cursor; a tokenizer then feeds tokens through processToken, which
 * keeps every token except comments, newlines and whitespace in arrival order. Visiting a syntax
 * object tree then calls processLiteral for each word in source order: it searches the token list
 * from a shared cursor, moves the cursor past the match, and records BAD_NAME words, those
 * calculateType cannot match to the schema or reserved words, as parse exceptions. Composite nodes
 * get replace bounds spanning their children, widened by extendOnGroupingChars to take in
 * unmatched brackets around them. Several visitors save and restore the cursor where the order of
 * words in the text differs from the order they are visited.
 */
package oracle.olap.syntaxbuilder.olapihelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionAttribute;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.olapmetadata.DimensionLevel;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.NamedObjectWithDesc;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseException;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxTokenListener;
import oracle.olap.db.IdentifierElement;
import oracle.olapi.syntax.AggregateOverClause;
import oracle.olapi.syntax.AggregateOverMembersClause;
import oracle.olapi.syntax.AggregationCase;
import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.AggregationFunctionExpression;
import oracle.olapi.syntax.BinaryOperatorCondition;
import oracle.olapi.syntax.BinaryOperatorExpression;
import oracle.olapi.syntax.BuildCommand;
import oracle.olapi.syntax.BuildItem;
import oracle.olapi.syntax.BuildProcess;
import oracle.olapi.syntax.BuildSpecification;
import oracle.olapi.syntax.CaseExpression;
import oracle.olapi.syntax.ClearCommand;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.ConsistentSolveCommand;
import oracle.olapi.syntax.ConsistentSolveSpecification;
import oracle.olapi.syntax.DimensionArgument;
import oracle.olapi.syntax.FunctionArgument;
import oracle.olapi.syntax.GroupCommand;
import oracle.olapi.syntax.IsCondition;
import oracle.olapi.syntax.KeywordArgument;
import oracle.olapi.syntax.ListComparisonCondition;
import oracle.olapi.syntax.LoadCommand;
import oracle.olapi.syntax.NullExpression;
import oracle.olapi.syntax.NumberExpression;
import oracle.olapi.syntax.OLAPDMLCommand;
import oracle.olapi.syntax.OLAPDMLExpression;
import oracle.olapi.syntax.OLAPFunctionExpression;
import oracle.olapi.syntax.PLSQLCommand;
import oracle.olapi.syntax.QDRExpression;
import oracle.olapi.syntax.Qualifier;
import oracle.olapi.syntax.RowFunctionExpression;
import oracle.olapi.syntax.SQLDataType;
import oracle.olapi.syntax.SearchedCase;
import oracle.olapi.syntax.SearchedCaseExpression;
import oracle.olapi.syntax.SimpleCase;
import oracle.olapi.syntax.SimpleCaseExpression;
import oracle.olapi.syntax.SimpleCommand;
import oracle.olapi.syntax.SolveCommand;
import oracle.olapi.syntax.SolveStepCommand;
import oracle.olapi.syntax.StringExpression;
import oracle.olapi.syntax.SymmetricCondition;
import oracle.olapi.syntax.SymmetricConditionElement;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.SyntaxObjectVisitor;
import oracle.olapi.syntax.TypedExpression;
import oracle.olapi.syntax.ValueComparisonCondition;

public class SyntaxVisitor extends SyntaxObjectVisitor implements SyntaxTokenListener
{

  private static final Logger LOG = Logger.getLogger(SyntaxVisitor.class.getName());
  /**
   * Keywords the visitors search for in the token list; tokensMatch compares ignoring case and
   * quotes, so the case stored here does not affect matching.
   */
  private static final String RESERVED_WORD_ELSE = "ELSE"; //NOI18N
  private static final String RESERVED_WORD_WHEN = "WHEN"; //NOI18N
  private static final String RESERVED_WORD_THEN = "THEN"; //NOI18N
  private static final String RESERVED_WORD_CASE = "CASE"; //NOI18N
  private static final String RESERVED_WORD_NULL = "NULL"; //NOI18N
  private static final String RESERVED_WORD_LEVELS = "LEVELS"; //NOI18N
  private static final String RESERVED_WORD_WHERE = "WHERE"; //NOI18N
  private static final String RESERVED_WORD_NOT = "NOT"; //NOI18N
  private static final String RESERVED_WORD_NOT_IN = "NOT IN"; //NOI18N
  private static final String RESERVED_WORD_IN = "IN"; //NOI18N
  private static final String RESERVED_WORD_IS = "IS"; //NOI18N
  private static final String RESERVED_WORD_IS_NOT = "IS NOT"; //NOI18N
  private static final String RESERVED_WORD_BUILD = "BUILD"; //NOI18N
  private static final String RESERVED_WORD_CLEAR = "CLEAR"; //NOI18N
  private static final String RESERVED_WORD_STALE = "STALE"; //NOI18N
  private static final String RESERVED_WORD_AGGREGATES = "AGGREGATES"; //NOI18N
  private static final String RESERVED_WORD_LOAD = "LOAD"; //NOI18N
  private static final String RESERVED_WORD_SOLVE = "SOLVE"; //NOI18N
  private static final String RESERVED_WORD_ALL = "ALL"; //NOI18N
  private static final String RESERVED_WORD_DIVISION = "DIVISION"; //NOI18N
  private static final String RESERVED_WORD_NULLS = "NULLS"; //NOI18N
  private static final String RESERVED_WORD_ALLOW = "ALLOW"; //NOI18N
  private static final String RESERVED_WORD_DISALLOW = "DISALLOW"; //NOI18N
  private static final String RESERVED_WORD_BY = "BY"; //NOI18N
  private static final String RESERVED_WORD_ZERO = "ZERO"; //NOI18N
  private static final String RESERVED_WORD_CONSIDER = "CONSIDER"; //NOI18N
  private static final String RESERVED_WORD_IGNORE = "IGNORE"; //NOI18N
  private static final String RESERVED_WORD_OVERFLOW = "OVERFLOW"; //NOI18N
  private static final String RESERVED_WORD_SYNCH = "SYNCH"; //NOI18N
  private static final String RESERVED_WORD_FROM = "FROM"; //NOI18N
  private static final String RESERVED_WORD_NO = "NO"; //NOI18N
  private static final String RESERVED_WORD_EXECUTE = "EXECUTE"; //NOI18N
  private static final String RESERVED_WORD_OLAP = "OLAP"; //NOI18N
  private static final String RESERVED_WORD_DML = "DML"; //NOI18N
  private static final String RESERVED_WORD_PLSQL = "PLSQL"; //NOI18N
  private static final String RESERVED_WORD_FOR = "FOR"; //NOI18N
  private static final String RESERVED_WORD_MEASURES = "MEASURES"; //NOI18N
  private static final String RESERVED_WORD_OVER = "OVER";
  private static final String RESERVED_WORD_COUNT = "COUNT";
  private static final String RESERVED_WORD_MAINTAIN = "MAINTAIN";
  private static final String RESERVED_WORD_AGGREGATE = "AGGREGATE";
  private static final String RESERVED_WORD_HIERARCHIES = "HIERARCHIES";
  private static final String RESERVED_WORD_DIMENSION = "DIMENSION";
  /**
   * Searched for as a token by visitOLAPDMLExpression, so the source must hold this word for that
   * node to get a position.
   */
  private static final String OLAP_DML_EXPRESSION = "OLAP_DML_EXPRESSION"; //NOI18N
  private static final String FUNCTION_NAME_AVG = "AVG"; //NOI18N
  private static final String FUNCTION_NAME_MIN = "MIN";
  private static final String FUNCTION_NAME_MAX = "MAX";
  private static final String FUNCTION_NAME_SUM = "SUM";
  private static final String FUNCTION_NAME_RANK = "RANK";
  private static final String FUNCTION_NAME_DENSE_RANK = "DENSE_RANK";
  private static final String FUNCTION_NAME_AVERAGE_RANK = "AVERAGE_RANK";
  /**
   * Words added through addReservedWord; calculateType returns RESERVED on an exact,
   * case-sensitive match once the schema lookups have failed.
   */
  private final HashSet reserved = new HashSet();
  /**
   * Source text that token offsets refer to; it is also handed to ParseNode whenever replace
   * bounds are set.
   */
  private String syntax;
  /**
   * Forward-only search cursor into the source: processLiteral starts each search here and moves
   * it just past every match, so words must be processed in the order they appear. Visitors that
   * locate a later word before an earlier one save and restore it.
   */
  private int offset;
  private Schema schema;
  /**
   * Parse exceptions for every literal typed BAD_NAME during one visit; cleared by setSyntax, and
   * getBadNames hands out this same list.
   */
  private List<Throwable> badNames = new LinkedList<Throwable>();
  /**
   * Non-whitespace, non-comment tokens in arrival order; the binary searches over it assume
   * ascending offsets.
   */
  private List<Token> tokenList = new ArrayList<Token>();
  /**
   * Cube looked up by visitOLAPDMLExpression to reach its analytic workspace, so setCube must name
   * a cube in the schema before such an expression is visited.
   */
  private String cubeName;

  /**
   * Binary search by offset alone using a probe token: returns the index of a token starting
   * exactly at inOffset, or minus the insertion point minus one. E.g. tokens at offsets 0, 4, 9
   * and inOffset 5 give -3, which callers turn into index 2 with (key + 1) * -1.
   */
  private int findOffset(List<Token> tokens, final int inOffset)
  {
    return Collections.binarySearch(tokens, new Token(null, inOffset, null));
  }

  /**
   * Sets the node's replace bounds from offset to end over the current syntax, then widens them to
   * include unmatched brackets just outside; the same node is updated and returned.
   */
  private ParseNode fixBounds(ParseNode node, int offset, int end)
  {
    node.setReplaceBounds(offset, end, this.syntax);
    return extendOnParenthesis(node);
  }

  public void setCube(String activeCube)
  {
    this.cubeName = activeCube;
  }

  /**
   * One source token with its start offset and type; ordered only by offset, so two tokens at the
   * same offset compare equal.
   */
  private static class Token implements Comparable<Token>
  {

    final String token;
    final int offset;
    final Type type;

    Token(String token, int offset, Type type)
    {
      this.token = token;
      this.offset = offset;
      this.type = type;
    }

    @Override
    public int compareTo(Token o)
    {
      if (o.offset > this.offset)
        return -1;

      if (o.offset < this.offset)
        return 1;

      return 0;
    }
  }

  /**
   * Starts a new parse: it replaces the token list, so it must precede the tokenizer's
   * processToken calls for this text; it also rewinds the cursor and clears earlier bad names.
   */
  public void setSyntax(String syntax)
  {
    this.syntax = syntax;
    this.offset = 0;
    this.badNames.clear();
    this.tokenList = new LinkedList<Token>();
  }

  public List<Throwable> getBadNames()
  {
    return badNames;
  }

  public void setSchema(Schema schema)
  {
    this.schema = schema;
  }

  public Schema getSchema()
  {
    return schema;
  }

  /**
   * Extends the set of words calculateType accepts as RESERVED.
   */
  public void addReservedWord(String reservedWord)
  {
    reserved.add(reservedWord);
  }

  /**
   * Classifies a name: fixed type names first, then schema objects (measures, dimensions, levels,
   * hierarchies, attributes, cubes), then reserved words; anything else is BAD_NAME, which
   * processLiteral reports as an error.
   */
  Type calculateType(String text)
  {
    if (text.equalsIgnoreCase(Type.MEASURE.toString()))
      return Type.MEASURE;

    if (text.equalsIgnoreCase("dimension.hierarchy")) //NOI18N
      return Type.HIERARCHY;

    if (text.equalsIgnoreCase("dimension.level")) //NOI18N
      return Type.LEVEL;

    if (schema != null)
    {
      // Parsed from the original text with its quotes, so its parts drive the schema-prefix and
      // dimension checks while the quote-free text drives the whole-name lookup.
      IdentifierElement ie = new IdentifierElement(text);
      
      text = text.replaceAll("\"", "");
      
      NamedObjectWithDesc nod = null;
      
      int offset = 0;
      int index = -1;
      boolean hasSchemaPrefix = false;
      String name = text;
      
      //remove schema prefix if it exists since it make the search messed up for identifiers
      //with dotes (every identifier containning a dote is memorized as three identifiers separeted by dotes)
      index = text.indexOf('.');

      // A first part equal to the schema name, ignoring case, is dropped: with schema S, text
      // S.SALES is looked up as SALES. The cut falls after the first dot of the quote-free text.
      if (ie.getCount() > 0 && ie.get(0).equalsIgnoreCase(schema.getName()))
      {
        name = text.substring(index + 1);
        hasSchemaPrefix = true;
      }
      
      // Whole-name lookup first; the dimension and attribute path below runs only when this finds
      // nothing.
      nod = schema.getNamedObject(name);

      if (nod == null)
      {
        offset = 0;
        
        // For a three-part name with a schema prefix, e.g. S.TIME.DIM_KEY, the dimension is part 1
        // and the attribute part 2; otherwise the dimension is part 0 and the attribute part 1.
        if (ie.getCount() == 3 && hasSchemaPrefix)
          offset = 1;
        
        Dimension dim = schema.findDimension(ie.get(offset));
        if(dim != null && ie.getCount() > offset + 1)
        {
          String second = ie.get(offset + 1);
          // DIM_KEY and LEVEL_NAME count as attributes of any dimension that was found, without an
          // attribute lookup; this comparison is case-sensitive.
          if(second.equals("DIM_KEY") || second.equals("LEVEL_NAME")) //NOI18N
            return Type.ATTRIBUTE;
          else
          {
            // Any other second part must be a real attribute of the dimension; otherwise nod stays
            // null and the text falls through to the reserved-word check.
            DimensionAttribute attr = dim.findAttribute(ie.get(offset + 1));
            if(attr!=null)
              nod = attr;
          }
        }
      }
      if (nod != null)
      {
        if (nod instanceof Measure)
        {
          return Type.MEASURE;
        }
        if (nod instanceof Dimension)
        {
          return Type.DIMENSION;
        }
        if (nod instanceof DimensionLevel)
        {
          return Type.LEVEL;
        }
        if (nod instanceof DimensionHierarchy)
        {
          return Type.HIERARCHY;
        }
        if (nod instanceof DimensionAttribute)
        {
          return Type.ATTRIBUTE;
        }
        if(nod instanceof Cube)
        {
          return Type.CUBE;
        }
      }
    }

    // Reached when no schema is set or nothing in it matched; with a schema set, the text tested
    // here has its double quotes removed.
    if (reserved.contains(text))
      return Type.RESERVED;

    return Type.BAD_NAME;
  }

  /**
   * Overload chain: the type defaults to calculateType's result, checkName to false, feedback to
   * true and the stop offset to 0, which means the search runs to the end of the tokens.
   */
  protected ParseNode processLiteral(String value, Object parent)
  {
    return processLiteral(value, calculateType(value), parent);
  }

  protected ParseNode processLiteral(String value, Type type, Object parent)
  {
    return processLiteral(value, type, parent, false);
  }

  protected ParseNode processLiteral(String value, Type type, Object parent, boolean checkName)
  {
    return processLiteral(value, type, parent, checkName, true, 0);
  }

  /**
   * Finds the next token matching value at or after the cursor, stopping before end when end is
   * nonzero, builds a ParseNode for it and adds it to parent when parent is non-null. On a match
   * the node takes the token's own text, so its case and quotes follow the syntax.
   */
  protected ParseNode processLiteral(String value, Type type, Object parent, boolean checkName, boolean feedback, int end)
  {
    int direction = 1;
    
    Token token = insensitiveIndexOf(syntax, value, offset, direction, end);
    
    int indexOf = -1;
    
    if (token == null)
    {
      indexOf = -1;
    }
    else
    {
      indexOf = token.offset;
      value = token.token;
    }


    // On a miss the node starts at -1 and ends at the unchanged cursor, and the cursor stays put,
    // so later searches still begin from here.
    if (indexOf == -1)
    {
      if (feedback)
        LOG.finest(String.format("Creating BAD ParseNode for %s of type %s on offset %d", value, type.toString(), offset)); //NOI18N

    }
    else
    {
      // Moves the cursor past the match, e.g. a token SUM at 12 leaves offset at 15, so the next
      // search cannot find this token again.
      offset = indexOf + value.length();
    }

    ParseNode node = new ParseNode(value, type.toString(), checkName, indexOf, offset);

    // Unresolved names are recorded even when no token was found; the exception carries the node's
    // start offset, which is -1 in that case.
    if (type == Type.BAD_NAME)
    {
      badNames.add(new ParseException(
              OLAPArb.format("EXPRESSION_EDITOR_RESULT_INVALID_NAME", value), node.getOffset(), value));
    }

    if (parent != null)
      ((ParseNode) parent).add(node);

    return node;
  }

  /**
   * looks for the term in the token list caseless starting at offset.
   *
   * @return offset the term was found at, or -1.
   */
  private int insensitiveIndexOf(String outer, String inner, int offset)
  {
    return insensitiveIndexOf(outer, inner, offset, 1);
  }

  /**
   * Returns only the start offset of the match, or -1; unlike processLiteral it never moves the
   * cursor.
   */
  private int insensitiveIndexOf(String outer, String inner, int offset, int direction)
  {

    Token token = insensitiveIndexOf(outer, inner, offset, direction, 0);

    if (token != null)
    {
      return token.offset;
    }

    return -1;
  }

  /**
   * Scans tokens from the first one starting at or after offset, stepping by direction, until one
   * matches inner ignoring case and quotes. A stopPatternAt of 0 means no bound; otherwise the
   * scan ends once a token reaches it. outer is used only for the length check.
   */
  private Token insensitiveIndexOf(String outer, String inner, int offset, int direction, int stopPatternAt)
  {
    try
    {
      if (offset >= outer.length())
        return null;

      Token t = null;
      
      //search for insertion point
      int key = findOffset(tokenList, offset);
      
      // Turns a miss into the insertion point: offset 5 among tokens at 0, 4, 9 gives key -3 and
      // index 2, the token at 9.
      int index = (key < 0 ? (key + 1) * -1 : key);
      List<Token> localList = tokenList;
      t = localList.get(index);

      // With direction 1 and a stop of 20, a token at 18 is still tested but one at 20 ends the
      // loop.
      while (0 == stopPatternAt || direction == 1 && t.offset < stopPatternAt || direction == -1 && t.offset > stopPatternAt)
      {
        if (tokensMatch(inner, t.token))
        {
          return t;
        }

        //move on
        index += direction;

        if (index >= localList.size() || index <= 0)
          break;

        t = localList.get(index);
      }

      return null;
    }
    catch (Throwable t)
    {
      // Any exception during the scan, such as reading past the end of the list, is logged and
      // treated as no match.
      LOG.log(Level.SEVERE, String.format("Issue finding token %s starting at index %d in direction %d", inner, offset, direction));
      return null;
    }
  }

  /**
   * Case-insensitive equality in which single and double quotes are skipped wherever they occur on
   * either side; e.g. "Sales" matches SALES and 'A' matches A, but SAL does not match SALES.
   */
  public static boolean tokensMatch(String inner, String test)
  {
    boolean match = true;

    int idx = 0;
    int jdx = 0;

    while (idx < inner.length() && jdx < test.length())
    {
      char innerChar = Character.toUpperCase(inner.charAt(idx));
      //quotes are ignored on both sides
      if (shouldSkip(innerChar))
      {
        ++idx;
        continue;
      }

      char testChar = Character.toUpperCase(test.charAt(jdx));
      if (shouldSkip(testChar))
      {
        ++jdx;
        continue;
      }

      if (innerChar != testChar)
      {
        match = false;
        break;
      }

      ++jdx;
      ++idx;
    }

    //this handles cases where inner is being searched for and there is some right padding of syntax
    for (; match && idx < inner.length(); ++idx)
    {
      match = shouldSkip(inner.charAt(idx));
    }

    //this handles cases where test has more content than inner.
    for (; match && jdx < test.length(); ++jdx)
    {
      match = shouldSkip(test.charAt(jdx));
    }

    return match;
  }

  /**
   * True when any whitespace-separated word of text equals word under tokensMatch, e.g. NO SYNCH
   * contains SYNCH.
   */
  private static boolean containsWord(String text, String word)
  {
    for (String part : text.trim().split("\\s+"))
    {
      if (tokensMatch(word, part))
        return true;
    }
    return false;
  }

  private static boolean shouldSkip(char testChar)
  {
    return testChar == '\'' || testChar == '"';
  }

  /**
   * extends the base parsenode to include parenthesis before it and after it.
   *
   * @param node
   * @return
   */
  private ParseNode extendOnParenthesis(ParseNode node)
  {
    return extendOnGroupingChars(node);
  }

  /**
   * Widens the node's replace bounds so brackets it leaves unmatched are included. counts holds,
   * per bracket pair, unmatched openers at even indexes and unmatched closers at odd ones, tallied
   * over the tokens inside the current bounds.
   */
  private ParseNode extendOnGroupingChars(ParseNode node)
  {
    final String[] groupingChars =
    {
      "(", ")", "[", "]"
    };

    //2 per grouping char at respective favors. see groupingChars array.  Counts is what chars count chars are included to balance the expression.
    //{(,), [, ]}
    final int[] counts =
    {
      0, 0, 0, 0
    };

    Type rootNodeType = Type.valueFrom(node.getType());

    int startOffset = node.getReplaceOffset();
    int maxEnd = node.getReplaceEnd();
    int startIndex = -1;

    //is there a prexisting paren group?
    //search for prexisting balance and then threshold starting at maxStart.
    Token token;
    List<Token> localList = tokenList;
    int key = findOffset(localList, startOffset);
    
    // Index of the first token at or after the replace start; kept as startIndex for the backward
    // scan.
    int index = key < 0 ? (key + 1) * -1 : key;
    startIndex = index;

    //find starting point
    while (index < localList.size())
    {
      token = localList.get(index);

      // Only tokens from the replace start up to just before the replace end are tallied.
      if (token.offset < startOffset || token.offset >= node.getReplaceEnd())
        break;

      //check to see if they match over and over and over again.
      for (int idx = 0; idx < counts.length; idx += 2)
      {
        final String left = groupingChars[idx];
        final String right = groupingChars[idx + 1];

        if (token.token.equals(left))
        {
          ++counts[idx];
        }
        else if (token.token.equals(right))
        {
          // A closer with no opener inside the bounds means its opener lies outside, e.g. bounds
          // over a + b) record one unmatched ')'.
          if (counts[idx] > 0)
            --counts[idx];
          else
            ++counts[idx + 1];
        }
      }

      ++index;

      if (index >= localList.size()) //TODO investigate this look and check to see if START is inside of a parens and END is not... 
        break;
    }

    //check to see if anything is na balance... if so then we have to skip for and continue to balance the accounts.
    boolean unbalancedClosingParen = false;
    boolean unbalancedOpeningParen = false;
    for (int idx = 0; idx < counts.length; idx += 2)
    {
      if (!unbalancedOpeningParen)
        unbalancedOpeningParen = counts[idx] > 0;

      if (!unbalancedClosingParen)
        unbalancedClosingParen = counts[idx + 1] > 0;
    }

    // Walks forward from the first token past the bounds, moving maxEnd to one past each closer
    // seen, until no opener count is positive; e.g. bounds over (a + b with ')' at 20 give maxEnd
    // 21.
    for (int idx = index; unbalancedOpeningParen && idx < localList.size() && idx >= 0; ++idx)
    {
      token = localList.get(idx);
      unbalancedOpeningParen = false;

      for (int jdx = 0; jdx < counts.length; jdx += 2)
      {
        final String right = groupingChars[jdx + 1];
        final String left = groupingChars[jdx];

        //already open parens we look for closing parens
        if (token.token.equals(right))
        {
          --counts[jdx];
          maxEnd = token.offset + 1;
        }
        else if (token.token.equals(left)) //we didn't complete a balanced set of parens, so add another to balance the scale.
        {
          ++counts[jdx];
        }

        if (!unbalancedOpeningParen)
          unbalancedOpeningParen = counts[jdx] > 0;
      }
    }

    // Walks backward from the token just before the bounds, moving the start to each opener seen,
    // until no closer count is positive; e.g. a '(' at 3 before bounds over a + b) makes the start
    // 3.
    for (int idx = startIndex - 1; unbalancedClosingParen && idx < localList.size() && idx >= 0; --idx)
    {
      token = localList.get(idx);

      unbalancedClosingParen = false;

      for (int jdx = 0; jdx < counts.length; jdx += 2)
      {
        final String right = groupingChars[jdx + 1];
        final String left = groupingChars[jdx];

        if (token.token.equals(left)) //must be an open parens.
        {
          --counts[jdx + 1]; //these are the right parens;
          startOffset = token.offset;
        }
        else if (token.token.equals(right))
        {
          ++counts[jdx]; //these are the left parens.

        }

        if (!unbalancedClosingParen)
          unbalancedClosingParen = counts[jdx + 1] > 0;
      }
    }

    int newOffset = startOffset;
    int newEnd = maxEnd;

    // Applies the widened bounds; when nothing was unmatched they equal the bounds the node came
    // in with.
    node.setReplaceBounds(newOffset, newEnd, this.syntax);
    return node;
  }

  /**
   * Visits each argument with the same parent, so argument nodes become siblings in source order.
   */
  private void loopArgs(FunctionArgument args[], Object parent)
  {
    for (int i = 0; i < args.length; i++)
    {
      ((SyntaxObject) args[i]).visit(this, parent);
    }
  }

  /**
   * this is more of a fallback thing as it should accept anything and just
   * reach on.
   *
   * @param obj
   * @param parent
   * @return
   */
  @Override
  public Object visitSyntaxObject(SyntaxObject obj, Object parent)
  {
    // Fallback for syntax types without their own handling: the object's whole syntax text becomes
    // one literal typed by calculateType. With no parent nothing is searched or created and null
    // is returned.
    if (null != parent)
    {
      return processLiteral(obj.toSyntax(), parent);
    }

    return null;
  }

  @Override
  public Object visitBinaryOperatorCondition(BinaryOperatorCondition obj, Object parent)
  {

    // The placeholder collects the operands so the left one is visited, moving the cursor past it,
    // before the operator is searched for; searching the operator first would leave the cursor
    // beyond the left operand and it would not be found.
    ParseNode placholderNode = new ParseNode(obj.getOperator(), Type.OPERATOR.toString());

    Condition[] args = obj.getArguments();
    args[0].visit(this, placholderNode); //note that identifierVisitor parent interface may be too big for the needs here.  
    ParseNode operatorNode = processLiteral(obj.getOperator(), Type.OPERATOR, parent, true);
    args[1].visit(this, placholderNode);

    // The first and last nodes the placeholder received are taken as the two operands and added
    // under the operator node.
    ParseNode lhs = (ParseNode) placholderNode.getFirstChild();
    ParseNode rhs = (ParseNode) placholderNode.getLastChild();

    operatorNode.add(lhs);
    operatorNode.add(rhs);

    // The operator node spans from the left operand's start to the right operand's end, plus any
    // brackets fixBounds adds.
    fixBounds(operatorNode, lhs.getReplaceOffset(), rhs.getReplaceEnd());

    return operatorNode;
  }

  @Override
  public Object visitBinaryOperatorExpression(BinaryOperatorExpression obj, Object parent)
  {

    // Same ordering as for binary conditions: left operand, operator, then right operand, so each
    // is found after the one before it.
    ParseNode placeholderNode = new ParseNode(obj.getOperator(), Type.OPERATOR.toString());

    TypedExpression[] args = obj.getArguments();
    args[0].visit(this, placeholderNode); //note that identifierVisitor parent interface may be too big for the needs here.  
    ParseNode operatorNode = processLiteral(obj.getOperator(), Type.OPERATOR, parent, true);
    args[1].visit(this, placeholderNode);

    ParseNode lhs = (ParseNode) placeholderNode.getFirstChild();
    ParseNode rhs = (ParseNode) placeholderNode.getLastChild();

    operatorNode.add(lhs);
    operatorNode.add(rhs);

    fixBounds(operatorNode, lhs.getReplaceOffset(), rhs.getReplaceEnd());

    return operatorNode;
  }

  @Override
  public Object visitValueComparisonCondition(ValueComparisonCondition obj, Object parent)
  {

    // The comparison operator is located between its operands in the same way, using a placeholder
    // for the operand nodes.
    ParseNode placeHolderNode = new ParseNode(obj.getOperator(), Type.OPERATOR.toString());

    obj.getLhsArgument().visit(this, placeHolderNode); //note that identifierVisitor parent interface may be too big for the needs here.  
    ParseNode operatorNode = processLiteral(obj.getOperator(), Type.OPERATOR, parent, true);
    obj.getRhsArgument().visit(this, placeHolderNode);

    ParseNode lhs = (ParseNode) placeHolderNode.getFirstChild();
    ParseNode rhs = (ParseNode) placeHolderNode.getLastChild();

    operatorNode.add(lhs);
    operatorNode.add(rhs);

    fixBounds(operatorNode, lhs.getReplaceOffset(), rhs.getReplaceEnd());

    return operatorNode;
  }

  @Override
  public Object visitRowFunctionExpression(RowFunctionExpression obj, Object parent)
  {
    // The function name is not searched for; the node's start is taken from its first argument
    // after the arguments are visited, so at least one argument node is needed.
    ParseNode functionNode = new ParseNode(obj.getFunctionName(), Type.FUNCTION.toString());
    ((ParseNode) parent).add(functionNode);

    loopArgs(obj.getArguments(), functionNode);

    //the function node starts where its first argument starts
    functionNode.setOffset(((ParseNode) functionNode.getFirstChild()).getOffset());

    ParseNode rhs = (ParseNode) functionNode.getLastChild();


    return fixBounds(functionNode, functionNode.getOffset(), rhs.getReplaceEnd());
  }

  @Override
  public Object visitOLAPFunctionExpression(OLAPFunctionExpression obj, Object parent)
  {

    Type functionType = Type.FUNCTION;
    // Name found first, then the arguments and any hierarchy-clause arguments as children in
    // source order; bounds run from the name to the last child.
    ParseNode functionNode = processLiteral(obj.getFunctionName(), functionType, parent, true);

    loopArgs(obj.getArguments(), functionNode);

    if (obj.hasHierarchyClause())
    {
      loopArgs(obj.getHierarchyClauseArguments(), functionNode);
    }

    ParseNode rhs = (ParseNode) functionNode.getLastChild();
    fixBounds(functionNode, functionNode.getOffset(), rhs.getReplaceEnd());

    return functionNode;
  }

  @Override
  public Object visitKeywordArgument(KeywordArgument obj, Object parent)
  {
    return processLiteral(obj.getName(), Type.KEYWORD, parent, true);
  }

  @Override
  public Object visitDimensionArgument(DimensionArgument obj, Object parent)
  {
    // The dimension ID is typed by calculateType, so an unknown name is reported as a bad name.
    return processLiteral(obj.getDimensionID(), calculateType(obj.getDimensionID()), parent);
  }

  @Override
  public Object visitQDRExpression(QDRExpression obj, Object parent)
  {
    // Returns the parent rather than the QDR node; the QDR node holds the base expression's nodes
    // followed by each qualifier's nodes.
    ParseNode qdrNode = (ParseNode) parent;

    ParseNode functionNode = new ParseNode("QDR", Type.QDR.toString());
    qdrNode.add(functionNode);

    obj.getBaseExpression().visit(this, functionNode);

    Qualifier[] qualifiers = obj.getQualifiers();

    for (Qualifier qualifier : qualifiers)
    {
      qualifier.visit(this, functionNode);
    }

    if (functionNode.getChildCount() > 0)
    {
      ParseNode lhs = (ParseNode) functionNode.getFirstChild();
      ParseNode rhs = (ParseNode) functionNode.getLastChild();

      // Replace bounds cover the base expression through the last qualifier, while offset and end
      // are reset to the base expression alone.
      fixBounds(functionNode, lhs.getReplaceOffset(), rhs.getReplaceEnd());
      functionNode.setOffset(lhs.getOffset());
      functionNode.setEnd(lhs.getReplaceEnd());
    }

    return qdrNode;
  }

  @Override
  public Object visitQualifier(Qualifier obj, Object parent)
  {
    String dimensionID = obj.getDimensionID();
    // The dimension node and the qualifying expression's nodes are both added to parent side by
    // side, not nested.
    ParseNode qualifierNode = processLiteral(dimensionID, calculateType(dimensionID), parent);


    obj.getExpression().visit(this, parent);

    return qualifierNode;
  }

  @Override
  public Object visitStringExpression(StringExpression obj, Object parent)
  {
    return processLiteral(obj.getValue().toString(), Type.STRING, parent);
  }

  @Override
  public Object visitNumberExpression(NumberExpression obj, Object parent)
  {
    return processLiteral(obj.getValue().toString(), Type.NUMBER, parent);
  }

  @Override
  public Object visitCaseExpression(CaseExpression obj, Object parent)
  {
    // Only the ELSE branch is handled here; a CASE without ELSE has none.
    if (obj.getElseExpression() == null)
      return null;
    // ELSE is searched from the cursor, so every word before it in the text must already have been
    // processed when this runs.
    ParseNode elseNode = processLiteral(RESERVED_WORD_ELSE, Type.RESERVED, parent);
    obj.getElseExpression().visit(this, elseNode);

    return elseNode;
  }

  @Override
  public Object visitSimpleCase(SimpleCase obj, Object parent)
  {
    // WHEN and THEN both go under parent, and each branch expression goes under its own keyword.
    ParseNode whenNode = processLiteral(RESERVED_WORD_WHEN, Type.RESERVED, parent);
    obj.getWhenExpression().visit(this, whenNode);

    ParseNode thenNode = processLiteral(RESERVED_WORD_THEN, Type.RESERVED, parent);
    obj.getThenExpression().visit(this, thenNode);

    return whenNode;
  }

  @Override
  public Object visitSimpleCaseExpression(SimpleCaseExpression obj, Object parent)
  {
    ParseNode caseNode = processLiteral(RESERVED_WORD_CASE, Type.RESERVED, parent);
    obj.getSwitchExpression().visit(this, caseNode);

    SimpleCase[] cases = obj.getCases();

    for (SimpleCase c : cases)
    {
      c.visit(this, caseNode);
    }

    // The base visitor runs after the switch value and branches, with the CASE node as parent.
    super.visitSimpleCaseExpression(obj, caseNode);

    return caseNode;
  }

  @Override
  public Object visitSearchedCase(SearchedCase obj, Object parent)
  {
    ParseNode whenNode = processLiteral(RESERVED_WORD_WHEN, Type.RESERVED, parent);
    obj.getWhenCondition().visit(this, whenNode);

    // Unlike visitSimpleCase, THEN is nested under WHEN here.
    ParseNode thenNode = processLiteral(RESERVED_WORD_THEN, Type.RESERVED, whenNode);
    obj.getThenExpression().visit(this, thenNode);

    return whenNode;
  }

  @Override
  public Object visitSearchedCaseExpression(SearchedCaseExpression obj, Object parent)
  {
    ParseNode caseNode = processLiteral(RESERVED_WORD_CASE, Type.RESERVED, parent);

    SearchedCase[] cases = obj.getCases();

    for (int i = 0; i < cases.length; i++)
    {
      cases[i].visit(this, caseNode);
    }

    super.visitSearchedCaseExpression(obj, caseNode);

    return caseNode;
  }

  @Override
  public Object visitColumnExpression(ColumnExpression obj, Object parent)
  {

    // The column's full syntax text is one literal, so a dotted name is classified as a whole by
    // calculateType.
    ParseNode obNode = processLiteral(obj.toSyntax(), calculateType(obj.toSyntax()), parent);

    return obNode;
  }

  @Override
  public Object visitSimpleCommand(SimpleCommand obj, Object parent)
  {
    return processLiteral(obj.toSyntax(), Type.SIMPLE_COMMAND, parent, true);
  }

  @Override
  public Object visitGroupCommand(GroupCommand obj, Object parent)
  {
    // FOR, then the where condition, MEASURES with its measure names, then BUILD with its
    // commands, all under the FOR node in source order.
    ParseNode gNode = processLiteral(RESERVED_WORD_FOR, Type.RESERVED, parent, true);
    obj.getWhereCondition().visit(this, gNode);

    ParseNode measuresNode = processLiteral(RESERVED_WORD_MEASURES, Type.RESERVED, gNode, true);
    String[] measuhersIDs = obj.getMeasureIDs();
    for (String string : measuhersIDs)
    {
      processLiteral(string, measuresNode);
    }

    ParseNode buildNode = processLiteral(RESERVED_WORD_BUILD, Type.BUILDPROCESS, gNode);
    SimpleCommand[] cmds = obj.getCommands();
    for (SimpleCommand cmd : cmds)
    {
      cmd.visit(this, buildNode);
    }
    // BUILD spans to its last command and FOR to the end of BUILD; this needs at least one command
    // node.
    fixBounds(buildNode, buildNode.getOffset(), ((ParseNode) buildNode.getLastChild()).getReplaceEnd());
    fixBounds(gNode, gNode.getOffset(), buildNode.getReplaceEnd());

    return gNode;
  }

  @Override
  public Object visitSymmetricCondition(SymmetricCondition obj, Object parent)
  {

    SymmetricConditionElement[] elems = obj.getElements();

    for (SymmetricConditionElement elem : elems)
    {
      elem.visit(this, parent);
    }

    return parent;
  }

  @Override
  public Object visitIsCondition(IsCondition obj, Object parent)
  {

    // IS follows the base expression in the text but is searched first to create the parent node;
    // the cursor saved here is restored so the base expression can still be found.
    int temp = offset;

    ParseNode isNode = null;
    //process the not value
    if (obj.isNegated())
    {
      ParseNode node = (ParseNode) parent;

      // IS and NOT are located without a parent and merged into one IS NOT node spanning from IS's
      // start to NOT's end.
      ParseNode isNotNode = processLiteral(RESERVED_WORD_IS, Type.OPERATOR, null, true); //Use default.
      ParseNode t = processLiteral(RESERVED_WORD_NOT, Type.OPERATOR, null, true);

      isNotNode = new ParseNode(RESERVED_WORD_IS_NOT, Type.OPERATOR.toString(), true, isNotNode.getOffset(), t.getEnd());
      node.add(isNotNode);
      isNode = isNotNode;
      offset = temp;
    }
    else
    {
      isNode = processLiteral(RESERVED_WORD_IS, Type.OPERATOR, parent, true);
      offset = temp;
    }

    obj.getBaseExpression().visit(this, isNode);

    // The comparison, e.g. NULL, is typed by calculateType and searched after the cursor the base
    // expression left.
    ParseNode compareNode = processLiteral(obj.getComparison(), isNode);

    compareNode.setCheckName(true);

    ParseNode lhs = (ParseNode) isNode.getFirstChild();
    ParseNode rhs = (ParseNode) isNode.getLastChild();
    // Bounds run from the base expression's start to the comparison's end.
    fixBounds(isNode, lhs.getReplaceOffset(), rhs.getReplaceEnd());

    return isNode;
  }

  @Override
  public Object visitSymmetricConditionElement(SymmetricConditionElement obj, Object parent)
  {

    // Dimension name, then exactly one of: WHERE with a condition, a qualifier keyword, or LEVELS
    // with level names, all under the dimension node.
    ParseNode dimNode = processLiteral(obj.getDimensionID(), parent);

    if (obj.getCondition() != null)
    {
      ParseNode whereNode = processLiteral(RESERVED_WORD_WHERE, Type.KEYWORD, dimNode, true);
      obj.getCondition().visit(this, whereNode);
      ParseNode rhs = (ParseNode) whereNode.getLastChild();

      // WHERE spans to the last node of its condition.
      fixBounds(whereNode, whereNode.getOffset(), rhs.getReplaceEnd());
    }
    else if (obj.getQualifier() != null)
    {
      processLiteral(obj.getQualifier(), Type.KEYWORD, dimNode, true);
    }
    else
    {
      ParseNode levelNode = processLiteral(RESERVED_WORD_LEVELS, Type.KEYWORD, dimNode, true);
      String[] levelIDs = obj.getLevelIDs();

      for (String levelID : levelIDs)
      {
        processLiteral(levelID, Type.LEVEL, levelNode);
      }
    }
    return dimNode;
  }

  @Override
  public Object visitListComparisonCondition(ListComparisonCondition obj, Object parent)
  {
    ParseNode node = (ParseNode) parent;
    ParseNode condNode = null;

    // The left operand is visited first and added directly to parent, not to the IN node.
    ParseNode ppp = (ParseNode) obj.getLhsArgument().visit(this, node);
    // This is captured after the left operand is visited. The reset below moves the cursor back
    // here.
    int temp = offset;

    //process the not value of the condition
    if (obj.getOperator().equals("!="))
    {
      ParseNode notInNode = null;

      // NOT and IN are merged into one NOT IN node from NOT's start to IN's end.
      ParseNode t = processLiteral(RESERVED_WORD_NOT, Type.OPERATOR, null, true);
      ParseNode notNode = processLiteral(RESERVED_WORD_IN, Type.OPERATOR, null, true);

      notInNode = new ParseNode(RESERVED_WORD_NOT_IN, Type.OPERATOR.toString(), true, t.getOffset(), notNode.getEnd()); //make wrapper
      node.add(notInNode); //add to tree
      condNode = notInNode;

    }
    else
    {
      condNode = processLiteral(RESERVED_WORD_IN, Type.OPERATOR, parent, true);
    }

    offset = temp;//reset so 'in' is correctly located!

    TypedExpression[] expArray = obj.getList();

    // List values go under the IN node; after the reset they are searched from just past the left
    // operand.
    for (TypedExpression tpExp : expArray)
    {
      tpExp.visit(this, condNode);
    }

    // Here lhs is the first list value, so the bounds cover only the value list.
    ParseNode lhs = (ParseNode) condNode.getFirstChild();
    ParseNode rhs = (ParseNode) condNode.getLastChild();
    fixBounds(condNode, lhs.getOffset(), rhs.getReplaceEnd());

    return condNode;
  }

  @Override
  public Object visitNullExpression(NullExpression obj, Object parent)
  {
    return processLiteral(RESERVED_WORD_NULL, Type.RESERVED, parent);
  }

  @Override
  public Object visitOLAPDMLExpression(OLAPDMLExpression obj, Object parent)
  {
    // Located by its marker word, the node is then filled either with one program-name literal or
    // with the destructured DML tree.
    ParseNode functionNode = processLiteral(OLAP_DML_EXPRESSION, Type.FUNCTION, parent, true);

    String dml = obj.getOlapDML().toSyntax();
    // Requires setCube with the name of a cube in the schema, since the result is dereferenced.
    Cube cube = getSchema().findCube(cubeName);
    AnalyticWorkspace aw = schema.findAW(cube.getAWName());
    boolean visitDML = true;

    if (aw != null)
    {
      // Extracts a candidate program name: the text after the first '!', or from the second
      // character when there is none, up to just before the last character. E.g. (X!Y) gives Y and
      // 'ABC' gives ABC.
      int indexOfExcl = dml.indexOf('!');

      indexOfExcl = indexOfExcl == -1 ? 1 : indexOfExcl + 1;

      if (aw.findDMLProgram(dml.substring(indexOfExcl, dml.length() - 1)) != null)//the expression names a DML program
      {

        processLiteral(dml, Type.DMLPROGRAM, functionNode, false);
        visitDML = false;
      }
    }

    if (visitDML)//if it is anything else then destructure
    {
      obj.getOlapDML().visit(this, functionNode);
    }

    ParseNode children = (ParseNode) functionNode.getFirstChild();
    ParseNode lastChild = (ParseNode) functionNode.getLastChild();

    // Bounds from the marker to its last child; the token pass below stops at this end.
    fixBounds(functionNode, functionNode.getOffset(), lastChild.getReplaceEnd());

    //synthetic expression so that destructured and valid dml fragments can have their names properly identified.
    int startIndex = findOffset(tokenList, children.getOffset()) + 1; //inc so that it starts after the first paren.
    int stopIndex = findOffset(tokenList, functionNode.getReplaceEnd());

    // A miss becomes the index of the last token before the end: tokens at 0, 4, 9 and end 7 give
    // -3, and 3 - 2 = 1, the token at 4.
    stopIndex = stopIndex < 0 ? (stopIndex) * -1 - 2 : stopIndex;

    boolean checkName = true;
    Token token;
    ParseNode encounteredDimension = null;
    int depthOfDimension = 0;

    // Adds a synthetic node for each token in that range, alongside those made by visiting, so
    // names in the DML text get typed nodes with their own offsets.
    while (startIndex < stopIndex)
    {
      checkName = true;
      token = tokenList.get(startIndex++);
      // Counts DIMENSION words, case-sensitively; the count only grows and decides where later
      // tokens are attached.
      if (token.token.equals(RESERVED_WORD_DIMENSION))
      {
        ++depthOfDimension;
      }

      // Brackets and operators get no synthetic node.
      if (token.type == Type.PAREN || token.type == Type.OPERATOR)
        continue;

      String stype = "";

      if (token.type == Type.DEFAULT)
        stype = Type.RESERVED.toString();
      else
        stype = token.type.toString();

      // Numbers are not name-checked; DEFAULT tokens are labelled RESERVED and other tokens keep
      // their own type name.
      if (stype.equalsIgnoreCase("number"))
      {
        checkName = false;
      }

      ParseNode txtNode = new ParseNode(token.token, stype, checkName, token.offset, token.offset + token.token.length());

      // Before any DIMENSION word, the first kept token goes under the function node and becomes
      // the anchor, and later ones go under the anchor. While exactly one DIMENSION has been seen,
      // tokens go under the function node; after a second, tokens are not attached.
      if (encounteredDimension == null || depthOfDimension == 1)
      {
        functionNode.add(txtNode);
        if (depthOfDimension < 1)
          encounteredDimension = txtNode;
      }
      else
      {
        if (depthOfDimension < 1)
          encounteredDimension.add(txtNode);
      }
    }

    return functionNode;
  }

  @Override
  public Object visitSQLDataType(SQLDataType obj, Object parent)
  {
    // The SQL data type name is a reserved-word literal.
    return processLiteral(obj.getDataType().getName(), Type.RESERVED, parent);
  }

  @Override
  public Object visitBuildSpecification(BuildSpecification obj, Object parent)
  {
    BuildCommand[] cmds = obj.getCommands();
    ParseNode buildSpec = null;

    // Unnamed specs add their commands straight to parent; a named spec gets a BUILDSPEC node that
    // holds them. The command array, not a node, is returned.
    if (obj.getName() == null)
    {
      buildSpec = (ParseNode) parent;
    }
    else
    {
      buildSpec = processLiteral(obj.getName(), Type.BUILDSPEC, parent);
      ((ParseNode) parent).add(buildSpec);
    }

    for (BuildCommand cmd : cmds)
    {
      cmd.visit(this, buildSpec);
    }

    return cmds;
  }

  @Override
  public Object visitClearCommand(ClearCommand obj, Object parent)
  {
    // The two known two-word targets are matched word by word; any other target text is searched
    // as one literal.
    ParseNode clearNode = processLiteral(RESERVED_WORD_CLEAR, Type.SIMPLE_COMMAND, parent, true);
    String subject = obj.getClearTarget();

    if ("ALL AGGREGATES".equalsIgnoreCase(subject))
    {
      processLiteral(RESERVED_WORD_ALL, Type.KEYWORD, clearNode, true);
      processLiteral(RESERVED_WORD_AGGREGATES, Type.KEYWORD, clearNode, true);
    }
    else if ("STALE AGGREGATES".equalsIgnoreCase(subject))
    {
      processLiteral(RESERVED_WORD_STALE, Type.KEYWORD, clearNode, true);
      processLiteral(RESERVED_WORD_AGGREGATES, Type.KEYWORD, clearNode, true);
    }
    else if (subject != null && subject.length() > 0)
    {
      processLiteral(subject, Type.KEYWORD, clearNode, true);
    }

    subject = obj.getParallelismOption();
    if (subject != null && subject.length() > 0)
    {
      processLiteral(subject, Type.KEYWORD, clearNode, true);
    }

    // The CLEAR node's replace end moves to its last child's, so its bounds cover the target and
    // options.
    if (clearNode.getChildCount() > 0)
    {
      clearNode.setReplaceEnd(((ParseNode) clearNode.getChildren().get(clearNode.getChildCount() - 1)).getReplaceEnd(), syntax);
    }

    return clearNode;
  }

  @Override
  public Object visitLoadCommand(LoadCommand obj, Object parent)
  {
    ParseNode loadNode = processLiteral(RESERVED_WORD_LOAD, Type.SIMPLE_COMMAND, parent, true);
    String option = obj.getLoadOption();
    if (option != null && option.length() > 0)
    {
      // This checks the words of the option string. NO is emitted only when the command is not
      // synch.
      if (containsWord(option, RESERVED_WORD_SYNCH))
      {
        if (!obj.isSynch())
        {
          processLiteral(RESERVED_WORD_NO, Type.KEYWORD, loadNode, true);
        }

        // The replace end follows the last word found, as it does for each later clause.
        loadNode.setReplaceEnd(processLiteral(RESERVED_WORD_SYNCH, Type.KEYWORD, loadNode, true).getReplaceEnd(), syntax);
      }
      else
      {
        loadNode.setReplaceEnd(processLiteral(option, Type.KEYWORD, loadNode, true).getReplaceEnd(), syntax);
      }
    }
    // FROM and the cube map name come next, then the where condition, whose last node sets the
    // end.
    if (obj.getCubeMapName() != null)
    {
      processLiteral(RESERVED_WORD_FROM, Type.KEYWORD, loadNode, true);
      loadNode.setReplaceEnd(processLiteral(obj.getCubeMapName(), Type.KEYWORD, loadNode, true).getReplaceEnd(), syntax);
    }
    if (obj.getWhereCondition() != null)
    {
      obj.getWhereCondition().visit(this, loadNode);
      loadNode.setReplaceEnd(((ParseNode) loadNode.getLastChild()).getReplaceEnd(), syntax);
    }

    return loadNode;
  }

  @Override
  public Object visitOLAPDMLCommand(OLAPDMLCommand obj, Object parent)
  {
    // EXECUTE OLAP DML, then the DML string; the end is the option when one is given, else the
    // string.
    ParseNode execNode = processLiteral(RESERVED_WORD_EXECUTE, Type.SIMPLE_COMMAND, parent, true);
    processLiteral(RESERVED_WORD_OLAP, Type.SIMPLE_COMMAND, execNode, true);
    processLiteral(RESERVED_WORD_DML, Type.SIMPLE_COMMAND, execNode, true);
    ParseNode stringNode = processLiteral(obj.getDML(), Type.STRING, execNode);
    if (obj.getOption() != null && obj.getOption().length() > 0)
    {
      execNode.setReplaceEnd(processLiteral(obj.getOption(), Type.KEYWORD, execNode, true).getReplaceEnd(), syntax);
    }
    else
    {
      execNode.setReplaceEnd(stringNode.getReplaceEnd(), syntax);
    }

    return execNode;
  }

  @Override
  public Object visitPLSQLCommand(PLSQLCommand obj, Object parent)
  {
    // EXECUTE PLSQL, then the PL/SQL string, whose end becomes the command's end.
    ParseNode execNode = processLiteral(RESERVED_WORD_EXECUTE, Type.SIMPLE_COMMAND, parent, true);
    processLiteral(RESERVED_WORD_PLSQL, Type.SIMPLE_COMMAND, execNode, true);
    ParseNode stringNode = processLiteral(obj.getPLSQL(), Type.STRING, execNode);
    execNode.setReplaceEnd(stringNode.getReplaceEnd(), syntax);

    return execNode;
  }

  @Override
  public Object visitSolveCommand(SolveCommand obj, Object parent)
  {
    // The SOLVE node extends over the parallelism option when one is given.
    ParseNode solveNode = processLiteral(RESERVED_WORD_SOLVE, Type.SOLVE, parent, true);
    if (obj.getParallelismOption() != null && obj.getParallelismOption().length() > 0)
    {
      solveNode.setReplaceEnd(processLiteral(obj.getParallelismOption(), Type.KEYWORD, solveNode, true).getReplaceEnd(), syntax);
    }

    return solveNode;
  }

  @Override
  public Object visitBuildItem(BuildItem obj, Object parent)
  {
    // Build object name typed by calculateType, with any inline spec's commands beneath it.
    ParseNode biNode = processLiteral(obj.getBuildObjectID(), parent);
    if (obj.getInlineBuildSpecification() != null)
      obj.getInlineBuildSpecification().visit(this, biNode);
    ((ParseNode) parent).add(biNode);
    return biNode;
  }

  @Override
  public Object visitBuildProcess(BuildProcess obj, Object parent)
  {
    // BUILD, then its items; the bounds need at least one item node.
    ParseNode buildNode = processLiteral(RESERVED_WORD_BUILD, Type.BUILDPROCESS, parent);
    BuildItem[] items = obj.getBuildItems();
    for (BuildItem buildItem : items)
    {
      buildItem.visit(this, buildNode);
    }

    ParseNode rhs = (ParseNode) buildNode.getLastChild();
    fixBounds(buildNode, buildNode.getOffset(), rhs.getReplaceEnd());

    return buildNode;
  }

  @Override
  public Object visitConsistentSolveSpecification(ConsistentSolveSpecification obj, Object parent)
  {
    ParseNode solveNode = processLiteral(RESERVED_WORD_SOLVE, Type.SOLVE, parent, true);
    ConsistentSolveCommand[] commands = obj.getCommands();

    for (ConsistentSolveCommand smd : commands)
    {
      // Only commands that are SyntaxObjects are visited.
      if (smd instanceof SyntaxObject)
        ((SyntaxObject) smd).visit(this, solveNode);
    }

    ParseNode rhs = (ParseNode) solveNode.getLastChild();
    fixBounds(solveNode, solveNode.getOffset(), rhs.getReplaceEnd());

    return solveNode;
  }

  @Override
  public Object visitAggregationCommand(AggregationCommand obj, Object parent)
  {
    String functionName = obj.getFunctionName();
    ParseNode functionNode = null;

    // The two-word NO AGGREGATE is located without moving the cursor; the node starts at NO and
    // ends where AGGREGATE starts, and either is -1 when missing.
    if (functionName.equals("NO AGGREGATE"))
    {
      int startIndex = insensitiveIndexOf(syntax, RESERVED_WORD_NO, offset);
      int endIndex = insensitiveIndexOf(syntax, RESERVED_WORD_AGGREGATE, offset);

      functionNode = new ParseNode(functionName, Type.FUNCTION.toString(), true, startIndex, endIndex);
      ((ParseNode) parent).add(functionNode);
    }
    else
    {
      functionNode = processLiteral(functionName, Type.FUNCTION, parent, true);
    }

    loopArgs(obj.getArguments(), functionNode);

    if (functionNode.getChildCount() > 0)
    {
      ParseNode rhs = (ParseNode) functionNode.getLastChild();

      fixBounds(functionNode, functionNode.getOffset(), rhs.getReplaceEnd());
    }

    String primaryDimensionID = obj.getPrimaryDimensionID();

    // Options are searched from here, the end of the function and its arguments, and must start
    // before OVER.
    int maxAggregateOverExtent = functionNode.getReplaceEnd();

    // OVER and its dimension, or ALL, are found now to learn where OVER starts; the node joins the
    // function only after the options.
    ParseNode overClauseNode = processLiteral(RESERVED_WORD_OVER, Type.RESERVED, null, true);

    if (primaryDimensionID != null)
    {
      processLiteral(primaryDimensionID, Type.DIMENSION, overClauseNode);
    }
    else
    {
      processLiteral(RESERVED_WORD_ALL, Type.RESERVED, overClauseNode);
    }
    ParseNode rhs = (ParseNode) overClauseNode.getLastChild();

    fixBounds(overClauseNode, overClauseNode.getOffset(), rhs.getReplaceEnd());

    // AggregateOverMembersClause/
    //AggregationOptions
    //these can show up in almost any order but the members clause has to be last.
    //as such it will calculate the offset and then add everything found when they are encountered.
    int tempOffset = offset;

    // Orders found option words by start offset, so polling adds them in source order whatever
    // order they were searched in.
    PriorityQueue<ParseNode> nodes = new PriorityQueue<ParseNode>(11, new Comparator<ParseNode>()
    {
      @Override
      public int compare(ParseNode o1, ParseNode o2)
      {
        if (o1.getOffset() < o2.getOffset())
          return -1;
        if (o1.getOffset() > o2.getOffset())
          return 1;

        return 0;
      }
    });

    //DISALLOW/ALLOW/ IGNORE/CONSIDER NULLS/ MAINTAIN COUNT

    String[] nullArgs =
    {
      RESERVED_WORD_DISALLOW,
      RESERVED_WORD_ALLOW,
    };

    //stays -1 unless CONSIDER NULLS was found
    int ignoreOffset = -1;


    // Each of DISALLOW and ALLOW is searched from the function's end; when one is found, a second
    // search from just past it picks up a second use of that word before OVER, e.g. DISALLOW
    // OVERFLOW DISALLOW DIVISION BY ZERO.
    for (String arg : nullArgs)
    {
      offset = maxAggregateOverExtent;

      int sentinel = enqueueCommandFragment(nodes, overClauseNode.getOffset(), arg);

      if (sentinel == -1)
        continue;

      enqueueCommandFragment(nodes, overClauseNode.getOffset(), arg);
    }

    offset = maxAggregateOverExtent;
    // IGNORE is tried first; CONSIDER and then NULLS only when there is no IGNORE. ignoreOffset
    // ends as the end of NULLS after CONSIDER, or -1.
    if (enqueueCommandFragment(nodes, overClauseNode.getOffset(), RESERVED_WORD_IGNORE) == -1) //no ignore, then do we have a consider case.?
    {
      offset = maxAggregateOverExtent;

      ignoreOffset = enqueueCommandFragment(nodes, overClauseNode.getOffset(), RESERVED_WORD_CONSIDER);

      if (ignoreOffset != -1)
      {
        ignoreOffset = enqueueCommandFragment(nodes, overClauseNode.getOffset(), RESERVED_WORD_NULLS);
      }
    }

    offset = maxAggregateOverExtent;
    int countOffset = -1;

    // COUNT is searched only after MAINTAIN; with no MAINTAIN, countOffset is the function's end,
    // since a miss leaves the cursor there.
    int maintainOffset = enqueueCommandFragment(nodes, overClauseNode.getOffset(), RESERVED_WORD_MAINTAIN);
    if (maintainOffset != -1) //yes its maintain so is it maintain count?.
    {
      offset = maxAggregateOverExtent;
      countOffset = enqueueCommandFragment(nodes, overClauseNode.getOffset(), RESERVED_WORD_COUNT);

    }
    else
    {
      countOffset = offset;
    }

    // values[0] is never searched by enqueueCommandAttribute, because the leading ALLOW or
    // DISALLOW was queued above; only OVERFLOW is looked for, and ALLOW OVERFLOW is synthesized
    // after countOffset when the option is set but not written. Division by zero then chains after
    // the offset this returns.
    String[] allowArgs
      = {
        RESERVED_WORD_ALLOW,
        RESERVED_WORD_OVERFLOW
      };

    // ALLOW/DISALLOW OVERFLOW
    int overflowOffset = enqueueCommandAttribute(nodes, obj.getAllowOverflow(), allowArgs, maxAggregateOverExtent, overClauseNode.getOffset(), countOffset);

    // ALLOW/DISALLOW DIVISION BY ZERO
    int divZeroOffset = enqueueCommandAttribute(nodes, obj.getAllowDivisionByZero(), new String[]
          {
            RESERVED_WORD_ALLOW, RESERVED_WORD_DIVISION, RESERVED_WORD_BY, RESERVED_WORD_ZERO
          }, maxAggregateOverExtent, overClauseNode.getOffset(), overflowOffset);

    // IGNORE/CONSIDER NULLs   IGNORE NULLS
    boolean ignoreNulls = obj.getIgnoreNulls();


    // IGNORE NULLS handling runs only when CONSIDER NULLS was not found; when set but not written
    // it is synthesized after the division-by-zero option.
    if (ignoreOffset == -1)
    {
      enqueueCommandAttribute(nodes, ignoreNulls, new String[]
              {
                RESERVED_WORD_IGNORE, RESERVED_WORD_NULLS
              }, maxAggregateOverExtent, overClauseNode.getOffset(), divZeroOffset);
    }

    ParseNode tempNode = null;
    ParseNode tempNode2 = null;
    //options are added in source order, CONSIDER NULLS goes after them
    while (!nodes.isEmpty())
    {
      ParseNode temp = nodes.poll();
      String currValue = temp.getFullValue();

      // With CONSIDER NULLS present, those two nodes are held back and added after all other
      // options.
      if (ignoreOffset != -1 && currValue.equalsIgnoreCase(RESERVED_WORD_CONSIDER))
        tempNode = temp;
      else if (ignoreOffset != -1 && currValue.equalsIgnoreCase(RESERVED_WORD_NULLS))
        tempNode2 = temp;
      else
        functionNode.add(temp);
    }

    if (ignoreOffset != -1)
    {
      functionNode.add(tempNode);
      functionNode.add(tempNode2);
    }

    offset = tempOffset;

    // OVER goes after the options even though it was found before them in this method.
    functionNode.add(overClauseNode);

    if (obj.getHierarchyIDs() != null)
    {
      ParseNode hierarchiesNode = processLiteral(RESERVED_WORD_HIERARCHIES, Type.RESERVED, functionNode, true);

      String[] hierarchyIDs = obj.getHierarchyIDs();
      for (String name : hierarchyIDs)
      {
        IdentifierElement ie = new IdentifierElement(name);

        // Only the last part of each hierarchy identifier is searched, e.g. TIME.CALENDAR gives
        // CALENDAR.
        processLiteral(ie.get(ie.getCount() - 1), Type.HIERARCHY, hierarchiesNode);
      }

      ParseNode rhsMembers = (ParseNode) hierarchiesNode.getLastChild();

      fixBounds(hierarchiesNode, hierarchiesNode.getOffset(), rhsMembers.getReplaceEnd());
    }

    if (obj.getMembersCondition() != null)
    {
      ParseNode whereNode = processLiteral(RESERVED_WORD_WHERE, Type.RESERVED, functionNode, true);
      obj.getMembersCondition().visit(this, whereNode);

      // WHERE bounds are set only if the members condition produced nodes.
      if (whereNode.getChildCount() > 0)
      {
        ParseNode rhsMembers = (ParseNode) whereNode.getLastChild();

        fixBounds(whereNode, whereNode.getOffset(), rhsMembers.getReplaceEnd());
      }
    }

    if (functionNode.getChildCount() > 0)
    {
      // Final bounds run from the function name to its last child, normally the WHERE or
      // HIERARCHIES clause.
      fixBounds(functionNode, functionNode.getOffset(), ((ParseNode) functionNode.getLastChild()).getReplaceEnd());
    }

    return functionNode;
  }

  /**
   * Queues the words of an ALLOW/DISALLOW style option and returns the end offset of the last word
   * queued or synthesized, or -1. Every call restarts the cursor at the function's end; values[0]
   * is left to the caller's earlier DISALLOW/ALLOW search.
   */
  private int enqueueCommandAttribute(PriorityQueue<ParseNode> commandFragments, boolean optionValue, String values[], int maxAggregateOverExtent, int overClauseStart, int offsetMax)
  {
    offset = maxAggregateOverExtent;
    int tempOffset = offset;

    if (optionValue)
    {
      tempOffset = enqueueCommandFragment(commandFragments, overClauseStart, values[1]);

      // When the key word is found, the rest are searched after it; a miss among them makes the
      // result -1.
      if (tempOffset != -1)
      {
        for (int i = 2; i < values.length; ++i)
        {
          tempOffset = enqueueCommandFragment(commandFragments, overClauseStart, values[i]);
        }
      }
      else
      {
        //not written in the syntax, so synthesize the option after offsetMax
        tempOffset = offsetMax;

        // Synthesized nodes have zero width and sit one offset apart after offsetMax, e.g.
        // offsetMax 40 gives ALLOW at 41 and OVERFLOW at 42, so the queue orders them after
        // earlier options.
        for (String value : values)
        {
          tempOffset++;
          commandFragments.add(new ParseNode(value, Type.RESERVED.toString(), true, tempOffset, tempOffset));
        }
      }
    }
    else
    {
      // When the option is off, only values from index 1 are searched and queued if written;
      // nothing is synthesized.
      for (int i = 1; i < values.length; ++i)
      {
        tempOffset = enqueueCommandFragment(commandFragments, overClauseStart, values[i]);
      }
    }

    return tempOffset;
  }

  /**
   * Searches one word from the cursor, stopping before overClauseOffset and without logging a
   * miss, and queues its node if it lies before OVER. Returns the word's end, or -1; an
   * overClauseOffset of -1 makes every search fail.
   */
  private int enqueueCommandFragment(PriorityQueue<ParseNode> commandFragments, int overClauseOffset, String valueToSearch)
  {
    ParseNode fragment = processLiteral(valueToSearch, Type.RESERVED, null, true, false, overClauseOffset);

    if (fragment.getOffset() == -1 || fragment.getOffset() >= overClauseOffset)
    {
      return -1;
    }
    else
    {
      // Shadows the cursor field; this holds the fragment's own end.
      int offset = fragment.getEnd();

      commandFragments.offer(fragment);

      return offset;
    }
  }

  /**
   * This and the following overrides pass straight to the base visitor with the same parent,
   * adding no nodes of their own.
   */
  @Override
  public Object visitSolveStepCommand(SolveStepCommand obj, Object parent)
  {
    return super.visitSolveStepCommand(obj, parent);
  }

  @Override
  public Object visitAggregateOverClause(AggregateOverClause obj, Object parent)
  {

    return super.visitAggregateOverClause(obj, parent);
  }

  @Override
  public Object visitAggregateOverMembersClause(AggregateOverMembersClause obj, Object parent)
  {
    return super.visitAggregateOverMembersClause(obj, parent);
  }

  @Override
  public Object visitAggregationCase(AggregationCase obj, Object parent)
  {
    return super.visitAggregationCase(obj, parent);
  }

  @Override
  public Object visitAggregationFunctionExpression(
          AggregationFunctionExpression obj, Object parent)
  {
    return super.visitAggregationFunctionExpression(obj, parent);
  }

  /**
   * Tokenizer callback: drops comments, newlines and whitespace and appends the rest; findOffset's
   * binary search relies on these calls arriving in ascending offset order.
   */
  @Override
  public void processToken(String token, String type, int offset)
  {
    Type tokenType = Type.valueFrom(type);

    if (tokenType == Type.BLOCK_COMMENT || tokenType == Type.LINE_COMMENT || tokenType == Type.NEWLINE || tokenType == Type.WHITESPACE)
      return;

    Token tkn = new Token(token, offset, tokenType);
    tokenList.add(tkn);
  }
}
