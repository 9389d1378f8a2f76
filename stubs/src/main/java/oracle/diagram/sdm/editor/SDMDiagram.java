// Stand-in for the diagramming framework's diagram (oracle.diagram.sdm.editor.SDMDiagram).
package oracle.diagram.sdm.editor;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;

import oracle.ide.Context;

public abstract class SDMDiagram {
    Context context;
    private IlvManagerView view;

    /** The engine (or manager) that the diagram shows for the context. */
    protected abstract Object findOrCreateGraphSystemFromContext(Context ctx) throws Exception;

    /** Finds the graph system for the editor's context and creates the view of its grapher. */
    public void open() {
        try {
            Object system = findOrCreateGraphSystemFromContext(context);
            view = createManagerView(system instanceof IlvSDMEngine ? ((IlvSDMEngine) system).getGrapher() : (IlvManager) system);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected IlvManagerView createManagerView(IlvManager manager) {
        return new IlvManagerView(manager);
    }

    IlvManagerView getView() {
        return view;
    }
}
