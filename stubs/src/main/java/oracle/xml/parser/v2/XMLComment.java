// Stand-in for the XML library's DOM comment (oracle.xml.parser.v2.XMLComment).
package oracle.xml.parser.v2;

import org.apache.xerces.dom.CommentImpl;

public class XMLComment extends CommentImpl implements XMLNode {
    protected XMLComment(XMLDocument owner, String data) {
        super(owner, data);
    }
}
