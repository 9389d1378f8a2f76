package oracle.olap.app.tree.loader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.olap.OLAPResources;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.Resources;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.NodeXMLData;
import oracle.olap.app.tree.model.Tree;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.xmleditor.NodeFold;
import oracle.olap.app.tree.xmleditor.NodeHide;
import oracle.olap.app.tree.xmleditor.NodeLabel;
import oracle.olap.app.tree.xmleditor.XMLEditor;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Load a Tree from XML data
 */
public class TreeLoaderXML extends TreeLoader {

	/** XML editor feature */
	private XMLEditor xmlEditor;
	/** XML parsed from input String */
	private Document doc;

	private Resources resources;
	private List<String> columns;
	private String translationKey;
	
	
	/** Buffer for the generated XML */
	private StringBuffer sb;
	
	private int depth;
	
	private List<String> nodeNameList;

	/**
	 * <p>
	 * Creates a tree loader XML instance.
	 * </p>
	 * @param xml
	 *            Tree data in XML
	 * @throws Exception
	 * @see #TreeLoaderXML(String, Class, String, List)
	 */
	public TreeLoaderXML(String xml) throws Exception {
		this(xml, null, null);
	}
	
	/**
	 * <p>
	 * Creates a tree loader XML instance.
	 * </p>
	 * @param xml
	 *            Tree data in XML
	 *  @param bindClass XML Editor class
	 * @param bindKey  XML Editor class file path
	 * @param columns  Table node data
	 * @throws Exception
	 */
	
	public TreeLoaderXML(String xml, Class bindClass, String bindKey, List<String> columns) throws Exception {
		super(new TreeTable(NodeXMLData.class));

		// Bind XML editor if exists
		if (bindClass != null) {
			// Runs before init, so whatever it binds is already present while the nodes are built.
			JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(bindClass, bindKey), "oracle.olap.app.tree.xmleditor", this);
		}
		
		// Must be set before init, because initColumns reads it.
		this.columns = columns;

		// Load translations
		this.resources = new OLAPResources(bindKey);
		// The translation key is the last path segment of bindKey, e.g. "a/b/tree.xml" gives
		// "tree.xml".
		this.translationKey = bindKey != null ? bindKey.substring(bindKey.lastIndexOf("/") + 1) : null;

		DOMParser p = new DOMParser();
		p.parse(new StringReader(xml));
		this.doc = p.getDocument();
		init(this.doc);
	}
	
	
	/**
	 * <p>
	 * Creates a tree loader XML instance.
	 * </p>
	 * @param xml
	 *            Tree data in XML
	 *  @param bindClass XML Editor class
	 * @param bindKey XML Editor class file path
	 * 
	 * @throws Exception
	 */
	public TreeLoaderXML(String xml, Class bindClass, String bindKey) throws Exception {
		this(xml, bindClass, bindKey, Collections.EMPTY_LIST);
	}

	/**
	 * @return Returns document.
	 */
	public Document getDocument() {
		return this.doc;
	}

	/**
	 * <p>
	 * Creates a tree loader instance.
	 * </p>
	 * @param doc input XML document
	 */
	public TreeLoaderXML(Document doc) {
		super(new TreeTable(NodeXMLData.class));
		this.resources = new OLAPResources();
		init(doc);
	}

	/** Initialize loader */
	private void init(Document doc) {
		// Add columns to the tree table
		initColumns();
		// Each top-level document child is loaded as a root, with a null parent.
		NodeList children = doc.getChildNodes();
		int cnt = children.getLength();
		for (int i = 0; i < cnt; i++ ) {
			loadNode(children.item(i), null);
		}
	}

	/**
	 * Add table columns
	 */
	private void initColumns() {
		if (columns != null && !columns.isEmpty()) {
			Iterator<String> itr = columns.iterator();
			while (itr.hasNext()) {
				String colName= itr.next();
				addColumn( colName);
			}
		}
	}

	/**
	 * <p>
	 * Adds a data column (table) to the tree.
	 * </p>
	 * @param colName
	 */
	public void addColumn(String colName) {
		if (getTree() instanceof TreeTable) {
			((TreeTable)getTree()).addColumn(colName);
		}
	}

	/**
	 * <p>
	 * Adds an XML Editor
	 * </p>
	 * 
	 * @param xmlEditor
	 */
	public void addXMLEditor(XMLEditor xmlEditor) {
		this.xmlEditor = xmlEditor;
	}

	protected XMLEditor getXMLEditor() {
		return this.xmlEditor;
	}

	protected Resources getResources() {
		return this.resources;
	}

	/**
	 * <p>
	 * Load a node from the document and adds it to a tree.
	 * </p>
	 */
	protected void loadNode(Node n, oracle.olap.app.tree.model.Node parent) {
		// Text nodes produce no tree node, so text content and whitespace are dropped.
		if (n instanceof XMLText) {
			((XMLText)n).getData();
		}
		else {
			oracle.olap.app.tree.model.Node xmlNode;
			String path = getNodePath(n);
			boolean fold = false;
			if (this.xmlEditor != null) {
				// A fold whose target equals this element's path turns the named attribute into
				// the element's tree node. For element "/a/b" and fold node "/a/b/name", the node
				// becomes "/a/b/name" with the attribute value, and the element gets no node of
				// its own.
				for (NodeFold nf : this.xmlEditor.getNodeFolds()) {
					// If a fold can apply
					if (nf.getTo().equals(path)) {
						// Look for a node attribute name that matches the fold node
						NamedNodeMap attrs = n.getAttributes();
						if (attrs != null) {
							for (int i = 0; i < attrs.getLength(); ++i) {
								Node a = attrs.item(i);
								String attrName = a.getNodeName();
								String f = path + "/" + attrName;
								if (nf.getNode().equals(f)) {
									String val = a.getNodeValue();
									f = path + "/" + attrName;
									NodeXMLData nodeData = new NodeXMLData(f, val);
									xmlNode = new DefaultNode(this.getTree(), parent, nodeData);
									if (parent == null) {
										this.getTree().addRoot(xmlNode);
									}
									// Attributes and children loaded below now attach under the
									// folded node.
									parent = xmlNode;
									fold = true;
									// Set display name
									String displayName = getDisplayName(a);
									nodeData.setDisplayName(this.resources.getXLIFFResource(translationKey,
											displayName));
								}
							}
						}
					}
				}
			}
			// A hidden element gets no node, but its attributes and children still load under the
			// current parent.
			if (!fold) {
				boolean hide = false;
				// Check if a node needs to be hidden
				if (this.xmlEditor != null) {
					Iterator itr = this.xmlEditor.getNodeHides().iterator();
					while (itr.hasNext()) {
						if (((NodeHide)itr.next()).getNode().equals(path)) {
							hide = true;
							break;
						}
					}
				}
				if (!hide) {
					String name = n.getNodeName();
					NodeXMLData nodeData = new NodeXMLData(name);
					xmlNode = new DefaultNode(this.getTree(), parent, nodeData);
					if (parent == null) {
						this.getTree().addRoot(xmlNode);
					}
					parent = xmlNode;
					// Set display name
					String displayName = getDisplayName(n);
					nodeData.setDisplayName(this.resources.getXLIFFResource(translationKey, displayName));
				}
			}
			// Load node attributes, if there are some
			loadNodeAttributes(n, parent);
			NodeList children = n.getChildNodes();
			int cnt = children.getLength();
			for (int i = 0; i < cnt; i++ ) loadNode(children.item(i), parent);
		}
	}

	/**
	 * <p>
	 * Load node attributes and adds them to a tree.
	 * </p>
	 */
	protected void loadNodeAttributes(Node n, oracle.olap.app.tree.model.Node parent) {
		NamedNodeMap attrs = n.getAttributes();
		String elemName = n.getNodeName();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); ++i) {
				Node a = attrs.item(i);
				String attrName = a.getNodeName();
				String path = getNodePath(a);
				// Skip attributes that are folded
				boolean hide = false;
				if (this.xmlEditor != null) {
					for (NodeFold fold : this.xmlEditor.getNodeFolds()) {
						// Attributes consumed by a fold are skipped here so they do not appear
						// twice.
						if (fold.getNode().equals(path)) {
							hide = true;
							break;
						}
					}
				}
				if (hide) {
					continue;
				}

				String val = a.getNodeValue();
				// Add parent element name to the attribute name
				if (parent == null || !((NodeXMLData)parent.getUserObject()).getName().equals(elemName)) {
					attrName = elemName + "/" + attrName;
				}
				// Add attribute name and value
				NodeXMLData nodeData = new NodeXMLData(attrName, val);
				oracle.olap.app.tree.model.Node attrNode = new DefaultNode(this.getTree(), parent, nodeData);
				if (parent == null) {
					this.getTree().addRoot(attrNode);
				}
				// Set display name
				String displayName = getDisplayName(a);
				nodeData.setDisplayName(this.resources.getXLIFFResource(translationKey, displayName));
			}
		}
	}

	/**
	 * @return Returns a translation key.
	 */
	protected String getTranslationKey() {
		return this.translationKey;
	}

	/**
	 * Returns a node display name
	 */
	protected String getDisplayName(Node n) {
		// Labels are matched on the absolute path. Otherwise the raw node name is used. Either
		// result then serves as an XLIFF key.
		String path = getNodePath(n);
		// Check if a node is labeled
		if (this.xmlEditor != null) {
			for (NodeLabel nodeLbl : this.xmlEditor.getNodeLabels()) {
				if (nodeLbl.getNode().equals(path)) {
					return nodeLbl.getLabel();
				}
			}
		}
		return n.getNodeName();
	}

	/**
	 * <p>
	 * Returns a node path.
	 * </p>
	 */
	public List<String> getNodePath(oracle.olap.app.tree.model.Node n) {
		// Walks from the node up to its root and requires a non-null xmlEditor. Each folded node
		// adds a "name=value" entry and is replaced by its fold target. The last list element is
		// the assembled path.
		List<String> foldName = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		while (n != null) {
			NodeXMLData nodeData = (NodeXMLData)n.getUserObject();
			String name = nodeData.getData(0).toString();
			// Check if the node needs to be folded
			for (NodeFold nf : this.xmlEditor.getNodeFolds()) {
				if (nf.getNode().equals(name)) {
					foldName.add(name + "=" + nodeData.getData(1).toString());
					name = nf.getTo();
					break;
				}
			}

			// A segment is prepended only when the path does not already start with it, so a fold
			// target is not repeated. The first segment gets "=value" appended.
			if (!sb.toString().startsWith("/" + name)) {
				sb.insert(0, name);
				if (sb.toString().equals(name)) {
					sb.append("=" + nodeData.getData(1).toString());
				}
				if (sb.charAt(0) != '/') {
					sb.insert(0, "/");
				}
			}

			n = n.getParent();
		}
		foldName.add(sb.toString());
		
		return foldName;
	}

	/**
	 * <p>
	 * Returns a node path.
	 * </p>
	 */
	protected static String getNodePath(Node n) {
		// Element b under a gives "/a/b", and attribute id on b gives "/a/b/id". Attributes step
		// to their owner element because, in the DOM, an attribute has no parent node.
		StringBuffer sb = new StringBuffer();
		while (n != null && !(n instanceof XMLDocument)) {
			sb.insert(0, n.getNodeName());
			sb.insert(0, "/");
			if (n instanceof XMLAttr) {
				n = ((XMLAttr)n).getOwnerElement();
			}
			else {
				n = n.getParentNode();
			}
		}
		return sb.toString();
	}

	/**
	 * @return XML buffer.
	 */
	protected StringBuffer getXMLBuffer() {
		return sb;
	}

	protected void setXMLBuffer(StringBuffer sb) {
		this.sb = sb;
	}

	protected void setNodeNamesList(List<String> nodeNameList) {
		this.nodeNameList = nodeNameList;
	}

	/**
	 * @return Tree node depth.
	 */
	protected int getDepth() {
		return this.depth;
	}

	protected void setDepth(int d) {
		this.depth = d;
	}

	/**
	 * @return Returns nodes list.
	 */
	protected List<String> getNodeNameList() {
		return this.nodeNameList;
	}

	/**
	 * <p>
	 * Returns XML data generated from a tree
	 * </p>
	 * 
	 * @return String XML
	 */
	public String generateXML() {
		// Each call resets the buffer, the depth and the list of open tags.
		sb = new StringBuffer();
		depth = 0;
		nodeNameList = new ArrayList<String>();
		sb.append("<?xml version=\"1.0\" encoding=\"windows-1252\" ?>\n");
		Tree tree = getTree();
		for (oracle.olap.app.tree.model.Node n : tree.getRoots()) {
			generateXML(n, tree);
		}
		// Tags still recorded as open after all roots are written are closed in reverse list order.
		for(int i = nodeNameList.size() - 1; i >= 0; i--) {
			sb.append("</" + nodeNameList.get(i) + ">\n");
		}
		
		return sb.toString();
	}

	protected void generateXML(oracle.olap.app.tree.model.Node n, Tree tree) {
		NodeXMLData nodeData = (NodeXMLData)n.getUserObject();
		// Elements write their own start tag and are tracked as open. Attributes are written into
		// the preceding start tag.
		if (!nodeData.isAttribute()) {
			append(sb, " ", depth);
			sb.append("<" + nodeData.getName() + ">\n");
			nodeNameList.add(nodeData.getName());
		}
		else {
			// Check if node needs to be unfolded
			if (!unfold(n, true)) {
				String name = nodeData.getData(0).toString();
				// A qualified "elem/attr" name wraps the attribute in elem. If the buffer's last
				// tag is elem's closing tag, that close is removed so the attribute joins the
				// reopened element. The depth added here is removed at the matching close below.
				int i = name.indexOf("/");
				if (i != -1) {
					depth++;
					String nodeName = name.substring(0, i);
					name = nodeData.getName().substring(i + 1, name.length());
					append(sb, " ", depth);
					String lastNode = getLastNodeName(sb);
					if (!nodeName.equals(lastNode)) {
						sb.append("<" + nodeName + ">\n");
						nodeNameList.add(nodeName);
					}
					else {
						String closeTag = "</" + lastNode + ">";
						if (sb.toString().trim().endsWith(closeTag)) {
							sb = new StringBuffer(sb.toString().trim());
							sb.delete(sb.length() - (closeTag).length(), sb.length());
							sb = new StringBuffer(sb.toString().trim());
							sb.append("\n");
							nodeNameList.remove(lastNode);
						}
					}
				}
				// Drops the trailing ">\n" of the previous start tag so the attribute fits inside
				// it, e.g. "<b>\n" becomes "<b id=\"7\">\n".
				sb.delete(sb.length() - 2, sb.length());
				String val = nodeData.getData(1).toString();
				sb.append(" " + name + "=\"" + escapeXml(val) + "\">\n");
			}
		}

		for (oracle.olap.app.tree.model.Node child : n.getChildren()) {
			depth++;
			generateXML(child, tree);
			depth--;
		}

		if (!nodeData.isAttribute()) {
			append(sb, " ", depth);
			sb.append("</" + nodeData.getName() + ">\n");
			nodeNameList.remove(nodeData.getName());
		}
		else {
	
			if (!unfold(n, false)) {
				String name = nodeData.getData(0).toString();
				int i = name.indexOf("/");
				if (i != -1) {
					String nodeName = nodeData.getName().substring(0, i);
					append(sb, " ", depth);
					sb.append("</" + nodeName + ">\n");
					nodeNameList.remove(nodeName);
					depth--;
				}
			}
		}
	}

	/**
	 * <p>
	 * Appends spaces to document buffer depending on the tree node depth.
	 * </p>
	 * 
	 * @param sb
	 *            String buffer
	 * @param c
	 *            character
	 * @param l
	 *            length of spaces to append
	 */
	protected static void append(StringBuffer sb, String c, int l) {
		// Writes c exactly l times. Zero or a negative count writes nothing.
		for (int i = 0; i < l; ++i) {
			sb.append(c);
		}
	}

	protected static String getLastNodeName(StringBuffer sb) {
		String startTagName = "";
		startTagName = sb.substring(sb.toString().lastIndexOf("<") + 1, sb.length());
		int j = startTagName.indexOf(" ");
		if (j != -1) {
			startTagName = startTagName.substring(0, j - 1);
		}
		if (startTagName.endsWith(">")) {
			startTagName = startTagName.substring(0, startTagName.length() - 1);
		}
		if (startTagName.startsWith("/")) {
			startTagName = startTagName.substring(1, startTagName.length());
		}
		return startTagName;
	}

	/**
	 * <p>
	 * Unfold a tree node.
	 * </p>
	 */
	protected boolean unfold(oracle.olap.app.tree.model.Node n, boolean bSwap) {
		// A fold whose node equals the attribute path turns the attribute back into an element
		// holding it. On open it writes "<leaf attr=\"val\">", and on close it writes the closing
		// tag. Returns false when there is no editor or no fold matches.
		NodeXMLData nodeData = (NodeXMLData)n.getUserObject();
		if (this.xmlEditor != null) {
			String attrPath = nodeData.getData(0).toString();
			for (NodeFold nf : this.xmlEditor.getNodeFolds()) {
				if (nf.getNode().equals(attrPath)) {
					String nodeName = getLeafNodeName(attrPath);
					if (bSwap) {
						append(sb, " ", depth);
						sb.append("<" + nodeName);
						String val = nodeData.getData(1).toString();
						String tree = getLeafAttributeName(attrPath);
						sb.append(" " + tree + "=\"" + escapeXml(val) + "\">\n");
						nodeNameList.add(nodeName);
					}
					else {
						sb.append("</" + nodeName + ">\n");
						nodeNameList.remove(nodeName);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Also writes start tags for ancestors that are not open at the same list position. For
	 * "/a/b/id" it opens "a" if needed and returns "b". It changes the buffer, the open-tag list
	 * and the depth.
	 */
	protected String getLeafNodeName(String path) {
		if (path.startsWith("/")) {
			path = path.substring(1, path.length());
		}
		String[] tree = path.split("/");
		for(int i=0; i < tree.length - 2; i++) {
			if(i < nodeNameList.size()) {
				if(!tree[i].equals(nodeNameList.get(i))) {
					sb.append("<" + tree[i] + ">\n");
					nodeNameList.add(i, tree[i]);
					depth++;
				}		
			}
			else {
				sb.append("<" + tree[i] + ">\n");
				nodeNameList.add(i, tree[i]);
				depth++;
			}
		}
		if (tree.length > 2) {
			return tree[tree.length - 2];
		}
		return path;
	}

	/**
	 * Last path segment, e.g. "/a/b/id" gives "id".
	 */
	protected static String getLeafAttributeName(String path) {
		String[] tree = path.split("/");
		if (tree.length > 1) {
			return tree[tree.length - 1];
		}
		return path;
	}

	public static String escapeXml(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
