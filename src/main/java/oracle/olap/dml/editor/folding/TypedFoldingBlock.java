/*
 * Folding block that remembers the parse node it was made from, which lets the menu actions pick
 * blocks by node kind.
 */
package oracle.olap.dml.editor.folding;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.parser.ParseNode;
import oracle.javatools.editor.folding.DefaultFoldingBlock;
import oracle.olap.dml.parser.OLAPDMLLazyNode;

class TypedFoldingBlock extends DefaultFoldingBlock implements Comparable{
    ParseNode src;

    /**
     * Starts expanded; src may be null, as it is for root blocks.
     */
    public TypedFoldingBlock(int startOffset, int endOffset, String replacementText, ParseNode src){
        super(startOffset, endOffset, replacementText, true);
        this.src = src;
    }

    public TypedFoldingBlock(int startOffset, int endOffset, String replacementText, boolean isExpanded, OLAPDMLLazyNode node){
        super(startOffset, endOffset, replacementText, isExpanded);
        this.src = node;
    }

    /**
     * Post-order list of this block's subtree: each child's descendants come first and this block
     * comes last.
     */
    public List<TypedFoldingBlock> descendants(){
        List<TypedFoldingBlock> l = new LinkedList<TypedFoldingBlock>();
        Iterator<TypedFoldingBlock> itr = getChildren();
        while(itr.hasNext()){
            TypedFoldingBlock c = itr.next();
            l.addAll(c.descendants());
        }
        l.add(this);
        return l;
    }

    @Override
    public String toString(){
        return "["+getStartOffset()+","+getEndOffset()+") " + getReplacementText();
    }

    /**
     * Orders by start offset, then by end offset; equal ranges compare as 0 whatever their text or
     * node.
     */
    public int compareTo(Object o) {
        TypedFoldingBlock b = (TypedFoldingBlock)o;
        if (getStartOffset() != b.getStartOffset()){
            return getStartOffset()-b.getStartOffset();
        }else if (getEndOffset() != b.getEndOffset()){
            return getEndOffset()-b.getEndOffset();
        }else{
            return 0;
        }

    }

    @Override
    public void setExpanded(boolean flag){
        super.setExpanded(flag);
    }
}
