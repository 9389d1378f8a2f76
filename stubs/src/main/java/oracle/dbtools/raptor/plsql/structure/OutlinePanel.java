// Stand-in for the host IDE's outline window panel (oracle.dbtools.raptor.plsql.structure.OutlinePanel).
package oracle.dbtools.raptor.plsql.structure;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;

/** A tree of the members of the program being edited. */
public class OutlinePanel extends JPanel implements TreeSelectionListener {
    private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("")));
    /** The view whose program the tree shows. */
    private View view;

    public OutlinePanel() {
        super(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        tree.addTreeSelectionListener(this);
    }

    public JTree getTree() {
        return tree;
    }

    /** Shows the tree under the root, expanded one level, as the outline of the current view. */
    public void setModel(DefaultMutableTreeNode root) {
        view = Ide.getContext().getView();
        tree.setModel(new DefaultTreeModel(root));
        tree.expandRow(0);
    }

    /** Shows the outline of the editor's program; the panel of a program editor rebuilds its tree. */
    public void refresh(Editor editor) {
    }

    /** Puts the caret of the view's editor pane at the start of the selected member's line. */
    public void valueChanged(TreeSelectionEvent e) {
        Object o = e.getPath() == null ? null : e.getPath().getLastPathComponent();
        Object m = o instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) o).getUserObject() : null;
        if (m instanceof Member && view instanceof BasicEditorPaneContainer) {
            BasicEditorPane pane = ((BasicEditorPaneContainer) view).getFocusedEditorPane();
            pane.setCaretPosition(pane.getLineStartOffset(((Member) m).getStartLine()));
        }
    }
}
