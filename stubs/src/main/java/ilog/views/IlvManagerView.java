// Stand-in for the diagram library's view of a manager (ilog.views.IlvManagerView).
package ilog.views;

import ilog.views.interactor.IlvSelectInteractor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class IlvManagerView extends JComponent {
    private final IlvManager manager;
    private final List<IlvGraphic> selection = new ArrayList<>();
    private IlvSelectInteractor interactor;
    private double zoom = 1, minZoom = 0.01, maxZoom = 100;

    public IlvManagerView(IlvManager manager) {
        this.manager = manager;
        manager.addView(this);
        setBackground(Color.WHITE);
        setOpaque(true);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    public IlvManager getManager() {
        return manager;
    }

    public void setInteractor(IlvSelectInteractor interactor) {
        if (this.interactor != null) {
            this.interactor.detach(this);
        }
        this.interactor = interactor;
        if (interactor != null) {
            interactor.attach(this);
        }
    }

    public void setZoomFactorRange(double min, double max) {
        minZoom = min;
        maxZoom = max;
        setZoom(zoom);
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double z) {
        zoom = Math.max(minZoom, Math.min(maxZoom, z));
        revalidate();
        repaint();
    }

    /** Zooms so that the whole contents fit the visible area. */
    public void fitToContents() {
        IlvRect b = manager.boundingBox();
        Dimension d = getParent() != null ? getParent().getSize() : getSize();
        if (b.width > 0 && b.height > 0 && d.width > 0 && d.height > 0) {
            setZoom(Math.min((d.width - 10) / (b.getMaxX() + 10), (d.height - 10) / (b.getMaxY() + 10)));
        }
    }

    public List<IlvGraphic> getSelection() {
        return selection;
    }

    public IlvPoint toManager(Point p) {
        return new IlvPoint((float) (p.x / zoom), (float) (p.y / zoom));
    }

    @Override
    public Dimension getPreferredSize() {
        IlvRect b = manager.boundingBox();
        return new Dimension((int) ((b.getMaxX() + 20) * zoom), (int) ((b.getMaxY() + 20) * zoom));
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        IlvPoint p = toManager(e.getPoint());
        IlvGraphic g = manager.pick(p.x, p.y, x -> x.getToolTipText() != null);
        return g == null ? null : g.getToolTipText();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(zoom, zoom);
        manager.draw(g);
        g.setColor(new Color(60, 120, 215));
        g.setStroke(new BasicStroke(2));
        for (IlvGraphic s : selection) {
            IlvRect b = s.boundingBox();
            g.drawRect((int) b.x - 2, (int) b.y - 2, (int) b.width + 4, (int) b.height + 4);
        }
        g.dispose();
    }
}
