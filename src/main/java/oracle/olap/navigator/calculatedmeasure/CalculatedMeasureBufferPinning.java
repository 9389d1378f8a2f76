/*
 * Tracks the text buffers of calculated-measure nodes as the IDE opens and closes them. On open,
 * it acquires the node's text buffer and records it in pinnedBuffers. If AUTOPINPLSQLEDITORS is
 * set and the node's URL path has no anon_block, it also pins the node through
 * CalculatedMeasurePinningTracker. On close, it releases the buffer, forgets it and unpins the
 * node, so each acquire on open is matched by one release.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.buffer.TextBuffer;

public class CalculatedMeasureBufferPinning extends NodeListener {
    
    private Map<Node, ReadTextBuffer> pinnedBuffers = new TreeMap<Node, ReadTextBuffer>();
    
    public void nodeOpened(NodeEvent nodeEvent) {
        Node node = nodeEvent.getNode();
        
        // The cast relies on this listener being registered only for CalculatedMeasureNode, as
        // CalculatedMeasureAddin.initialize does.
        final TextBuffer buffer = ((CalculatedMeasureNode)node).acquireTextBuffer();
        pinnedBuffers.put(node, buffer);
        if (DBConfig.getInstance().getBoolean("AUTOPINPLSQLEDITORS")) {
            if (!node.getURL().getFile().contains("anon_block")) {  
                CalculatedMeasurePinningTracker.pinNode(node);
            }
        }        
    }

    public void nodeClosed(NodeEvent nodeEvent) {
        Node node = nodeEvent.getNode();
        
        ((CalculatedMeasureNode)node).releaseTextBuffer();
        pinnedBuffers.remove(node);
        // Unpinning happens whether or not the node was pinned when it opened.
        CalculatedMeasurePinningTracker.unpinNode(node);
    }
}
