// Stand-in for the host IDE's reader of XLIFF translation files (oracle.dbtools.raptor.utils.XLIFFHelper).
package oracle.dbtools.raptor.utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Maps each trans-unit's source text (and id) to its target text. */
public class XLIFFHelper {
    private final Map<String, String> translations = new HashMap<>();

    public XLIFFHelper(ClassLoader loader, String path) {
        String res = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = loader.getResourceAsStream(res)) {
            if (in == null) {
                return;
            }
            NodeList units = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("trans-unit");
            for (int i = 0; i < units.getLength(); i++) {
                Element u = (Element) units.item(i);
                String target = text(u, "target");
                if (target == null) {
                    continue;
                }
                String source = text(u, "source");
                if (source != null) {
                    translations.put(source, target);
                }
                translations.put(u.getAttribute("id"), target);
            }
        } catch (Exception e) {
            Logger.getLogger(XLIFFHelper.class.getName()).log(Level.WARNING, path, e);
        }
    }

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent();
    }

    /** The translation of the text, or the text itself when there is none. */
    public String getTranslation(String value) {
        String t = translations.get(value);
        return t != null ? t : value;
    }
}
