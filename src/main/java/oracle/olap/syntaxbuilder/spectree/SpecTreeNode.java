/*
 * Tree node for a spec entry, holding display text as the user object, an insertion template,
 * documentation, a type and an icon, with children that can load on demand. A node marked lazy
 * reports itself as a non-leaf. The first call to any child accessor runs its LazyLoader once,
 * then drops the flag and the loader, so later calls see ordinary children. Matching against a
 * parse tree is passed to an optional TemplateHelper.
 */
package oracle.olap.syntaxbuilder.spectree;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialog.TemplateHelper;

import org.w3c.dom.Node;

public class SpecTreeNode extends DefaultMutableTreeNode
{
  protected String doc;
  protected String template;
  /**
   * Separate from the display text the constructors store as the user object; it stays null until
   * setUi is called.
   */
  protected String ui;
  private boolean lazy;
  private boolean insertable;
  private transient TemplateHelper templateHelper;
  private transient Node node;
  private transient Icon icon;
  private String type;
  private LazyLoader loader;

  public SpecTreeNode()
  {
  }

  public SpecTreeNode(String aUI, String aTemplate, String aType, boolean aInsertable, String aDoc, Icon icon)
  {
    super(aUI);
    this.template = aTemplate;
    this.type = aType;
    this.icon = icon;
    this.insertable = aInsertable;
    this.doc = aDoc;
  }

  public SpecTreeNode(String aUI, String aTemplate)
  {
    super(aUI);

    // A null template falls back to the display text: ("SUM", null) gives template "SUM".
    this.template = (aTemplate == null ? aUI : aTemplate);
    this.insertable = true;
  }

  public SpecTreeNode(String aUI, String aTemplate, Icon icon)
  {
    // Documentation defaults to the display text and the type to null.
    this(aUI, aTemplate, null, true, aUI, icon);
  }

  /**
   * Only this node and its direct children are considered, not deeper descendants. Children are
   * loaded first.
   */
  public List<SpecTreeNode> getInsertables()
  {
    loadChildren();
    List ret = new ArrayList();

    if (isInsertable()) {
      ret.add(this);
    }
    if (!super.isLeaf())
      for (SpecTreeNode child = (SpecTreeNode)getFirstChild(); child != null; 
        child = (SpecTreeNode)child.getNextSibling()) {
        if (child.isInsertable())
          ret.add(child);
      }
    return ret;
  }

  public Node getNode()
  {
    return this.node;
  }

  public void setTemplateHelper(TemplateHelper templateHelper) {
    this.templateHelper = templateHelper;
  }

  public TemplateHelper getTemplateHelper() {
    return this.templateHelper;
  }

  public boolean isLeaf()
  {
    // A lazy node shows as expandable before loading; after loading, its real child count decides.
    if (this.lazy) {
      return false;
    }

    return super.isLeaf();
  }

  public boolean isLazy()
  {
    return this.lazy;
  }

  public void setLazy(boolean lazy, LazyLoader loader) {
    this.lazy = lazy;
    this.loader = loader;
  }

  public void setNode(Node node)
  {
    this.node = node;
  }

  public boolean isInsertable()
  {
    return this.insertable;
  }

  public Icon getIcon() {
    return this.icon;
  }

  public int matchesPattern(ParseNode parseRoot)
    throws SQLException, IOException
  {
    if (this.templateHelper != null) {
      return this.templateHelper.matchesPattern(parseRoot);
    }

    // With no helper, every parse tree scores 0.
    return 0;
  }

  public String getDoc()
  {
    return this.doc;
  }

  public void setDoc(String doc) {
    this.doc = doc;
  }

  public String getTemplate() {
    return this.template;
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  public String getUi() {
    return this.ui;
  }

  public void setUi(String ui) {
    this.ui = ui;
  }

  public String getType() {
    return this.type;
  }

  /**
   * The flag is cleared before the loader runs, because calls such as add reach getChildCount and
   * would otherwise start loading again. With a null loader the node stays lazy, keeps reporting
   * non-leaf, and loads nothing.
   */
  private void loadChildren() {
    if ((isLazy()) && (this.loader != null)) {
      this.lazy = false;
      this.loader.doLazyLoad(this);
      this.loader = null;
    }
  }

  /**
   * Each child accessor below loads first, so JTree and tree models trigger the load on their
   * first look at the children.
   */
  public Enumeration children() {
    loadChildren();
    return super.children();
  }

  public TreeNode getChildAfter(TreeNode child) {
    loadChildren();

    return super.getChildAfter(child);
  }

  public TreeNode getChildAt(int index) {
    loadChildren();

    return super.getChildAt(index);
  }

  public TreeNode getChildBefore(TreeNode child) {
    loadChildren();

    return super.getChildBefore(child);
  }

  public int getChildCount() {
    loadChildren();

    return super.getChildCount();
  }

  public TreeNode getFirstChild() {
    loadChildren();

    return super.getFirstChild();
  }

  public TreeNode getLastChild() {
    loadChildren();

    return super.getLastChild();
  }

  public boolean isNodeChild(TreeNode node) {
    loadChildren();

    return super.isNodeChild(node);
  }
}
