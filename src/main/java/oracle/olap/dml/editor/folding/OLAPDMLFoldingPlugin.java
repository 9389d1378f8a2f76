/*
 * Plugs the OLAP DML folding model into the editor and offers a popup menu to expand or collapse
 * statement folds. The plugin is its own provider. It keeps the parser of the navigator node it
 * was built for, so each model it creates listens to that same parser.
 */
package oracle.olap.dml.editor.folding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;
import oracle.olap.dml.parser.OLAPDMLLazyNode;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLFoldingPlugin extends AbstractCodeFoldingPlugin implements CodeFoldingProvider{
    OLAPDMLBackgroundParser parser;

    public OLAPDMLFoldingPlugin(OLAPDMLNode nm){
        parser = nm.getParser();
    }

    @Override
    protected CodeFoldingProvider createProvider() {
        return this;
    }

    @Override
    public CodeFoldingModel createModel(BasicEditorPane editor) {
        BasicDocument doc = (BasicDocument) editor.getDocument();
        // Every call makes a new model, which registers itself and an autoformat listener on the
        // shared parser.
        return new OLAPDMLFoldingModel(doc,parser);
    }

    @Override
    public JPopupMenu getPopupMenu() {
        // parser.output is read when the menu is built, so the menu filters blocks against the
        // parse tree current at that moment.
        return generateMenu((OLAPDMLFoldingModel)getModel(),parser.output);
    }

    public static JPopupMenu generateMenu(final OLAPDMLFoldingModel model,final OLAPDMLLazyNode output) {
        JPopupMenu popup = new JPopupMenu();

        // Install "Expand A&ll" menu item
        JMenuItem menuItem = new JMenuItem(Messages.getString("PlSqlFoldingPlugin.3"),OracleIcons.getIcon("expandall.png"));
        popup.add(menuItem);
        menuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Walks every block of the current tree, root included. Only blocks built from an
                // OLAPDMLLazyNode that is a statement relative to output change state; other
                // blocks keep theirs.
                for (TypedFoldingBlock s: ((TypedFoldingBlock)model.getRoot()).descendants()){
                    ParseNode src = s.src;
                    if (src != null && src instanceof OLAPDMLLazyNode &&
                        ((OLAPDMLLazyNode)src).isStmt(output) ){
                        s.setExpanded(true);
                    }
                }
                // reload redraws the view from the flags just set.
                model.reload();
            }
        });

        // Install "Collapse Al&l" menu item
        menuItem = new JMenuItem(Messages.getString("PlSqlFoldingPlugin.4"),OracleIcons.getIcon("collapseall.png"));
        popup.add(menuItem);
        menuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Same filter as Expand All, but sets the flag to false.
                for (TypedFoldingBlock s: ((TypedFoldingBlock)model.getRoot()).descendants()){
                    ParseNode src = s.src;
                    if (src != null && src instanceof OLAPDMLLazyNode &&
                        ((OLAPDMLLazyNode)src).isStmt(output) ){
                        s.setExpanded(false);
                    }
                }
                model.reload();
            }
        });

        return popup;
    }


    /**
     * No per-edit work happens here; the model's tree changes only when the model itself rebuilds
     * or shifts it.
     */
    @Override
    public void insertUpdate(CodeFoldingModel model, int pos, int len) {
    }

    @Override
    public void removeUpdate(CodeFoldingModel model, int pos, int len) {
    }
}
