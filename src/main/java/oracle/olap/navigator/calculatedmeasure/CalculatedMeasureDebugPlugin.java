/*
 * Editor plugin that adds a "Show Parse Tree" button to the toolbar of the code editor holding the
 * pane. Each press opens a modeless, resizable dialog with the insertion handler's current parse
 * tree, fully expanded, above a text pane. That pane shows the name, type and bounds of the
 * selected node. Whenever the insertion handler reports a syntax check, the dialog's tree model is
 * reloaded and re-expanded.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.syntaxbuilder.Spec;
import oracle.olap.syntaxbuilder.editor.CodeEditorTextListener;
import oracle.olap.syntaxbuilder.editor.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.parsetree.ParseJTree;

public class CalculatedMeasureDebugPlugin implements EditorPlugin {

	private Toolbar toolbar;
	private final InsertionHandlerEditorPlugin ihandler;
	private final Spec specParser;
	private final SyntaxParser parser;

	public CalculatedMeasureDebugPlugin(InsertionHandlerEditorPlugin ihandler, Spec specParser, SyntaxParser parser) {
		this.ihandler = ihandler;
		this.specParser = specParser;
		this.parser = parser;
	}

	public void install(BasicEditorPane textarea) {
		CodeEditor editor = CodeEditor.getCodeEditor(textarea);
		toolbar = editor.getToolbar();
		toolbar.add(new AbstractAction("Show Parse Tree") {

			@Override
			public void actionPerformed(ActionEvent e) {
				JPanel p = new JPanel(new BorderLayout());
				final JTextPane pane = new JTextPane();
				pane.setMinimumSize(new Dimension(400, 50));
				final DefaultTreeModel model = new DefaultTreeModel(ihandler.getParseRoot());
				final ParseJTree tree = new ParseJTree(model, specParser);
				// getRowCount is read on each pass and grows as rows expand, so nodes revealed by
				// earlier expansions are expanded too.
				for (int i = 0; i < tree.getRowCount(); i++) {
					tree.expandRow(i);
				}
				tree.addTreeSelectionListener(new TreeSelectionListener() {
					@Override
					public void valueChanged(TreeSelectionEvent e) {
						// The lead path is null when the selection is cleared; the pane then keeps
						// its last text.
						if (e.getNewLeadSelectionPath() == null) {
							return;
						}
						ParseNode node = (ParseNode) e.getNewLeadSelectionPath().getLastPathComponent();
						// The three bounds are the node's offset, end and replace end.
						pane.setText(String.format("Name=%s  %nType=%s  %nBounds=[%d,%d,%d]", node.getUserObject(), node
								.getType(), node.getOffset(), node.getEnd(), node.getReplaceEnd()));
					}
				});
				// A new listener is registered on each button press, so every opened dialog
				// follows later syntax checks.
				ihandler.addCodeEditorTextListener(new CodeEditorTextListener() {
					@Override
					public void syntaxChecked(String syntax, boolean isValid) {
						// reload rebuilds the view from the root and loses expansion, so every row
						// is expanded again afterwards.
						model.reload();
						for (int i = 0; i < tree.getRowCount(); i++) {
							tree.expandRow(i);
						}
					}

					@Override
					public void textChanged(String text) {
					}
				});
				p.add(new JScrollPane(tree), BorderLayout.CENTER);
				p.add(pane, BorderLayout.SOUTH);
				JOptionPane jop = new JOptionPane(p, JOptionPane.PLAIN_MESSAGE);
				final JDialog dialog = jop.createDialog(p, "Parse Tree");
				dialog.setResizable(true);
				dialog.setSize(500, 500);
				// Modeless, so the editor stays usable while the tree is shown.
				dialog.setModalityType(Dialog.ModalityType.MODELESS);
				dialog.setVisible(true);
			}
		});
	}

	@Override
	public void deinstall(BasicEditorPane textarea) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
}
