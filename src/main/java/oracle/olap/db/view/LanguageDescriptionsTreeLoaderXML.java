/*
 * Serializes the loaded tree into XML text by walking depth-first from the first root.
 * Non-attribute nodes become elements named after the node. An attribute node whose name is the
 * full dimension, cube or measure folder name path opens a wrapper element first, closing the
 * previous sibling's wrapper if one is open. Wrappers are closed when the enclosing
 * CubeDimensions, Cubes or MeasureFolders element closes. Attribute nodes listed in the XML
 * editor's node folds are written by unfold; all others use the inherited attribute writers. The
 * open flags are state shared between the open and close helpers.
 */
package oracle.olap.db.view;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.tree.model.Node;
import oracle.olap.app.tree.model.NodeXMLData;
import oracle.olap.app.tree.model.Tree;
import oracle.olap.app.tree.model.TreeTable;
import oracle.olap.app.tree.xmleditor.NodeFold;

public class LanguageDescriptionsTreeLoaderXML extends DescriptionPanelTreeLoaderXML {


    /**
     * Plain element names such as this are compared against non-attribute node names at close
     * time. The full paths are compared against attribute node names at open time.
     */
    private final static String DIMS_NODE =
        "CubeDimensions";
    private final static String DIM_NODE =
        "/AnalyticWorkspace/CubeDimensions/CubeDimension/CubeDimensionObject/name";
    private final static String CUBE_NODE =
        "/AnalyticWorkspace/Cubes/Cube/CubeObject/name";
    private final static String CUBES_NODE = "Cubes";
    private final static String MEASURE_FOLDERS_NODE = "MeasureFolders";
    private final static String MEASURE_FOLDER_NODE =
        "/AnalyticWorkspace/MeasureFolders/MeasureFolder/MeasureFolderObject/name";

    /**
     * Whether a wrapper of the kind has been opened in the XML being written; generateXML resets them.
     */
    private boolean dimOpen = false;
    private boolean cubeOpen = false;
    private boolean measureFolderOpen = false;

    /**
     * Names of the currently open non-attribute elements. remove drops the first equal entry, so
     * with repeated names the earliest one goes.
     */
    List<String> nonAttributeNodes;
    List<String> nodeNamesList;

    public LanguageDescriptionsTreeLoaderXML(String treeTitle,
                                             Class nodeDataClass,
                                             String editFilter,
                                             List<String> attributesFilter) throws Exception {
        super(treeTitle, nodeDataClass, editFilter, attributesFilter);
    }


    @Override
    public String generateXML() {
        // Fresh lists and flags on every call; only the first root of the tree is written.
        dimOpen = cubeOpen = measureFolderOpen = false;
        nonAttributeNodes = new ArrayList<String>();
        // This is the same list object as nonAttributeNodes, and it is also handed to the base
        // class.
        nodeNamesList = nonAttributeNodes;
        Tree tree = this.getTree();
        // The tree must have at least one root, or get(0) throws.
        Node rootNode = tree.getRoots().get(0);
        setXMLBuffer(new StringBuffer());
        setNodeNamesList(nodeNamesList);
        generateXML(rootNode, (TreeTable)tree);
        return getXMLBuffer().toString();
    }

    private void generateXML(Node node,
                             TreeTable table) {

        NodeXMLData nodeData =
            (NodeXMLData)node.getUserObject();
        if (!nodeData.isAttribute()) {
            nonAttributeNodes.add(nodeData.getName());
            getXMLBuffer().append(String.format("<%s>\n", nodeData.getName()));
        }
        else { //an attribute node may open a dimension, cube or measure folder tag
            // The wrapper is opened before the attribute's own element is written, so it encloses
            // that element.
            openCubeOrDimTag(nodeData);
            // A true result means unfold has already written the opening tag, so the inherited
            // writer is skipped.
            if (!unfold(node, true)) {
                addAttributesToNode(nodeData, table);
            }
        }
        List<Node> children =
            node.getChildren();
        for (Node childNode :  children) {
            generateXML(childNode, table);
        }
        if (!nodeData.isAttribute()) {
            // The wrapper closes before the parent's own closing tag. Example: with two dimension
            // name nodes the output is
            // <CubeDimensions><CubeDimension>…</CubeDimension><CubeDimension>…</CubeDimension></CubeDimensions>.
            closeCubeOrDimTag(nodeData);
            nonAttributeNodes.remove(nodeData.getName());
            getXMLBuffer().append(String.format("</%s>\n",
                                                (nodeData.getName())));
        } else if (!unfold(node,false)) {
            closeAttributesNode(nodeData, table);
        }
    }


    private void openCubeOrDimTag(NodeXMLData nodeData) {
        if (nodeData.getName().equals(DIM_NODE)) {
            if (!dimOpen) {
                getXMLBuffer().append("<CubeDimension>\n");
                dimOpen = true;
            }
            else {
                // A second match while the flag is set means a new sibling, so the previous
                // wrapper is closed and a new one opened.
                getXMLBuffer().append("</CubeDimension>\n");
                getXMLBuffer().append("<CubeDimension>\n");
            }
        }
        else if (nodeData.getName().equals(CUBE_NODE)) {
            if (!cubeOpen) {
                getXMLBuffer().append("<Cube>\n");
                cubeOpen = true;
            }
            else {
                getXMLBuffer().append("</Cube>\n");
                getXMLBuffer().append("<Cube>\n");
            }
        } else if (nodeData.getName().equals(MEASURE_FOLDER_NODE)) {
            if (!measureFolderOpen) {
                getXMLBuffer().append("<MeasureFolder>\n");
                measureFolderOpen = true;
            }
            else {
                getXMLBuffer().append("</MeasureFolder>\n");
                getXMLBuffer().append("<MeasureFolder>\n");
            }
        }
    }

    /**
     * The flags are not cleared here, only at the start of generateXML.
     */
    private void closeCubeOrDimTag(NodeXMLData nodeData) {
            if (nodeData.getName().equals(DIMS_NODE)) {
                if (dimOpen)
                    getXMLBuffer().append("</CubeDimension>\n");
            }
            else if (nodeData.getName().equals(CUBES_NODE)) {
                if (cubeOpen)
                    getXMLBuffer().append("</Cube>\n");
            }
            else if (nodeData.getName().equals(MEASURE_FOLDERS_NODE)) {
                if (measureFolderOpen)
                    getXMLBuffer().append("</MeasureFolder>\n");
            }
    }


    /**
     * Returns true only when an XML editor is set and one of its node folds names this node. The
     * open call writes the start tag, and the close call writes the end tag.
     */
    @Override
    protected boolean unfold(Node node, boolean open) {
        NodeXMLData nodeData = (NodeXMLData)node.getUserObject();
        //unfold the node if it appears in the list of nodes
        //to be unfolded.
        if (getXMLEditor() != null) {
            // The first data value is the node's full name and is the fold key. The second value
            // is escaped and used as the attribute text.
            String nodeName = nodeData.getData(0).toString();
            List<NodeFold> nodesToFold = getXMLEditor().getNodeFolds();
            for (NodeFold nodeToFold :  nodesToFold) {
                if (nodeToFold.getNode().equals(nodeName)) {
                    String leafNodeName = getLeafNodeName(nodeName);
                    if (open) {
                        // The tag is indented by the current depth, and the leaf name is pushed so
                        // the base class knows it is open.
                        append(getXMLBuffer(), " ", getDepth());
                        getXMLBuffer().append("<" + leafNodeName);
                        String textValue = escapeXml(nodeData.getData(1).toString());
                        String attrName =
                            getLeafAttributeName(nodeName);
                        getXMLBuffer().append(" " + attrName + "=\"" + textValue + "\">\n");
                        getNodeNameList().add(leafNodeName);
                    }
                    else {
                        // Each pending translations buffer is flushed into the element in the
                        // map's key order and then replaced with an empty one, so no text is
                        // written twice.
                        for (String key : getTranslationsMap().keySet()) {
                            getXMLBuffer().append(getTranslationsMap().get(key));
                            getTranslationsMap().put(key, new StringBuffer());
                        }
                        getXMLBuffer().append("</" +
                                              (leafNodeName) + ">\n");
                        getNodeNameList().remove(leafNodeName);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: "/AnalyticWorkspace/Cubes/Cube" loses its leading slash and splits into three
     * parts, so the result is "Cubes", the part before the last. "a/b" splits into only two parts
     * and is returned unchanged.
     */
    @Override
    protected String getLeafNodeName(String nodeName) {
        //get the leaf node name from the complete node name
        if (nodeName.startsWith("/"))
            nodeName = nodeName.substring(1, nodeName.length());
        String[] components = nodeName.split("/");
        if (components.length > 2)
            return components[components.length - 2];
        else
            return nodeName;
    }
}
