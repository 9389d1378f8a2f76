/*
 * Parses a build-specification fragment by wrapping it as "BUILD SPEC DUMMYNAME (...)" so the
 * OLAPI base parser sees a complete statement. Every offset crossing between caller and base is
 * then shifted by 22, the prefix length. Caller-relative offsets gain 22 on the way in, and base
 * results lose 22 on the way out, including token boundaries, parse-tree nodes and ParseException
 * positions. The field unwrappedSyntax keeps the caller's text, while the base holds the wrapped
 * form. setSyntax or parseSyntax(String, ParseNode) establish that text, and the node and bounds
 * methods depend on it.
 */
package oracle.olap.buildspec;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseException;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxTokenListener;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxVisitor;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olapi.syntax.BuildSpecification;
import oracle.olapi.syntax.SyntaxObject;

public class BuildSpecSyntaxParser
  extends OLAPISyntaxParser
{
  /**
   * The literal 22 used throughout is this template's prefix length before %s, the same value as
   * DUMMY_OFFSET.
   */
  private static final String WRAPPER = "BUILD SPEC DUMMYNAME (%s)";
  // Length of the "BUILD SPEC DUMMYNAME (" prefix added around the user syntax
  private static final int DUMMY_OFFSET = 22;
  /**
   * The caller's text before wrapping, in its original case. It is null after setSyntax(null).
   */
  private String unwrappedSyntax;

  public BuildSpecSyntaxParser(Schema schema, Properties properties)
  {
    super(schema, properties);
    // The visitor moves each token offset from caller-relative to wrapped-text position before the
    // base handles it.
    this.visitor = new SyntaxVisitor()
    {
      public void processToken(String token, String tokenType, int offset)
      {
        super.processToken(token, tokenType, offset + 22);
      }
    };
  }

  /**
   * A null argument reformats the base's stored syntax, which is already wrapped and upper-cased.
   * Otherwise the argument is wrapped first. Any parse or format exception returns the argument
   * unchanged, which is null when the argument was null.
   */
  public String formatSyntax(String syntaxText)
  {
    String str = null;

    if (null == syntaxText)
      str = this.syntax;
    else
      str = String.format("BUILD SPEC DUMMYNAME (%s)", new Object[] { syntaxText });
    try
    {
      BuildSpecification buildSpecification = (BuildSpecification)SyntaxObject.fromSyntax(str, null);
      String formatted = buildSpecification.toSyntax();
      // 40 and 41 are the character codes of '(' and ')'. The cut skips the first '(' plus the one
      // character after it and drops the character just before the last ')', keeping only the
      // inner specification.
      str = formatted.substring(formatted.indexOf(40) + 2, formatted.lastIndexOf(41) - 1);
      // ^ strips one two-space indent from each line.
      Pattern indentPattern = Pattern.compile("^  ", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
      Matcher indentMatcher = indentPattern.matcher(str);

      StringBuffer buffer = new StringBuffer();
      // Replaces each match with nothing, so every line loses exactly one leading two-space
      // indent.
      while (indentMatcher.find())
        indentMatcher.appendReplacement(buffer, "");
      indentMatcher.appendTail(buffer);
      str = buffer.toString();
    }
    catch (Exception exception)
    {
      str = syntaxText;
    }

    return str;
  }

  /**
   * Example: caller offset 5 asks the base about position 27, and a boundary of 30 it returns is
   * given back as 8.
   */
  public int[] getTokenBoundaries(int offset)
  {
    int[] boundaries = super.getTokenBoundaries(offset + 22);
    int[] shiftedBoundaries = new int[boundaries.length];
    for (int i = 0; i < boundaries.length; i++)
    {
      shiftedBoundaries[i] = boundaries[i] - 22;
    }
    return shiftedBoundaries;
  }

  public ParseNode getParseNode(int start, int end)
  {
    // Passes the unwrapped text so node bounds are resolved against the caller's text, not the
    // wrapped statement.
    return super.getParseNode(start, end, this.unwrappedSyntax);
  }

  protected void notifyTokenCallback(SyntaxTokenListener listener, String token, Type type, int offset)
  {
    // Converts the wrapped-text offset back to a caller-relative one before the listener sees it.
    super.notifyTokenCallback(listener, token, type, offset - 22);
  }

  public boolean parseSyntax(ParseNode parseNode)
  {
    ParseNode rootNode = parseNode;

    // A null argument is parsed into a fresh root node, whose adjusted tree is not returned.
    if (null == rootNode)
      rootNode = new ParseNode();
    boolean parsed = super.parseSyntax(rootNode);
    if (parsed)
    {
      // Walks every node, each exactly once, shifting offset, end and replace bounds by 22, and
      // binds the replace bounds to the caller's text.
      Enumeration nodes = rootNode.breadthFirstEnumeration();
      while (nodes.hasMoreElements())
      {
        ParseNode node = (ParseNode)nodes.nextElement();
        node.setOffset(node.getOffset() - 22);
        node.setEnd(node.getEnd() - 22);
        node.setReplaceBounds(node.getReplaceOffset() - 22, node.getReplaceEnd() - 22, this.unwrappedSyntax);
      }
    }
    // Runs whether or not the parse succeeded. Only ParseException entries carry an offset to
    // shift.
    Iterator exceptions = getExceptions().iterator();

    while (exceptions.hasNext())
    {
      Throwable throwable = (Throwable)exceptions.next();
      if ((throwable instanceof ParseException))
      {
        ParseException parseException = (ParseException)throwable;
        parseException.setOffset(parseException.getOffset() - 22);
      }
    }
    return parsed;
  }

  public boolean parseSyntax(String syntaxText, ParseNode parseNode)
  {
    // The given text replaces the stored text only for this call, so this class's methods reached
    // during the parse read it. The previous value is restored afterwards. Unlike setSyntax, the
    // text is not upper-cased.
    String previous = this.unwrappedSyntax;
    this.unwrappedSyntax = syntaxText;
    boolean parsed = super.parseSyntax(String.format("BUILD SPEC DUMMYNAME (%s)", new Object[] { syntaxText }), parseNode);
    this.unwrappedSyntax = previous;
    return parsed;
  }

  public void setSyntax(String syntaxText)
  {
    // With null the base gets an empty, unwrapped string, so no offset shift applies to it.
    if (null == syntaxText)
    {
      super.setSyntax("");
      this.unwrappedSyntax = null;
    }
    else
    {
      String upperSyntax = syntaxText.toUpperCase();
      // Example: "abc" stores "BUILD SPEC DUMMYNAME (ABC)" in the base, and getSyntax still
      // returns "abc".
      super.setSyntax(String.format("BUILD SPEC DUMMYNAME (%s)", new Object[] { upperSyntax }));
      this.unwrappedSyntax = syntaxText;
    }
  }

  public String getSyntax()
  {
    return this.unwrappedSyntax;
  }
}
