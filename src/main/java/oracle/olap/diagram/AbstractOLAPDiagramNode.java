/*
 * Base for diagram nodes, and through AbstractOLAPDiagramLink for links too, giving shared
 * property keys and leaving property storage to subclasses.
 */
package oracle.olap.diagram;

import ilog.views.sdm.model.IlvDefaultSDMNode;

public abstract class AbstractOLAPDiagramNode extends IlvDefaultSDMNode {
	
	public static final String X_POSITION = "x";
	public static final String Y_POSITION = "y";
	public static final String TOOLTIP = "tooltip";
	public static final String NODE_DATA = "data";
	public static final String NAME = "name";
	public static final String CONNECTION = "connection";
	
	public AbstractOLAPDiagramNode() {
		// Starts with an empty identifier; the real one is set later, as createNode does with
		// setID.
		super("");
	}
	
	public abstract void setProperty(String property, Object value);
	
	public abstract Object getProperty(String property);

}
