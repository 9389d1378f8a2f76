// Stand-in for the host IDE's editor of one child object beside a child list (oracle.ideimpl.db.panels.ChildObjectEditorPanel).
package oracle.ideimpl.db.panels;

import javax.swing.JTextField;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;

public class ChildObjectEditorPanel<C extends DBObject, P extends DBObject> extends BaseEditorPanel<P> {
    private C child;
    private JTextField nameField;

    /** The name is the panel's name (its class name), not a text to show; the subclass sets its own border. */
    public ChildObjectEditorPanel(String name, String propertyPath) {
    }

    boolean initialisesInConstructor() {
        return false;
    }

    public JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();
        }
        return nameField;
    }

    public C getChildObject() {
        return child;
    }

    /** The child as it is in the original parent, null for a new child. */
    @SuppressWarnings("unchecked")
    public C getOriginalChildObject() {
        P original = getOriginalObject();
        return original instanceof AbstractDBObject && child != null
                ? (C) ((AbstractDBObject) original).findOwnedObject(child.getID()) : null;
    }

    /** Shows the child of the parent page's context, after the shown one is committed. */
    void setChildObject(C child, TraversableContext context) throws TraversalException {
        if (this.child != null) {
            commitPanel();
        }
        this.child = child;
        enter(context);
        if (child != null) {
            initialisePanel();
        }
    }

    /** Forgets the shown child without committing it, as when it is removed from the parent. */
    void forgetChildObject() {
        child = null;
    }

    protected void initialisePanel() {
        getComponentFactory().initialiseComponents(child);
    }

    protected void commitPanel() throws TraversalException {
        getComponentFactory().commitComponents(child);
    }
}
