// Stand-in for the editor library's folding provider (oracle.javatools.editor.folding.CodeFoldingProvider).
package oracle.javatools.editor.folding;

import javax.swing.JPopupMenu;
import oracle.javatools.editor.BasicEditorPane;

public interface CodeFoldingProvider<B extends DefaultFoldingBlock> {
    CodeFoldingModel<B> createModel(BasicEditorPane pane);

    void insertUpdate(CodeFoldingModel<B> model, int offset, int length);

    void removeUpdate(CodeFoldingModel<B> model, int offset, int length);

    JPopupMenu getPopupMenu();
}
