/*
 * A Swing tree node that carries a spec entry's template, type, documentation, icon, insertable
 * flag and optional template helper, and can defer building its children until they are first
 * needed. While marked lazy with a loader, each child accessor first calls loadChildren, which
 * clears the flag, hands the node to the loader to fill it, then drops the loader, so one setLazy
 * call gives at most one load. Before that load, isLeaf reports false so trees draw an expand
 * handle without loading.
 */
package oracle.olap.syntaxbuilder.specification;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialog.TemplateHelper;

public class SpecTreeNode extends DefaultMutableTreeNode {
	
	private final String type;
	private final String template;
	private final String doc;
	private final boolean insertable;
	private transient TemplateHelper templateHelper;
	private transient Icon icon;
	private transient LazyLoader loader;
	
	private boolean lazy;
		
	public SpecTreeNode() {
		// Chains through the shorter constructors, so name, template, type, doc and icon all end
		// up null while insertable is true.
		this(null, null);
	}
	
	public SpecTreeNode(String nodeName, String template, String type, boolean insertable, String doc, Icon icon) {
		super(nodeName);
		// Template and type fall back to the node name, so new SpecTreeNode("SUM", null) gets
		// template "SUM" and type "SUM".
		this.template = template == null ? nodeName : template;
		this.type = type == null ? nodeName : type;
		this.icon = icon;
		this.insertable = insertable;
		this.doc = doc;
	}
	
	public SpecTreeNode(String nodeName, String template) {
		this(nodeName, template, null);
	}
	
	public SpecTreeNode(String nodeName, String template, Icon icon) {
		// The short constructors always make insertable nodes whose documentation is the node
		// name.
		this(nodeName, template, null, true, nodeName, icon);
	}
	
	public List<SpecTreeNode> getInsertables() {
		// Loads lazy children first; only this node and its direct children are checked, not
		// deeper descendants.
		loadChildren();
		ArrayList<SpecTreeNode> res = new ArrayList<SpecTreeNode>();
		
		if (isInsertable()) {
			res.add(this);
		}
		
		if (!super.isLeaf()) {
			SpecTreeNode child = (SpecTreeNode) getFirstChild();
			while (child != null) {
				if (child.isInsertable()) {
					res.add(child);
				}
				child = (SpecTreeNode) child.getNextSibling();
			}
		}
		
		return res;
	}
	
	public void setTemplateHelper(TemplateHelper helper) {
		templateHelper = helper;
	}
	
	public TemplateHelper getTemplateHelper() {
		return templateHelper;
	}
	
	public boolean isLeaf() {
		// Keeps unloaded nodes expandable without triggering the load just to answer this
		// question.
		if (lazy) {
			return false;
		}
		return super.isLeaf();
	}
	
	public boolean isLazy() {
		return lazy;
	}
	
	/**
	 * Setting lazy to true with a null loader makes the node look expandable, but loadChildren
	 * will never fill it.
	 */
	public void setLazy(boolean lazy, LazyLoader loader) {
		this.lazy = lazy;
		this.loader = loader;
	}
	
	public boolean isInsertable() {
		return insertable;
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	/**
	 * Returns the helper's match score, or 0 when no helper is set.
	 */
	public int matchesPattern(ParseNode pn) {
		if (templateHelper != null) {
			return templateHelper.matchesPattern(pn);
		} else {
			return 0;
		}
	}
	
	public String getDoc() {
		return doc;
	}
	
	public String getTemplate() {
		return template;
	}
	
	public String getType() {
		return type;
	}
	
	private void loadChildren() {
		if (isLazy() && loader != null) {
			// The flag is cleared before calling the loader because adding children can go through
			// overridden accessors such as getChildCount, which would otherwise re-enter
			// loadChildren and recurse.
			lazy = false;
			loader.doLazyLoad(this);
			loader = null;
		}
		
	}
	
	/**
	 * Every child accessor below loads first, so callers never see the empty pre-load child list.
	 */
	public Enumeration children() {
		loadChildren();
		return super.children();
	}
	
	public TreeNode getChildAfter(TreeNode aChild) {
		loadChildren();
		return super.getChildAfter(aChild);
	}
	
	public TreeNode getChildAt(int childIndex) {
		loadChildren();
		return super.getChildAt(childIndex);
	}
	
	public TreeNode getChildBefore(TreeNode aChild) {
		loadChildren();
		return super.getChildBefore(aChild);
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
	
	public boolean isNodeChild(TreeNode aNode) {
		loadChildren();
		return super.isNodeChild(aNode);
	}
}
