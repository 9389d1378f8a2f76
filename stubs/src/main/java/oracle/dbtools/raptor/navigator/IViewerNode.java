// Stand-in for the host IDE's object viewer node (oracle.dbtools.raptor.navigator.IViewerNode).
package oracle.dbtools.raptor.navigator;

import oracle.ide.model.Node;

public interface IViewerNode {
    /** The navigator node the viewer shows. */
    Node getBaseNode();
}
