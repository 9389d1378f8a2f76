package oracle.olap.syntaxbuilder.documentation;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.syntaxbuilder.editor.CodeSelectionListener;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * A panel for Documentation.  The panel contains a DocumentationRenderer as its
 * single component.  The Documentation panel has several listeners which adjust
 * the contents of the DocumentationRenderer based on several events, including
 * tree node selections.
 *
 * Any interesting property changes being monitored, such as the contents being
 * set, are posted as TITLE_PROPERTY.
 **/
public class Documentation extends JPanel implements CodeSelectionListener,
        TreeSelectionListener, ListSelectionListener  {

    /**
     * The property key used when firing a property change notification.
     **/
    public static final String TITLE_PROPERTY = "TITLE_PROPERTY";

    /**
     * Renderer for the content
     **/
    private transient DocumentationRenderer renderer;

    /**
     * The renderer's component fills the whole panel.
     */
    public Documentation(DocumentationRenderer renderer) {
        super(new BorderLayout());
        this.renderer = renderer;
        add(renderer.getComponent(), BorderLayout.CENTER);
    }


    /**
     * Invoked when the mouse is clicked on a ParseNode representing a
     * value held in the document.
     */
    @Override
    public void syntaxClicked(MouseEvent e, ParseNode node) {
    }

    /**
     * The selected spec node's documentation is used as the documentation key.
     */
    @Override
    public void tokenSelected(String paneName, int pos, ParseNode parseNode, SpecTreeNode specTreeNode) {
        if (specTreeNode != null) {
            setKey(specTreeNode.getDoc());
        }
    }

    // like a property change listener.
    @Override
    public void valueChanged(javax.swing.event.TreeSelectionEvent e) {
        // Ignores events without a path, and nodes other than SpecTreeNode.
        if (e.getPath() != null) {
            Object lastComponent = e.getPath().getLastPathComponent();
            if (lastComponent instanceof SpecTreeNode) {
                SpecTreeNode node = (SpecTreeNode) lastComponent;
                setKey(node.getDoc());
            }
        }
    }


    // like a property change listener.
    @Override
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        // Waits until the selection stops adjusting, so a drag yields one key change. Only JList
        // sources are read.
        if (!e.getValueIsAdjusting() && e.getSource() instanceof JList) {
            JList jlist = (JList) e.getSource();
            Object selected = jlist.getSelectedValue();
            if (selected instanceof SpecTreeNode) {
                SpecTreeNode node = (SpecTreeNode) selected;
                setKey(node.getDoc());
            }

        }
    }

    /**
     * The identity check covers two nulls; the equals check covers equal but distinct strings. The
     * event fires only if the renderer actually took the new key, so when documentation cannot be
     * loaded, no event fires. A null new key never fires, since the post-check needs a non-null
     * current key.
     */
    private void setKey(String newKey) {
        String oldKey = renderer.getKey();
        if (oldKey == newKey) {
            // no change, return
            return;
        }
        if (oldKey != null && oldKey.equals(newKey))
            return;

        // set the key on the renderer.
        renderer.setKey(newKey);
        // check cur key and fire property change if needed
        if (renderer.getKey() != null && renderer.getKey().equals(newKey)) {
            // key changed, fire property change.
            firePropertyChange(TITLE_PROPERTY, oldKey, newKey);
        }
    }

    public String getKey() {
        return renderer.getKey();
    }

}
