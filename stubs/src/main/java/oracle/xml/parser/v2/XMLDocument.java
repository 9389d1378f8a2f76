// Stand-in for the XML library's DOM document (oracle.xml.parser.v2.XMLDocument).
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/** A DOM document whose nodes are this package's node classes. */
public class XMLDocument extends DocumentImpl implements XMLNode {
    @Override
    public Element createElement(String tagName) {
        return new XMLElement(this, null, tagName, tagName);
    }

    @Override
    public Element createElementNS(String uri, String qualifiedName) {
        return new XMLElement(this, uri, qualifiedName, null);
    }

    @Override
    public Element createElementNS(String uri, String qualifiedName, String localName) {
        return new XMLElement(this, uri, qualifiedName, localName);
    }

    @Override
    public Attr createAttribute(String name) {
        return new XMLAttr(this, null, name, name);
    }

    @Override
    public Attr createAttributeNS(String uri, String qualifiedName) {
        return new XMLAttr(this, uri, qualifiedName, null);
    }

    @Override
    public Attr createAttributeNS(String uri, String qualifiedName, String localName) {
        return new XMLAttr(this, uri, qualifiedName, localName);
    }

    @Override
    public Text createTextNode(String data) {
        return new XMLText(this, data);
    }

    @Override
    public Comment createComment(String data) {
        return new XMLComment(this, data);
    }
}
