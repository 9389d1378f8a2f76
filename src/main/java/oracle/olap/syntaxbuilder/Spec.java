package oracle.olap.syntaxbuilder;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.List;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateHelperFactory;
import oracle.olap.syntaxbuilder.spectree.SpecTreeNode;

/**
 * Interface for a class which extends a Syntax specification.
 * 
 *
 */
public interface Spec {

    /**
     * Initialize the node graph.
     * 
     * @return root node
     */
    public SpecTreeNode initialize();

    /**
     * Get the initialized root node.
     * @return root node
     */
    public SpecTreeNode getRootNode();

    /**
     * Get all alphabetically listed, insertable nodes.
     * 
     * @return list of nodes
     */
    public List<SpecTreeNode> getFullInsertableList();

    /**
     * Find an insertable node for the template type.
     * @param type type string
     * @return insertable node, null if not exists
     */
    public SpecTreeNode findByTemplateType(String type);

    /**
     * Parse the syntax in the reader, returning the target node, if specified. 
     * @param target the node to return, or null
     * @param reader reader containing syntax
     * @return target node, or null
     */
    public SpecTreeNode parseReader(SpecTreeNode target, Reader reader);

    /**
     * Get the initial selection in the syntax tree when the syntax is built.
     * @return node to highlight, or null
     */
    public SpecTreeNode getDefaultSelection();

    /**
     * Retrieve the HTML documentation for a node.
     * 
     * @param documentation
     *            string
     * @return HTML document (with some limitations)
     */
    public String getDocumentation(String documentation);

    /**
     * Get parsing for the spec. A spec has exactly one parser. Any other parser
     * is an instance of another subclass.
     * 
     * @return the parser
     */
    public SyntaxParser getSyntaxParser();

    /**
     * Get the template helper for the spec. A spec has exactly one template
     * factory. Any other template factory is an instance of another subclass.
     * @return the factory
     */
    public TemplateHelperFactory getTemplateHelperFactory();

    /**
     * Find the SpecTreeNode in the tree that matches the parse node.
     * 
     * @param node
     * @return matching node, or null
     */
    public SpecTreeNode findMatchingNode(ParseNode node) throws SQLException,
                                                                IOException;

    /**
     * Returns list of nodes to appear as buttons under syntax editor. Null
     * entries reflect separators.
     * @return list of button nodes
     */
    public List<SpecTreeNode> getButtonNodes();

}
