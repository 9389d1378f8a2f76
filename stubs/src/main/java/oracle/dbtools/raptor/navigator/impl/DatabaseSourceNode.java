// Stand-in for the host IDE's editable source of a database object (oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode).
package oracle.dbtools.raptor.navigator.impl;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dbtools.raptor.navigator.db.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;

/**
 * A text node whose URL is a navigator URL. Its text is read through createReader into a text
 * buffer when first needed; a subclass stores it in the database from saveImpl.
 */
public class DatabaseSourceNode extends TextNode implements DatabaseElement {
    private final Map<String, Object> props = new ConcurrentHashMap<>();
    private DBObjectInstance instance;
    private TextBuffer buffer;
    private String connectionName;
    /** The type of the object, set from the URL by parseURL. */
    protected String m_type;
    /** The navigator node the source was opened from, or null. */
    protected ObjectNode m_node;

    public DatabaseSourceNode() {
    }

    public DatabaseSourceNode(URL url) {
        super(url);
    }

    public DBObjectInstance getNodeInstance() {
        return instance;
    }

    public void setNodeInstance(DBObjectInstance instance) {
        this.instance = instance;
    }

    /** The connection set for the node, else the one of its URL. */
    public String getConnectionName() {
        return connectionName != null ? connectionName : DBURLFormatHelper.getConnectionName(getURL());
    }

    public void setConnectionName(String name) {
        connectionName = name;
    }

    public void ensureOpen() throws IOException {
        if (!isOpen()) {
            open();
        }
    }

    public String getSchemaName() {
        return DBURLFormatHelper.getSchema(getURL());
    }

    public String getObjectName() {
        return DBURLFormatHelper.getName(getURL());
    }

    public String getObjectType() {
        return DBURLFormatHelper.getBaseType(getURL());
    }

    /** A property of the node, else the listed column of its instance. */
    public Object getProperty(String name) {
        Object v = props.get(name);
        return v == null && instance != null ? instance.getProperty(name) : v;
    }

    public void setProperty(String name, Object value) {
        if (value == null) {
            props.remove(name);
        } else {
            props.put(name, value);
        }
    }

    protected void parseURL() {
        m_type = DBURLFormatHelper.getBaseType(getURL());
    }

    /** The object model of the node's connection, or null. */
    public DBObjectProvider getProvider() {
        try {
            return Connections.getInstance().getDatabase(getConnectionName());
        } catch (DBException e) {
            ExceptionHandler.handleException(e);
            return null;
        }
    }

    @Override
    protected void openImpl() throws IOException {
        load();
    }

    @Override
    protected void closeImpl() throws IOException {
        buffer = null;
    }

    /** Writes the text to the file of a file URL; other URLs are stored by the subclass. */
    @Override
    protected void saveImpl() throws IOException {
        URL url = getURL();
        if (url != null && "file".equals(url.getProtocol())) {
            try (Writer w = Files.newBufferedWriter(Paths.get(url.getPath()), StandardCharsets.UTF_8)) {
                w.write(getSource());
            }
        }
    }

    private synchronized void load() throws IOException {
        TextBuffer b = TextBufferFactory.createArrayTextBuffer();
        try (Reader r = createReader(getURL())) {
            if (r != null) {
                char[] chunk = new char[8192];
                StringBuilder sb = new StringBuilder();
                for (int n = r.read(chunk); n >= 0; n = r.read(chunk)) {
                    sb.append(chunk, 0, n);
                }
                b.append(sb.toString().toCharArray());
            }
        }
        buffer = b;
    }

    /** The text buffer of the node, read on first use. */
    public synchronized TextBuffer acquireTextBuffer() {
        if (buffer == null) {
            try {
                load();
            } catch (IOException e) {
                ExceptionHandler.handleException(e);
                buffer = TextBufferFactory.createArrayTextBuffer();
            }
        }
        return buffer;
    }

    public void releaseTextBuffer() {
    }

    /** The buffer if it was read, else null. */
    public TextBuffer getTextBufferDirectly() {
        return buffer;
    }

    public void writeLock() {
        acquireTextBuffer().writeLock();
    }

    public void writeUnlock() {
        acquireTextBuffer().writeUnlock();
    }

    /** The whole text of the node. */
    public String getSource() {
        TextBuffer b = acquireTextBuffer();
        b.readLock();
        try {
            return b.getString(0, b.getLength());
        } finally {
            b.readUnlock();
        }
    }
}
