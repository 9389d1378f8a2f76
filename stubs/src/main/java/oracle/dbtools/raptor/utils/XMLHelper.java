// Stand-in for the host IDE's DOM helper (oracle.dbtools.raptor.utils.XMLHelper).
package oracle.dbtools.raptor.utils;

import org.w3c.dom.Node;

public class XMLHelper {
    /** The first child element along a "/"-separated path of element names, or null. */
    public static Node getChildNode(Node parent, String path) {
        Node cur = parent;
        for (String name : path.split("/")) {
            if (name.isEmpty() || cur == null) {
                continue;
            }
            Node found = null;
            for (Node c = cur.getFirstChild(); c != null && found == null; c = c.getNextSibling()) {
                if (c.getNodeType() == Node.ELEMENT_NODE && name.equals(c.getNodeName())) {
                    found = c;
                }
            }
            cur = found;
        }
        return cur;
    }
}
