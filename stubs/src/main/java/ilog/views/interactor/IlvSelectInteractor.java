// Stand-in for the diagram library's select-and-move interactor (ilog.views.interactor.IlvSelectInteractor).
package ilog.views.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.sdm.graphic.IlvSimpleLink;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.SwingUtilities;

public class IlvSelectInteractor extends MouseAdapter {
    private boolean dragAllowed = true;
    private boolean moveAllowed = true;
    private boolean multiple;
    private IlvManagerView view;
    private IlvPoint last;

    public void setDragAllowed(boolean on) {
        dragAllowed = on;
    }

    public void setMoveAllowed(boolean on) {
        moveAllowed = on;
    }

    public void setMultipleSelectionMode(boolean on) {
        multiple = on;
    }

    public void attach(IlvManagerView v) {
        view = v;
        v.addMouseListener(this);
        v.addMouseMotionListener(this);
    }

    public void detach(IlvManagerView v) {
        v.removeMouseListener(this);
        v.removeMouseMotionListener(this);
        view = null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        last = view.toManager(e.getPoint());
        IlvGraphic hit = null;
        List<IlvGraphic> all = view.getManager().getGraphics();
        for (int i = all.size() - 1; i >= 0 && hit == null; i--) {
            IlvGraphic g = all.get(i);
            // Links are never hit here, so this stub cannot select them, unlike the library's
            // select interactor.
            if (!(g instanceof IlvSimpleLink) && g.boundingBox().contains(last)) {
                hit = g;
            }
        }
        List<IlvGraphic> sel = view.getSelection();
        boolean add = multiple && (e.isShiftDown() || e.isControlDown());
        // A press on empty space only clears the selection; this stub has no rubber-band selection
        // by dragging, which the library's interactor offers.
        if (hit == null) {
            if (!add) {
                sel.clear();
            }
        } else if (add) {
            if (!sel.remove(hit)) {
                sel.add(hit);
            }
        } else if (!sel.contains(hit)) {
            sel.clear();
            sel.add(hit);
        }
        view.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!moveAllowed || !dragAllowed || last == null || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        IlvPoint p = view.toManager(e.getPoint());
        for (IlvGraphic g : view.getSelection()) {
            g.translate(p.x - last.x, p.y - last.y);
        }
        last = p;
        view.revalidate();
        view.repaint();
    }
}
