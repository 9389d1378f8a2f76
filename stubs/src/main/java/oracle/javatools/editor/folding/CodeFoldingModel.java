// Stand-in for the editor library's folding model (oracle.javatools.editor.folding.CodeFoldingModel).
package oracle.javatools.editor.folding;

import java.util.Iterator;

public interface CodeFoldingModel<B extends DefaultFoldingBlock> {
    B getRoot();

    Iterator<B> getChildren(B block);

    /** Tells the display that the blocks changed. */
    void reload();
}
