// Stand-in for the diagram library's model-to-graphics engine (ilog.views.sdm.IlvSDMEngine).
package ilog.views.sdm;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.sdm.model.IlvAbstractSDMModel;
import ilog.views.sdm.model.IlvSDMLink;
import ilog.views.sdm.renderer.IlvSDMRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class IlvSDMEngine {
    private IlvAbstractSDMModel model;
    private IlvManager grapher = new IlvManager();
    private IlvSDMRenderer renderer;

    public IlvAbstractSDMModel getModel() {
        return model;
    }

    public void setModel(IlvAbstractSDMModel model) {
        this.model = model;
    }

    public IlvManager getGrapher() {
        return grapher;
    }

    public void setGrapher(IlvManager grapher) {
        this.grapher = grapher;
    }

    public void setRenderer(IlvSDMRenderer renderer) {
        this.renderer = renderer;
    }

    /** Rebuilds the grapher's graphics from the model: nodes first, then the links between them. */
    public void loadData() {
        // Each call clears the grapher and rebuilds every graphic; the stub does not listen to the
        // model, so unlike the library's engine it shows model changes only after another
        // loadData.
        grapher.clear();
        if (model != null && renderer != null) {
            List<Object> objects = new ArrayList<>(Collections.list(model.getObjects()));
            Map<Object, IlvGraphic> made = new IdentityHashMap<>();
            for (Object o : objects) {
                if (!(o instanceof IlvSDMLink) && !made.containsKey(o)) {
                    IlvGraphic g = renderer.createNodeGraphic(this, o);
                    if (g != null) {
                        made.put(o, g);
                        grapher.addObject(g, 1, false);
                    }
                }
            }
            for (Object o : objects) {
                if (o instanceof IlvSDMLink) {
                    IlvGraphic from = made.get(((IlvSDMLink) o).getFrom());
                    IlvGraphic to = made.get(((IlvSDMLink) o).getTo());
                    if (from != null && to != null) {
                        IlvGraphic g = renderer.createLinkGraphic(this, o, from, to);
                        if (g != null) {
                            grapher.addObject(g, 0, false);
                        }
                    }
                }
            }
        }
        grapher.reDraw();
    }
}
