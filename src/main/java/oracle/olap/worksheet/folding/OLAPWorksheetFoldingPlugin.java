/*
 * Provides code folding for the OLAP worksheet editor and acts as its own folding provider. It
 * creates one OLAPDMLBackgroundParser when first needed, installs it on the editor pane next to
 * the plugin, and builds an OLAPDMLFoldingModel over it. The popup menu is built from that model
 * and the parser's output. Insert and remove notifications are accepted and ignored.
 */
package oracle.olap.worksheet.folding;

import javax.swing.JPopupMenu;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.olap.dml.editor.folding.OLAPDMLFoldingModel;
import oracle.olap.dml.editor.folding.OLAPDMLFoldingPlugin;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;

public class OLAPWorksheetFoldingPlugin extends AbstractCodeFoldingPlugin implements CodeFoldingProvider {

    @Override
    protected boolean isMarginEnabled() {
        return true;
    }
    
    
    @Override
    protected CodeFoldingProvider createProvider() {
        return this;
    }

    /**
     * Shared by install, model creation and the popup menu. Whichever of installImpl or
     * createModel runs first creates it.
     */
    public OLAPDMLBackgroundParser parser = null;

    @Override
    protected void deinstallImpl(BasicEditorPane pane) {
        // Relies on installImpl having created the parser. The parser is removed before the
        // superclass teardown, mirroring the install order.
        parser.deinstall(pane);
        super.deinstallImpl(pane);
    }

    @Override
    protected void installImpl(BasicEditorPane pane) {
        if (parser == null) {
            parser = new OLAPDMLBackgroundParser();
        }
        // The parser is installed on the pane before the superclass install runs.
        parser.install(pane);
        super.installImpl(pane);
    }

    @Override
    public CodeFoldingModel createModel(BasicEditorPane pane) {
        if (parser == null) {
            parser = new OLAPDMLBackgroundParser();
        }
        // Assumes the pane's document is a BasicDocument. The model shares this plugin's parser.
        return new OLAPDMLFoldingModel((BasicDocument) pane.getDocument(), parser);
    }

    @Override
    public CodeFoldingMargin getCodeFoldingMargin() {
        return this.getMargin();
    }

    @Override
    public void insertUpdate(CodeFoldingModel model, int offset, int length) {
    }

    @Override
    public void removeUpdate(CodeFoldingModel model, int offset, int length) {
    }

    @Override
    public JPopupMenu getPopupMenu() {
        // Assumes the current model is the OLAPDMLFoldingModel built by createModel.
        return OLAPDMLFoldingPlugin.generateMenu((OLAPDMLFoldingModel) this.getModel(), this.parser.output);
    }
}
