// Stand-in for the editor library's folding margin (oracle.javatools.editor.folding.CodeFoldingMargin).
package oracle.javatools.editor.folding;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Draws a marker at the first line of each block that spans lines ("-" expanded, "+" folded); a
 * click folds or unfolds the block, the popup trigger shows the provider's menu. As tall as the pane.
 */
public class CodeFoldingMargin extends JComponent {
    private final AbstractCodeFoldingPlugin<?> plugin;

    CodeFoldingMargin(AbstractCodeFoldingPlugin<?> plugin) {
        this.plugin = plugin;
        if (plugin.getModel() instanceof DefaultCodeFoldingModel)
            ((DefaultCodeFoldingModel<?>) plugin.getModel()).addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    SwingUtilities.invokeLater(plugin::refold);
                }
            });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popup(e);
                    return;
                }
                DefaultFoldingBlock b = blockAt(root(), e.getY());
                if (b != null) {
                    b.setExpanded(!b.isExpanded());
                    plugin.refold();
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup(e);
            }
        });
    }

    public Dimension getPreferredSize() {
        BasicEditorPane pane = plugin.getEditorPane();
        return new Dimension(12, pane == null ? 10 : pane.getPreferredSize().height);
    }

    private void popup(MouseEvent e) {
        JPopupMenu menu = plugin.getProvider().getPopupMenu();
        if (menu != null)
            menu.show(this, e.getX(), e.getY());
    }

    private DefaultFoldingBlock root() {
        return plugin.getModel() == null ? null : plugin.getModel().getRoot();
    }

    private Rectangle line(int offset) {
        BasicEditorPane pane = plugin.getEditorPane();
        try {
            return pane == null ? null : pane.modelToView(Math.min(offset, pane.getDocument().getLength()));
        } catch (Exception e) {
            return null;
        }
    }

    private DefaultFoldingBlock blockAt(DefaultFoldingBlock b, int y) {
        if (b == null)
            return null;
        for (Iterator it = b.getChildren(); it.hasNext();) {
            DefaultFoldingBlock c = (DefaultFoldingBlock) it.next();
            Rectangle r = line(c.getStartOffset());
            if (r != null && y >= r.y && y < r.y + r.height)
                return c;
            DefaultFoldingBlock inner = blockAt(c, y);
            if (inner != null)
                return inner;
        }
        return null;
    }

    protected void paintComponent(Graphics g) {
        paint(g, root());
    }

    private void paint(Graphics g, DefaultFoldingBlock b) {
        if (b == null)
            return;
        for (Iterator it = b.getChildren(); it.hasNext();) {
            DefaultFoldingBlock c = (DefaultFoldingBlock) it.next();
            Rectangle r = line(c.getStartOffset()), end = line(c.getEndOffset());
            if (r != null && end != null && end.y > r.y) {
                int y = r.y + r.height / 2;
                g.drawRect(2, y - 4, 8, 8);
                g.drawLine(4, y, 8, y);
                if (!c.isExpanded())
                    g.drawLine(6, y - 2, 6, y + 2);
            }
            paint(g, c);
        }
    }
}
