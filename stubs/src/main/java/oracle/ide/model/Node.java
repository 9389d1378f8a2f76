// Stand-in for the host IDE's document node (oracle.ide.model.Node).
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.Icon;

public class Node implements Element, Locatable, Displayable {
    private static final Map<Class<?>, List<NodeListener>> TYPE_LISTENERS = new ConcurrentHashMap<>();
    private final List<NodeListener> listeners = new CopyOnWriteArrayList<>();
    private final Attributes attributes = new Attributes();
    private URL url;
    private boolean dirty;
    private boolean open;

    public Node() {
    }

    public Node(URL url) {
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        URL old = this.url;
        this.url = url;
        if (old != null && !old.equals(url)) {
            for (NodeListener l : listeners()) {
                l.nodeRenamed(new NodeEvent(this), old, url);
            }
        }
    }

    public Object getData() {
        return this;
    }

    public String getShortLabel() {
        if (url == null) {
            return "";
        }
        String p = url.getPath();
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public String getLongLabel() {
        return url == null ? getShortLabel() : url.toString();
    }

    public Icon getIcon() {
        return null;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void markDirty(boolean dirty) {
        if (this.dirty != dirty) {
            this.dirty = dirty;
            for (NodeListener l : listeners()) {
                l.nodeDirtyStateChanged(new NodeEvent(this), dirty);
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open() throws IOException {
        if (!open) {
            openImpl();
            open = true;
            for (NodeListener l : listeners()) {
                l.nodeOpened(new NodeEvent(this));
            }
        }
    }

    public void close() throws IOException {
        if (open) {
            for (NodeListener l : listeners()) {
                l.nodeWillClose(new NodeEvent(this));
            }
            closeImpl();
            open = false;
            for (NodeListener l : listeners()) {
                l.nodeClosed(new NodeEvent(this));
            }
        }
    }

    public void save() throws IOException {
        for (NodeListener l : listeners()) {
            l.nodeWillBeSaved(new NodeEvent(this));
        }
        // marked clean first, so that a save that fails can mark the node dirty again
        markDirty(false);
        try {
            saveImpl();
        } catch (IOException e) {
            markDirty(true);
            throw e;
        }
        for (NodeListener l : listeners()) {
            l.nodeSaved(new NodeEvent(this));
        }
    }

    protected void openImpl() throws IOException {
    }

    protected void closeImpl() throws IOException {
    }

    protected void saveImpl() throws IOException {
    }

    public void addNodeListener(NodeListener l) {
        listeners.add(l);
    }

    public void removeNodeListener(NodeListener l) {
        listeners.remove(l);
    }

    public static void addNodeListenerForType(Class<? extends Node> type, NodeListener l) {
        TYPE_LISTENERS.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(l);
    }

    private List<NodeListener> listeners() {
        List<NodeListener> all = new java.util.ArrayList<>(listeners);
        for (Map.Entry<Class<?>, List<NodeListener>> e : TYPE_LISTENERS.entrySet()) {
            if (e.getKey().isInstance(this)) {
                all.addAll(e.getValue());
            }
        }
        return all;
    }

    /**
     * Unlike the IDE's Node, which passes the message on to each attached observer, this stub
     * ignores it.
     */
    public void notifyObservers(Object subject, UpdateMessage msg) {
        // no observer attaches to a node in this program
    }

    public String toString() {
        return getShortLabel();
    }
}
