// Stand-in for the XML library's DOM text node (oracle.xml.parser.v2.XMLText).
package oracle.xml.parser.v2;

import org.apache.xerces.dom.TextImpl;

public class XMLText extends TextImpl implements XMLNode {
    protected XMLText(XMLDocument owner, String data) {
        super(owner, data);
    }
}
