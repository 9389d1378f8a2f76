/*
 * Parses one SQL query with the SqlEarley grammar and reads structure from the parse forest: the
 * tables it names, the terms of its main select list, the columns inside an expression, whether an
 * expression aggregates, and its where clauses. The constructor tokenizes and parses once; root
 * and _src are then shared by every method, and each node's from and to index into _src. Grammar
 * symbol ids are resolved once in the static block and tested with ParseNode.contains throughout.
 */
package oracle.olap.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.insight.SynonymsCache;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.javatools.util.Pair;

public class SQLExtractor
{
  /**
   * Grammar symbol ids, -1 until the static block looks each one up by name in the SqlEarley
   * grammar.
   */
  static int where_clause = -1;
  static int subquery = -1;
  static int scalar_subquery_expression = -1;
  static int query_table_expression = -1;
  static int table_reference = -1;
  static int as = -1;
  static int select_term = -1;
  static int expr = -1;
  static int identifier = -1;
  static int user_defined_function = -1;
  static int aggregate_function = -1;
  static int column = -1;
  static int dot = -1;
  static int star = -1;
  static int mult_op = -1;
  static int select = -1;
  static int select_list = -1;
  static int query_block = -1;
  static int subquery_factoring_clause = -1;
  
  /**
   * The forest built by the constructor; every method that takes no node starts from here.
   */
  private ParseNode root;
  private List<LexerToken> _src;
  
  /**
   * Filled by getProjections from tblNames, keyed by the node holding each table's identifier or
   * alias.
   */
  private Map<ParseNode, String> _tables;
  private Map<String, String> _tblAliases;
  
  /**
   * Starts null; while null, tblNames does not look up synonyms.
   */
  private SynonymsCache synonyms = null;

/**
 * Runs once when the class loads; every node test in this class depends on these ids.
 */
static
  {
    SqlEarley ruleSource = SqlEarley.getInstance();
    where_clause = ruleSource.getSymbol("where_clause");
    subquery = ruleSource.getSymbol("subquery");
    scalar_subquery_expression = ruleSource.getSymbol("scalar_subquery_expression");
    query_table_expression = ruleSource.getSymbol("query_table_expression");
    table_reference = ruleSource.getSymbol("table_reference");
    as = ruleSource.getSymbol("'AS'");
    select_term = ruleSource.getSymbol("select_term");
    expr = ruleSource.getSymbol("expr");
    identifier = ruleSource.getSymbol("identifier");
    user_defined_function = ruleSource.getSymbol("user_defined_function");
    aggregate_function = ruleSource.getSymbol("aggregate_function");
    column = ruleSource.getSymbol("column");
    dot = ruleSource.getSymbol("'.'");
    star = ruleSource.getSymbol("'*'");
    mult_op = ruleSource.getSymbol("mult_op");
    select = ruleSource.getSymbol("select");
    select_list = ruleSource.getSymbol("select_list");
    query_block = ruleSource.getSymbol("query_block");
    subquery_factoring_clause = ruleSource.getSymbol("subquery_factoring_clause");
  }

/**
 * Tokenizes and parses at once, so each instance pays the parse cost up front and every query
 * method reads the same tree.
 */
public SQLExtractor(String sql)
{
  _src = LexerToken.parse(sql);

  root = parse();
}
   
  /**
   * Runs the recognizer into a fresh Matrix, then builds the forest from that same Matrix and
   * token list; forest must follow parse on it.
   */
  private ParseNode parse()
  {
      SqlEarley earley = SqlEarley.getInstance();

      Matrix m = new Matrix(earley);
      earley.parse(_src, m);
      ParseNode root = earley.forest(_src, m);

      return root;
  }

  /**
   * Returns the source text covered by the projection's expression node; a projection with a null
   * expression throws NullPointerException here.
   */
  public String getTokenForColumn(Projection proj)
  {
    return proj.getColExpr().content(_src);
  }

  /**
   * Values come in the TreeMap order of their key nodes; a table named in several references
   * appears once per distinct key.
   */
  public Collection<String> getTableNames()
  {
     return tblNames(root, _src).values();
  }

  /**
   * Walks down from root taking any node that contains table_reference and spans fewer than five
   * tokens, without searching inside a taken node or inside a where_clause, so tables named only
   * in where-clause subqueries are not collected.
   */
  private List<ParseNode> getTableNodes(ParseNode root)
  {
    List<ParseNode> results = new LinkedList<ParseNode>();

    for(ParseNode n : root.children())
    {
      // With the limit of five, emp e at two tokens is taken whole, while a longer reference such
      // as (select x from t) v at seven tokens is descended into.
      if(n.contains(table_reference) && ((n.to - n.from) < 5))
        results.add(n);
      else if(!n.contains(where_clause))
        results.addAll(getTableNodes(n));
    }

    return results;
  }

  /**
   * For each table node the name starts as the node's full text; findTableAlias then chooses the
   * name and the node to key on, and when the reference wraps a subquery the key moves to an
   * identifier child of the subquery's table_reference parent. Because the map is a TreeMap, nodes
   * that compare equal share one entry.
   */
  private Map<ParseNode, String> tblNames(ParseNode node, List<LexerToken> src)
  {
    Map<ParseNode, String> results = new TreeMap<ParseNode, String>();

    List<ParseNode> nodes = getTableNodes(node);

    for(ParseNode tableNode : nodes)
    {
      ParseNode identifierNode = tableNode;

      String tblName = identifierNode.content(src);

      Pair<ParseNode, ParseNode> holder = findTableAlias(tableNode);

      // holder is null for nodes with other than 0, 2 or 3 children, or with 2 children lacking an
      // identifier or a query_table_expression; the full node text then stays the name.
      if(holder != null)
      {
        // For emp e with two children the name becomes emp, the query_table_expression, and the
        // key becomes the identifier e; with 0 or 3 children both are the whole reference.
        tblName = holder.getSecond().content(src);
        identifierNode = holder.getFirst();

        // The table reference may contain several subexpressions, e.g. a
        // plain table followed by an aliased subquery in a join.

        ParseNode subSelectPart = node.descendant(identifierNode.from, identifierNode.to, scalar_subquery_expression);

        ParseNode queryTableExpressionSubSelectPart = node.descendant(identifierNode.from, identifierNode.to, query_table_expression);

        ParseNode subSelectPart2 = null;

        // Have to figure out which subexpression to use since identifierNode may contain multiple scalar expressions.

        if (subSelectPart == null && queryTableExpressionSubSelectPart != null)
          subSelectPart2 = queryTableExpressionSubSelectPart;
        else if (subSelectPart != null && queryTableExpressionSubSelectPart == null)
          subSelectPart2 = subSelectPart;
        else if (subSelectPart != null && queryTableExpressionSubSelectPart != null)
        {
          // When both exist the one starting later is chosen, with a tie going to
          // query_table_expression.
          if (subSelectPart.from <= queryTableExpressionSubSelectPart.from)
            subSelectPart2 = queryTableExpressionSubSelectPart;
          else if (subSelectPart.from >= queryTableExpressionSubSelectPart.from)
            subSelectPart2 = subSelectPart;
        }

        // Look at the parent of the subSelectPart for the table identifier.

        if (subSelectPart2 != null)
        {
          // Takes the node spanning the chosen part's range; if it is a table_reference, the key
          // becomes the last child containing identifier in its children() order, as later matches
          // overwrite earlier ones.
          ParseNode parent = node.parent(subSelectPart2.from, subSelectPart2.to);

          if (parent.contains(table_reference))
          {
            Set<ParseNode> children = parent.children();

            for (ParseNode child : children)
            {
              if (child.contains(identifier))
              {
                identifierNode = child;
              }
            }
          }
        }
      }

      // try to figure out if tblName is a synonym for another object.

      if(synonyms != null)
      {
        String schemaName = null;
        String objectName = tblName;

        // A dot after the first character splits off the schema, so HR.EMP gives schema HR and
        // object EMP; a name with no dot is looked up with a null schema.
        if(objectName.indexOf('.') > 0)
        {
          schemaName = objectName.substring(0, objectName.indexOf('.'));
          objectName = objectName.substring(objectName.indexOf('.') + 1);
        }

        // A non-null result replaces the name with the synonym's target.
        String testAlias = synonyms.getTable(schemaName, objectName);

        if(testAlias != null)
          tblName = testAlias;
      }

      results.put(identifierNode, tblName);
    }

    return results;
  }

  // Find the alias for a table reference. If there isn't an alias, return the
  // node containing the table name.

  private static Pair<ParseNode, ParseNode> findTableAlias(ParseNode tableReference)
  {
    // Only table_reference nodes are handled; anything else yields null.
    if(!tableReference.contains(table_reference))
      return null;

    Pair<ParseNode, ParseNode> results = null;

    // Check the children of the table reference for "AS symbol" structure, i.e.
    // it should be table_name as alias alias_name.

    if((tableReference.children().size() == 0) || (tableReference.children().size() == 3))
    {
      // Both halves are the reference node itself, so the caller keeps the full reference text as
      // the name and keys on that node.
      results = new Pair(tableReference, tableReference);
    }
    else if(tableReference.children().size() == 2)
    {
      ParseNode identifierNode = null;
      ParseNode queryTable = null;

      // If several children match one role, the last one seen is kept.
      for(ParseNode n : tableReference.children())
      {
        if(n.contains(query_table_expression))
          queryTable = n;
        else if(n.contains(identifier))
          identifierNode = n;
      }

      if((identifierNode != null) && (queryTable != null))
        results = new Pair(identifierNode, queryTable);
    }

    return results;
  }

  /**
   * Fills _tables, then finds the outermost query_block and the first select_list under it,
   * returning null rather than an empty list when no select list is found.
   */
  public ArrayList<Projection> getProjections(boolean removeDuplicates)
  {
    _tables = tblNames(root, _src);
    
    ParseNode queryBlockNode = getMainQueryBlock(root);

    ParseNode selectlistNode = getSelectList(queryBlockNode);

    if (selectlistNode == null)
    {
      return null;
    }

    return extractColumns(selectlistNode, removeDuplicates);
  }         // end getProjections

  /**
   * Returns the first select_list in descendants() order, or null when none exists or root is
   * null.
   */
  private static ParseNode getSelectList(ParseNode root)
  {
    if(root == null)
      return null;

    for(ParseNode n : (List<ParseNode>) (List) root.descendants())
    {
      if(n.contains(select_list))
        return n;
    }

    return null;
  }

  /**
   * Turns each select term into a Projection: a single-token term is its own alias, an expr term
   * gets a null alias, and any other term takes its first child as the expression and the last
   * token of its second child as the alias.
   */
  private ArrayList<Projection> extractColumns(ParseNode selectlist, boolean removeDuplicates)
  {
    ArrayList<Projection> results = new ArrayList<Projection>();

    if(starPosition(selectlist, _src) > 0)
    {
      int i = 0;
    }

    Set<String> resultNames = new HashSet<String>();

    for(ParseNode selectTerm : getProjectionNodes(selectlist))
    {
      Set<ParseNode> selectTermChildren = selectTerm.children();

      // A leaf term covers one token, whose text becomes the alias while the node serves as the
      // expression.
      if(selectTermChildren.size() == 0)
      {
        String s = _src.get(selectTerm.from).content;

        results.add(new Projection(selectTerm, s));

        if(resultNames.contains(s))
        {
          int j = 0;
        }

        resultNames.add(s);
      }
      else if(selectTerm.contains(expr))
      {
        // A term that is itself an expr keeps the whole node as expression, and its alias stays
        // null.
        results.add(new Projection(selectTerm, null));

      }
      else
      {
        String alias = null;

        ParseNode colExpr2 = null;

        int kk = -1;

        for(ParseNode select_term_child : selectTermChildren)
        {
          kk++;

          if(kk == 0)
          {
            // First child: an expr child becomes the expression; otherwise a select_term uses the
            // whole term as expression and stops with alias null.
            if(select_term_child.contains(expr))
            {
              colExpr2 = select_term_child;
            }
            else
            {
              if(selectTerm.contains(select_term))
              {
                colExpr2 = selectTerm;

                break;
              }
            }
          }

          // Second child: to is exclusive, so to - 1 is its last token; for a child covering AS
          // pay the alias is pay.
          if(kk == 1)
          {
            alias = _src.get(select_term_child.to - 1).content;

            break;
          }

        }

        if((alias == null) || resultNames.contains(alias))
        {
          int j = 0;
        }

        // colExpr2 stays null when the first child is not expr and the term is not a select_term;
        // such a Projection sorts after those with expressions.
        results.add(new Projection(colExpr2, alias));

        resultNames.add(alias);
      }

    }

    return results;
  }        // End extractColumns

  /**
   * Returns node if it is a query_block; otherwise follows only the first child containing
   * subquery or query_block, so later such children are never explored and null comes back if that
   * branch holds no query_block.
   */
  public static ParseNode getMainQueryBlock(ParseNode node)
  {
      if(node == null)
          return null;

      if(node.contains(query_block))
          return node;

      for(ParseNode n : node.children())
      {
          if(n.contains(subquery) || n.contains(query_block))
              return getMainQueryBlock(n);
          else
              continue;
      }

      return null;
  }

  /**
   * Collects the topmost select_term nodes, or a select_list that contains a star, without
   * descending below a match, and prints each match's tokens and tree to standard output.
   */
  public List<ParseNode> getProjectionNodes(ParseNode root)
  {
    List<ParseNode> results = new LinkedList<ParseNode>();

    if(root.contains(select_term) || (root.contains(select_list) && root.contains(star)))
    {
      String lexemes = getTokens(root);
      System.out.println("   #####" + lexemes + "####");
      
      root.printTree();

      results.add(root);
    }
    else
    {
      for(ParseNode n : root.children())
        results.addAll(getProjectionNodes(n));
    }

    return results;
  }

  /**
   * Collects the topmost column nodes under root, printing each one's tokens to standard output.
   */
  public List<ParseNode> getColumnNodes(ParseNode root)
  {
      List<ParseNode> results = new LinkedList<ParseNode>();

      if(root.contains(column))
      {
          String lexemes = getTokens(root);
          System.out.println("   #####" + lexemes + "####");

          if(lexemes.equals("sum") || lexemes.equals("sales")|| lexemes.equals("calendar_quarter_timespan"))
          {
            root.printTree();

          }
          results.add(root);
      }
      else 
        for(ParseNode n : root.children())
          results.addAll(getColumnNodes(n));

      return results;        
  }

  /**
   * Returns the text of each column node under root. With none, it falls back on the node's own
   * text: a leading SUM( and a trailing ) are stripped, and only a name with exactly one dot gives
   * a result, so SUM(emp.sal) yields sal and a bare sal yields nothing.
   */
  public List<String> getColumns(ParseNode root)
  {
    List<String> results = new LinkedList<String>();

    List<ParseNode> nodes = getColumnNodes(root);

    if (nodes.size() == 0)
    {
      String s = root.content(_src);

      if(s.startsWith("SUM("))
        s = s.substring(4, s.length());

      if(s.endsWith(")"))
        s = s.substring(0, s.length() - 1);

      String[] c = s.split("\\.");

      if (c.length == 2)
        results.add(c[1]);
    }

    for (ParseNode n:nodes)
      results.add(n.content(_src));

    return results;
  }

  /**
   * Depth-first, returning true as soon as any node in the subtree, root included, contains
   * aggregate_function.
   */
  public boolean isAggregate(ParseNode root)
  {
      if(root.contains(aggregate_function))
          return true;

      for(ParseNode n : root.children())
      {
          if (isAggregate(n))
              return true;
      }

      return false;
  }

    ////////////////////////////////////////////////////////////////////////////

    public List<ParseNode> getWhereNodes()
    {
        return getWhereNodes(root);
    }

    /**
     * Collects the topmost where_clause nodes without descending into a match, so a where clause
     * inside a subquery of another is not listed on its own; each match is also printed.
     */
    public List<ParseNode> getWhereNodes(ParseNode root)
    {
        List<ParseNode> results = new LinkedList<ParseNode>();

        if(root.contains(where_clause))
        {
            String lexemes = getTokens(root);
            System.out.println("   #####" + lexemes + "####");

            root.printTree();
            results.add(root);
        }
        else for(ParseNode n : root.children())
            results.addAll(getWhereNodes(n));

        return results;        
    }

    ////////////////////////////////////////////////////////////////////////////

    public String getTokens(ParseNode node)
    {
        StringBuilder lexemes = new StringBuilder();

        try 
        {
            for(int i = node.from; i < node.to; i++)
            {
                lexemes.append(_src.get(i).content + "!");
            }
        }
        catch(IndexOutOfBoundsException e)
        { System.err.println("src out of sync with parse tree?:"+e.getMessage()); }

        return lexemes.toString();
    }


// Returns the index of the * character that stands for all of the columns in a table, not the multiplcation operator.

  public int starPosition(ParseNode root, List<LexerToken> _src){
      
      // Reads the token list passed in, not the field of the same name; returns -1 when no such
      // star exists.
      for(ParseNode n : (List<ParseNode>) (List) root.descendants()) {
          if(n.from + 1 == n.to && "*".equals(_src.get(n.from).content))
             if (n.contains(mult_op))
               continue;
             else
             return n.from;
      }
      return -1;
  }

    /**
     * Prints every token between two marker lines.
     */
    void printTokens()
    {
      System.out.println("%%%%%%%%%%%%%%");
    
        for(LexerToken t : _src)
            t.print();

      System.out.println("%%%%%%%%%%%%%%");
    }

  /**
   * Parses a fixed query on emp, prints its table names, then for each projection its columns,
   * text and alias and whether it aggregates; any exception is printed rather than thrown.
   */
  public static void main(String[] args){
      String sql4 = "select ename, emp.sal from emp";

      
      try {
      SQLExtractor x = new SQLExtractor(sql4);
      Collection<String> tables = x.getTableNames();
      System.out.println(tables);
      ArrayList<Projection> projections = x.getProjections(true);
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      for (Projection proj: projections)
      {
        String cols = "";
        for (String col:x.getColumns(proj.getColExpr()))
        {
          cols = cols + col + ",";
        }
        System.out.println(cols + " expr=" + x.getTokenForColumn(proj) + " alias=" + proj.getAlias());
        if (x.isAggregate(proj.getColExpr()))
        System.out.println("       is an aggregate");
      }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
  }
}
