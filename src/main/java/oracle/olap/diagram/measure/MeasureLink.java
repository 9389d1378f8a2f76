/*
 * Represents one directed edge between two diagram nodes. The from and to nodes are fixed at
 * construction, and null is not checked.
 */
package oracle.olap.diagram.measure;

import oracle.olap.diagram.AbstractOLAPDiagramLink;
import oracle.olap.diagram.AbstractOLAPDiagramNode;

public class MeasureLink extends AbstractOLAPDiagramLink {
    private AbstractOLAPDiagramNode fromNode;
    private AbstractOLAPDiagramNode toNode;

    public MeasureLink(AbstractOLAPDiagramNode fromNode, AbstractOLAPDiagramNode toNode) {
        super();
        this.fromNode = fromNode;
        this.toNode = toNode;
    }

    public AbstractOLAPDiagramNode getFrom() {
        return fromNode;
    }

    public AbstractOLAPDiagramNode getTo() {
        return toNode;
    }
}
