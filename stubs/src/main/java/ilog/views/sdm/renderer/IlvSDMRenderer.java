// Stand-in for the diagram library's model renderer (ilog.views.sdm.renderer.IlvSDMRenderer).
package ilog.views.sdm.renderer;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;

public abstract class IlvSDMRenderer {
    public abstract IlvGraphic createNodeGraphic(IlvSDMEngine engine, Object node);

    public abstract IlvGraphic createLinkGraphic(IlvSDMEngine engine, Object link, IlvGraphic from, IlvGraphic to);
}
