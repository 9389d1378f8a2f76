/*
 * Keeps the editor's code folding tree in step with the OLAP DML background parser. The
 * constructor registers the model and an autoformat listener with the parser, then installs a root
 * block spanning the whole buffer. On each parser state change a fresh tree is built by walking
 * the parse output. Every statement or procedure spanning more than threshold lines becomes a
 * block nested under the nearest enclosing folded block. A new block keeps the expanded or
 * collapsed state of an old block that has the same offsets, or offsets moved by the change in
 * text length. reload(int,int) instead shifts the existing tree's offsets for an edit without
 * reparsing.
 */
package oracle.olap.dml.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.IdentifiersDb;
import oracle.dbtools.util.Service;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.editor.folding.DefaultFoldingBlock;
import oracle.javatools.editor.language.NumberRange;
import oracle.olap.dml.editor.insight.OLAPDMLAutoformat;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;
import oracle.olap.dml.parser.OLAPDMLLazyNode;
import oracle.olap.dml.parser.OLAPDMLLexerToken;
import oracle.olap.dml.parser.OLAPDMLParserEventListener;
import oracle.olap.dml.parser.OLAPDMLStackParser;

public class OLAPDMLFoldingModel extends DefaultCodeFoldingModel implements OLAPDMLParserEventListener{

    private static final int threshold = 2; // if code fragment lines > threshold, it is folded

    public OLAPDMLFoldingModel(BasicDocument document, OLAPDMLBackgroundParser parser) {
        super(document);
        parser.addParserEventListener(this);
        parser.addParserEventListener(new OLAPDMLAutoformat());
        TextBuffer buf = getDocument().getTextBuffer();
        // The buffer length is read under the read lock; the root is created expanded and with no
        // parse node.
        buf.readLock();
        setRoot(new TypedFoldingBlock(0, buf.getLength(), "", null));
        buf.readUnlock();
    }

    /**
     * Shifts the block offsets for an edit at startOffset (positive delta for an insertion,
     * negative for a deletion), then refreshes the view from the adjusted tree.
     */
    public void reload(int startOffset, int delta){
        updateFoldingBlock((TypedFoldingBlock)getRoot(),startOffset,delta);
        super.reload();
    }

    /**
     * Recursively moves any start or end at or after offset by delta. Example: deleting 10 chars
     * at 50 gives delta -10, so a block [20,80) becomes [20,70), and a child starting anywhere in
     * 50..59 is dropped with its whole subtree instead of being shifted.
     */
    private static void updateFoldingBlock(TypedFoldingBlock b,int offset,int delta){
        if (b.getStartOffset() >= offset)
            b.setStartOffset(b.getStartOffset()+delta);
        if (b.getEndOffset() >= offset)
            b.setEndOffset(b.getEndOffset()+delta);

        // Removals are collected and applied after the loop so the children iterator is not walked
        // while the child list changes.
        List<TypedFoldingBlock> deletedChildlen = new LinkedList<TypedFoldingBlock>();
        Iterator<TypedFoldingBlock> itr = b.getChildren();
        while(itr.hasNext()){
            TypedFoldingBlock child = itr.next();
            if (
                delta<0 && offset <= child.getStartOffset() && child.getStartOffset() < offset-delta
                ){
                deletedChildlen.add(child);
            }else{
                updateFoldingBlock(child,offset,delta);
            }
        }
        for (TypedFoldingBlock child : deletedChildlen){
            b.remove(child);
        }
    }

    // Try to walk the parse tree to determen fragments to be folded.
    static void walkParseTree(String text,LineMap lines,OLAPDMLLazyNode n,List<LexerToken> src,TypedFoldingBlock r,TypedFoldingBlock folded,OLAPDMLLazyNode except,ArrayList<NumberRange> increments,int fragmentIncrement){
        // Children are attached under fold, which is the new block when this node folds and
        // otherwise the caller's parent, so nesting follows only folded ancestors.
        TypedFoldingBlock fold = r;
        if (n == null){
            return;
        }else if ((n.isStmt(except)) || n.isProcedure()){
            LexerToken f = src.get(n.from);
            int from = f.begin;
            int from_s = from;
            // n.to is exclusive, so the last token is n.to-1; the span runs from the first token's
            // begin to the last token's end.
            int to = src.get(n.to-1).end;
            int to_s = to;
            // Each increment range whose start lies at or before an offset pushes that offset
            // right by the range's length; for example, a range [100,105) turns offset 120 into
            // 125. The shifted offsets are used for line counting and for the block, while the
            // unshifted from still indexes text.
            for (NumberRange nr : increments){
                if (from_s >= nr.start) from_s += nr.end - nr.start;
                if (to_s >= nr.start) to_s += nr.end - nr.start;
            }
            if (lineDiff(lines,from_s,to_s) > threshold){
                // The label is at most 128 chars starting at from, clamped at the text end (length
                // 500 and from 450 give substring(450,500)), then cut at the first newline so only
                // one line shows before "..."; a newline at index 0 leaves it uncut.
                String s = text.substring(from,text.length()-from<128?text.length():from+128);
                int j = s.indexOf('\n');
                if (j>0){
                    s = s.substring(0,j);
                }
                fold = new TypedFoldingBlock(from_s,to_s,s + "...",n);
                r.add(fold);

                //search for a node that existed before
                if (folded != null){
                    // The whole old tree is searched, so this block keeps the expanded state of
                    // any old block with the same offsets or with both offsets moved by
                    // fragmentIncrement.
                    TypedFoldingBlock c = searchShiftedBlock(folded,fold,fragmentIncrement);
                    if (c != null){
                        fold.setExpanded(c.isExpanded());
                    }
                }
            }
        }
        List<OLAPDMLLazyNode> l = n.shallowChildren(); // to lazily parse
        for(Iterator<OLAPDMLLazyNode> j = l.iterator();j.hasNext();){
        	ParseNode pn = j.next();
        	walkParseTree(text,lines,(OLAPDMLLazyNode)pn,src,fold,folded,except,increments,fragmentIncrement);
        }
    }

    // For PL/SQL. Try to walk the parse tree to determin fragments to be folded.
    private static void walkParseTree(String text,LineMap lines,ParseNode n,List<LexerToken> src,TypedFoldingBlock r,TypedFoldingBlock folded,ArrayList<NumberRange> increments,int fragmentIncrement){
        // Same scheme as the statement walk, but a node folds when it contains the subquery
        // symbol, and children are visited through children() rather than shallowChildren().
        TypedFoldingBlock fold = r;
        if (n == null){
            return;
        }else if (n.contains(IdentifiersDb.instance.subquery)){
            LexerToken f = src.get(n.from);
            int from = f.begin;
            int from_s = from;
            int to = src.get(n.to-1).end;
            int to_s = to;
            for (NumberRange nr : increments){
                if (from_s >= nr.start) from_s += nr.end - nr.start;
                if (to_s >= nr.start) to_s += nr.end - nr.start;
            }
            if (lineDiff(lines,from_s,to_s) > threshold){
                String s = text.substring(from,text.length()-from<128?text.length():from+128);
                int j = s.indexOf('\n');
                if (j>0){
                    s = s.substring(0,j);
                }
                fold = new TypedFoldingBlock(from_s,to_s,s + "...",n);
                r.add(fold);

                //search for a node that existed before
                if (folded != null){
                    TypedFoldingBlock c = searchShiftedBlock(folded,fold,fragmentIncrement);
                    if (c != null){
                        fold.setExpanded(c.isExpanded());
                    }
                }
            }
        }

        Iterable<ParseNode> l = n.children();
        for(Iterator<ParseNode> j = l.iterator();j.hasNext();){
        	ParseNode pn = j.next();
        	walkParseTree(text,lines,pn,src,fold,folded,increments,fragmentIncrement);
        }
    }
    
    /**
     * Counts line breaks between the two offsets using the buffer's line map; gives 0 when both
     * offsets lie on one line.
     */
    private static int lineDiff(LineMap lines,int from,int to){
        int l1 = lines.getLineFromOffset(from);
        int l2 = lines.getLineFromOffset(to);
        return l2-l1;
    }

    /**
     * Debug dump to standard output: two spaces per depth level, then the half-open offset range
     * and the block's class name.
     */
    public static void print(DefaultFoldingBlock blk,int indent){
        for (int i = 0; i < indent; i++){
            System.out.print("  ");
        }
        System.out.println("["+blk.getStartOffset()+","+blk.getEndOffset()+") " + blk.getClass().getName());
        Iterator<TypedFoldingBlock> itr = blk.getChildren();
        while(itr.hasNext()){
            print(itr.next(),indent+1);
        }
    }

    /**
     * Matches when both offsets moved by exactly increment, or when neither moved; a block whose
     * start and end moved by different amounts never matches.
     */
    private static boolean isShifted(TypedFoldingBlock old,TypedFoldingBlock blk, int increment){
        if (
            blk.getStartOffset()-old.getStartOffset() == increment &&
            blk.getEndOffset()-old.getEndOffset() == increment
            ){
            return true;
        }
        if (
            blk.getStartOffset()-old.getStartOffset() == 0 &&
            blk.getEndOffset()-old.getEndOffset() == 0
            ){
            return true;
        }
        return false;
    }

    // Search for a block in 'old' that is differ with 'blk' only with the increment of the offset.
    public static TypedFoldingBlock searchShiftedBlock(TypedFoldingBlock old, TypedFoldingBlock blk,int increment){
        // Depth-first in pre-order: old itself is tested before its children, the first hit is
        // returned, and null means no match anywhere in the subtree.
        if (isShifted(old,blk,increment)){
            return old;
        }
        Iterator<TypedFoldingBlock> itr = old.getChildren();
        while (itr.hasNext()){
            TypedFoldingBlock child = itr.next();
            TypedFoldingBlock c = searchShiftedBlock(child,blk,increment);
            if (c != null){
                return c;
            }
        }
        return null;
    }

	@Override
	public void stateChanged(OLAPDMLBackgroundParser parser) {
		TypedFoldingBlock oldTree = (TypedFoldingBlock)getRoot();
		// The new root spans the parsed text, or 0 when the parser has no text. fragmentIncrement
		// is the net length change since the previous root: 1000 chars before and 1012 now give
		// 12.
		TypedFoldingBlock newTree = new TypedFoldingBlock(0,parser.text!=null?parser.text.length():0,"",null);
		int fragmentIncrement = newTree.getEndOffset() - oldTree.getEndOffset();

		//get the line map
		TextBuffer buf = getDocument().getTextBuffer();
		// The line map is fetched under the read lock; if the buffer has expired, the update is
		// abandoned and the old tree stays in place.
		buf.readLock();
		LineMap lines;
		try{
			lines = buf.getLineMap();
		}catch(ExpiredTextBufferException e){
			return;
		}finally{
			buf.readUnlock();
		}

		// Tokens are copied into an ArrayList so the walk can index them by position.
		ArrayList<LexerToken> l = new ArrayList();
		for (LexerToken t: parser.src){
			l.add(t);
		}
		// parser.output serves both as the start node and as the except argument passed down to
		// isStmt.
		walkParseTree(parser.text,lines,parser.output,l,newTree,oldTree,parser.output,parser.increments,fragmentIncrement);
	
		// The new tree replaces the old one wholesale before the view is refreshed.
		setRoot(newTree);
		super.reload();
	}
    
    public static void main(String[] args)throws Exception{
        // Standalone run: reads test.sql located relative to OLAPDMLStackParser, times only the
        // lexing step, then parses the tokens.
        String text = Service.readFile(OLAPDMLStackParser.class,"test.sql");

        long t1 = System.currentTimeMillis();
        List<LexerToken> src = OLAPDMLLexerToken.parse(text);
        long t2 = System.currentTimeMillis();
        System.out.println("time = "+(t2-t1));

        OLAPDMLStackParser.parse(src);
    }
}
