package oracle.olap.cubetemplate;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TemplatePreprocessor implements TreeModelHelper {

    static final String TEMPLATE_DML_OBJECT = "OLAP DML OBJECT:";
    static final String TEMPLATE_DML_CODE = "OLAP DML CODE";
    private static final String BIND_ENTITY_PUBLIC_ID = "OLAP BIND VALUES";
    private static final String ENTITY_SYSTEM_ID = "OLAP METADATA";
    /**
     * Index 0 lets the old name be followed by an underscore as well as by whitespace, a dot, a
     * comma, a double quote or a closing parenthesis; index 1 drops the underscore and also accepts
     * the end of the text. Group 1 is the name and group 2 the single delimiter after it, or empty
     * at the end of the text. The leading \b stops a match inside a longer word, so renaming SALES
     * does not touch XSALES.
     */
    private static final String[] regex = new String[] { "\\b(%s)([\\s.,_\")])", "\\b(%s)([\\s.,\")]|$)" };
    private static final Logger LOG = Logger.getLogger(TemplatePreprocessor.class.getName());
    private static final int UNDERSCORE = 0;
    private static final int DOT = 1;
    private static final int SIMPLE = 2;
    /**
     * This XPath object is shared by every method. An XPath object must not be used by more than
     * one thread at a time, so neither must this instance.
     */
    final XPath xp = XPathFactory.newInstance().newXPath();

    static {
        // The rename paths of a dimension hold more operators than the XPath engine's default limit
        // of 100; 0 lifts the limit unless one is set.
        if (System.getProperty("jdk.xml.xpathExprOpLimit") == null)
            System.setProperty("jdk.xml.xpathExprOpLimit", "0");
    }
    final Map<String, String> bindMap;
    private ConflictRenameMap renameMap;
    /** Indicates if the current template is an 11g one */
    private boolean is11g = true;
    /** The XML template in document form */
    private Document doc;
    /** The DML objects stored as comments in the XML */
    private Map<String, String> dmlObjects = new HashMap<String, String>();
    /** The template as loaded in its raw format */
    private String xmlTemplate;
    private final String OWNER_XML_ATTRIBUTE = "Owner";

    public TemplatePreprocessor(Map<String, String> bindMap, ConflictRenameMap renameMap) {
        this.bindMap = bindMap;
        this.renameMap = renameMap;
    }

    /**
     * Performs the initial preprocessing for the selected template
     *
     * @param template  the template content
     *
     * @return the preprocessed template, followed by its DML portion, if any
     *
     * @throws ParserConfigurationException  Something is up with the XML parser
     * @throws SAXException                  Something is wrong with the template content
     * @throws IOException                   Something is up with reading the template
     * @throws TransformerConfigurationException    Something is wrong with your XML parser
     * @throws TransformerException                 Something is wrong with your XML parser
     */
    public String preprocessDocument(Reader template) throws ParserConfigurationException, SAXException, IOException,
                                                             TransformerConfigurationException, TransformerException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();

        // INIT ENTITY MAP; other external entities are not loaded
        builder.setEntityResolver(getEntityResolver());

        BufferedReader in = new BufferedReader(template);
        StringBuffer xml = new StringBuffer();
        String s = null;
        // readLine drops each line ending and "\n" is appended instead, so the stored template
        // uses "\n" line endings and always ends with a newline.
        while ((s = in.readLine()) != null) {
            xml.append(s);
            xml.append("\n");
        }

        xmlTemplate = xml.toString(); // just in case we need it

        String xmlWithoutDML = xmlTemplate;
        // Everything from the first "<!-- OLAP DML OBJECT:" comment onward is cut off before
        // parsing. It is appended back unchanged after serialization, so renames and normalization
        // never touch the DML text.
        int pos = xmlTemplate.indexOf("<!-- " + TEMPLATE_DML_OBJECT); // look for DML portion, if any
        if (pos >= 0) {
            xmlWithoutDML = xmlTemplate.substring(0, pos);
        }

        // Save the DML objects for later use
        dmlObjects = DMLTemplate.getDMLFromXML(xmlTemplate);

        template = new StringReader(xmlWithoutDML);

        doc = builder.parse(new InputSource(template));

        // Remove the ETViewName and ETKeyColumnName attributes
        try {
            processDimensionality(); // Need to catch this guy first
            removeXPath("//@ETViewName");
            removeXPath("//@ETKeyColumnName");
            // A template counts as 11g unless its root is AWXML. If any of these XPath steps
            // fails, the template is also treated as 11g, and the remaining removals are skipped.
            is11g =
                    ((NodeList)xp.evaluate("/AWXML", doc, XPathConstants.NODESET)).getLength() == 0;
        } catch (XPathExpressionException e) {
            is11g = true;
        }
        // Renaming runs after processDimensionality. The dimension rename paths look for
        // Dimensionality and SparseDimension names equal to the dimension name, and they only hold
        // that name once it has been copied in.
        if (renameMap != null) {
            renameDocument(renameMap);
        }        
        
        // The result is the serialized XML part, then a newline, then the DML part exactly as it
        // was read.
        StringBuffer buff = new StringBuffer();
        buff.append(getDocument());
        if (pos >= 0) {
            buff.append("\n");
            buff.append(xmlTemplate.substring(pos));
        }
        return buff.toString();
    }

    /**
     * Evaluates a given XPath expression and removes the result (element or attribute) from the DOM model
     *
     * @param expr      The XPath expression to be evaluated
     *
     * @return how many elements this expression matched in the DOM model
     *
     * @throws XPathExpressionException
     */
    public int removeXPath(String expr) throws XPathExpressionException {
        NodeList result =
            (NodeList)xp.evaluate(expr, doc, XPathConstants.NODESET);
        int count = 0;
        Node node = result.item(count);
        Node parent;
        String nodeName;
        while (node != null) { // delete the node that handles the matching element
                               // or the element that handles the matching attribute
            nodeName = node.getNodeName();
            // For an attribute, the XPath parent is its owning element, so the attribute is
            // removed from that element. For an element, the node itself is detached.
            parent = (Node)xp.evaluate("../.", node, XPathConstants.NODE);
            if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
                parent.getAttributes().removeNamedItem(nodeName);
            }
            else { // delete the entire element matched
                parent.removeChild(node);
            }

            // The document is normalized after every removal.
            doc.normalizeDocument();

            count++;
            node = result.item(count);
        }
                
        return count;
    }

    /**
     *  Renames each cube dimensionality node that specifies a dimension to
     *  that dimension, and updates the dimensionality map and sparse dimension
     *  references of the same cube accordingly.
     *
     * @throws XPathExpressionException
     */
    public void processDimensionality() throws XPathExpressionException {
        Map dimensionalityName = new HashMap();

        // First handle the Cube/Dimensionality
        NodeList result =
            (NodeList)xp.evaluate("//Cube/Dimensionality", doc, XPathConstants.NODESET);
        int count = 0;
        Node node = result.item(count);
        while (node != null) { // modify the dimensionality node to have the dimension value
            String cubeName =
                ((Node)xp.evaluate("../.", node, XPathConstants.NODE)).getAttributes().getNamedItem("Name").getNodeValue();
            String dimension = null;

            Node attr = node.getAttributes().getNamedItem("Dimension");

            if (attr != null) {
                dimension = attr.getNodeValue();
            }
            if (dimension != null) {
                // If the dimensionality has child Dimension elements, the Name of the last one
                // wins over the Dimension attribute. Children are only read when that attribute is
                // present.
                NodeList children = node.getChildNodes();
                int count1 = 0;
                Node node1 = children.item(count1);
                while (node1 != null) {
                    if (node1.getNodeName().equals("Dimension")) {
                        dimension = node1.getAttributes().getNamedItem("Name").getNodeValue();
                    }
                    count1++;
                    node1 = children.item(count1);
                }
            }

            if (dimension != null) {
                attr = node.getAttributes().getNamedItem("Name");
                // The key is "<cube>.<old dimensionality name>". For cube SALES with Name="T1" and
                // Dimension="TIME", "SALES.T1" maps to "TIME". The two passes below use this key
                // to follow the rename within the same cube only.
                dimensionalityName.put(cubeName + "." + attr.getNodeValue(), dimension);
                attr.setNodeValue(dimension);
                doc.normalizeDocument();
            }

            count++;
            node = result.item(count);
        }

        // Now handle the Cube/CubeMap/CubeDimensionalityMap/@Dimensionality
        result =
(NodeList)xp.evaluate("//Cube/CubeMap/CubeDimensionalityMap/@Dimensionality", doc,
                                      XPathConstants.NODESET);
        count = 0;
        node = result.item(count);
        while (node != null) {
            // From the Dimensionality attribute, three parent steps go CubeDimensionalityMap,
            // CubeMap, Cube. Every cube must have a Name attribute.
            String cubeName =
                ((Node)xp.evaluate("../../../.", node, XPathConstants.NODE)).getAttributes().getNamedItem("Name").getNodeValue();
            String name = node.getNodeValue();
            String dim = (String)dimensionalityName.get(cubeName + "." + name);
            if (!name.equals(dim) && dim != null) {
                node.setNodeValue(dim);
            }
            doc.normalizeDocument();
            count++;
            node = result.item(count);
        }

        // Now the sparse dimension
        result =
(NodeList)xp.evaluate("//Cube/Organization/AWCubeOrganization/SparseDimension", doc,
                                      XPathConstants.NODESET);
        count = 0;
        node = result.item(count);
        while (node != null) {
            // From SparseDimension, three parent steps go AWCubeOrganization, Organization, Cube.
            String cubeName =
                ((Node)xp.evaluate("../../../.", node, XPathConstants.NODE)).getAttributes().getNamedItem("Name").getNodeValue();

            Node attr = node.getAttributes().getNamedItem("Name");

            String name = attr.getNodeValue();
            String dim = (String)dimensionalityName.get(cubeName + "." + name);
            if (dim != null) {
                attr.setNodeValue(dim);
                doc.normalizeDocument();
            }

            count++;
            node = result.item(count);
        }

    }

    /**
     * Adds the new (nodes) represented by the given template to this one (the 'main' template)
     *
     * @param src                    the source template to get the nodes from
     *
     * @throws XPathExpressionException
     */
    public void addTemplate(TemplatePreprocessor src) throws XPathExpressionException {
        addTemplate(src, src.getTemplateType());
    }

    /**
     * Adds the new (nodes) represented by the given template to this one (the 'main' template)
     *
     * @param src                    the source template to get the nodes from
     * @param importType             what type of objects should be imported
     *
     * @throws XPathExpressionException
     */
    public void addTemplate(TemplatePreprocessor src,
                            ObjectType importType) throws XPathExpressionException { // is the 'main' guy empty?
        // When this template is empty, it takes the source's document, raw text, DML map and
        // version flag as shared references, with no copy and no duplicate check. The bind map and
        // rename map stay as they were.
        if (!isLoaded()) {
            xmlTemplate = src.xmlTemplate;
            doc = src.doc;
            dmlObjects = src.dmlObjects;
            is11g = src.is11g;
            return;
        }

        NodeList nodes = null;
        NodeList comments = null;
        List<TreeNode> mainList = null;
        Node targetNode = null;
        Node referenceNode = null;

        // Decide the target & source nodes
        switch (importType) {
        case CUBE:
        case DIMENSION:
        case MEASURE_FOLDER:
        case ALL:
            // Dimensions are inserted before the first child of /Metadata. For every other type,
            // referenceNode stays null and insertBefore appends at the end.
            if (importType == ObjectType.DIMENSION) { // find the referenceNode to insert the nodes of the source doc before it
                nodes = getXPath("/Metadata/*[1]");
                referenceNode = nodes.item(0);
            }
            mainList = getObjects(ObjectType.ALL, null);
            targetNode = (Node)xp.evaluate("/Metadata", doc, XPathConstants.NODE);
            nodes = src.getXPath("/Metadata/*");
            break;
        case MEASURE:
        case DERIVED_MEASURE:
            // Measures from every source cube go into the first cube of this document. Name
            // clashes are checked only against objects found with that cube's name as parent.
            targetNode =
                    (Node)xp.evaluate("/Metadata/Cube[1]", doc, XPathConstants.NODE);
            mainList =
                getObjects(ObjectType.ALL, targetNode.getAttributes().getNamedItem("Name").getTextContent());
            nodes =
                    src.getXPath("/Metadata/Cube/*[name()='Measure']");
            break;
        default:
            // ignored silently
            break;
        }

        // Rename all conflicting objects
        try { // just in case...
            // Renames change attribute and text values in place, so the nodes already selected
            // above carry the new names. If renaming fails, the import still goes ahead with the
            // old names.
            src.fixDuplicates(mainList); // fixes all duplicates in the source document by renaming them
        } catch (Exception e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
        }

        if (nodes != null) { // import the nodes from the source document
            int count = 0;
            Node node = nodes.item(count);
            // adoptNode moves each node out of the source document, so the source loses the
            // imported objects.
            while (node != null) {
                // need to use Node.adoptNode to handle the import
                targetNode.insertBefore(doc.adoptNode(node), referenceNode);
                count++;
                node = nodes.item(count);
            }
            
            // attach the comments too, if any
            count = 0;
            // Only top-level comments of the source are copied. They are appended after this
            // document's root element, and only when there were nodes to import.
            comments = src.getXPath("/comment()");
            Node comment = comments.item(count);
            while (comment != null) {
                // need to use Node.adoptNode to handle the import
                doc.appendChild(doc.adoptNode(comment));
                count++;
                comment = comments.item(count);
            }
        }        
        
    }
        
    /**
     * Renames the objects of the current <code>doc</code> whose names already
     * exist in the given <code>List</code>, by appending a numeric suffix to
     * them, and applies these renames to the document.
     *
     * @param existing
     *            a list of nodes which we'll try to match to the elements in
     *            the <code>doc</code>
     * @throws TransformerConfigurationException
     *             Something is up with the XML parser
     * @throws TransformerException
     *             Something is up with the XML parser
     * @throws XPathExpressionException
     *             Something is up with the XPaths you've specified
     */
    private void fixDuplicates(List<TreeNode> existing) throws TransformerConfigurationException,
                                                               TransformerException,
                                                               XPathExpressionException {
        /** The TreeNodes that match the given type */
        List<TreeNode> scope = null;
        ObjectType scopeType = getTemplateType();
        // Base and derived measures are put in one scope, so a measure of either kind is checked
        // against all existing names.
        if (scopeType == ObjectType.DERIVED_MEASURE || scopeType == ObjectType.MEASURE) { // special case when
                                                                                          // importing basemeasures
            scope = getObjects(ObjectType.MEASURE, null);
            scope.addAll(getObjects(ObjectType.DERIVED_MEASURE, null));
        } else { // general case - handle just duplicates in the same scope
            scope = getObjects(ObjectType.ALL, null);
        }

        int k;

        // Create the rename map if duplicate elements are found in the main doc
        int dupl;
        // This local map hides the field. renameDocument then stores it as the current rename map.
        ConflictRenameMap renameMap =
            new ConflictRenameMap();

        String currentObjectName;
        for (TreeNode scopeNode : scope) { // check all the nodes from 'scope' against all nodes from 'existing'
            dupl = 1;
            currentObjectName = (String)scopeNode.getUserObject();
            boolean stop = false;
            // The candidate is checked again against every entry of existing until no entry has
            // that name. Names are compared regardless of object type.
            while (!stop) { // repeat until the node isn't duplicate
                stop = true;
                for (TreeNode otherParent : existing) {
                    if (otherParent.getUserObject().equals(currentObjectName)) { // update currentObjectName
                        String originalName = (String)scopeNode.getUserObject();
                        // names are limited to 30 characters, including the "_" and the counter
                        k =
                                originalName.length() + 1 + (int)Math.log10(dupl) + 1 - 30;
                        // The candidate is "<name>_<counter>" and is held to 30 characters. The
                        // counter has (int)log10(dupl)+1 digits. For a 29-character name and dupl
                        // 1, k = 29+1+1-30 = 1, so one character is cut: 28 characters + "_1" =
                        // 30. For a 25-character name, k = -3 and nothing is cut. Each candidate
                        // is built from the original name, so retries give NAME_1, then NAME_2,
                        // never NAME_1_1.
                        if (k > 0) { // must truncate length
                            currentObjectName =
                                    originalName.substring(0, originalName.length() - k) + "_" +
                                    dupl++;
                        } else {
                            currentObjectName = originalName + "_" + dupl++;
                        }
                        stop = false; // repeat for the new name
                        break; // exits only this loop
                    }
                }
            }
            // dupl is still 1 only if the first name never clashed. Only the final, non-clashing
            // name goes into the map.
            if (dupl != 1) { // remember the last rename in the rename map
                renameMap.addEntry (scopeNode.getType(), 
                                                    (String)scopeNode.getUserObject(),
                                                    scopeNode.getParentName(),
                                                    currentObjectName);                  
            }
        }

        // Modify the duplicates
        renameDocument(renameMap);

    } // fixDuplicates ()

    /**
     * Evaluates the given XPath expression on the document stored in this object
     * and returns a NodeList of nodes of type NodeList.
     *
     * @param expr the expression to be evaluated
     *
     * @throws XPathExpressionException Something in up with the expression
     *
     * @return the NodeList of nodes that correspond to the expression
     */
    public NodeList getXPath(String expr) throws XPathExpressionException {
        return (NodeList)xp.evaluate(expr, doc, XPathConstants.NODESET);
    }

    /**
     * Sets the value for the given XPath expression
     *
     * @param expr expression to be evaluated
     * @param val  new value for the expression
     *
     * @return number of nodes where this apply
     *
     * @throws XPathExpressionException Something in up with the expression
     */
    public int setXPathValue(String expr, String val) throws XPathExpressionException {
        NodeList result =
            (NodeList)xp.evaluate(expr, doc, XPathConstants.NODESET);
        int count = 0;
        Node node = result.item(count);
        // On an attribute this sets its value. On an element it replaces all of its children with
        // one text node.
        while (node != null) {
            node.setTextContent(val);
            count++;
            node = result.item(count);
        }
        return count;
    }

    /**
     *  Getter for the template
     *
     * @return the raw template as it was read
     */
    public String getRawXMLTemplate() {
        return xmlTemplate;
    }    

    /**
     * Returns the modified xml as a String object.
     *
     * @return the modified xml as a String object
     *
     * @throws TransformerConfigurationException
     *             Something is up with your XML parser
     * @throws TransformerException
     *             Something is up with your XML parser
     */
    public String getDocument() throws TransformerConfigurationException, TransformerException {
        // This is an identity transform of the whole document. The DML part is not included;
        // preprocessDocument appends it.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(source, result);
        return writer.toString();
    }

    /**
     * Sets the Owner XML attribute for direct child nodes of the main element
     * 
     * @param values
     *            the value to set in the Owner attribute
     */
    public void setOwnerXmlAttribute(String values) {
        // Only element children of the root get the attribute. Text and comment nodes are skipped,
        // and deeper elements are not touched.
        NodeList nl = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nl.getLength(); i++)
            if (nl.item(i) instanceof Element)
                ((Element) nl.item(i))
                        .setAttribute(OWNER_XML_ATTRIBUTE, values);
    }
    
    /**
     * Returns the DML objects stored as comments in the template provided.
     *
     * @return a map containing the embeded DML objects as found in the XML
     * template.
     *
     * @throws XPathExpressionException  Something in up with the expression
     */
    public Map<String, String> getDMLObjects() throws XPathExpressionException {
        // This returns the map held by this object, not a copy.
        return dmlObjects;
    }    

    /**
     * Gets all the objects from this document matching the given type
     *
     * @param type the filter for what kinds of objects to return
     * @param parentName the name of the parent object, or null for all
     *
     * @return a List of TreeNodes
     *
     * @throws XPathExpressionException Something is up with the XPath expression to be evaluated
     *
     * @see ObjectType
     * @see TreeNode#getType
     * @see #getXPath
     */
    @Override
    public List<TreeNode> getObjects(ObjectType type,
                               String parentName) throws XPathExpressionException {
        List<TreeNode> objects = new ArrayList<TreeNode>();        
        // ALL is the concatenation of the six concrete types, in this order.
        if (type == ObjectType.ALL) {
            ObjectType[] types =
            { ObjectType.WORKSPACE, ObjectType.CUBE, ObjectType.DIMENSION,
              ObjectType.MEASURE_FOLDER, ObjectType.MEASURE,
              ObjectType.DERIVED_MEASURE };
            for (int i = 0; i < types.length; i++) {
                objects.addAll(getObjects(types[i], parentName));
            }
            return objects;
        }
        NodeList result =
            (NodeList)xp.evaluate(getXPath(type, parentName), doc, XPathConstants.NODESET);
        int count = 0;
        String parent = parentName;
        Node node = result.item(count);
        TreeNode ds;
        while (node != null) { // get the name from the DOM
            switch (type) {
                case MEASURE :
                case DERIVED_MEASURE :
                    // From the measure's Name attribute, three parent steps go BaseMeasure or
                    // DerivedMeasure, Measure, Cube. When a parent name is given, it is used as
                    // is.
                    if (parentName == null) { // get the parent for the measure explicitly
                        parent = xp.evaluate("../../../@Name", node);
                    }
                    ds =
                            new TreeNode(node.getNodeValue(), parent, type, false, false);
                    break;
                default :
                    ds = new TreeNode(node.getNodeValue(), type, false);
            }
            // Objects equal to one already listed are skipped, so ALL may still list the same name
            // under different types.
            if (!objects.contains(ds)) {
                objects.add(ds);
            }
            count++;
            node = result.item(count);
        }
        return objects;
    }
   
    /**
     * Checks the type of the current template.<br>
     * The rule is:<br>
     * 0. if a template has workspaces, it's a workspace template<br>
     * 1. next, if it has partial cubes defined, it's a measure template<br>
     * otherwise, it's the most common (but most significant) object type.
     * <br><b>
     * if there is no XML loaded, it returns ObjectType.ALL</b>
     * 
     * @see ObjectType
     * @see TreeNode
     * @see #getObjects
     *
     * @return the correct type for this template - as in the most significant
     * type of object present in this template (or everything, if the template
     * is truly complete)
     */
    public ObjectType getTemplateType() {
        ObjectType type = ObjectType.ALL; // this by default for error conditions
        int count = 0;
        try {
            if (getObjects(ObjectType.WORKSPACE, null).size() > 0) {
                type = ObjectType.WORKSPACE;
            } else {
                int cubes = getObjects(ObjectType.CUBE, null).size();
                int partialCubes = getPartialCubes().size();
                // A partial cube has no children other than Measure. If it has both base and
                // derived measures, the type is DERIVED_MEASURE and still counts as one kind.
                if (partialCubes > 0 && is11g) { // it is a measure template
                    if (getObjects(ObjectType.MEASURE, null).size() > 0) {
                        type = ObjectType.MEASURE;
                        count++;
                    }
                    if (getObjects(ObjectType.DERIVED_MEASURE, null).size() > 0) {
                        type = ObjectType.DERIVED_MEASURE;
                        count++;
                    }
                    if (count == 2) { // both, anyway...
                        count = 1;
                    }
                }
                if (cubes > partialCubes) { // it is a complete template
                    type = ObjectType.CUBE;
                    count++;
                }
                if (getObjects(ObjectType.DIMENSION, null).size() > 0) {
                    type = ObjectType.DIMENSION;
                    count++;
                }
                if (getObjects(ObjectType.MEASURE_FOLDER, null).size() > 0) {
                    type = ObjectType.MEASURE_FOLDER;
                    count++;
                }
                // When more than one kind is found, the type is ALL. For example, 3 cubes with 1
                // partial cube plus a dimension gives CUBE and then DIMENSION, count 2, so ALL. A
                // workspace anywhere overrides every other kind.
                if (count > 1) {
                    type = ObjectType.ALL;
                }
            }
        } catch (XPathExpressionException e) {
            type = ObjectType.ALL;
        }

        return type;
    }

    /**
     * Returns the cubes that hold nothing but measures. For a template that is not 11g, the list
     * is always empty.
     */
    public List<TreeNode> getPartialCubes() throws XPathExpressionException {
        if (is11g) {
            // A cube with no child elements at all also matches, because its count of non-Measure
            // children is 0.
            NodeList cubesWithMeasures =
                (NodeList)xp.evaluate("/Metadata/Cube[count(./*[name()!='Measure'])=0]/@Name", doc,
                                      XPathConstants.NODESET);
            List<TreeNode> cubes =
                new ArrayList<TreeNode>(cubesWithMeasures.getLength());
            int count = 0;
            Node node = null;
            TreeNode ds = null;
            node = cubesWithMeasures.item(count);
            while (node != null) { // get the name from the DOM
                ds = new TreeNode(node.getNodeValue(), ObjectType.CUBE, false);
                if (!cubes.contains(ds)) {
                    cubes.add(ds);
                }
                count++;
                node = cubesWithMeasures.item(count);
            }
            return cubes;
        } else {
            return Collections.emptyList();
        }
    }
        
    /**
     * Get the full path for a given type and name
     *
     * @param type           the type of the object to find
     * @param name           the name of that object
     *
     * @return the specific XPath expression for this type of object
     */
    private String getXPath(ObjectType type, String name) {
        String expr = null;
        if (!is11g) {
            return get10gxpath(type, name);
        }
        // The name is a cube name for measures and an AW name for dimensions and cubes. It is
        // ignored for measure folders and workspaces. Names go inside single-quoted XPath
        // literals, so a name must not contain a single quote.
        if (name != null) {
            switch (type) {
            case MEASURE:
                expr =
                        String.format("/Metadata/Cube[@Name='%1$s']/Measure/BaseMeasure/@Name", name);
                break;
            case DERIVED_MEASURE:
                expr =
                        String.format("/Metadata/Cube[@Name='%1$s']/Measure/DerivedMeasure/@Name", name);
                break;
            case DIMENSION:
                expr =
                        String.format("/Metadata/StandardDimension[.//@AW='%1$s']/@Name|/Metadata/TimeDimension[.//@AW='%1$s']/@Name",
                                      name);                
                break;
            case CUBE:
                expr =
                        String.format("/Metadata/Cube[.//@AW='%1$s']/@Name", name);
                break;
            case MEASURE_FOLDER:
                expr = "/Metadata/OrganizationalSchema/@Name";
                break;
            case WORKSPACE:
                expr = "/Metadata/AW/@Name";
                break;
            default:
                break;
            }
        } else {
            switch (type) {
            case MEASURE:
                expr = "/Metadata/Cube/Measure/BaseMeasure/@Name";
                break;
            case DERIVED_MEASURE:
                expr = "/Metadata/Cube/Measure/DerivedMeasure/@Name";
                break;
            case DIMENSION:
                expr = "/Metadata/StandardDimension/@Name|/Metadata/TimeDimension/@Name";
                break;
            case CUBE:
                expr = "/Metadata/Cube/@Name";
                break;
            case MEASURE_FOLDER:
                expr = "/Metadata/OrganizationalSchema/@Name";
                break;
            case WORKSPACE:
                expr = "/Metadata/AW/@Name";
                break;
            default:
                break;
            }
        }
        return expr;
    }
    
    /**
     * Returns the XPath expressions used to rename an object: the nodes whose
     * text refers to the object are at index 1, the nodes holding its name at
     * index 2.
     */
    private String[] getXPath(int repeatCount, String objectName,
                              String secondaryName) {
        // The type codes are 1 dimension, 2 cube, 3 workspace, 4 measure folder, 5 base measure
        // and 6 derived measure. Slots left null are skipped by renameDocument.
        String expr[] = new String[] { null, null, null };
        switch (repeatCount) {
        case 1: // dimension
            expr[2] =
                    String.format("/Metadata/StandardDimension[@Name='%1$s']/@Name|/Metadata/TimeDimension[@Name='%1$s']/@Name|/Metadata/Cube/Dimensionality[@Dimension='%1$s']/@*[name()='Name' or name()='Dimension']|/Metadata/Cube/Dimensionality[@Name='%1$s']/@Name|/Metadata/Cube/CubeMap/CubeDimensionalityMap[@Dimensionality='%1$s']/@*[name()='Name' or name()='Dimensionality']|/Metadata/Cube/CubeMap/CubeDimensionalityMap[@Name='%1$s']/@Name|/Metadata/Cube/CubeMap/CubeDimensionalityMap/Dimensionality[@Name='%1$s']/@Name|/Metadata/Cube/Dimensionality/Dimension[@Name='%1$s']/@Name",
                                  objectName);
            expr[UNDERSCORE] =
                    String.format("/Metadata/StandardDimension[@Name='%1$s']//@ETViewName|/Metadata/TimeDimension[@Name='%1$s']//@ETViewName",
                                  objectName);
            // Most of these paths are not filtered by the name. The regex applied in
            // renameDocument limits each change to text that actually contains the old name.
            expr[DOT] =
                    String.format("/Metadata/TimeDimension[@Name='%1$s']/Hierarchy/LevelHierarchy/CustomOrder|/Metadata/StandardDimension[@Name='%1$s']/Hierarchy/LevelHierarchy/CustomOrder|/Metadata/TimeDimension[@Name='%1$s']/CustomOrder|/Metadata/StandardDimension[@Name='%1$s']/CustomOrder|/Metadata/Cube/Measure/DerivedMeasure/@MeasureExpression|/Metadata/Cube/Measure/DerivedMeasure/MeasureExpression|/Metadata/Cube/CubeMap/CubeDimensionalityMap/@MappedDimension|/Metadata/Cube/CubeMap/CubeDimensionalityMap/MappedDimension/@Name|/Metadata/Cube/Organization/AWCubeOrganization/@PartitionLevel|/Metadata/Cube/Organization/AWCubeOrganization/PartitionLevel/@Name|/Metadata/Cube/Organization/AWCubeOrganization/SecondaryPartitionLevel/@Level|/Metadata/Cube/Organization/AWCubeOrganization/SparseDimension[@Name='%1$s']/@Name|/Metadata/Cube/ConsistentSolve|/Metadata/Cube/Measure/BaseMeasure/ConsistentSolve|/Metadata/Cube/Organization/AWCubeOrganization/PrecomputeCondition|/Metadata/StandardDimension/Attribute/BaseAttribute/@NVLExpression|/Metadata/Cube/Organization/AWCubeOrganization/BuildSpecifications|/Metadata/Cube/Organization/AWCubeOrganization/DefaultBuild",
                                  objectName);
            break;
        case 2: // cube
            expr[2] =
                    String.format("/Metadata/Cube[@Name='%1$s']/@Name", objectName);
            expr[UNDERSCORE] =
                    String.format("/Metadata/Cube[@Name='%1$s']/@ETViewName", objectName);
            expr[DOT] = "/Metadata/Cube/Measure/DerivedMeasure/@MeasureExpression|/Metadata/Cube/Measure/DerivedMeasure/MeasureExpression|/Metadata/OrganizationalSchema/Measure/@Name|/Metadata/Cube/ConsistentSolve|/Metadata/Cube/Measure/BaseMeasure/ConsistentSolve|/Metadata/Cube/Organization/AWCubeOrganization/BuildSpecifications|/Metadata/Cube/Organization/AWCubeOrganization/DefaultBuild";
            break;
        case 3: // workspace
            // A workspace, and a measure folder below, only have their name nodes rewritten.
            // References to them in expression text are left as they are.
            expr[2] =
                    String.format("//@AW[.='%1$s']|//AW/@Name[.='%1$s']", objectName);
            break;
        case 4: // measure folder
            expr[2] =
                    String.format("/Metadata/OrganizationalSchema[@Name='%1$s']/@Name", objectName);
            break;
        case 5: // base measure
            // secondaryName is the parent cube. Without it, measures with this name in every cube
            // are renamed. The ETMeasureColumnName attribute is set to the new name as well.
            if (secondaryName == null) { // general case
                expr[2] =
                        String.format("/Metadata/Cube/Measure/BaseMeasure[@Name='%1$s']/@Name|/Metadata/Cube/Measure/BaseMeasure[@Name='%1$s']/@ETMeasureColumnName",
                                      objectName);
            } else { // specific case
                expr[2] =
                        String.format("/Metadata/Cube[@Name='%1$s']/Measure/BaseMeasure[@Name='%2$s']/@Name|/Metadata/Cube[@Name='%1$s']/Measure/BaseMeasure[@Name='%2$s']/@ETMeasureColumnName",
                                      secondaryName, objectName);
            }
            expr[DOT] =
                    "/Metadata/Cube/Measure/DerivedMeasure/@MeasureExpression|/Metadata/Cube/Measure/DerivedMeasure/MeasureExpression";
            break;
        case 6: // derived measure
            if (secondaryName == null) { // general case
                expr[2] =
                        String.format("/Metadata/Cube/Measure/DerivedMeasure[@Name='%1$s']/@Name|/Metadata/Cube/Measure/DerivedMeasure[@Name='%1$s']/@ETMeasureColumnName",
                                      objectName);
            } else { // specific case
                expr[2] =
                        String.format("/Metadata/Cube[@Name='%1$s']/Measure/DerivedMeasure[@Name='%2$s']/@Name|/Metadata/Cube[@Name='%1$s']/Measure/DerivedMeasure[@Name='%2$s']/@ETMeasureColumnName",
                                      secondaryName, objectName);
            }
            expr[DOT] =
                    "/Metadata/Cube/Measure/DerivedMeasure/@MeasureExpression|/Metadata/Cube/Measure/DerivedMeasure/MeasureExpression";
            break;
        default:
            break;
        }
        return expr;
    }

    /**
     * Renames all the nodes from the Document specified by the given map using the given rename map
     *
     * @param renameMap the map of all nodes to be changed with a pre-generated name
     *
     * @throws TransformerConfigurationException Something is up with your XML parser
     * @throws TransformerException Something is up with your XML parser
     *
     * @see ConflictRenameMap
     */
    public void renameDocument(ConflictRenameMap renameMap) throws TransformerConfigurationException,
                                                                  TransformerException {
        // Rename every entry of the map
        String exprAll[] = null;
        Pattern p = null;
        this.renameMap = renameMap;
        // Entries are processed from the start of the map. An exception in one entry is logged and
        // the remaining entries are still applied.
        this.renameMap.resetIterator();
        NodeList result = null;
        while (this.renameMap.getNextObjectName() != null) {
            exprAll =
                    getXPath(this.renameMap.getType(), this.renameMap.getCurrentObjectName(),
                             this.renameMap.getParent());
            String newName =
                    this.renameMap.getRenameEntry(this.renameMap.getType(), this.renameMap.getParent(),
                                                  this.renameMap.getCurrentObjectName());

            try {
                // modify every single matched text node
                for (int n = 0; n < exprAll.length; n++) { // for every xpath
                    if (exprAll[n] != null) { // check if supposed to exist
                        p = null;
                        // Slots 0 and 1 get a pattern built from the matching regex. Pattern.quote
                        // makes regex characters in the old name match literally.
                        if (n < 2) { // apply regex
                            p =
                                    Pattern.compile(String.format(regex[n],
                                                                  Pattern.quote(this.renameMap.getCurrentObjectName())),
                                                    0);
                        }
                        result =
                                (NodeList)xp.evaluate(exprAll[n], doc, XPathConstants.NODESET);

                        for (int i = 0; i < result.getLength(); i++) {
                            // first handle the second domain for the second expression
                            switch (n) {
                            case 1 :
                                // The text is trimmed before it is rewritten, so leading and
                                // trailing whitespace around the content is lost on every node
                                // changed here.
                                String text = result.item(i).getTextContent().trim();
                                // When the whole trimmed text is the old name, it is replaced
                                // outright.
                                if (this.renameMap.getCurrentObjectName().equals(text)) {
                                    result.item(i).setTextContent(newName);
                                } else {
                                    StringBuffer buff = new StringBuffer();
                                    // A match covers both the name and its delimiter, so
                                    // appendReplacement drops the delimiter and the next line
                                    // restores it. With old name CUBE1 and new name CUBE1_1, the
                                    // text "CUBE1.M1 + CUBE1.M2" becomes "CUBE1_1.M1 +
                                    // CUBE1_1.M2". Only occurrences followed by one of the
                                    // delimiters in the pattern, or by the end of the text, are
                                    // rewritten.
                                    Matcher m = p.matcher(text);
                                    while (m.find()) {
                                        m.appendReplacement(buff, Matcher.quoteReplacement(newName));
                                        buff.append(m.group(2)); // preserve the delimiter following the name
                                    }
                                    m.appendTail(buff);
                                    result.item(i).setTextContent(buff.toString());
                                }
                                break;
                            case 2 :
                                result.item(i).setTextContent(newName);
                                break;
                            default :
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getMessage(), e);
            }
        }
        // The document is normalized once, after all entries have been applied.
        doc.normalizeDocument();
    } // End of renameDocument

    /**
     * Setter for the rename map.
     *
     * @param renameMap
     */
    public void setRenameMap(ConflictRenameMap renameMap) {
        this.renameMap = renameMap;
    }    

    /**
     * Outputs the content of an XML document as a String.
     *
     * @param doc the XML document to be printed
     */
    private void printDocument(Document doc) {
        System.out.println("##################################");
        String xmlString = null;
        try {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);
            writer.flush();
            xmlString = writer.toString();
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
        System.out.println(xmlString);
    }    
    // returns a resolver that supplies the bind values as entity declarations
    private EntityResolver getEntityResolver() {
        return new EntityResolver() {
                        // we have no other entities than the one defined with our own system id;
                        // anything else resolves to empty content
                        @Override
                        public InputSource resolveEntity (String publicId, 
                                                          String systemId) {
                            // Only a DOCTYPE that uses this public id and system id gets the bind
                            // values. Any other external entity or DTD resolves to empty content,
                            // so nothing outside the template is read.
                            if (BIND_ENTITY_PUBLIC_ID.equals(publicId) &&
                                ENTITY_SYSTEM_ID.equals(systemId)) {    
                                StringBuilder xmlEntity = new StringBuilder();                                                               
                                // Each key becomes an entity name and each value is written as is
                                // between double quotes as its replacement text. A null bindMap
                                // gives an empty declaration set.
                                if (null != bindMap) {
                                  for (String ss : bindMap.keySet()) {
                                      xmlEntity.append("<!ENTITY ");
                                      xmlEntity.append(ss);
                                      xmlEntity.append(' ');
                                      xmlEntity.append('"');
                                      xmlEntity.append(bindMap.get(ss));
                                      xmlEntity.append('"');                                      
                                      xmlEntity.append('>');
                                  }
                                }
                                
                                StringReader ir = new StringReader(xmlEntity.toString());
                                return new InputSource(ir);                                                                                                                                
                            } else {                                
                                return new InputSource(new StringReader(""));
                            }
                        }
                };
    }
 
    /**
     * Getter for the rename map
     */
    public ConflictRenameMap getRenameMap() {
        return renameMap;
    }    
    
    /**
     * Gets the XPath expression for a given type and name in a 10g template
     *
     * @param type the type of the object to find
     * @param name the name of that object
     *
     * @return the specific XPath expression for this type of object in a 10g template
     */
    private String get10gxpath(ObjectType type, String name) {
        String expr = null;
        if (name != null) {
            switch (type) {
            case MEASURE :
                expr = String.format("//Cube[@Name='%1$s']/Measure/@Name", name);
                break;
            case DERIVED_MEASURE :
                expr =
                        String.format("//Cube[@Name='%1$s']/DerivedMeasure/@Name", name);
                break;
            case DIMENSION :
                expr =
                        String.format("/AWXML/AWXML.content/Create/ActiveObject/Dimension/@Name|/AWXML/AWXML.content/Create/ActiveObject/AW[@Name='%1$s']/Dimension/@Name",
                                      name);                
                break;
            case CUBE :
                expr = String.format("/AWXML/AWXML.content/Create/ActiveObject/Cube/@Name|/AWXML/AWXML.content/Create/ActiveObject/AW[@Name='%1$s']/Cube/@Name",
                                     name);
                break;
            case MEASURE_FOLDER :                                
                expr = "//MeasureFolder/@Name";
                break;
            case WORKSPACE :
                expr = "/AWXML/AWXML.content/Create/ActiveObject/AW/@Name";
                break;
            default :
                break;
            }
        } else {
            switch (type) {
            case MEASURE :
                expr = "//Measure/@Name";
                break;
            case DERIVED_MEASURE :
                expr = "//DerivedMeasure/@Name";
                break;
            case DIMENSION :
                expr = "//Dimension/@Name";
                break;
            case CUBE :
                expr = "//Cube/@Name";
                break;
            case MEASURE_FOLDER :
                expr = "//MeasureFolder/@Name";
                break;
            case WORKSPACE :
                expr = "//AW/@Name";
                break;
            default :
                break;
            }
        }
        return expr;
    }

    /**
     * Returns the bind map
     *
     * @return the bind map
     */
    public Map<String, String> getBindMap() {
        return bindMap;
    }

    /**
     * Shows if this template represents an 11g template
     *
     * @return true if this is an 11g template false otherwise
     */
    public boolean is11g() {
        return is11g;
    }

    /**
     * Removes the current template - frees the memory used
     */
    public void clear() {
        // Only the document is dropped; the raw text and DML map are kept. isLoaded becomes false,
        // so the next addTemplate takes the source wholesale.
        doc = null;
    }

    /**
     * If a document is loaded in this object
     *
     * @return true if this object has the document loaded, false otherwise
     */
    public boolean isLoaded() {
        return doc != null;
    }
    
    /**
     * This preprocesses one file decoded as UTF-8, with no bind values and no rename map. The
     * result is discarded and failures are only printed.
     */
    public static void main(String[] args) {
                
        FileInputStream stream = null;
        String fileName = "c:\\glob22.xml";   
        try {
            stream =  new FileInputStream(fileName);
                InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
                new TemplatePreprocessor(null, null).preprocessDocument(isr);                                    
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }
}
