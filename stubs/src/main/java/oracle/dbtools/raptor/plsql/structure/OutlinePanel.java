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

import oracle.ide.editor.Editor;

/** A tree of the members of the program being edited. */
public class OutlinePanel extends JPanel implements TreeSelectionListener {
    private final JTree tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("")));

    public OutlinePanel() {
        super(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        tree.addTreeSelectionListener(this);
    }

    public JTree getTree() {
        return tree;
    }

    /** Shows the tree under the root, expanded one level. */
    public void setModel(DefaultMutableTreeNode root) {
        tree.setModel(new DefaultTreeModel(root));
        tree.expandRow(0);
    }

    /** Shows the outline of the editor's program; the panel of a program editor rebuilds its tree. */
    public void refresh(Editor editor) {
    }

    /** A selected member; the panel of an editor moves the caret to it. */
    public void valueChanged(TreeSelectionEvent e) {
    }
}
