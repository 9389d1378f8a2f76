// Stand-in for the host IDE's source of a runnable database program (oracle.dbtools.raptor.navigator.impl.RunnableSourceNode).
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

public class RunnableSourceNode extends DatabaseSourceNode {
    public RunnableSourceNode() {
    }

    public RunnableSourceNode(URL url) {
        super(url);
    }

    /** What a run starts: the program of this node. */
    public Object getRunTarget() {
        return this;
    }
}
