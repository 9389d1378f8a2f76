/*
 * Supplies code folding for the calculated measure editor, acting as both the folding plugin and
 * its own provider. Each editor pane gets a CalculatedMeasureFoldingModel built from its document,
 * the shared parser and the insertion handler. Document edits are then passed on as offset shifts
 * over the model's block tree: positive for inserts and negative for removals.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.javatools.editor.folding.DefaultFoldingBlock;
import oracle.olap.app.syntaxparser.SyntaxParser;

public class CalculatedMeasureFoldingPlugin extends AbstractCodeFoldingPlugin<DefaultFoldingBlock<DefaultFoldingBlock,String>> implements
		CodeFoldingProvider<DefaultFoldingBlock<DefaultFoldingBlock, String>>
{
	SyntaxParser parser;
	private InsertionHandlerEditorPlugin ihandler;

	private static Logger LOG = Logger.getLogger(CalculatedMeasureFoldingPlugin.class.getName()); 
	public CalculatedMeasureFoldingPlugin(SyntaxParser parser,
			InsertionHandlerEditorPlugin ihandler) {
		this.parser = parser;
		this.ihandler = ihandler;
	}

	@Override
	protected CodeFoldingProvider<DefaultFoldingBlock<DefaultFoldingBlock, String>> createProvider() {
		// The plugin is its own provider, so createModel and the update callbacks below are served
		// by this same instance.
		return this;
	}
	
	@Override
	public CodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>> createModel(BasicEditorPane e)
	{
		// The cast assumes the pane's document is a BasicDocument; any other document type throws
		// ClassCastException.
		BasicDocument doc = (BasicDocument) e.getDocument();
		return new CalculatedMeasureFoldingModel(doc,parser,ihandler);
	}

	@Override
	public void insertUpdate(CodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>> model,
			int offset, int length)
	{
		adjustOffsets(offset,length,model.getRoot());
	}

	/**
	 * Shifts a block's start and end by length when the edit offset is at or before them, but not
	 * below the offset. Example: block 10-20, insert 3 at 15 gives 10-23, insert 3 at 5 gives
	 * 13-23, and removing 10 at 5 gives 5-10.
	 */
	private void adjustOffsets(int offset, int length,
			DefaultFoldingBlock<DefaultFoldingBlock, String> root)
	{
		// The child iterator is taken before this block is changed. Children are visited only when
		// the edit lies at or before this block's start or end, so a block that ends before the
		// edit keeps its whole subtree unchanged.
		Iterator<DefaultFoldingBlock> children = root.getChildren();
		boolean children_found = false;
		if (offset<=root.getStartOffset())
		{
			root.setStartOffset(Math.max(offset, root.getStartOffset()+length));
			children_found=true;
		}
		if (offset<=root.getEndOffset())
		{
			root.setEndOffset(Math.max(offset, root.getEndOffset()+length));
			children_found = true;
		}
		while (children_found && children.hasNext())
		{
		 adjustOffsets(offset,length,children.next());
		}
		
	}

	@Override
	public void removeUpdate(CodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>> model, int offset,
			int length)
	{
		// Removal reuses the insert shifting with a negated length, and the value returned by
		// getSyntax is not used here.
		adjustOffsets(offset,length*-1,model.getRoot());
		ihandler.getSyntax();
	}

	@Override
	public JPopupMenu getPopupMenu()
	{
		return new JPopupMenu();
	}
}
