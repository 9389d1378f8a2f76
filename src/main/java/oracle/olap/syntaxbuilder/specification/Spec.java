package oracle.olap.syntaxbuilder.specification;

import java.io.Reader;
import java.util.List;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateHelperFactory;

/**
 * A syntax specification: owns the root of a spec tree and supplies its insertable nodes,
 * documentation, parser and template helpers.
 */
public interface Spec {
	
	/**
	 * Initializes a specification, by creating the nodes and any other 
	 * required structures.
	 * 
	 * @return root node
	 */
	public SpecTreeNode initialize();
	
	
	/**
	 * Get the root node for this specification.
	 * 
	 * @return root node
	 */
	public SpecTreeNode getRootNode();
	
	
	/**
	 * Get the list of <em>all</em> the insertables in this spec. 
	 * 
	 * @return list of nodes
	 */
	public List<SpecTreeNode> getFullInsertableList();
	
	/**
	 * Gets the first spec tree node that matches the given templateType.
	 * 
	 * @param templateType type to match.
	 * @return the first (only?) node that matches.
	 */
	public SpecTreeNode findByTemplateType(String templateType);
	
	/**
	 * Takes a reader and attempts to load its contents as spec tree nodes.
	 * 
	 * @param startNode the node to which where the loaded nodes will attach themselves.
	 * @param rdr from where the nodes will be loaded.
	 * @return the specified node, with the child nodes stuffed in
	 */
	public SpecTreeNode parseReader(SpecTreeNode startNode, Reader rdr);
	
	/**
	 * Gets the node that should be selected by the default.
	 * 
	 * @return node the item that should be selected.
	 */
	public SpecTreeNode getDefaultSelection();
	
	/**
	 * Gets the general documentation for a spec.
	 * 
	 * @param localePrefix locale prefix of the documentation
	 * 
	 * @return the (localized) documentation.
	 */
	public String getDocumentation(String localePrefix);
	
	/**
	 * Gets the syntax parser for this spec.
	 */
	public SyntaxParser getSyntaxParser();
	
	/**
	 * Source of the template helpers for this spec's nodes.
	 */
	public TemplateHelperFactory getTemplateHelperFactory();
	
	/**
	 * Returns the most appropriate (generally specific) node to match the given parse node
	 */
	public SpecTreeNode findMatchingNode(ParseNode node);
	
	/**
	 * Get the buttons that go on the template dialog and should query the user.
	 */
	public List<SpecTreeNode> getButtonNodes();
}
