/*
 * Expands templates in two passes: evaluateStringExprs replaces each "$sexpr...]$" block with the
 * text produced by parsing its body, then getExpression replaces each "{...}" keyword with a value
 * from a ParamProperty. evaluateObjectExprs instead returns the object value of the first "$oexpr"
 * block. Parsing goes through static StringExprParser state, whose ParamValue is saved before each
 * parse and put back after a successful one. A block written with ":id" also stores its text
 * result in the globals map under that id.
 */
package oracle.olap.stringexpr;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.templates.templateview.ItemElement;
import oracle.olap.app.templates.templateview.TemplateHyperParamFactory;

public class ParamStringExpr {
	private static final Logger LOG = Logger.getLogger(
		   ParamStringExpr.class.getName());
 /**
  * "$sexpr" and "$oexpr" both have six characters, so this one length locates what follows either
  * mark.
  */
 private final static int EXPR_MARK_LENGTH = "$sexpr".length();
 /**
  * Created on the first getInstance call and reused afterwards.
  */
 private static ParamStringExpr INSTANCE;

 private ParamStringExpr() {}

 public static ParamStringExpr getInstance() {
 if (INSTANCE == null)
 INSTANCE = new ParamStringExpr();
 return INSTANCE;
 }

 public String getExpression(String expr,
 ParamValue pv,
 ParamProperty pp,
 Measure m,
 ItemElement iee, HashMap<String, String> globals) throws SQLException, IOException {
 if (expr == null) return null;
 String expr2 = evaluateStringExprs (expr, pv, globals);
 String str = null;
 int i = -1;
 // Each pass rescans from the start, so a replacement value that itself contains braces is
 // expanded in turn.
 while (expr2 != null && (i = expr2.indexOf("{")) >= 0)
 {
   String previous = expr2;
   // Takes the first closing brace after the opening one, so braces are not paired as nested.
   int j = expr2.indexOf("}", i);
   // an unclosed brace can never be resolved
   if (j < 0) break;
   String keyword = expr2.substring(i+1, j);

   // Only fields 2 and 3 of the split keyword are used, as owner and property name.
   String[] vals = TemplateHyperParamFactory.splitDefinition(keyword);
   String owner = vals[2];
   String pname = vals[3];
   str = pp.getParamPropertyValue(pname, owner, m, iee, globals);
   String  str1 = expr2;
   String  s = str1.substring(0, i);
   // With a value, the keyword and its braces are replaced, e.g. "a{x}b" with value "1" becomes
   // "a1b"; without one, expr2 keeps the braces.
   if (str != null) expr2 = s + str;
   String  s1 = str1.substring(j+1, str1.length());
   if (str != null) expr2+=s1;
   // A keyword that is the whole text and has no value makes the result null, which also ends the
   // loop.
   if (i == 0 && j == expr2.length()-1 && str == null) expr2 = null;
   
   // Stops when a pass replaced nothing, so one unresolved keyword leaves every later keyword
   // unexpanded too.
   if (previous.equals(expr2)) break;
   
 }
 
      return expr2;
      
 }
 
 public String evaluateStringExprs(String expr, ParamValue pv, HashMap<String, String> globals) throws SQLException, IOException
  {
   if (expr == null) return null;
    int j, i = -1;
    // expr is rebuilt on each pass and searched again from the start, so output that contains
    // "$sexpr" is evaluated again.
    while ((i = expr.indexOf("$sexpr")) != -1)
    {
      // The first "]$" after the mark closes the block. Without one, the rest stays unexpanded.
      if ((j = expr.indexOf("]$", i)) < 0) break;
      
      // The block runs from the mark through the closing "]$", both included.
      String expr2 = expr.substring(i, j+2);
      
      String str ="";
      
      str = evaluateStringExpr(expr2, pv, globals);
      String  s1 = expr;
      String  s = s1.substring(0, i);
      
      if (str == null)
      {
      // A null value for a block at the very start makes the whole call return null; anywhere else
      // the block is just removed.
      if ( s.isEmpty() ) return null;
        str = "";
      }
      
      expr = s + str;
      String  s2;
      s2 = s1.substring(j+2, s1.length());
      expr+=s2;
    }
    return expr;
  }

/**
 * Takes a block such as "$sexpr[a]$", whose body is "a", or "$sexpr:id[a]$", where the id is "id"
 * and the body is again "a"; character six is either ':' or the body's opening bracket.
 */
private String evaluateStringExpr(String expr, ParamValue pv, HashMap<String, String> globals) throws SQLException, IOException
{
  String appId = null;
  int i = EXPR_MARK_LENGTH;
  if (expr.charAt(i) == ':')
  {
    i = expr.indexOf('[', i);
    appId = expr.substring(EXPR_MARK_LENGTH + 1, i);
  }
  String expr2 = expr.substring(i+1, expr.length()-2);
  String expr3 = expr2;
  
  try
  {
    // Parsing with pv replaces the parser's static ParamValue, so the previous one is saved here
    // and restored after the parse.
    ParamValue ppv=StringExprParser.getParamValue();
    expr = StringExprParser.getParseTree(expr2, pv);
    StringExprParser.setParamValue(ppv);
    if (appId != null && globals != null)
    {
       // The parsed text is kept under the block's id, but only when both an id and a globals map
       // are present.
       globals.put(appId, expr);
    }
  }
  catch (ParseException e)
  {
    LOG.log(Level.SEVERE,String.format(
	   "Expression %s failed with %s", expr3, e.getMessage()), e);
    // A parse failure does not propagate: the block is replaced by the quoted body, "->", the
    // error message and a newline.
    expr = String.format(" \"%s\"->%s\n", expr3, e.getMessage());
  }
  return expr;
}

  /**
   * Only the first "$oexpr" block is evaluated; text before and after it is ignored, and its value
   * is returned as an object, or null when there is no complete block.
   */
  public Object evaluateObjectExprs(String expr, ParamValue pv) throws SQLException, IOException
  {
    int j, i = -1;
    i = -1;
    Object oo = null;
    if (expr == null) return oo;
    if ((i = expr.indexOf("$oexpr")) != -1)
    {
      if ((j = expr.indexOf("]$", i)) < 0) return oo;
      
      String expr2 = expr.substring(i, j+2);

      oo = evaluateObjectExpr(expr2, pv);
      String  s = expr.substring(0, i);
      if (oo == null && s.isEmpty() )
      {
      return null;
      } else
      return oo;
    }
    return oo;
  }

/**
 * Uses the same block layout as evaluateStringExpr, but evaluates the parsed tree to an object
 * through getValue; a parse failure is logged and gives null.
 */
private Object evaluateObjectExpr(String expr, ParamValue pv) throws SQLException, IOException
{
  Object objs = null;
  String appId = null;
  int i = EXPR_MARK_LENGTH;
  if (expr.charAt(i) == ':')
  {
    i = expr.indexOf('[', i);
    appId = expr.substring(EXPR_MARK_LENGTH + 1, i);
  }
  String expr2 = expr.substring(i+1, expr.length()-2);

  try
  {
      ParamValue ppv = StringExprParser.getParamValue();
      ASTExpression expr1 = StringExprParser.getParseTreeObj(expr2, pv);
      
      if (expr1 != null) objs = expr1.getValue();
      StringExprParser.setParamValue(ppv);
  }
  catch (ParseException e)
  {
    LOG.log(Level.SEVERE,String.format(
	   "Expression %s failed with %s", expr2, e.getMessage()), e);
  }
  return objs;
}
}
