// Stand-in for the editor library's code folding plug-in (oracle.javatools.editor.folding.AbstractCodeFoldingPlugin).
package oracle.javatools.editor.folding;

import java.beans.PropertyChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Builds the folding model of the pane through the provider, passes text changes to the provider
 * and shows the blocks in a margin.
 */
public abstract class AbstractCodeFoldingPlugin<B extends DefaultFoldingBlock> implements EditorPlugin {
    private CodeFoldingProvider<B> provider;
    private CodeFoldingModel<B> model;
    private CodeFoldingMargin margin;
    private BasicEditorPane pane;
    private final DocumentListener listener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            provider.insertUpdate(model, e.getOffset(), e.getLength());
            margin.repaint();
        }

        public void removeUpdate(DocumentEvent e) {
            provider.removeUpdate(model, e.getOffset(), e.getLength());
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
