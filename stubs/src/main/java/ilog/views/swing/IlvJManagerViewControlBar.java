// Stand-in for the diagram library's zoom tool bar (ilog.views.swing.IlvJManagerViewControlBar).
package ilog.views.swing;

import ilog.views.IlvManagerView;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Only zoom in, zoom out and fit buttons exist here, with text labels until an icon is set,
 * whereas the library's bar offers more tools.
 */
public class IlvJManagerViewControlBar extends JToolBar {
    private IlvManagerView view;
    private final JButton zoomIn = button("+", "Zoom In");
    private final JButton zoomOut = button("-", "Zoom Out");
    private final JButton fit = button("Fit", "Fit to Contents");

    public IlvJManagerViewControlBar() {
        setFloatable(false);
        zoomIn.addActionListener(e -> {
            if (view != null) {
                view.setZoom(view.getZoom() * 1.25);
            }
        });
        zoomOut.addActionListener(e -> {
            if (view != null) {
                view.setZoom(view.getZoom() / 1.25);
            }
        });
        fit.addActionListener(e -> {
            if (view != null) {
                view.fitToContents();
            }
        });
    }

    private JButton button(String text, String tip) {
        JButton b = new JButton(text);
        b.setToolTipText(tip);
        add(b);
        return b;
    }

    public void setView(IlvManagerView view) {
        this.view = view;
    }

    private static void setIcon(JButton b, Icon icon) {
        if (icon != null) {
            b.setIcon(icon);
            b.setText(null);
        }
    }

    public void setZoomInIcon(Icon icon) {
        setIcon(zoomIn, icon);
    }

    public void setZoomOutIcon(Icon icon) {
        setIcon(zoomOut, icon);
    }

    public void setFitToContentsIcon(Icon icon) {
        setIcon(fit, icon);
    }
}
