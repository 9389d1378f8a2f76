/*
 * Holds a text buffer for each OLAPDML node from its open event to its close event, keyed by node
 * in pinnedBuffers. Pin and unpin requests are handed to OLAPDMLPinningTracker.
 */
package oracle.olap.dml.editor;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * Keeps the text buffers of opened OLAPDML nodes acquired and pins
 * the editors automatically when configured to do so.
 */
final public class OLAPDMLBufferPinning extends NodeListener
{

  private Map<Node, ReadTextBuffer> pinnedBuffers =
    new TreeMap<Node, ReadTextBuffer>();
  public OLAPDMLBufferPinning()
  {
    super();
  }

  public void nodeOpened(NodeEvent event)
  {

    Node node = event.getNode();
    // The cast holds because the addin registers this listener only for OLAPDMLNode. This acquire
    // is balanced by releaseTextBuffer in nodeClosed.
    ReadTextBuffer buffer = ((OLAPDMLNode)node).acquireTextBuffer();
    pinnedBuffers.put(node, buffer);
    if( DBConfig.getInstance().getBoolean("AUTOPINPLSQLEDITORS") )
      if( !(node.getURL().getFile().contains("anon_block")) ) {
        OLAPDMLPinningTracker.pinNode(node);
      }
 
  }

  public void nodeClosed(NodeEvent event)
  {

    Node node = event.getNode();
    ((OLAPDMLNode)node).releaseTextBuffer();
    pinnedBuffers.remove(node);
    OLAPDMLPinningTracker.unpinNode(node);
  }
}
