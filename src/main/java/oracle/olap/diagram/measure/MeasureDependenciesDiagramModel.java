package oracle.olap.diagram.measure;

import java.util.Enumeration;
import java.util.Vector;

import oracle.olap.diagram.AbstractOLAPDiagramModel;
import oracle.olap.diagram.AbstractOLAPDiagramNode;

/**
 * Extends the default SDM model, it is used to store the diagram nodes and links
 */
public class MeasureDependenciesDiagramModel extends AbstractOLAPDiagramModel {
	
	/**
	 * Nodes and links share one list in insertion order; duplicates are kept.
	 */
	private Vector<AbstractOLAPDiagramNode> objects = new Vector<AbstractOLAPDiagramNode>();
	
	@Override
	public Enumeration getObjects() {
		return objects.elements();
	}

	@Override
	public void clear() {
		objects.clear();
	}

	@Override
	public void addObjectImpl(Object toAdd, Object customTable, Object customColumn) {
		// Links pass this cast because AbstractOLAPDiagramLink extends AbstractOLAPDiagramNode.
		objects.add((AbstractOLAPDiagramNode) toAdd);
	}
}
