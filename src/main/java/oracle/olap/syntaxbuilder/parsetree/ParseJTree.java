/*
 * A JTree that hides its root, re-expands every row whenever its model changes, and turns a left
 * double-click on a parse node into an insertion through a TemplateHandler. The Spec given to the
 * constructor maps the selected ParseNode to its SpecTreeNode. The handler set by
 * setShuttleHandler then receives that node with only the OK mode. Until a handler is set,
 * double-clicks do nothing.
 */
package oracle.olap.syntaxbuilder.parsetree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

public class ParseJTree extends JTree {
    private static final Logger LOG =
      Logger.getLogger(ParseJTree.class.getName()); 
    /**
     * Mode set passed with every insertion, offering just the OK button.
     */
    private static final TemplateData.Mode[] EDITBUTTONS =
        new TemplateData.Mode[] { TemplateData.Mode.OK };
    private transient TemplateHandler handler;

    public ParseJTree(TreeModel model, final Spec parser)  {
        super(model);
        setRootVisible(false);
        setShowsRootHandles(true); 
        model.addTreeModelListener(new TreeModelListener() {

            public void treeNodesChanged(TreeModelEvent e) {
                expandAll();
            }

            public void treeNodesInserted(TreeModelEvent e) {
                expandAll();
            }

            public void treeNodesRemoved(TreeModelEvent e) {
                expandAll();
            }

            public void treeStructureChanged(TreeModelEvent e) {
                expandAll();
            }

            // Deferred with invokeLater so expansion runs after the tree has handled the model
            // event; getRowCount is re-read on each pass, so rows uncovered by expanding an
            // earlier row are expanded too and the whole tree opens in one loop.
            private void expandAll() {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        for (int row = 0; row < getRowCount(); row++) {
                            expandRow(row);
                        }
                    }
                });
            }
        });

        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent me) {
                if (handler != null && me.getClickCount() == 2 && me.getButton() == me.BUTTON1) {
                    // Tree nodes are cast to ParseNode, so the model must hold ParseNode
                    // instances; an empty selection is skipped.
                    ParseNode pn = (ParseNode)getLastSelectedPathComponent();
                    if (pn != null) {
                        // Any failure in matching or inserting is logged here rather than passed
                        // on into the event dispatch thread.
                        try {
                            SpecTreeNode node = parser.findMatchingNode(pn);
                            handler.insertNode(node, EDITBUTTONS);                        
                        } catch (Throwable e) {
                            LOG.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                }
            }
        });
    }
    public void setShuttleHandler(TemplateHandler handler) {
        this.handler = handler;
    }
    public TemplateHandler getShuttleHandler() {
        return handler;
    }
}
