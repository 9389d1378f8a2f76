package oracle.olap.syntaxbuilder.editor.plugins;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.editor.folding.DefaultFoldingBlock;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.syntaxparser.SyntaxTokenListener;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * Folding blocks come only from matched parenthesis pairs. A block whose start equals its end is
 * still open, waiting for its ')'.
 */
public class CalculatedMeasureFoldingModel extends DefaultCodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock,String>> implements CodeEditorTextListener, SyntaxTokenListener {


    private BasicDocument document;
    private SyntaxParser parser;
    private InsertionHandlerEditorPlugin ihandler;
    
    private DefaultFoldingBlock<DefaultFoldingBlock, String> currentBlock;
    private DefaultFoldingBlock<DefaultFoldingBlock, String> newRoot;
    
    private static final Logger LOG = Logger.getLogger(CalculatedMeasureFoldingModel.class.getName());
    
   
    CalculatedMeasureFoldingModel(final BasicDocument editorDocument, final SyntaxParser parser, final InsertionHandlerEditorPlugin ihandler){
        super(editorDocument);
        this.document = editorDocument;
        this.parser = parser;
        this.ihandler = ihandler;
        // The model listens for syntax checks before the first reload, and rebuilds on each one.
        this.ihandler.addCodeEditorTextListener(this);
        reload();
        
    }

    @Override
    public Iterator<DefaultFoldingBlock<DefaultFoldingBlock, String>> getChildren(
                                         DefaultFoldingBlock<DefaultFoldingBlock, String> block) {
        return block.getChildren();
    }
    
    @Override
    public void reload(){
        try {
            // we know that the syntactic elements should be in order
            // built a new root
            newRoot = new DefaultFoldingBlock(0, 0, "", true);
            currentBlock = newRoot;
            // Tokens arrive in document order through processToken, which builds the new tree
            // under newRoot.
            parser.tokenize(this);

            // Set the end of the final root to end of the document
            newRoot.setEndOffset(document.getLength());

            // Go through and remove blocks that did not get updated 
            // with endpoints (no matches for '(' )
            while(currentBlock != newRoot && currentBlock != null) {
                // From currentBlock up to newRoot every block is still open (an unmatched '('), so
                // each pass removes one and moves up to its parent.
                if (currentBlock.getStartOffset() == currentBlock.getEndOffset()) {
                    // need to walk through and (a) get the parent,
                    // (b) remove the current from it's children
                    // but (c) grab all of its children and add them back in
                    // to its parent
                    DefaultFoldingBlock<DefaultFoldingBlock,String> parent = ((DefaultFoldingBlock) currentBlock.getParent());
                    parent.remove(currentBlock);
                    Iterator<DefaultFoldingBlock<DefaultFoldingBlock,String>> children = currentBlock.getChildren();
                    // We'll be pulling from the head of the child list
                    // but adding to the end, so we don't end up chasing our tail
                    LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>> tmpChildren = new LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>>();
                    // since we know iteration will be in order we can just add
                    // the children

                    currentBlock = parent;

                    // Collect every child in order
                    if(children.hasNext()){
                        DefaultFoldingBlock<DefaultFoldingBlock,String> child = null;
                        // The loop adds all but the last child; the line after it adds the last.
                        // For children A,B,C the loop adds A and B, then C is added.
                        for(child = children.next(); children.hasNext(); child = children.next()){
                            tmpChildren.add(child);                        
                        }                    
                        tmpChildren.add(child);
                    }

                    // Essentially redundant iterations over the list, but
                    // we know we won't be chasing iterators this way.
                    while(!tmpChildren.isEmpty()){
                        // Promoted children are appended after the parent's existing children.
                        parent.add(tmpChildren.poll());
                    }                    
                } 
            }


            // Walk _all_ of the trees and make sure we keep the old expansion
            // state alive for the next folding model, this will be offered up
            // to the editor so it can preserve the tree state 
            // Lots of optimization here since we know parent child relationships
            try{
                // The old tree is read under the model's read lock while expansion state is copied
                // into the new tree.
                readLock();
                LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>> a = new LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>>();
                LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>> b = new LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>>();
                a.add(root);
                b.add(newRoot);
                // Old and new trees are walked in lockstep. The pairs line up only while both
                // trees have the same shape; otherwise the offsets differ and nothing is copied.
                while(!b.isEmpty() && !a.isEmpty()){
                    DefaultFoldingBlock<DefaultFoldingBlock,String> old = a.pop();
                    DefaultFoldingBlock<DefaultFoldingBlock,String> tmp = b.pop();
                    // graft on the old state to the new node
                    if( old.getStartOffset() ==  tmp.getStartOffset() &&
                        old.getEndOffset() ==  tmp.getEndOffset() ){
                        // State carries over only when start and end match exactly, so an edit
                        // that shifts a block resets its expansion.
                        tmp.setExpanded(old.isExpanded());
                    }                
                    addAll(a, old.getChildren());
                    addAll(b, tmp.getChildren());
                }
            }finally{
                readUnlock();
            }

            // Flip the model
            setRoot(newRoot);
        } catch (Throwable e) {
            // setRoot is the last step, so any failure leaves the previous tree in place.
            LOG.log(Level.SEVERE, "Error Creating folding model", e);
        }
    }

    public void textChanged(String text) {
        // Part of a callback, do nothing
    }

    public void syntaxChecked(String text, boolean isValid) {
             reload();           
    }

    public void processToken(String val, String type, int position) {
        // Only parenthesis tokens affect folding; all others are ignored.
        if(Type.valueFrom(type) != Type.PAREN)return;
        
        if(val.equals("(")){
            // List values are the only things that can be enclosed in ()'s
            // so a list token maps to a folding block
            DefaultFoldingBlock<DefaultFoldingBlock, String> list = new DefaultFoldingBlock<DefaultFoldingBlock, String>(position, position, "(...)", true);
            if(currentBlock.getEndOffset() == currentBlock.getStartOffset()){
                currentBlock.add(list);
            }else{
                ((DefaultFoldingBlock<DefaultFoldingBlock, String>) currentBlock.getParent()).add(list);
            }
            currentBlock = list;

        }else if(val.equals(")")){
            // A ')' with only the root open is ignored. The end includes the ')': '(' at 10 and
            // ')' at 14 give the block [10,15].
            if(currentBlock.getEndOffset() == currentBlock.getStartOffset() && currentBlock != newRoot){
                currentBlock.setEndOffset(position + 1);
                currentBlock = (DefaultFoldingBlock<DefaultFoldingBlock,String>) currentBlock.getParent();
            }
        }
    }

    /**
     * push inserts at the head, so children are visited depth-first in reverse order, the same way
     * in both trees.
     */
    private void addAll(LinkedList<DefaultFoldingBlock<DefaultFoldingBlock,String>> a ,
                        Iterator<DefaultFoldingBlock<DefaultFoldingBlock,String>> b){
        while(b.hasNext())a.push(b.next());                        
    }
}
