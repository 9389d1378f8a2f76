/*
 * Builds an XML DOM of recorded parser permutations and writes it to a file under the user's home
 * directory. The constructor creates an empty document and, for a WrappedSyntaxParser, keeps its
 * wrapper string. Each persistXML call appends one Permutation element under a single Template
 * root made on the first call, and outputDoc serializes that root. A Permutation holds the
 * expression as CDATA, one CurrentValues Entry per value and one ParamPatterns Entry per key with
 * its ParseNode tree nested recursively, matching what CurrentValues, ParamPatterns and the
 * testing ParseNode setters read back.
 */
package oracle.olap.app.syntaxparser.testing;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.WrappedSyntaxParser;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PermutationPersistence
{

    /**
     * Template element shared by all persistXML calls; null until the first call.
     */
    private Element root;

    private Document doc;

    /**
     * Wrapper string from a WrappedSyntaxParser, or null; it becomes the Template's wrap attribute
     * only when non-null.
     */
    private String wrap;
    
    public PermutationPersistence(SyntaxParser parser)
    {
        if (parser instanceof WrappedSyntaxParser)
        {
            WrappedSyntaxParser wrapped = (WrappedSyntaxParser)parser;
            this.wrap = wrapped.getWrapper();
        }
        
        buildDoc();
    }

    private void buildDoc()
    {
        DocumentBuilder builder = null;

        try
        {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = builder.newDocument();

        }
        catch (ParserConfigurationException e)
        {
        }
    }

    /**
     * Serializes only the Template root element, not the Document node, to user.home/fileName.xml;
     * fileName "perms" gives <home>/perms.xml. persistXML must have run at least once so root is
     * set. Any failure, such as an unwritable path, is rethrown as IllegalStateException.
     */
    public void outputDoc(String fileName)
    {
        try
        {
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            // Indenting puts nested elements on their own lines so the file can be read and edited
            // by hand.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(root);

            String output = String.format("%s/%s.xml", System.getProperties().get("user.home"), fileName);

            File file = new File(output);
            StreamResult result = new StreamResult(file);
            transformer.transform(source, result);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the returned element back into root because the first call creates it.
     */
    public void persistXML(String toolName,
                           String expression,
                           LinkedHashMap<String, oracle.olap.app.syntaxparser.ParseNode> paramPatterns,
                           Map<String, List<String>> hashMap)
    {
        root = persistXML(doc, root, toolName, expression, paramPatterns, hashMap);
    }

    private Element persistXML(Document doc,
                               Element toolTag,
                               String toolName,
                               String expression,
                               LinkedHashMap<String, oracle.olap.app.syntaxparser.ParseNode> paramPatterns,
                               Map<String, List<String>> hashMap)
    {

        try
        {

            // Only the first call creates the Template, so that call's toolName and the wrap value
            // name the whole file; toolName in later calls is ignored.
            if (toolTag == null)
            {
                toolTag = doc.createElement("Template");

                toolTag.setAttribute("name", toolName);
                
                if (wrap != null)
                {
                    toolTag.setAttribute("wrap", wrap);
                }
            }

            Element permutation = doc.createElement("Permutation");

            Element expressionElement = doc.createElement("Expression");
            // CDATA keeps characters such as < and & in the expression literal instead of escaping
            // them.
            CDATASection cdata = doc.createCDATASection(expression);

            permutation.appendChild(expressionElement);
            expressionElement.appendChild(cdata);

            Element currentValues = doc.createElement("CurrentValues");
            permutation.appendChild(currentValues);
            
            // Writes one Entry per value and repeats the key: {"A": ["x", "y"]} yields two Entry
            // elements with key A, which CurrentValues.getValues regroups into one list. A key
            // with an empty list writes nothing, so it is absent when read back.
            Iterator<Map.Entry<String, List<String>>> iter = hashMap.entrySet().iterator();

            while (iter.hasNext())
            {

                Map.Entry<String, List<String>> entry = iter.next();

                List<String> values = entry.getValue();

                for (String value : values)
                {
                    Element element = doc.createElement("Entry");
                    element.setAttribute("key", entry.getKey());
                    currentValues.appendChild(element);
                    element.setTextContent(value);
                }
            }

            Element paramPatternElement = doc.createElement("ParamPatterns");
            permutation.appendChild(paramPatternElement);

            // paramPatterns is a LinkedHashMap, so entries are written in insertion order.
            Iterator<Map.Entry<String, oracle.olap.app.syntaxparser.ParseNode>> iter2 = paramPatterns.entrySet().iterator();

            while (iter2.hasNext())
            {
                Map.Entry<String, oracle.olap.app.syntaxparser.ParseNode> entry = iter2.next();

                Element element = doc.createElement("Entry");
                element.setAttribute("key", entry.getKey());

                paramPatternElement.appendChild(element);

                marshallParseNode(doc, element, entry.getValue());
            }

            // The permutation is attached only after all its children are built; if any step
            // throws, root keeps its previous value.
            toolTag.appendChild(permutation);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return toolTag;
    }

    /**
     * Writes parseNode as a ParseNode element under element, with its scalar fields as attributes
     * and a paramNames list, then recurses so each child becomes a nested ParseNode element at the
     * same depth as in the tree.
     */
    private void marshallParseNode(Document doc,
                                   Element element,
                                   oracle.olap.app.syntaxparser.ParseNode parseNode)
    {

        Element rootParseNode = doc.createElement("ParseNode");

        rootParseNode.setAttribute("paramName", parseNode.getParamName());
        // The node's value is stored under userObject, which the testing ParseNode reads through
        // setUserObject.
        rootParseNode.setAttribute("userObject", parseNode.getValue());
        rootParseNode.setAttribute("fullValue", parseNode.getFullValue());
        rootParseNode.setAttribute("type", parseNode.getType());
        rootParseNode.setAttribute("checkName", String.valueOf(parseNode.isCheckName()));
        // Numbers and booleans are written with String.valueOf, the text form that the testing
        // ParseNode setters parse back with Integer.parseInt and Boolean.parseBoolean.
        rootParseNode.setAttribute("offset", String.valueOf(parseNode.getOffset()));
        rootParseNode.setAttribute("end", String.valueOf(parseNode.getEnd()));
        rootParseNode.setAttribute("replaceOffset", String.valueOf(parseNode.getReplaceOffset()));
        rootParseNode.setAttribute("replaceEnd", String.valueOf(parseNode.getReplaceEnd()));
        rootParseNode.setAttribute("patternType", parseNode.getPatternType().toString());

        // paramNames is always written, and is empty when the node has no parameter names; each
        // name becomes a name child in list order.
        Element paramNames = doc.createElement("paramNames");

        List<String> paramList = parseNode.getParamNames();

        Iterator<String> paramItr = paramList.iterator();

        while (paramItr.hasNext())
        {
            Element paramNameElement = doc.createElement("name");
            paramNames.appendChild(paramNameElement);
            paramNameElement.setTextContent(paramItr.next());
        }

        rootParseNode.appendChild(paramNames);

        element.appendChild(rootParseNode);

        // Children arrive as TreeNode and are cast back, so every child must be a syntaxparser
        // ParseNode.
        for (TreeNode child : parseNode.getChildren())
        {
            marshallParseNode(doc, rootParseNode, (oracle.olap.app.syntaxparser.ParseNode) child);
        }

    }
}
