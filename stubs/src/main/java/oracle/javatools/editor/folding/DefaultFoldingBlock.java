// Stand-in for the editor library's folding block (oracle.javatools.editor.folding.DefaultFoldingBlock).
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A foldable stretch [start, end) of the text with its nested blocks. */
public class DefaultFoldingBlock<B extends DefaultFoldingBlock, R> {
    private int startOffset;
    private int endOffset;
    private final R replacementText;
    private boolean expanded;
    private DefaultFoldingBlock parent;
    private final List<B> children = new ArrayList<B>();

    public DefaultFoldingBlock(int startOffset, int endOffset, R replacementText, boolean expanded) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.replacementText = replacementText;
        this.expanded = expanded;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public R getReplacementText() {
        return replacementText;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public DefaultFoldingBlock getParent() {
        return parent;
    }

    public void add(B child) {
        children.add(child);
        ((DefaultFoldingBlock) child).parent = this;
    }

    public void remove(B child) {
        if (children.remove(child))
            ((DefaultFoldingBlock) child).parent = null;
    }

    /** The child blocks in order (a raw iterator: callers view them at their own type). */
    public Iterator getChildren() {
        return new ArrayList<B>(children).iterator();
    }
}
