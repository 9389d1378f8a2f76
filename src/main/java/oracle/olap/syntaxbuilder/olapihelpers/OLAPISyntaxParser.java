package oracle.olap.syntaxbuilder.olapihelpers;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;

import oracle.olap.app.olapmetadata.MetadataUpdateListener;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseException;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.syntaxparser.SyntaxParserStateListener;
import oracle.olap.app.syntaxparser.SyntaxTokenListener;
import oracle.olap.syntaxbuilder.olapihelpers.test.SyntaxTest;
import oracle.olap.util.LogFileHandler;
import oracle.olapi.syntax.SyntaxObject;

/**
 * OLAPISyntaxParser contains methods to tokenize, parse and format OLAPI syntax.
 * When necessary, it delegates the interaction with OLAPI syntax objects to
 * SyntaxVisitor.
 * 
 * Tokenizing places strings and comments into specific groups. Each group is 
 * assigned a flag, to allow a user to perform group specific tasks based on
 *  the flag.
 * <br>
 * E.G.<br>
 * moving through a string character by character and checking what known object
 * each word matches. A known object will have its name highlighted in a known
 * object color. All other strings will be colored using the color for user
 * defined strings.<br>
 * 
 */
public class OLAPISyntaxParser implements SyntaxParser, MetadataUpdateListener
{
  protected final OLAPSyntaxFormatter formatter = new OLAPSyntaxFormatter();

  protected final Properties props; 
  
  /** Contains the currently set listeners for this object */
  private final EventListenerList listeners = new EventListenerList();

  /**
   * Flat list of token spans stored as start then exclusive end, two entries per token, in the
   * order they were found. getTokenBoundaries reads it in pairs.
   */
  private LinkedList<Integer> tokenBoundaries = new LinkedList<Integer>();

  // The top node in the tree of ParseNodes
  private ParseNode root;

  // Exceptions thrown on the current parse attempt
  private List<Throwable> currentExceptions = new LinkedList<Throwable>();

  // Symbol to see if the syntax is valid OLAPI syntax
  private boolean isValid;
  
  /** A placeholder for Automation framework classes for testing */
  private SyntaxTest syntaxTest;

  // Symbol to see if the parsed object names are valid against the metadata cache
  private boolean namesValid;

  // The syntax that was just parsed
  protected String syntax;

  // Pattern for all token kinds, one group per kind
  private static final Pattern tokens =
   Pattern.compile("(/\\*.*?\\*/)"
                 + "|(--[^\\n\\r]*(?:(?:\\r?\\n)|\\z))"
                 + "|('(?:[^']|'{2})*')"
                 + "|((?:(?:\\w+\\.)|(?:\"[^\"]+\"\\.)){0,3}(?:(?:\\w+)|(?:\"[^\"]+\")))"
                 + "|([()\\[\\]])"
                 + "|([-+/*,=><#]=?)"
                 + "|(\\r?\\n)",Pattern.MULTILINE|Pattern.DOTALL);                   //    <- NEW LINE
  /**
   * Every part is optional, so besides "-4.5", "12" and ".5" this also matches "-" and the empty
   * string.
   */
  private static final Pattern numeric = Pattern.compile("-?\\d*(\\.\\d+)?");
  /**
   * Group numbers follow the order of the alternatives in the tokens pattern. Reordering the
   * pattern means renumbering these.
   */
  private static final int BLOCK_COMMENT = 1;     // /**/
  private static final int LINE_COMMENT = 2;      // --
  private static final int STRING_LITERAL = 3;    // ''
  private static final int IDENTIFIER = 4;        // up to four dot-separated, optionally quoted names
  private static final int PAREN = 5;             // ()
  private static final int OPERATOR = 6;
  private static final int NEW_LINE = 7;

  /**
   * Only membership matters here, since indexOf is used.
   */
  private static final String operators = "-+/*,=><#=";

  private static final Logger LOG = Logger.getLogger(OLAPISyntaxParser.class.getName());

  private String schemaName;                      // Name of schema related to syntax object.
  private String connectionName;                  // Name of connection related to schema.

  protected SyntaxVisitor visitor;                // Communicates with the OLAPI syntax objects.

  /**
   * Lookup is case-sensitive, so "sum" is not classified as FUNCTION.
   */
  private static final HashSet functions = new HashSet();

  static
  {
    functions.add("AVERAGE_RANK");
    functions.add("AVG");
    functions.add("COUNT");
    functions.add("DENSE_RANK");
    functions.add("HIER_ANCESTOR");
    functions.add("HIER_CHILD_COUNT");
    functions.add("HIER_DEPTH");
    functions.add("HIER_LEVEL");
    functions.add("HIER_ORDER");
    functions.add("HIER_PARENT");
    functions.add("HIER_TOP");
    functions.add("LAG");
    functions.add("LAG_VARIANCE");
    functions.add("LAG_VARIANCE_PERCENT");
    functions.add("LEAD");
    functions.add("LEAD_VARIANCE");
    functions.add("LEAD_VARIANCE_PERCENT");
    functions.add("MAX");
    functions.add("MIN");
    functions.add("OLAP_DML_EXPRESSION");
    functions.add("RANK");
    functions.add("ROW_NUMBER");
    functions.add("SHARE");
    functions.add("SUM");
  }

  /**
   * Creates a new SyntaxParser based on a specific Schema object
   * @param metadata The metadata that corresponds to the syntax being parsed.
   * @param props The properties associated with the syntax being parsed.
   */
  public OLAPISyntaxParser(Schema metadata, Properties props) 
  {
    this(metadata, props, new SyntaxVisitor());
  }

  protected OLAPISyntaxParser(Schema metadata, Properties props, SyntaxVisitor syntaxVisitor) 
  {
    // The visitor must be set before setSchema, which delegates to it. props must not be null.
    this.visitor = syntaxVisitor;
    setSchema(metadata);
    this.props = props;
    String cube = props.getProperty("CUBE");
    if (cube != null) {
      visitor.setCube(cube);
    }
  }
  
  /**
   * Creates a new SyntaxParser based on a schema name.  The object will add
   * a MetadataUpdateListener using the connectionName and schemaName as keys
   * for OLAPMetadataCache registered Schemas.
   * @param connectionName The name of the connection that corresponds to the syntax
   *    being parsed.
   * @param schemaName The name of the schema that corresponds to the syntax being 
   *    parsed.
   * @param props The properties associated with the syntax being parsed.
   */
  public OLAPISyntaxParser(String connectionName, String schemaName, Properties props) 
  {
    // Starts with a null schema and then replaces it with the one cached under connectionName and
    // schemaName. Registering as a listener routes later cache changes to metadataUpdated and
    // metadataCleared.
    this(null, props);
    this.schemaName = schemaName;
    this.connectionName = connectionName;
    Schema metadata = OLAPMetadataCache.getSchema(connectionName, schemaName);
    setSchema(metadata);
    OLAPMetadataCache.addUpdateListener(connectionName, schemaName, this);
  }

  /** {@inheritDoc} */
  public boolean isValid()
  {
    return isValid;
  }

  /** {@inheritDoc} */
  public int[] getTokenBoundaries(int offset)
  {
    // A parse node that contains the offset wins. Raw token spans are used only when no such node
    // exists, for example after a failed parse.
    ParseNode tn = getParseNode(offset, offset);
    if (tn != null)
    {
      // The three entries are start, replace end and end.
      return new int[]{tn.getOffset(), tn.getReplaceEnd(), tn.getEnd()};
    }
    else if (!tokenBoundaries.isEmpty())
    {
      int start = 0;
      int end = 0;
      Iterator iterator = tokenBoundaries.iterator();
      // The list always holds whole pairs because tokenize adds start and end together. Since it
      // is not empty, at least one pair exists.
      start = ((Integer) iterator.next()).intValue();
      end = ((Integer) iterator.next()).intValue();
      while (true)
      {
        // Both ends are inclusive, so a token spanning 10..13 matches offsets 10 through 13.
        // Tokens of one character, such as "(" or "+", never match.
        if ((offset >= start) && (offset <= end) && ((end - start) > 1))
        {
          return new int[]{start, end, end};
        }
        else if (!iterator.hasNext())
        {
          break;
        }
        start = ((Integer) iterator.next()).intValue();
        end = ((Integer) iterator.next()).intValue();
      }
    }
    // An empty array means nothing was found at the offset.
    return new int[0];
  }

  public ParseNode getParseNode(int startOffset, int endOffset)
  {
    return getParseNode(startOffset, endOffset, syntax);
  }

  /**
   * Returns null when root is null, that is, before a parse or after a failed one.
   */
  protected ParseNode getParseNode(int startOffset, int endOffset, String text)
  {
    if (root != null)
    {
      if (startOffset == endOffset)
      {
        // Postorder visits children before their parents, so the innermost node containing the
        // offset is returned.
        Enumeration enumeration = root.postorderEnumeration();
        while (enumeration.hasMoreElements())
        {
          ParseNode node = (ParseNode) enumeration.nextElement();
          if ((startOffset >= node.getOffset()) && (startOffset <= node.getReplaceEnd()))
          {
            if (Type.valueFrom(node.getType()) == Type.MEASURE) // a measure inside a QDR resolves to the QDR
            {
              ParseNode parent = (ParseNode)node.getParent();
              if (Type.valueFrom(parent.getType()) == Type.QDR)
              {
                node = parent;
              }
            }
            return node;
          }
        }
      }
      else
      {
        Enumeration enumeration = root.postorderEnumeration();
        // Bump up the start and end to filter out extraneous whitespace.
        // EG: ORDER BY  A.VALUE,B.VALUE
        //    - AND -
        // ORDER BY A.VALUE, B.VALUE all return the same results. We need
        // to positively identify the node for A.VALUE in the above contexts
        while ((startOffset >= 0)
            && (startOffset < text.length()) 
            && Character.isWhitespace(text.charAt(startOffset)) 
            && (startOffset < endOffset))
        {
          // For "ORDER BY  A.VALUE" the range 9..17 becomes 10..17, the span of A.VALUE. The loops
          // stop once start reaches end.
          startOffset++;
        }
        while (((endOffset-1) >= 0)
            && ((endOffset-1) < text.length())
            && Character.isWhitespace(text.charAt(endOffset-1)) 
            && (endOffset > startOffset))
        {
          endOffset--;
        }
        while (enumeration.hasMoreElements())
        {
          ParseNode parseNode = (ParseNode) enumeration.nextElement();
          // Only an exact match on both ends returns a node. A range that merely overlaps a node
          // yields null.
          if ((startOffset == parseNode.getReplaceOffset()) && (endOffset == parseNode.getReplaceEnd()))
          {
            return parseNode;
          }
        }
      }
    }
    return null;
  }

  /** {@inheritDoc} */
  public void addReservedWord(String reservedWord)
  {
    visitor.addReservedWord(reservedWord);
   
  }

  /** {@inheritDoc} */
  public boolean parseSyntax(String syntaxString, ParseNode treeTop)
  {
    // Parses into treeTop while saving syntax, validity, exceptions, token boundaries and root,
    // and restoring them afterwards. namesValid and the visitor's syntax are not restored, so
    // isObjectNamesValid reflects this call.
    String priorSyntax = syntax;
    boolean priorValid = isValid;
    LinkedList tempTokenBoundaries = tokenBoundaries;
    syntax = syntaxString;
    List priorExceptions = currentExceptions;
    currentExceptions = new LinkedList<Throwable>();
    ParseNode priorRoot = root;
    boolean success = parseSyntax(treeTop);
    // ParseExceptions are expected for invalid text and are not logged. Any other throwable is
    // logged at WARNING.
    Iterator iterator = currentExceptions.iterator();
    while (iterator.hasNext())
    {
      Throwable throwable = (Throwable)iterator.next();
      if (!(throwable instanceof ParseException))  
      {
        LOG.log(Level.WARNING, throwable.getMessage(), throwable);
      }
    }

    syntax = priorSyntax;
    currentExceptions = priorExceptions;
    isValid = priorValid;
    tokenBoundaries = tempTokenBoundaries;
    root = priorRoot;
    
    return success;
  }

  public boolean parseSyntax(ParseNode metaObjectSyntaxRootNode)
  {
    // Names count as valid until the visitor reports bad ones. isValid stays false until the parse
    // succeeds.
    currentExceptions.clear();
    boolean success = true;
    namesValid = true;
    isValid = false;
    SyntaxObject syntaxObject = null;
    if (metaObjectSyntaxRootNode == null)
    {
        // A null argument gets a fresh node so the visitor has a tree to fill.
        metaObjectSyntaxRootNode = new ParseNode();
    }
    root = metaObjectSyntaxRootNode;
    try
    {
      visitor.setSyntax(syntax);
      // Tokenizing happens before fromSyntax, so token boundaries are available even when the
      // parse throws.
      tokenBoundaries = tokenize(syntax, visitor, new LinkedList<Integer>());
      syntaxObject = SyntaxObject.fromSyntax(syntax, null, null);
  
      if (syntaxObject != null)
      {
        // Old children are removed so the tree reflects only this parse.
        metaObjectSyntaxRootNode.removeAllChildren();
        syntaxObject.visit(visitor, metaObjectSyntaxRootNode);
        // Bad names do not fail the parse. They clear namesValid and are added to the exceptions.
        namesValid = visitor.getBadNames().size() == 0;
        Iterator iterator = visitor.getBadNames().iterator();
        while (iterator.hasNext())
        {
          Throwable throwable = (Throwable)iterator.next();
          currentExceptions.add(throwable);
        }
      }
      else
      {
        success = false;
      }
    }
    catch (Throwable ex)
    {
      // Any Throwable, errors included, is recorded and fails the parse.
      currentExceptions.add(ex);
      success = false;
    }
    if (!success)
    {
      // With root null, getParseNode returns null and getTokenBoundaries falls back to the token
      // spans.
      root = null;
      if (metaObjectSyntaxRootNode != null)
      {
        metaObjectSyntaxRootNode.removeAllChildren();
      }
    }
    isValid = success;
    return isValid;
  }




  /** {@inheritDoc} */
  public boolean isObjectNamesValid() 
  {
    return namesValid;
  }

  /**
   * Return the syntax with added white spaces to improve readability.
   * @param syntaxString The unformatted syntax that represents the syntax to format.
   * @return The formatted string.
   */
  public String formatSyntax(String syntaxString)
  {
    // A null argument falls back to the last syntax set or parsed.
    if (syntaxString == null) {
      syntaxString = syntax; // Fall back to the current syntax.
    }
    formatter.setProps(props);
    // The formatter is shared across calls, so it is cleared to keep earlier output out of this
    // result.
    formatter.clear();
    // A null positions list means no spans are collected, and tokenBoundaries is left as it was.
    tokenize(syntaxString, formatter, null);
    String formattedSyntax = formatter.getFormattedSyntax();
    String formattedMDLanguage = syntaxString;
    try // to verify that the formatting didn't change anything semantically
    {
      // formattedMDLanguage holds the fallback in case the next parse throws. If the original
      // fails to parse, the formatted text is returned. If the formatted text fails, or its
      // canonical syntax differs from the original's, the original is returned.
      formattedMDLanguage = formattedSyntax;
      SyntaxObject syntaxObject = SyntaxObject.fromSyntax(syntaxString, null, null);
      formattedMDLanguage = syntaxString;
      SyntaxObject formattedSyntaxObject = SyntaxObject.fromSyntax(formattedSyntax, null, null);
      if (syntaxObject.toSyntax().equals(formattedSyntaxObject.toSyntax()))
      {
        formattedMDLanguage = formattedSyntax;
      }
    }
    catch (Throwable throwable)
    {
      LOG.log(Level.WARNING, throwable.getMessage(), throwable);
    }
    return formattedMDLanguage;
  }

  /** {@inheritDoc} */
  public void tokenize(SyntaxTokenListener callbackListener)
  {
    // Uses a fresh list, so the tokenBoundaries field is not updated.
    tokenize(syntax, callbackListener, new LinkedList<Integer>());
  }

  /** {@inheritDoc} */
  public void setSyntax(String syntax)
  {
    if (syntax == null) {
      // Null is stored as "" so that tokenize and the visitor always receive text.
      this.syntax = "";
    } else {
      this.syntax = syntax;
    }
    visitor.setSyntax(this.syntax);
  }

  /** {@inheritDoc} */
  public String getSyntax() 
  {
    return syntax;
  }

  /** {@inheritDoc} */
  public List<Throwable> getExceptions() 
  {
    return currentExceptions;
  }

  /** {@inheritDoc} */
  public void addSyntaxParserStateListener(SyntaxParserStateListener listener) {
    listeners.add(SyntaxParserStateListener.class, listener);
  }

  /** {@inheritDoc} */
  public void removeSyntaxParserStateListener(SyntaxParserStateListener listener) {
    listeners.remove(SyntaxParserStateListener.class, listener);
  }

  public void setSchema(Schema metadata)
  {
    visitor.setSchema(metadata);
  }
  
  public Schema getSchema() 
  {
    return visitor.getSchema();
  }

  /**
   * Returns true if the input string is numeric.
   * @param word The string representation of a number (e.g. "-4.5"). 
   * @return True if the input string is a number
   */
  private boolean isNumeric(String word)
  {
    return numeric.matcher(word).matches();
  }

  /**
   *
   * @param word The token to identify
   * @return The DML type of the token
   */
  private Type getTokenType(String word)
  {
    // Single characters are classified by character alone, so a one-letter name is never checked
    // against the metadata.
    if (word.length() == 1)
    {
      return getTokenType(word.charAt(0));
    }
    else
    {
      // Differentiate SQL keywords from schema identifiers

      if (isNumeric(word))
      {
        return Type.NUMBER;
      }
      else if (functions.contains(word))
      {
        return Type.FUNCTION;
      }
      else
      {
        // Names the metadata does not recognise become DEFAULT rather than BAD_NAME.
        Type type = visitor.calculateType(word);
        return (type != Type.BAD_NAME) ? type : Type.DEFAULT;
      }
    }
  }


  /**
   * Calculates the token type for a single character token.
   *
   * @param c The character to check
   * @return The calculated DML type.
   */
  private Type getTokenType(char c)
  {
    if (operators.indexOf(c) != -1)
    {
      return Type.OPERATOR;
    }
    else if ((c == ')') || (c == '('))
    {
      return Type.PAREN;
    }
    else if (Character.isWhitespace(c))
    {
      return Type.WHITESPACE;
    }
    else if (Character.isDigit(c))
    {
      return Type.NUMBER;
    }
    return Type.DEFAULT;
  }

  /**
   *
   * @param metadataSyntax The metadata syntax (MDLang) to tokenize.
   * @param callback The SyntaxFormatter callback that receives token information.
   * @param positions The LinkedList upon which token start and end positions will
   * be pushed.
   * @return The LinkedList upon which token start and end positions were pushed.
   */
  protected LinkedList<Integer> tokenize(String metadataSyntax, SyntaxTokenListener callback, LinkedList<Integer> positions)
  {
    if (metadataSyntax == null)
    {
      return positions;
    }
    Matcher matcher = tokens.matcher(metadataSyntax);
    while (matcher.find())
    {
      // Inner groups are non-capturing, so exactly one of the seven groups is non-null per match.
      for (int i=1; i <= matcher.groupCount(); i++)
      {
        if (matcher.group(i) != null)
        {
          Type tokenType = Type.DEFAULT;

          switch (i)
          {
            case BLOCK_COMMENT:
              tokenType = Type.BLOCK_COMMENT;
              break;
            case LINE_COMMENT:
              tokenType = Type.LINE_COMMENT;
              break;
            case STRING_LITERAL:
              tokenType = Type.STRING;
              break;
            case IDENTIFIER:
              tokenType = getTokenType(matcher.group(i));
              break;
            case PAREN:
              tokenType = Type.PAREN;
              break;
            case OPERATOR:
              tokenType = Type.OPERATOR;
              break;
            case NEW_LINE:
              tokenType = Type.NEWLINE;
              break;
          }
          String token = matcher.group(i);
          int start = matcher.start(i);

          if (positions != null)
          {
            positions.add(Integer.valueOf(start));
            // Ends are exclusive. "SUM" found at 4 pushes 4 and 7.
            positions.add(Integer.valueOf(start + token.length()));
          }

          if (callback != null)
          {
            notifyTokenCallback(callback, token, tokenType, start);
          }
        }
      }
    }
    return positions;
  }

  /**
   * Notifies the callback object of the token, its type and its position.
   * @param callback The callback object to format token.
   * @param token The token to format
   * @param tokenType The type associated with the formatted string (e.g. Comment)
   * @param start The starting position of the token.
   */
  protected void notifyTokenCallback(SyntaxTokenListener callback, String token, Type tokenType, int start)
  {
     // The listener receives the type as its toString name.
     callback.processToken(token, tokenType.toString(), start);
  }

  /**
   * Sets the internal SyntaxTest object.  For testing only.
   * @param tester The SyntaxTest instance for Automation framework testing.
   */
  public void setSyntaxTest(SyntaxTest tester)
  {
    syntaxTest = tester;
  }

  private void printTokens(String mdLang)
  {
    Matcher matcher = tokens.matcher(mdLang);
    while (matcher.find())
    {
      System.out.println(matcher.group());
    }
  }

  /**
   * Tokenizer self-check. Results are written to LOG at FINE through a LogFileHandler.
   */
  public static void main(String[] args)
    throws IOException
  {
    String outFileName;
    String home = System.getProperty("user.home");
    if (home == null)
    {
      outFileName = "tokenization.out";
    }
    else
    {
      outFileName = home + "/" + "tokenization.out";
    }

    Handler handler = new LogFileHandler();
    LOG.addHandler(handler);
    LOG.setLevel(Level.ALL);
    // -------------------------------------------------------------------
    // Testing the logic behind the token patterns in SyntaxParser
    // -------------------------------------------------------------------

    String[] tokenTests = new String[]
    {
      "/*block comment*/",
      "--line comment\n",
      "'string literal'",
      "\"schema\".cube.\"measure\"",
      "(",
      "+",
      "\r\n"
    };

    new OLAPISyntaxParser(null, new Properties());
    for (String tokenTest : tokenTests)
    {
      // matches requires the whole test string to be a single token.
      if (tokens.matcher(tokenTest).matches())
      {
        LOG.fine(String.format("Test %s matched%n", tokenTest));
      }
      else
      {
        LOG.fine(String.format("WARNING! Test %s didn't match%n", tokenTest));
      }
    }
    LOG.fine("\n\n\n");
    String[][] tokenMatchTests = new String[][] {
      new String[]{
        "SHARE(SALES_CUBE.SALES OF TIME.CALENDAR TOP)",
        "SHARE",
        "(",
        "SALES_CUBE.SALES",
        "OF",
        "TIME.CALENDAR",
        "TOP",
        ")"
      },
      new String[]{"--percent different from prior period\r\nLAG_VARIANCE_PERCENT(SALES_CUBE.SALES,1) /*654*/OVER HIERARCHY \n(TIME.CALENDAR)",
        "--percent different from prior period\r\n",
        "LAG_VARIANCE_PERCENT",
        "(",
        "SALES_CUBE.SALES",
        ",",
        "1",
        ")",
        "/*654*/",
        "OVER",
        "HIERARCHY",
        "\n",
        "(",
        "TIME.CALENDAR",
        ")"
      },
      new String[]{
        "LAG_VARIANCE(\n" +
        "SUM(SALES_CUBE.SALES) OVER HIERARCHY \n" +
        "(TIME.CALENDAR  \n" +
        "BETWEEN UNBOUNDED /*oddly placed block comment*/ PRECEDING AND CURRENT MEMBER \n" +
        "WITHIN ANCESTOR AT DIMENSION LEVEL --oddly placed inline comment\n" +
        " TIME.ALL_YEARS)+1,1) OVER HIERARCHY ",
        "LAG_VARIANCE",
        "(",
        "\n",
        "SUM",
        "(",
        "SALES_CUBE.SALES",
        ")",
        "OVER",
        "HIERARCHY",
        "\n",
        "(",
        "TIME.CALENDAR",
        "\n",
        "BETWEEN",
        "UNBOUNDED",
        "/*oddly placed block comment*/",
        "PRECEDING",
        "AND",
        "CURRENT",
        "MEMBER",
        "\n",
        "WITHIN",
        "ANCESTOR",
        "AT",
        "DIMENSION",
        "LEVEL",
        "--oddly placed inline comment\n",
        "TIME.ALL_YEARS",
        ")",
        "+",
        "1",
        ",",
        "1",
        ")",
        "OVER",
        "HIERARCHY"
      },
      new String[]
      {
        "1 + /*comment*/ 2 + 3 /*second comment*/ + 4",
        "1",
        "+",
        "/*comment*/",
        "2",
        "+",
        "3",
        "/*second comment*/",
        "+",
        "4",
      }
    };
    for (String[] token : tokenMatchTests)
    {
      Matcher matcher = tokens.matcher(token[0]);

      boolean patternsMatch = true;
      int position = 1;                     // First value of token array is the string to tokenize.
      boolean find = matcher.find();
      LOG.fine(String.format("Test %s has the following tokens:%n", token[0]));
      // Stops at the first token that differs from the expected list. position indexes the next
      // expected token.
      while (patternsMatch && find)
      {
        LOG.fine(matcher.group());
        LOG.fine(", ");
        if (position < token.length)
        {
          patternsMatch = token[position].equals(matcher.group());
        }
        else
        {
          patternsMatch = false;
        }
        if (patternsMatch)
        {
          position++;
          find = matcher.find();
        }
      }
      LOG.fine("\n");
      if (patternsMatch)
      {
        LOG.fine("The tokens were as expected\n");
      }
      else if ((position < token.length) && find)
      {
        LOG.fine(String.format("WARNING! Token %s should have been %s.%n", matcher.group(), token[position]));
      }
      else if (find)
      {
        LOG.fine(String.format("WARNING! Token %s should NOT have been found.%n", matcher.group()));
      }
      else if (position < token.length)
      {
        LOG.fine(String.format("WARNING! Token %s should have been found.%n", token[position]));
      }

      LOG.fine("\n");
    }
    handler.close();
  }
  /** {@inheritDoc} */
  public void metadataUpdated(Schema metadata) 
  {
    // The new schema is set before listeners are told the state is valid.
    setSchema(metadata);
    fireStateChange(true);
  }

  /** {@inheritDoc} */
  public void metadataCleared() 
  {
    // The schema is left as it was. Listeners are only told the state is no longer valid.
    fireStateChange(false);
  }

  /**
   * Notifies the registered state listeners of a state change.
   * @param valid Whether the schema is valid or not.
   */
  private void fireStateChange(boolean valid) 
  {
    // EventListenerList stores class and listener pairs. Walking backwards from the last pair
    // notifies the most recently added listener first.
    Object[] listenerList = listeners.getListenerList();
    for (int i = listenerList.length - 2; i >= 0; i -= 2) 
    {
      if (listenerList[i] == SyntaxParserStateListener.class) 
      {
        ((SyntaxParserStateListener) listenerList[i + 1]).stateChanged(valid);
      }
    }
  }

}
