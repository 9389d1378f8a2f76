/*
 * Editor plugin that maps the caret and selection in an expression editor to parse nodes and
 * reports them to CodeSelectionListeners. Caret moves and document edits clear the current inner
 * expression and highlight, then ask an 800 ms delayed timer for a check. When the check runs on
 * the event thread, checkCaret loads the matching spec template for a selected node, highlights a
 * nested MEASURE parameter and fires tokenSelected. A custom caret turns double and triple clicks
 * into selections of the clicked node or its nearest spec-matched ancestor. deinstall removes what
 * install attached, so install must come first.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.javatools.editor.BasicCaret;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.DelayedTask;
import oracle.olap.syntaxbuilder.DelayedTimer;
import oracle.olap.syntaxbuilder.Spec;
import oracle.olap.syntaxbuilder.editor.CodeSelectionListener;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.syntaxbuilder.spectree.SpecTreeNode;

public class CalcSelectionEditorPlugin implements EditorPlugin 
{
	private static final Logger LOG = Logger.getLogger(CalcSelectionEditorPlugin.class.getName());
	private BasicEditorPane text;
	// Listeners.
	private EventListenerList listenerList = new EventListenerList();
	private SyntaxParser parser;
	private Spec spec;
	private DelayedTimer caretTimer;
	private HighlightLayer innerSel;
	private HighlightStyle style;
	private ParseNode innerExpression;
	private CustomCaret caret;
	private ChangeListener caretListener;
	private Document doc;
	private DocumentListener docListener;

	public CalcSelectionEditorPlugin(Spec spec, SyntaxParser parser) {
		this.spec = spec;
		this.parser = parser;
	}

	private String getText(int offset, int length) throws BadLocationException {
		return text.getDocument().getText(offset, length);
	}

	public ParseNode getInnerExpression() {

		return innerExpression;
	}

	/**
	 * Caret that stays drawn while the editor lacks focus and selects parse nodes on double and
	 * triple clicks.
	 */
	private class CustomCaret extends BasicCaret 
	{
		/**
		 * Caret offset recorded at the last single click, -1 before any. Double and triple clicks
		 * look up their node at this offset.
		 */
		int oldPosition=-1;
		boolean unblinking=false;
		public CustomCaret() {
			super();
		}

		@Override
		public void focusGained(FocusEvent e) {
			super.focusGained(e);
			unblinking=false;
		}

		@Override
		public void focusLost(FocusEvent e) {
			super.focusLost(e);
			unblinking=true;
		}

		@Override
		public boolean isVisible() {
			// While focus is away, unblinking forces the caret to report visible regardless of the
			// blink phase.
			return unblinking||super.isVisible();
		}

		@Override
		public void mouseClicked(final MouseEvent arg0) 
		{
			boolean handled=true;
			if(arg0.getClickCount()==2||arg0.getClickCount()==3)
			{
				ParseNode pn=parser.getParseNode(oldPosition, oldPosition);
				if(pn!=null) 
				{
					try
					{
						fireSyntaxClicked(arg0,pn);

						final int start,end;
						if(arg0.getClickCount()==2)
						{
							// A double click selects the node span [offset, end] only when the
							// recorded offset lies inside it. Otherwise the method returns without
							// running the default click handling.
							if(oldPosition>=pn.getOffset()&&oldPosition<=pn.getEnd())
							{
								start=pn.getOffset();
								end=pn.getEnd();
							} 
							else
								return;
						}
						else
						{
							// Walk up to the nearest node that has a matching spec node.
							SpecTreeNode stn=null;
							while(pn!=null) {
								stn=spec.findMatchingNode(pn);
								if(stn!=null)
									break;
								pn=(ParseNode)pn.getParent();
							}
							if(stn==null)
								return;
							start=pn.getOffset();
							// A triple click ends at getReplaceEnd rather than getEnd, so the
							// selection covers the node's replaceable extent.
							end=pn.getReplaceEnd();
						}
						// Clearing handled keeps the default caret handling from running over the
						// node selection.
						handled=false;
						// The selection is deferred with invokeLater, so it is applied after the
						// current mouse event has been processed.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() 
							{
								CalcSelectionEditorPlugin.this.text.setCaretPosition(start);
								CalcSelectionEditorPlugin.this.text.moveCaretPosition(end);
							}
						});
						LOG.finest(String.format("Selected parse node %d, [%d,%d,%d]", 
								arg0.getClickCount(),
								pn.getOffset(), pn.getEnd(), pn.getReplaceEnd()));
					} catch (Throwable t) {
						LOG.log(Level.SEVERE, t.getMessage(), t);
					}
				}
			}
			
			// Default handling runs for single clicks and for double clicks that selected nothing;
			// triple clicks never reach it.
			if(handled&&arg0.getClickCount()<=2)
			{
				super.mouseClicked(arg0);
			}
			
			if(arg0.getClickCount()==1)
			{
				// Only single clicks record the position, so the follow-up clicks of the same
				// sequence keep the offset from the first click.
				oldPosition=text.getCaretPosition();
			}
		}

	}

	@Override
	public void install(BasicEditorPane textarea)
 {
		long time=System.currentTimeMillis();
		caretTimer = new DelayedTimer(new DelayedTask() {
			@Override
			public void doTask() {
				// The delayed task moves checkCaret onto the Swing event thread because it reads
				// the editor's selection and document.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						checkCaret();
					}
				});
			}
		}, 800);
		caretTimer.start();

		text=textarea;

		innerSel=text.createHighlightLayer();
		style = text.getHighlightRegistry().lookupStyle(
				"syntaxbuilder.inner_selection");
		CustomCaret c = new CustomCaret();
		// The replacement caret keeps the blink rate of the caret it replaces.
		c.setBlinkRate(text.getCaret().getBlinkRate());
		caret = c;
		caretListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				selectionChanged();
			}
		};
		c.addChangeListener(caretListener);
		doc = text.getDocument();
		docListener = new DocumentListener() 
		{
			@Override
			public void insertUpdate(DocumentEvent e) 
			{
				selectionChanged();
			}
			@Override
			public void removeUpdate(DocumentEvent e) 
			{
				selectionChanged();
			}
			@Override
			public void changedUpdate(DocumentEvent e) 
			{
				selectionChanged();
			}
		};
		doc.addDocumentListener(docListener);
		text.setCaret(c);
		
		LOG.finest(String.format("installed calc selection: %s%n", System.currentTimeMillis()-time));
		System.currentTimeMillis();
	}
	
	/**
	 * Each caret or document change drops the cached inner expression and highlight, then asks the
	 * timer to run checkCaret again.
	 */
	private void selectionChanged()
	{
		innerExpression=null;
		caretTimer.requestTask(false);
		innerSel.removeAllHighlights();
	}

	@Override
	public void deinstall(BasicEditorPane textarea)
	{
		caretTimer.cancelTask();
		caret.removeChangeListener(caretListener);
		doc.removeDocumentListener(docListener);
		// Replacing the list drops every registered selection listener at once.
		listenerList = new EventListenerList();
		text.destroyHighlightLayer(innerSel);
	}



	/**
	 * With a valid parse and a non-empty selection, this reports the parse node for that range
	 * together with the whole syntax text. Otherwise it reports the selected text, or the token
	 * around a bare caret, with a null node.
	 */
	private void checkCaret() 
	{
		try {
			int start=text.getSelectionStart();
			int end=text.getSelectionEnd();
			if(parser.isValid()&&end!=start) 
			{
				ParseNode n=parser.getParseNode(start, end);
				if(n!=null) 
				{
					SpecTreeNode stn=spec.findMatchingNode(n);
					
					String syntax=parser.getSyntax();
					if(stn!=null)
					{
						stn.getTemplateHelper().getGUI(true).loadParseNode(n, syntax);
						// Breadth-first order means the shallowest qualifying MEASURE parameter is
						// the one highlighted and stored. Parameters whose type is MEASURE or QDR
						// are passed over.
						Enumeration enumeration=n.breadthFirstEnumeration();
						while(enumeration.hasMoreElements())
						{
							ParseNode child=(ParseNode)enumeration.nextElement();
							if("MEASURE".equalsIgnoreCase(child.getParamName())&&
									!(Type.MEASURE.toString().equals(child.getType()))&&
									!(Type.QDR.toString().equals(child.getType()))) {
								innerSel.removeAllHighlights();
								innerSel.addHighlight(style, child.getOffset(), child.getReplaceEnd());
								innerExpression = child;
								break;
							}
						}
					}
					// This fires even when no spec node matched, in which case no template is
					// loaded and nothing is highlighted.
					fireTokenSelected(syntax, start, n);
					return;
				}
			}

			if(start!=end) {
				fireTokenSelected(getText(start, end-start),start,null);
			} else {
				// For a bare caret, a three-element boundary array names the token from bounds[0]
				// to bounds[2]. For example, {5,9,12} reports the 7 characters from offset 5 at
				// position 5. Any other array reports an empty name at the caret.
				int[] bounds=parser.getTokenBoundaries(start);
				String name="";
				if(bounds.length==3) {
					name=getText(bounds[0], bounds[2]-bounds[0]);
					start=bounds[0];
				}
				fireTokenSelected(name,start,null);
			}
		} catch (Exception e) {
			// Any failure while checking, including from listeners, is logged at FINEST and
			// otherwise ignored.
			LOG.log(Level.FINEST,"Issues finding caret",e);
		}
	}

	public void addCodeSelectionListener(CodeSelectionListener l) 
	{
		listenerList.add(CodeSelectionListener.class,l);
	}
	public void removeCodeSelectionListener(CodeSelectionListener l) 
	{
		listenerList.remove(CodeSelectionListener.class,l);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		
	}
	
	/**
	 * EventListenerList stores class and listener in alternating slots. Stepping back two at a
	 * time from the end notifies the most recently added listener first.
	 */
	private void fireTokenSelected(String text, int position, ParseNode node) throws SQLException, IOException
	{
		/* Guaranteed to return a non-null array */
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CodeSelectionListener.class) {
				((CodeSelectionListener)listeners[i+1]).tokenSelected(text,position,node);
			}
		}
	}
	
	private void fireSyntaxClicked(MouseEvent e, ParseNode node) throws SQLException, IOException 
	{
		/* Guaranteed to return a non-null array */
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CodeSelectionListener.class) {
				((CodeSelectionListener)listeners[i+1]).syntaxClicked(e,node);
			}
		}
	}
}
