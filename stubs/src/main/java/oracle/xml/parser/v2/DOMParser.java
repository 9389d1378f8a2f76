// Stand-in for the XML library's DOM parser (oracle.xml.parser.v2.DOMParser); the served XML parser does the parsing.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Parses into an {@link XMLDocument}; text and CDATA come back as {@link XMLText} nodes. */
public class DOMParser {
    private boolean preserveWhitespace = true;
    private XMLDocument document;

    public void setPreserveWhitespace(boolean preserve) {
        preserveWhitespace = preserve;
    }

    public void parse(URL url) throws IOException, SAXException {
        parse(new InputSource(url.toExternalForm()));
    }

    public void parse(String systemId) throws IOException, SAXException {
        parse(new InputSource(systemId));
    }

    public void parse(InputStream in) throws IOException, SAXException {
        parse(new InputSource(in));
    }

    public void parse(Reader in) throws IOException, SAXException {
        parse(new InputSource(in));
    }

    public void parse(InputSource source) throws IOException, SAXException {
        org.apache.xerces.parsers.DOMParser p = new org.apache.xerces.parsers.DOMParser();
        p.setProperty("http://apache.org/xml/properties/dom/document-class-name", XMLDocument.class.getName());
        p.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
        p.setFeature("http://apache.org/xml/features/create-cdata-nodes", false);
        p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        p.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
        p.parse(source);
        document = (XMLDocument) p.getDocument();
        if (!preserveWhitespace) strip(document);
    }

    private static void strip(Node n) {
        for (Node c = n.getFirstChild(); c != null;) {
            Node next = c.getNextSibling();
            if (c instanceof XMLText && c.getNodeValue().trim().isEmpty()) n.removeChild(c);
            else strip(c);
            c = next;
        }
    }

    public XMLDocument getDocument() {
        return document;
    }
}
