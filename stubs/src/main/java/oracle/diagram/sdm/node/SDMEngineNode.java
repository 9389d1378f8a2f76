// Stand-in for the diagramming framework's engine holder (oracle.diagram.sdm.node.SDMEngineNode).
package oracle.diagram.sdm.node;

import ilog.views.sdm.IlvSDMEngine;

public class SDMEngineNode {
    private final IlvSDMEngine engine = new IlvSDMEngine();

    public IlvSDMEngine getEngine() {
        return engine;
    }
}
