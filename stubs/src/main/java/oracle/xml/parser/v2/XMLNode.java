// Stand-in for the XML library's DOM node type (oracle.xml.parser.v2.XMLNode).
package oracle.xml.parser.v2;

import org.w3c.dom.Node;

public interface XMLNode extends Node {
}
