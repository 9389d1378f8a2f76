// Stand-in for the host IDE's node listener (oracle.ide.model.NodeListener).
package oracle.ide.model;

import java.net.URL;

public class NodeListener implements java.util.EventListener {
    public void nodeOpened(NodeEvent e) {
    }

    public void nodeWillClose(NodeEvent e) {
    }

    public void nodeClosed(NodeEvent e) {
    }

    public void nodeWillBeSaved(NodeEvent e) {
    }

    public void nodeSaved(NodeEvent e) {
    }

    public void nodeDirtyStateChanged(NodeEvent e, boolean dirty) {
    }

    public void nodeRenamed(NodeEvent e, URL oldUrl, URL newUrl) {
    }
}
