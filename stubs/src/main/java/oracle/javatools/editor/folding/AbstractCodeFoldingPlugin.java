// Stand-in for the editor library's code folding plug-in (oracle.javatools.editor.folding.AbstractCodeFoldingPlugin).
package oracle.javatools.editor.folding;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Builds the folding model of the pane through the provider, passes text changes to the provider
 * and shows the blocks in a margin; the lines of a folded block after its first take no room.
 */
public abstract class AbstractCodeFoldingPlugin<B extends DefaultFoldingBlock> implements EditorPlugin {
    private CodeFoldingProvider<B> provider;
    private CodeFoldingModel<B> model;
    private CodeFoldingMargin margin;
    private BasicEditorPane pane;
    private final DocumentListener listener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            provider.insertUpdate(model, e.getOffset(), e.getLength());
            margin.revalidate();
            margin.repaint();
        }

        public void removeUpdate(DocumentEvent e) {
            provider.removeUpdate(model, e.getOffset(), e.getLength());
            margin.revalidate();
            margin.repaint();
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    protected abstract CodeFoldingProvider<B> createProvider();

    protected boolean isMarginEnabled() {
        return true;
    }

    public void install(BasicEditorPane pane) {
        installImpl(pane);
    }

    public void deinstall(BasicEditorPane pane) {
        deinstallImpl(pane);
    }

    protected void installImpl(BasicEditorPane pane) {
        this.pane = pane;
        provider = createProvider();
        model = provider.createModel(pane);
        margin = new CodeFoldingMargin(this);
        margin.setVisible(isMarginEnabled());
        pane.getDocument().addDocumentListener(listener);
    }

    protected void deinstallImpl(BasicEditorPane pane) {
        pane.getDocument().removeDocumentListener(listener);
        this.pane = null;
    }

    /** True when the line starting at the offset lies in a folded block, past the block's first line. */
    public boolean isFolded(int lineStart) {
        return model != null && folded(model.getRoot(), lineStart);
    }

    private static boolean folded(DefaultFoldingBlock b, int lineStart) {
        for (Iterator it = b.getChildren(); it.hasNext();) {
            DefaultFoldingBlock c = (DefaultFoldingBlock) it.next();
            if (c.getStartOffset() < lineStart && lineStart < c.getEndOffset() && (!c.isExpanded() || folded(c, lineStart)))
                return true;
        }
        return false;
    }

    /** Lays the pane's lines out again after blocks were folded or unfolded. */
    void refold() {
        BasicEditorPane p = pane;
        if (p == null)
            return;
        View root = p.getUI().getRootView(p);
        View section = root.getViewCount() > 0 ? root.getView(0) : null;
        for (int i = 0; section != null && i < section.getViewCount(); i++)
            section.getView(i).preferenceChanged(null, false, true);
        p.revalidate();
        p.repaint();
        margin.revalidate();
        margin.repaint();
    }

    public BasicEditorPane getEditorPane() {
        return pane;
    }

    public CodeFoldingProvider<B> getProvider() {
        return provider;
    }

    public CodeFoldingModel<B> getModel() {
        return model;
    }

    public CodeFoldingMargin getMargin() {
        return margin;
    }

    public CodeFoldingMargin getCodeFoldingMargin() {
        return getMargin();
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
