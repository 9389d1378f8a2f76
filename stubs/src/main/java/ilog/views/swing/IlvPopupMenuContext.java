// Stand-in for the diagram library's popup menu context (ilog.views.swing.IlvPopupMenuContext).
package ilog.views.swing;

import ilog.views.IlvGraphic;

public class IlvPopupMenuContext {
    private final IlvGraphic graphic;

    IlvPopupMenuContext(IlvGraphic graphic) {
        this.graphic = graphic;
    }

    /** The graphic carrying the popup menu name that the menu was opened on. */
    public IlvGraphic getGraphic() {
        return graphic;
    }
}
