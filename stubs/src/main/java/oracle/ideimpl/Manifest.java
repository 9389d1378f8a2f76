// Stand-in for the host IDE's reader of the plug-in manifest (META-INF/extension.xml).
package oracle.ideimpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementName;
import javax.ide.extension.ExtensionRegistry;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.Addin;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.extension.HashStructureHook;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;
import oracle.ide.runner.AbstractStarterFactory;
import oracle.ide.runner.RunProcess;
import oracle.javatools.data.HashStructure;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The elements of the manifest, read once; the file itself shows its format by example. apply()
 * does at start what the manifest registers; the navigator and the menus read the rest.
 */
public class Manifest {
    private static final Logger LOG = Logger.getLogger(Manifest.class.getName());
    private final Element root;
    private final Properties texts = new Properties();
    private final List<Object> made = new ArrayList<>();
    private static final List<URLStreamHandlerFactory> URL_HANDLERS = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static boolean urlFactorySet;

    private Manifest(Element root) throws IOException {
        this.root = root;
        for (Element b : all("bundle")) {
            try (InputStream in = Manifest.class.getClassLoader().getResourceAsStream(b.getTextContent().trim().replace('.', '/') + ".properties")) {
                if (in != null) {
                    texts.load(in);
                }
            }
        }
    }

    public static Manifest load() throws IOException {
        URL url = Manifest.class.getClassLoader().getResource("META-INF/extension.xml");
        if (url == null) {
            throw new IOException("META-INF/extension.xml is not on the class path");
        }
        try (InputStream in = url.openStream()) {
            return new Manifest(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        } catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
            throw new IOException(url + ": " + e.getMessage(), e);
        }
    }

    /** Every element of the name, in the order of the file. */
    public List<Element> all(String name) {
        return children(root.getElementsByTagName(name));
    }

    private static List<Element> children(NodeList list) {
        List<Element> out = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            out.add((Element) list.item(i));
        }
        return out;
    }

    /** The class names of every element of the name. */
    public List<String> classes(String name) {
        List<String> out = new ArrayList<>();
        for (Element e : all(name)) {
            out.add(e.getAttribute("class"));
        }
        return out;
    }

    /** The attribute's value, or null when the element has none. */
    public static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /** The text of the label key in the manifest's bundles, else the label, else the class's short name. */
    public String label(Element e) {
        String key = attr(e, "label-key");
        if (key != null) {
            return texts.getProperty(key, key);
        }
        String label = attr(e, "label");
        return label != null ? label : e.getAttribute("class").replaceAll(".*\\.", "");
    }

    /** True when the class is in the build. */
    public static boolean inBuild(String className) {
        try {
            Class.forName(className, false, Manifest.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /** A new instance of the class, the one made at start if any; null, with a log line, when it is not in the build. */
    public Object create(String className) {
        for (Object o : made) {
            if (o.getClass().getName().equals(className)) {
                return o;
            }
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            LOG.info("Not in the build, skipped: " + className);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.warning(className + ": " + e);
        }
        return null;
    }

    /**
     * Initializes the addins, makes the controllers, calls the init methods, registers the editors,
     * the editor plug-in factories, the hook items, the starter factories and the URL handlers and
     * helpers; returns the names of the addins initialized.
     */
    public List<String> apply() {
        List<String> done = new ArrayList<>();
        for (String c : classes("addin")) {
            Object o = create(c);
            if (o instanceof Addin) {
                made.add(o);
                try {
                    ((Addin) o).initialize();
                    done.add(c);
                } catch (RuntimeException | LinkageError e) {
                    LOG.log(Level.SEVERE, c + " failed to initialize", e);
                }
            }
        }
        for (Element e : all("controller")) {
            String c = e.getAttribute("class");
            Object o = inBuild(c) ? call(c, "getInstance") : null;
            o = o != null ? o : create(c);
            if (o instanceof Controller) {
                made.add(o);
                if (attr(e, "action") != null) {
                    IdeAction.findOrCreate(Ide.findOrCreateCmdID(attr(e, "action")), null, label(e)).addController((Controller) o);
                }
            }
        }
        for (String c : classes("init")) {
            if (inBuild(c)) {
                call(c, "init");
            } else {
                LOG.info("Not in the build, skipped: " + c);
            }
        }
        for (String c : classes("editor")) {
            Object o = create(c);
            if (o instanceof EditorAddin) {
                EditorManager.getEditorManager().registerDynamic((EditorAddin) o);
            }
        }
        for (String c : classes("editor-plugins-factory")) {
            Object o = create(c);
            if (o instanceof EditorPluginsFactory) {
                CodeEditor.addPluginsFactory((EditorPluginsFactory) o);
            }
        }
        for (Element h : all("hook")) {
            addHookItems(h);
        }
        for (String c : classes("starter-factory")) {
            Object o = create(c);
            if (o instanceof AbstractStarterFactory) {
                RunProcess.registerStarterFactory((AbstractStarterFactory) o);
            }
        }
        for (Element e : all("url-helper")) {
            Object o = create(e.getAttribute("class"));
            if (o instanceof URLFileSystemHelper) {
                URLFileSystem.registerHelper(e.getAttribute("protocol"), (URLFileSystemHelper) o);
            }
        }
        for (Element e : all("url-handler")) {
            Object o = create(e.getAttribute("class"));
            if (o instanceof URLStreamHandlerFactory) {
                URL_HANDLERS.add((URLStreamHandlerFactory) o);
            }
        }
        if (!URL_HANDLERS.isEmpty() && !urlFactorySet) {
            urlFactorySet = true;
            URL.setURLStreamHandlerFactory(p -> {
                for (URLStreamHandlerFactory f : URL_HANDLERS) {
                    URLStreamHandler h = f.createURLStreamHandler(p);
                    if (h != null) {
                        return h;
                    }
                }
                return null;
            });
        }
        return done;
    }

    /**
     * What the class's public static method of the name, without arguments, returns; null when it has
     * none, and with a log line when it fails.
     */
    private static Object call(String className, String method) {
        try {
            return Class.forName(className).getMethod(method).invoke(null);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.log(Level.SEVERE, className + "." + method + " failed", e);
            return null;
        }
    }

    /** Hands the items of a hook element to the hook whose element name the static field holds. */
    private void addHookItems(Element h) {
        String field = h.getAttribute("field");
        int dot = field.lastIndexOf('.');
        ElementName name;
        try {
            name = (ElementName) Class.forName(field.substring(0, dot)).getField(field.substring(dot + 1)).get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            LOG.info("Not in the build, skipped: " + field);
            return;
        }
        HashStructureHook hook = (HashStructureHook) ExtensionRegistry.getExtensionRegistry().getHook(name);
        for (Node n = h.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                HashStructure item = new HashStructure();
                item.putString("#text", n.getTextContent().trim());
                List<HashStructure> list = new ArrayList<>();
                list.add(item);
                HashStructure element = new HashStructure();
                element.put(n.getNodeName(), list);
                hook.addElement(n.getNodeName(), element);
            }
        }
    }
}
