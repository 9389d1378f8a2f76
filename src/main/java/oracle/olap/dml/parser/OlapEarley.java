/*
 * Specialises the shared Earley parser for OLAP DML: it is built once from the OlapRules rule set,
 * seeds the chart with the start symbol xc, and treats listed keywords and operation tokens as
 * non-identifiers. recognize lexes text with the generic LexerToken lexer, fills a Matrix and
 * answers from the longest prefix that has a chart cell. main prints the rules that mention atom
 * and then either recognizes or debug-parses a test resource.
 */
package oracle.olap.dml.parser;

import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import oracle.dbtools.parser.Cell;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.Parser;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.dbtools.util.Service;

public class OlapEarley extends Earley
{
  /**
   * Loaded once when the class is initialized; shared by the singleton's constructor and
   * printRules.
   */
  private static Set<RuleTuple> origRules;
  /**
   * Symbol index of the start symbol xc, looked up in the constructor.
   */
  private int xc;
  private static OlapEarley instance;
  static
  {
    try
    {
      origRules = OlapRules.getRules();
    }
    catch (Exception e)
    {
    }
  }    

  /**main entry to command line testing
   * @param args optional args[0]; if it starts with "par" the input is parsed instead of recognized
   * @throws Exception unknown exceptions are let through
   */
  @SuppressWarnings("null")
  public static void main(String[] args) throws Exception
  {
    printRules("atom", false);
    String input = Service.readFile(OlapEarley.class, "test.olap"); 
    
    if (args.length > 0 && args[0].startsWith("par"))
    {
      parse(input);
      return;
    }
    boolean accept = getInstance().recognize(input);
    System.out.println(accept);
  }
  
  
  /**
   * @param input text to recognize
   * @return true if statement is recognized, false otherwise
   */
  public boolean recognize(String input)
  {
    List<LexerToken> tokens = LexerToken.parse(input);

    // The constructor is private and only getInstance calls it, so the object running recognize is
    // instance.
    Matrix dynamicMatrix = new Matrix(instance);
    parse(tokens, dynamicMatrix);

    int size = tokens.size();
    // Walks down from the full length to the longest prefix with a cell at (0, size); e.g. with 5
    // tokens, no cell at (0,5) and one at (0,4), only (0,4) is examined. An empty token list
    // returns false.
    for (; 0 < size; size--)
    {
      Cell cell = dynamicMatrix.get(0, size);
      if (cell != null)
      {
        int u = SqlEarley.getInstance().recognize(tokens);
        if (u < size)
          return true;        
        
        // An item is complete when its position equals the rule length; a complete xc rule means
        // the prefix reduced to the start symbol.
        for (int ind = 0; ind < cell.size(); ind++)
        {
          Parser.Tuple rt = rules[cell.getRule(ind)];
          int position = cell.getPosition(ind);
          if (xc == rt.head && position == rt.size())
            return true;
        }
        return false;
      }
    }

    return false;
  }

  //debug parse: prints timing and the parse tree
  private static void parse(String input)
  {
    List<LexerToken> tokens = LexerToken.parse(input);

    Matrix dynamicMatrix = new Matrix(getInstance());

    Visual vis = null;
    vis = new Visual(tokens, OlapEarley.getInstance());
    long t1 = System.currentTimeMillis();
    getInstance().parse(tokens, dynamicMatrix);
    long t2 = System.currentTimeMillis();
    System.out.println("Earley parse time = " + (t2 - t1));

    System.out.println("#tokens=" + tokens.size());
    
 if (vis != null)
        vis.draw(dynamicMatrix);
    
    getInstance().forest(tokens, dynamicMatrix).printTree();
  }

  
  private OlapEarley()
  {
    super(origRules);
    initKeywords();
    xc = getSymbol("xc");
  }
  
  public static OlapEarley getInstance()
  {
    if (instance == null)
      instance = new OlapEarley();
    return instance;
  }

  /**
   * Field initializers run after super(origRules) and before the constructor body, so the set
   * exists when initKeywords fills it.
   */
  private Set<Integer> keywords = new TreeSet<Integer>();
  
  void initKeywords()
  {
    try
    {
      String s = Service.readFile(OlapEarley.class, "keywords");
      StringTokenizer tokens = new StringTokenizer(s, "\n\r", false);
      while (tokens.hasMoreTokens())
      {
        String key = tokens.nextToken().trim();
        // Each trimmed line is looked up as a symbol wrapped in single quotes.
        int ind = getSymbol("'" + key + "'");
        keywords.add(ind);
      }
    }
    catch (Exception e)
    {
      // On failure the set keeps whatever was added before the error.
      System.out.println("Failed to init keywords:" + e.getMessage());
    }
  }

  //keywords and operations are not identifiers
  protected boolean isIdentifier(int tokenIndex, List<LexerToken> tokens, int symbol, Integer keyword)
  {
    // Only the identifier symbol can match; operation tokens and the loaded keyword symbols are
    // then excluded.
    if (symbol != identifier)
      return false;
    if (tokens.get(tokenIndex).type == Token.OPERATION)
      return false;
    if (keyword != null && keywords.contains(keyword))
      return false;
    return true;
  }
  
  @Override
  protected void initCell00(List<LexerToken> tokens, Matrix xDim)
  {
    xDim.initCells(tokens.size());
    // Seeds cell (0,0) with the start symbol xc at position 0.
    initCell(xDim, new int[] {xc}, 0);
  }

  /**debug method
   * @param nonterm print rules whose head contains nonterm
   * @param checkRight when false, also print rules whose rhs contains nonterm
   */
  private static void printRules(String nonterm, boolean checkRight)
  {
    for (RuleTuple t : origRules)
    {
      // contains is a substring test, so atom also matches longer names that include it.
      if (t.head.contains(nonterm))
        System.out.println(t.toString());
      else if (!checkRight)
      {
        for (int i = 0; i < t.rhs.length; i++)
        {
          if (t.rhs[i].contains(nonterm))
          {
            System.out.println(t.toString());
            break;
          }
        }
      }
    }    
  }  

}
