/*
 * Parse-tree node for OLAP DML, labelled with the token that starts its statement, which may carry
 * one extra branch child. The shallow methods walk only those children that are themselves lazy
 * nodes, to find nodes whose [from,to) span covers a given range. The classification methods
 * compare the start token, ignoring case, against keyword lists. isStmt and isControlStmt also
 * look up the node's parent through the root to tell nested programs and do blocks apart.
 */
package oracle.olap.dml.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

public class OLAPDMLLazyNode extends ParseNode {
  /**
   * Every classification method below compares against this token, ignoring case.
   */
  public String startToken;
  List<LexerToken> src;

  public OLAPDMLLazyNode(int productionId, String token, List<LexerToken> src) {
    super(productionId, -1, -1, -1, null);
    this.startToken = token;
    this.src = src;
  }

  /**
   * When this is non-null, children() merges it with the inherited children.
   */
  private ParseNode branch = null;

  public ParseNode getBranch() {
    return branch;
  }

  @Override
  public SortedSet<ParseNode> children() {
    if (branch == null)
      return super.children();

    // A TreeSet orders the result by ParseNode's ordering and does not add a branch that compares
    // equal to an existing child.
    TreeSet<ParseNode> set = new TreeSet();
    set.addAll(super.children());
    set.add(branch);
    return set;
  }

  public List<OLAPDMLLazyNode> shallowChildren() {
    List<OLAPDMLLazyNode> children = new ArrayList();
    // Only the direct children that are lazy nodes are kept; plain ParseNodes and the branch are
    // skipped.
    for (ParseNode parseNode:super.children()) {
      if (parseNode instanceof OLAPDMLLazyNode)
        children.add((OLAPDMLLazyNode)parseNode);
    }
    return children;
  }

  /**
   * Pre-order: this node first, then each child's whole list in turn.
   */
  public List<OLAPDMLLazyNode> shallowDescendants() {
    List<OLAPDMLLazyNode> result = new ArrayList();  
    result.add(this);
    for (ParseNode child : shallowChildren()) {
      result.addAll(((OLAPDMLLazyNode)child).shallowDescendants());
    }
    return result;
  }

  public List<OLAPDMLLazyNode> shallowIntermediates(int from, int to) {
    List<OLAPDMLLazyNode> result = new ArrayList();
    // This node is included if its span covers [from,to), and the recursion enters only children
    // that cover it; e.g. a root [0,100) with children [0,40) and [40,100), for range [50,60),
    // gives the root, then [40,100) and its covering descendants.
    if (this.from <= from && to <= this.to)
      result.add(this);
    for (OLAPDMLLazyNode child: shallowChildren()) {
      if (child.from <= from && to <= child.to)
        result.addAll(child.shallowIntermediates(from, to));
    }
    return result;
  }

  /**
   * Returns the first covering node that has a direct child with exactly the span [from,to); null
   * if there is none, for example when only the root itself has that span.
   */
  public OLAPDMLLazyNode shallowParent(int from, int to) {
    List<OLAPDMLLazyNode> intermediates = shallowIntermediates(from, to);
    for (OLAPDMLLazyNode child: intermediates) {
      for (OLAPDMLLazyNode childOfChild: child.shallowChildren()) {
        if (childOfChild.from == from && childOfChild.to == to)
          return child;
      }
    }
    return null;
  }

  /**
   * The candidates already cover the range, so the first one with no lazy children in pre-order is
   * returned, or null if every candidate has children.
   */
  public OLAPDMLLazyNode shallowLeaf(int from, int to) {
    List<OLAPDMLLazyNode> descendants = shallowIntermediates(from, to);

    for (OLAPDMLLazyNode node: descendants) {
      if (node.shallowChildren().size() == 0 && node.from <= from && to <= node.to)
        return node;
    }
    return null;
  }

  /**
   * Descends through the first child that covers the range; unlike shallowLeaf it never returns
   * null and stops at this node when no child covers the range.
   */
  public OLAPDMLLazyNode ancestor(int from, int to) {
    List<OLAPDMLLazyNode> children = shallowChildren();
    if (children.size() == 0)
        return this;

    for (OLAPDMLLazyNode child: children) {
      if (child.from <= from && to <= child.to)
        return child.ancestor(from, to);
    }
    return this;
  }

  public boolean isAuxiliary() {
      return false;
  }

  /**
   * E.g. indent 2, span [3,8) and startToken "if" give "    [3,8)   if".
   */
  protected String toString(int indent) {
    StringBuffer ret = new StringBuffer();
    for (int i = 0; i < indent; i++)
      ret.append("  ");
    ret.append("[" + from + "," + to + ") ");
    ret.append("  " + startToken);
    return ret.toString();
  }

  public boolean isAs() {
    return false;
  }

  public boolean isCompilationUnit() {
      // "program" and "do" count here, but the short form "prg" does not, unlike in isStmt.
      return "program".equalsIgnoreCase(startToken) || isProcedure();
  }

  public boolean isProcedure() {
      return "do".equalsIgnoreCase(startToken);
  }

  public boolean isDML() {
      return "maintain".equalsIgnoreCase(startToken) || "mnt".equalsIgnoreCase(startToken) ||
             "update".equalsIgnoreCase(startToken) || "upd".equalsIgnoreCase(startToken) ||
             "delete".equalsIgnoreCase(startToken) || "dlt".equalsIgnoreCase(startToken) ||
             "limit".equalsIgnoreCase(startToken) || "lmt".equalsIgnoreCase(startToken) ||
             "cursor".equalsIgnoreCase(startToken) ||
             "sort".equalsIgnoreCase(startToken) ||
             "fcset".equalsIgnoreCase(startToken) || "fcexec".equalsIgnoreCase(startToken) || "fcclose".equalsIgnoreCase(startToken) ||
             "push".equalsIgnoreCase(startToken) || "pop".equalsIgnoreCase(startToken) ||
             "pushlevel".equalsIgnoreCase(startToken) || "poplevel".equalsIgnoreCase(startToken) ||
             "tempstat".equalsIgnoreCase(startToken) ||
             "model".equalsIgnoreCase(startToken) ||
             "fetch".equalsIgnoreCase(startToken)
             ;
  }

  public boolean isDDL() {
      return "define".equalsIgnoreCase(startToken) || "dfn".equalsIgnoreCase(startToken) ||
             "chgdfn".equalsIgnoreCase(startToken)
             ;
  }

  boolean isControlStmt(OLAPDMLLazyNode root) {
      // A missing parent becomes "N/A", so a top-level do counts as a control statement.
      OLAPDMLLazyNode p = (OLAPDMLLazyNode)root.parent(from, to);
      String tn = p==null?"N/A":p.startToken;
      // E.g. a "do" whose parent starts with "for" or "while" is not counted, while a "do" under
      // an "if" is.
      return "if".equalsIgnoreCase(startToken) || "switch".equalsIgnoreCase(startToken) || "for".equalsIgnoreCase(startToken) || "while".equalsIgnoreCase(startToken) ||
              //a do is not counted when its parent is a for / while
              (("do".equalsIgnoreCase(startToken) && !"for".equalsIgnoreCase(tn) && !"while".equalsIgnoreCase(tn)))
              ;
  }

  public boolean isStmt(OLAPDMLLazyNode root) {
    // Variable definitions always count as statements.
    if ("variable".equalsIgnoreCase(startToken) || "vrb".equalsIgnoreCase(startToken))        
      return true;
    // A program counts when it is at the top or its parent is neither a variable nor a do block;
    // otherwise it falls through, and since "program" is in none of the later lists, the result is
    // false.
    if ("program".equalsIgnoreCase(startToken) || "prg".equalsIgnoreCase(startToken)){
      OLAPDMLLazyNode p = (OLAPDMLLazyNode)root.parent(from, to);
      if (p==null)
        return true;
      if (!"variable".equalsIgnoreCase(p.startToken) && !"vrb".equalsIgnoreCase(p.startToken)) {
        if (!p.isProcedure()) {
          return true;
        }
      }
    }
    return isControlStmt(root) || isDML() || isDDL();
  }

}
