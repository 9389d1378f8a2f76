/*
 * Builds an editable tree from XML in which per-language descriptions become extra columns, and
 * writes the tree back to XML with those columns expanded again into language elements. On load,
 * elements named LANGUAGEDESCRIPTION do not become nodes; instead each attribute node of their
 * parent takes values from them, in the column whose name matches their language attribute. On
 * save, generateXML walks the tree depth first, writing the main XML into the inherited buffer and
 * collecting each language's text in the translations map, keyed by column name. Here that pending
 * text is added to the main buffer only when unfold closes a folded element; getTranslationsMap
 * exposes it otherwise.
 */
package oracle.olap.db.view;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.app.tree.loader.TreeLoaderXML;
import oracle.olap.app.tree.model.DefaultNode;
import oracle.olap.app.tree.model.NodeXMLData;
import oracle.olap.app.tree.model.Tree;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.xmleditor.NodeFold;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DescriptionPanelTreeLoaderXML extends TreeLoaderXML {
	/**
	 * Pending per-language XML text keyed by tree column name; grown by addAttributesToNode and
	 * closeAttributesNode, and emptied per key when unfold writes it out.
	 */
	private Map<String, StringBuffer> translations;

	/**
	 * Loads a tree from the given XML document.
	 */
	public DescriptionPanelTreeLoaderXML(Document xmlDocument) {
		super(xmlDocument);
		initObjects();
	}

	/**
	 * Loads a tree from the given XML source.
	 * 
	 * @param url the XML source.
	 * @exception Exception if the XML cannot be loaded or parsed
	 */
	public DescriptionPanelTreeLoaderXML(String url) throws Exception {
		super(url);
		initObjects();
	}

	/**
	 * Loads a tree from the XML data accessible from the given context.
	 * 
	 * @param type the class file context of the XML data.
	 * @param name the name of the XML resource accessible from that context.
	 * @exception Exception if the XML cannot be loaded or parsed
	 */
	public DescriptionPanelTreeLoaderXML(String source, Class type, String name,
			List<String> translatedTags) throws Exception {
		super(source, type, name, translatedTags);
		initObjects();
	}

	/**
	 * Each constructor calls this after super, so every loader starts with an empty map of its
	 * own.
	 */
	private void initObjects() {
		translations = new HashMap<String, StringBuffer>();
	}

	/**
	 * Returns the field itself, not a copy, so a caller's changes affect what unfold later writes.
	 */
	protected Map<String, StringBuffer> getTranslationsMap() {
		return translations;
	}

	@Override
	protected void loadNode(Node xmlNode, oracle.olap.app.tree.model.Node pNode) {
		// Language elements are read through their parent in loadNodeAttributes, so skipping them
		// here keeps them from becoming nodes of their own; the name test ignores case.
		if (xmlNode.getNodeName().equalsIgnoreCase("LANGUAGEDESCRIPTION"))
			return;
		super.loadNode(xmlNode, pNode);

	}

	@Override
	protected void loadNodeAttributes(Node xmlNode,
			oracle.olap.app.tree.model.Node pNode) {
		NamedNodeMap attributeMap = xmlNode.getAttributes();
		String nodeName = xmlNode.getNodeName();
		Node attribute;
		String attributeName;
		if (attributeMap != null) {
			for (int i = 0; i < attributeMap.getLength(); ++i) {
				attribute = attributeMap.item(i);
				attributeName = attribute.getNodeName();
				/*
				 * Check for unfolding tag
				 */
				String currentNodePath = getNodePath(attribute);
				// Without an XML editor there are no folds, so every attribute is loaded.
				if (getXMLEditor() != null) {
					boolean unFolded = false;
					for (NodeFold nodeFold : getXMLEditor().getNodeFolds()) {
						if (nodeFold.getNode().equals(currentNodePath)) {
							unFolded = true;
							break;
						}
					}
					// An attribute whose path matches a fold is not loaded as a node.
					if (unFolded)
						continue;
				}

				String attributeValue = attribute.getNodeValue();
				// Qualifies the attribute with its element name when the tree node it goes under
				// is not that element, e.g. attribute short of element Desc under a node named
				// Item becomes Desc/short; addAttributesToNode later splits on the slash to
				// rebuild the element.
				if (!((NodeXMLData) pNode.getUserObject()).getName().equals(
						nodeName))
					attributeName = nodeName + "/"
							+ attributeName;

				NodeXMLData newData = new NodeXMLData(attributeName,
						attributeValue);
				
				// Each child's "language" attribute selects the column that the other attributes of
				// the same child fill. The name test is a substring match on attributeName.
				NodeList descAttrList = xmlNode.getChildNodes();
				NamedNodeMap descAttrMap;
				for(int j = 0;j < descAttrList.getLength();j++){
					descAttrMap = descAttrList.item(j).getAttributes(); 
					if(descAttrMap != null){
						// Starting from the child's language attribute means the column is known
						// even when other attributes come before language in the map; -1, when
						// there is no language or no column matches, leaves the child's values
						// unused.
						int descCol = descAttrMap.getNamedItem("language") == null ? -1 : getLanguageColumn(descAttrMap.getNamedItem("language").getNodeValue());
						for(int k=0;k<descAttrMap.getLength();k++){
							Node tmpParentAttr = descAttrMap.item(k);
							// Example: for Desc/short, a child with language="FRENCH" and
							// short="Ventes", where FRENCH names column 3, sets column 3 of the
							// new data to Ventes.
							if(tmpParentAttr.getNodeName().equalsIgnoreCase("language"))
								descCol = getLanguageColumn(tmpParentAttr.getNodeValue());
							else if(attributeName.indexOf(tmpParentAttr.getNodeName())>-1 && descCol > -1)
								newData.setData(descCol, tmpParentAttr.getNodeValue());
						}
					}
				}
						

				// The node is attached under pNode first; its display name then comes from the
				// resources, keyed by getTranslationKey and the attribute's display tag.
				new DefaultNode(getTree(), pNode, newData);
				/*
				 * Loading node display name starts here.
				 */
				String xmlTag = getDisplayName(attribute);

				newData.setDisplayName(getResources().getXLIFFResource(
						getTranslationKey(), xmlTag));
				/*
				 * Loading node display name ends here.
				 */
				
			}
		}
	}

	/**
	 * Returns the first column whose name equals the language ignoring case, or -1 when none does
	 * or the tree is not a TreeTable, so plain trees never get language values.
	 */
	private int getLanguageColumn(String language) {
		if (getTree() instanceof TreeTable) {
			TreeTable modelTree = (TreeTable) getTree();
			for (int j = 0; j < modelTree.getColumnCount(); ++j) {
				if (language.equalsIgnoreCase(modelTree.getColumnName(j)))
					return j;
			}
		}
		return -1;
	}

	/**
	 * Element nodes get an open tag, their children one level deeper, then a close tag; attribute
	 * nodes go through unfold first and otherwise through addAttributesToNode and
	 * closeAttributesNode, which must pair up because one raises and the other lowers the depth
	 * for a qualified name. Language columns are handled only when the tree is a TreeTable.
	 */
	@Override
	protected void generateXML(oracle.olap.app.tree.model.Node pNode, Tree tree) {
		List<oracle.olap.app.tree.model.Node> children;
		TreeTable tempTree = null;
		if (tree instanceof TreeTable)
			tempTree = (TreeTable) tree;

		NodeXMLData parentData = (NodeXMLData) pNode.getUserObject();
		if (!parentData.isAttribute()) {
			openNonAttributeTag(parentData);
		} else {
			if (!unfold(pNode, true))
				addAttributesToNode(parentData, tempTree);
		}

		children = pNode.getChildren();
		for (oracle.olap.app.tree.model.Node node : children) {
			// Depth is raised around each child and restored afterwards, so indentation returns to
			// this node's level.
			setDepth(getDepth() + 1);
			generateXML(node, tree);
			setDepth(getDepth() - 1);
		}

		if (!parentData.isAttribute())
			closeNonAttributeTag(parentData);
		else {
			if (!unfold(pNode, false))
				closeAttributesNode(parentData, tempTree);
		}
	}

	/**
	 * Adds one attribute to the element open in the main buffer and to each language's pending
	 * text, for columns 2 onward; a qualified name such as Desc/short first opens element Desc, or
	 * reopens it if it was just closed.
	 */
	protected void addAttributesToNode(NodeXMLData data, TreeTable tempTree) {
		String attributeName = data.getData(0).toString();

		// A slash marks an attribute of a sub-element; depth rises here and is lowered again in
		// closeAttributesNode.
		int pos = attributeName.indexOf("/");
		if (pos != -1) {
			setDepth(getDepth() + 1);
			String nodeName = attributeName.substring(0, pos);
			attributeName = data.getName().substring(pos + 1,
					attributeName.length());
			append(getXMLBuffer(), "\s", getDepth());
			
			String lastNodeName;
			
			lastNodeName = getLastNodeName(getXMLBuffer());
			// An element different from the last one written gets a fresh open tag, and each
			// language gets a matching open element carrying its language attribute.
			if (!nodeName.equals(lastNodeName)) {
				getXMLBuffer().append(
						"<" + nodeName
								+ ">"
								+ "\n");
				if(tempTree != null && tempTree.getColumnCount()>2){
					for(int col = 2;col < tempTree.getColumnCount();col++){
						String language = tempTree.getColumnName(col);
						if(!translations.containsKey(language)){
							StringBuffer text = new StringBuffer();
							text.append(String.format("<%s language=\"%s\" >",nodeName,language));
							translations.put(language, text);
						}else{
							translations.get(language).append(String.format("<%s language=\"%s\" >",nodeName,language));
						}
					}
				}
				getNodeNameList().add(nodeName);
			} else {
				// The same element as the previous sibling: its closing tag is stripped from the
				// trimmed end of the buffer so this attribute joins that element instead of
				// starting a second one, and the language texts get the same treatment.
				String end = "</" + lastNodeName
						+ ">";
				StringBuffer buf = getXMLBuffer();
				if (buf.toString().trim().endsWith(end)) {
					buf = new StringBuffer(buf.toString().trim());
					buf.delete(buf.length() - end.length(), buf.length());
					buf = new StringBuffer(buf.toString().trim());
					buf.append("\n");
					setXMLBuffer(buf);
					getNodeNameList().add(lastNodeName);
				}
				
				if(tempTree != null && tempTree.getColumnCount()>2){
					for(int col = 2;col < tempTree.getColumnCount();col++){
						String language = tempTree.getColumnName(col);
						StringBuffer text = translations.get(language);
						if (text.toString().trim().endsWith(end)) {
							text = new StringBuffer(text.toString().trim());
							text.delete(text.length() - end.length(), text.length());
							text = new StringBuffer(text.toString().trim());
							text.append("\n");
							translations.put(language, text);
						}
					}
				}

			}
		}
		// Removes the trailing '>' and newline of the open tag so the attribute goes inside it,
		// e.g. <Desc> becomes <Desc short="Sales">.
		getXMLBuffer().delete(getXMLBuffer().length() - 2,
				getXMLBuffer().length());
		String pAttributeValue = data.getData(1)
				.toString();

		getXMLBuffer().append(
				" " + attributeName + "="
						+ "\"" + escapeXml(pAttributeValue)
						+ "\"" + ">"
						+ "\n");

		// Each language column's value is added under the innermost name on the node-name list.
		if(tempTree != null && tempTree.getColumnCount()>2){
			for(int col = 2;col < tempTree.getColumnCount();col++){
				String language = tempTree.getColumnName(col);
				StringBuffer text;
				String end = String.format("</%s>",getNodeNameList().get(getNodeNameList().size() - 1));
				// The attribute joins the language element of this element, whether closed or still open.
				if(translations.containsKey(language) && (translations.get(language).toString().endsWith(end) || translations.get(language).toString().endsWith(" >"))){
					text = translations.get(language);
					boolean closeTagPresent = false;
					if(text.toString().endsWith(end)){
						text = new StringBuffer(text.toString().trim());
						text.delete(text.length()-end.length(),text.length());
						text = new StringBuffer(text.toString().trim());
						closeTagPresent = true;
						translations.put(language, text);
					}
					// Drops the trailing ' >' so the attribute goes before it: <Desc
					// language="FRENCH" > becomes <Desc language="FRENCH" short="Ventes" >; a
					// closing tag stripped above is then put back.
					text.delete(text.length()-2, text.length());
					text.append(String.format(" %s=\"%s\" >",attributeName,escapeXml(data.getData(col).toString())));
					if(closeTagPresent){
						text.append(String.format("</%s>",getNodeNameList().get(getNodeNameList().size() - 1)));
					}
				}else{
					// A new element follows any other already written for the language.
					text = translations.containsKey(language) ? translations.get(language) : new StringBuffer();
					text.append(String.format("<%s language=\"%s\" %s=\"%s\" ></%s>",getNodeNameList().get(getNodeNameList().size() - 1),language,attributeName,escapeXml(String.valueOf(data.getData(col))),getNodeNameList().get(getNodeNameList().size() - 1)));
					translations.put(language, text);
				}
			}
		}
	}

	/**
	 * Closes, in the main buffer and every language text, the sub-element that addAttributesToNode
	 * opened for a qualified name, drops that name from the node-name list and restores the depth;
	 * unqualified attributes need no closing.
	 */
	protected void closeAttributesNode(NodeXMLData data, TreeTable tempTree) {
		String attributeName = data.getData(0).toString();

		int pos = attributeName.indexOf("/");
		if (pos != -1) {
			String nodeName = data.getName().substring(0, pos);
			append(getXMLBuffer(), "\s", getDepth());
			getXMLBuffer().append(
					"</" + nodeName
							+ ">" + "\n");
			if(tempTree != null && tempTree.getColumnCount()>2){
				for(int col = 2;col < tempTree.getColumnCount();col++){
					String language = tempTree.getColumnName(col);
					StringBuffer text = translations.get(language);
					text.append("</" + nodeName
							+ ">" + "\n");
				}
			}
			getNodeNameList().remove(nodeName);
			setDepth(getDepth() - 1);
		}
	}

	/**
	 * Open non attribute tag.
	 * 
	 * @param data the node XML data
	 */
	private void openNonAttributeTag(NodeXMLData data) {
		append(getXMLBuffer(), "\s", getDepth());
		// The tag ends with '>' and a newline, the two characters addAttributesToNode removes to
		// insert attributes into it.
		getXMLBuffer().append(
				"<" + data.getName()
						+ ">" + "\n");
		getNodeNameList().add(data.getName());
	}

	/**
	 * Close non attribute tag.
	 * 
	 * @param data the node XML data
	 */
	private void closeNonAttributeTag(NodeXMLData data) {
		append(getXMLBuffer(), "\s", getDepth());
		getXMLBuffer().append(
				"</" + data.getName()
						+ ">" + "\n");
		getNodeNameList().remove(data.getName());
	}

	/**
	 * An attribute node whose path matches a fold of the XML editor is written as its own element,
	 * such as <leaf attr="value">, and true tells generateXML to skip normal attribute handling;
	 * false means no editor or no matching fold.
	 */
	@Override
	protected boolean unfold(oracle.olap.app.tree.model.Node pNode,
			boolean openingTag) {
		NodeXMLData data = (NodeXMLData) pNode.getUserObject();
		if (getXMLEditor() != null) {
			String path = data.getData(0).toString();
			for (NodeFold nodeFold : getXMLEditor().getNodeFolds()) {
				if (nodeFold.getNode().equals(path)) {
					String childNodeName = getLeafNodeName(path);
					if (openingTag) {
						append(getXMLBuffer(), "\s", getDepth());
						getXMLBuffer().append(
								"<" + childNodeName);
						String childNodeValue = data
								.getData(1)
								.toString();
						String childAttributeName = getLeafAttributeName(path);
						getXMLBuffer().append(
								" " + childAttributeName
										+ "="
										+ "\""
										+ escapeXml(childNodeValue) + "\""
										+ ">"
										+ "\n");
						getNodeNameList().add(childNodeName);
					} else {
						// On the closing call every language's pending text goes inside the
						// element, in the map's iteration order rather than column order, and is
						// reset so a later fold does not write it again.
						for(String language:translations.keySet()){
							getXMLBuffer().append(translations.get(language));
							translations.put(language, new StringBuffer());
						}
						getXMLBuffer().append("</" + childNodeName
								+ ">"
								+ "\n");
						getNodeNameList().remove(childNodeName);
					}
					return true;
				}
			}
		}
		return false;
	}

}
