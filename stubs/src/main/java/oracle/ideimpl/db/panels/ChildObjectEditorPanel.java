// Stand-in for the host IDE's editor of one child object beside a child list (oracle.ideimpl.db.panels.ChildObjectEditorPanel).
package oracle.ideimpl.db.panels;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;

public class ChildObjectEditorPanel<C extends DBObject, P extends DBObject> extends JPanel {
    private final ComponentFactory componentFactory = new ComponentFactory();
    private final String propertyPath;
    private C child;
    private JTextField nameField;

    public ChildObjectEditorPanel(String headerLabel, String propertyPath) {
        this.propertyPath = propertyPath;
        if (headerLabel != null) {
            setBorder(BorderFactory.createTitledBorder(headerLabel));
        }
    }

    public String getPropertyPath() {
        return propertyPath;
    }

    public ComponentFactory getComponentFactory() {
        return componentFactory;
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

    /** Shows the child, after the shown one is committed. */
    void setChildObject(C child) throws TraversalException {
        if (this.child != null) {
            commitPanel();
        }
        this.child = child;
        if (child != null) {
            initialisePanel();
        }
    }

    protected void initialisePanel() {
        componentFactory.initialiseComponents(child);
    }

    protected void commitPanel() throws TraversalException {
        componentFactory.commitComponents(child);
    }
}
