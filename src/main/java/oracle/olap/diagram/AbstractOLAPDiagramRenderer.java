/*
 * Base for SDM renderers: subclasses build a graphic for each node, and for each link from its two
 * end graphics.
 */
package oracle.olap.diagram;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvSDMRenderer;

public abstract class AbstractOLAPDiagramRenderer extends IlvSDMRenderer {
	
	public abstract IlvGraphic createNodeGraphic(IlvSDMEngine engine, Object node);
	
	public abstract IlvGraphic createLinkGraphic(IlvSDMEngine engine, Object link, IlvGraphic from, IlvGraphic to);
}
