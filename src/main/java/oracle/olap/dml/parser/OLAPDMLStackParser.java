/*
 * Builds a shallow tree over an already lexed OLAP DML token list by nesting only do ... doend
 * blocks, with a stack of open nodes whose top receives each closed block. parse walks the tokens
 * one step behind so that oneIter gets each token's index, pushes a node on do, and on doend
 * closes the top node, pops it and attaches it to the new top. A doend that pops the pseudo root
 * yields an error node instead of a tree. main lexes a test resource, times both phases and checks
 * that no two node ranges partially overlap.
 */
package oracle.olap.dml.parser;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.util.Service;

public class OLAPDMLStackParser
{
  
  /**Create parse tree from token list, nesting the
   * 
   * do
   * statement
   * [statement]...[statement]
   * doend
   * 
   * blocks.
   * @param tokens token list
   * @return tree containing OLAPDMLLazyNode objects
   */
  public static OLAPDMLLazyNode parse(List<LexerToken> tokens)
  {
    // Open nodes, innermost last; the pseudo root sits at the bottom so that a balanced doend
    // always leaves a parent to attach to.
    LinkedList<OLAPDMLLazyNode> stack = new LinkedList<OLAPDMLLazyNode>();
    
    OLAPDMLLazyNode root = new OLAPDMLLazyNode(0, "pseudo root", tokens);
    root.to = tokens.size();
    stack.add(root);
    
    LexerToken aBeforePreviousToken = null;
    LexerToken previousToken = null;
    LexerToken currentToken = null;
    // Starts at -1 because the first pass only loads currentToken; after that i is currentToken's
    // index, e.g. tokens do x doend give oneIter indexes 0 and 1 in the loop and 2 after it.
    int i = -1;
    
    // staggered iteration so that currentToken refers to previous token 
    // at iteration time.
    for (LexerToken nextToken : tokens)
    {
      if (stack.size() == 0)
        break;

      if (currentToken != null)
      {
        String content = currentToken.content;
        if (content == null)
        {
          // A token without content ends the scan, and the trailing call below also skips it, so
          // the tree built so far is returned.
          break;
        }
        
        OLAPDMLLazyNode per = oneIter(tokens, stack, previousToken, aBeforePreviousToken, nextToken, i, content);
        if (per != null)
          return per;
      }
      
      aBeforePreviousToken = previousToken;
      previousToken = currentToken;
      currentToken = nextToken;
      i++;
    }

    if (currentToken != null)
    {
      String content = currentToken.content;
      if (content != null)
      {
        //currentToken becomes theToken in oneIter.
        //nextToken is null, we are at the end of the list
        OLAPDMLLazyNode per = oneIter(tokens, stack, previousToken, aBeforePreviousToken, null, i, content);
        if (per != null)
          return per;
      }
    }
    
    if (root.shallowChildren().size() == 0 && root.from < tokens.size())
      root.startToken = tokens.get(root.from).content;
    
    // Example: for do x doend, doend at index 2 sets the block's to to 3, equal to root.to, so if
    // their from values match too the block is returned in place of the root.
    if (root.shallowChildren().size() == 1)
    {
      //a single child spanning the whole range becomes the root
      for (OLAPDMLLazyNode n0 : root.shallowChildren())
        if (n0.from == root.from && n0.to == root.to)
        {
        root = n0;
        }
    }

    return root;
  }

  private static OLAPDMLLazyNode oneIter(List<LexerToken> tokens, LinkedList<OLAPDMLLazyNode> stack,
      LexerToken previousToken, LexerToken antePreviousToken, LexerToken nextToken, int i, String token)
  {
    OLAPDMLLazyNode per = new OLAPDMLLazyNode(i, token, tokens);
    OLAPDMLLazyNode last = stack.getLast();
    // A do opens a block: its node becomes the new top and collects every block closed inside it.
    if ("do".equalsIgnoreCase(token)  || token.toLowerCase().startsWith("do\""))
    {
      stack.add(per);      
    }
    else
    {
      if ("doend".equalsIgnoreCase(token)  || token.toLowerCase().startsWith("doend\""))
      {
        // to is exclusive, so the block includes the doend token itself.
        last.to = i + 1;
        stack.removeLast();
        
        // Only the pseudo root was on the stack, so this doend has no matching do.
        if (stack.size() == 0)
          //unbalanced doend: return an error node
          return new OLAPDMLLazyNode(0, "error", tokens);

        stack.getLast().addTopLevel(last);
      }
    }
    return null;
  }

  public static void main(String[] argv) throws Exception
  {
    String input = Service.readFile(OLAPDMLStackParser.class, "test.sql");
    long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    System.out.println("mem=" + usedMemory);
    
    long t1 = System.currentTimeMillis();
    
    List<LexerToken> tokens = OLAPDMLLexerToken.parse(input);
    
    System.gc();
    long usedMemory0 = Runtime.getRuntime().totalMemory() -  Runtime.getRuntime().freeMemory();
    System.out.println("lex mem=" + usedMemory0);
    
    long t4 = System.currentTimeMillis();
    System.out.println("lex time = " + (t4 - t1));

    System.gc();
    OLAPDMLLazyNode root = parse(tokens);
    long usedMemory1 =  Runtime.getRuntime().totalMemory() -  Runtime.getRuntime().freeMemory();
    System.out.println("parse mem=" + usedMemory1);
    long t2 = System.currentTimeMillis();
    System.out.println("parse time = " + (t2 - t4));

    //verify that no two nodes partially overlap
    Set<Long> set = new HashSet<Long>();
    // Each node is checked against the ranges of all nodes seen before it; nested or disjoint
    // ranges pass, and the first partial overlap is printed before the program exits.
    for (ParseNode n1 : (List<ParseNode>) (List) root.descendants())
    {
      for (long temp : set)
      {
        int x = Service.lX(temp);
        int y = Service.lY(temp);
        if ((n1.from < x && x < n1.to && n1.to < y) || (x < n1.from && n1.from < y && y < n1.to))
        {
          System.out.println("[x,y)=[" + x + "," + y + ")\n"+ "[from,to)=[" + n1.from + "," + n1.to +")");
          t2 = System.currentTimeMillis();
          System.out.println("time = " + (t2 - t1));
          System.exit(0);
        }
      }
      set.add(Service.lPair(n1.from, n1.to));
    }

    root.printTree();
  }
}
