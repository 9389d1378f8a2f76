// Stand-in for the XML library's DOM attribute (oracle.xml.parser.v2.XMLAttr).
package oracle.xml.parser.v2;

import org.apache.xerces.dom.AttrNSImpl;

public class XMLAttr extends AttrNSImpl implements XMLNode {
    protected XMLAttr(XMLDocument owner, String uri, String qualifiedName, String localName) {
        super(owner, uri, qualifiedName, localName != null ? localName : qualifiedName.substring(qualifiedName.indexOf(':') + 1));
    }
}
