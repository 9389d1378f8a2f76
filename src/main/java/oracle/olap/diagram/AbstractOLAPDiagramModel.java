/*
 * Base for diagram models: subclasses store objects through addObjectImpl, enumerate them with
 * getObjects and empty them with clear.
 */
package oracle.olap.diagram;

import ilog.views.sdm.model.IlvAbstractSDMModel;

import java.util.Enumeration;

public abstract class AbstractOLAPDiagramModel extends IlvAbstractSDMModel {

	public abstract void addObjectImpl(Object toAdd, Object customTable, Object customColumn);

	public abstract Enumeration getObjects();
	
	@Override
	public abstract void clear();
}
