// Stand-in for the host IDE's code folding of SQL editors (oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin).
package oracle.dbtools.worksheet.folding;

import java.util.List;

import javax.swing.JPopupMenu;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.editor.folding.DefaultFoldingBlock;

/** Shows the folding margin of an SQL editor; its parser keeps the editor's tokens. */
public class WorksheetFoldingPlugin extends AbstractCodeFoldingPlugin<DefaultFoldingBlock> {
    public final BackgroundParser parser = new BackgroundParser() {
        @Override
        public void parse() {
            String t = text;
            List<LexerToken> tokens = t == null ? new java.util.ArrayList<>() : LexerToken.parse(t);
            src = tokens;
        }
    };

    @Override
    protected CodeFoldingProvider<DefaultFoldingBlock> createProvider() {
        return new CodeFoldingProvider<DefaultFoldingBlock>() {
            public CodeFoldingModel<DefaultFoldingBlock> createModel(BasicEditorPane pane) {
                return new DefaultCodeFoldingModel<>((BasicDocument) pane.getDocument());
            }

            public void insertUpdate(CodeFoldingModel<DefaultFoldingBlock> model, int offset, int length) {
            }

            public void removeUpdate(CodeFoldingModel<DefaultFoldingBlock> model, int offset, int length) {
            }

            public JPopupMenu getPopupMenu() {
                return null;
            }
        };
    }

    @Override
    public void install(BasicEditorPane pane) {
        super.install(pane);
        parser.install(pane);
    }

    @Override
    public void deinstall(BasicEditorPane pane) {
        parser.deinstall(pane);
        super.deinstall(pane);
    }
}
