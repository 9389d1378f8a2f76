// Stand-in for the XML library's DOM element (oracle.xml.parser.v2.XMLElement).
package oracle.xml.parser.v2;

import org.apache.xerces.dom.ElementNSImpl;

public class XMLElement extends ElementNSImpl implements XMLNode {
    protected XMLElement(XMLDocument owner, String uri, String qualifiedName, String localName) {
        super(owner, uri, qualifiedName, localName != null ? localName : qualifiedName.substring(qualifiedName.indexOf(':') + 1));
    }
}
