/*
 * Base for diagram links whose subclasses supply typed end nodes; by default property writes are
 * ignored and every read returns null.
 */
package oracle.olap.diagram;

import ilog.views.sdm.model.IlvSDMLink;

public abstract class AbstractOLAPDiagramLink extends AbstractOLAPDiagramNode implements IlvSDMLink {

	@Override
	public abstract AbstractOLAPDiagramNode getFrom();

	@Override
	public abstract AbstractOLAPDiagramNode getTo();
	
	@Override
	public void setProperty(String property, Object value) {
	}

	@Override
	public Object getProperty(String property) {
		return null;
	}

}
