// Stand-in for the editor library's text pane (oracle.javatools.editor.BasicEditorPane).
package oracle.javatools.editor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.plugins.EditorPlugin;

/** A Swing text pane over a BasicDocument that takes editor plug-ins. */
public class BasicEditorPane extends JTextPane {
    private final ArrayList<EditorPlugin> pluginList = new ArrayList<EditorPlugin>();

    public BasicEditorPane() {
        super(new BasicDocument());
        setCaret(new BasicCaret());
    }

    /** Lays each line out as a paragraph that takes no room while a folding plug-in folds it. */
    protected EditorKit createDefaultEditorKit() {
        return new StyledEditorKit() {
            public ViewFactory getViewFactory() {
                ViewFactory f = super.getViewFactory();
                return e -> AbstractDocument.ParagraphElementName.equals(e.getName()) ? new LineView(e) : f.create(e);
            }
        };
    }

    private class LineView extends ParagraphView {
        LineView(Element e) {
            super(e);
        }

        private boolean folded() {
            for (EditorPlugin p : new ArrayList<EditorPlugin>(pluginList))
                if (p instanceof AbstractCodeFoldingPlugin && ((AbstractCodeFoldingPlugin<?>) p).isFolded(getStartOffset()))
                    return true;
            return false;
        }

        public float getPreferredSpan(int axis) {
            return axis == Y_AXIS && folded() ? 0 : super.getPreferredSpan(axis);
        }

        public float getMinimumSpan(int axis) {
            return axis == Y_AXIS && folded() ? 0 : super.getMinimumSpan(axis);
        }

        public float getMaximumSpan(int axis) {
            return axis == Y_AXIS && folded() ? 0 : super.getMaximumSpan(axis);
        }

        public void paint(Graphics g, Shape a) {
            if (!folded())
                super.paint(g, a);
        }
    }

    public void installPlugin(EditorPlugin plugin) {
        if (plugin == null || pluginList.contains(plugin))
            return;
        pluginList.add(plugin);
        addPropertyChangeListener(plugin);
        plugin.install(this);
    }

    public void deinstallPlugin(EditorPlugin plugin) {
        if (pluginList.remove(plugin)) {
            removePropertyChangeListener(plugin);
            plugin.deinstall(this);
        }
    }

    public Object getProperty(String key) {
        return getClientProperty(key);
    }

    public void putProperty(String key, Object value) {
        putClientProperty(key, value);
    }

    public void putIntegerProperty(String key, int value) {
        putClientProperty(key, Integer.valueOf(value));
    }

    public int getLineCount() {
        return getDocument().getDefaultRootElement().getElementCount();
    }

    private Element line(int line) {
        Element root = getDocument().getDefaultRootElement();
        if (line < 0 || line >= root.getElementCount())
            throw new IndexOutOfBoundsException("line " + line);
        return root.getElement(line);
    }

    public int getLineStartOffset(int line) {
        return line(line).getStartOffset();
    }

    public int getLineEndOffset(int line) {
        return line(line).getEndOffset();
    }

    public int getLineFromOffset(int offset) {
        return getDocument().getDefaultRootElement().getElementIndex(offset);
    }

    public HighlightLayer createHighlightLayer() {
        return new HighlightLayer(this);
    }

    public void destroyHighlightLayer(HighlightLayer layer) {
        layer.removeAllHighlights();
    }

    public HighlightRegistry getHighlightRegistry() {
        return HighlightRegistry.getInstance();
    }

    public void unselect() {
        int dot = getCaretPosition();
        select(dot, dot);
    }

    public boolean isOffsetVisible(int offset) {
        try {
            Rectangle r = modelToView(offset);
            return r != null && getVisibleRect().intersects(r);
        } catch (BadLocationException e) {
            return false;
        }
    }

    public void ensureCaretVisible() {
        try {
            Rectangle r = modelToView(getCaretPosition());
            if (r != null)
                scrollRectToVisible(r);
        } catch (BadLocationException e) {
        }
    }

    public void setCaretPositionCenter(int offset) {
        setCaretPosition(Math.min(offset, getDocument().getLength()));
        ensureCaretVisible();
    }

    public boolean canCopy() {
        return getSelectionStart() != getSelectionEnd();
    }

    public boolean canCut() {
        return isEditable() && canCopy();
    }

    public boolean canPaste() {
        return isEditable();
    }

    /** Runs the named action of the pane's action map (e.g. "delete-next"). */
    public void invokeAction(String name) {
        Action a = getActionMap().get(name);
        if (a != null)
            a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
    }

    public void addPopupManager(final PopupManager manager) {
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                show(e);
            }

            public void mouseReleased(MouseEvent e) {
                show(e);
            }

            private void show(MouseEvent e) {
                if (e.isPopupTrigger())
                    manager.showPopup(BasicEditorPane.this, e);
            }
        });
    }
}
