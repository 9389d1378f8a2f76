// Stand-in for the host IDE's binding of one component to one object property (oracle.ide.db.components.ComponentWrapper).
package oracle.ide.db.components;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import oracle.javatools.db.DBObject;

public class ComponentWrapper {
    private final JComponent component;
    private final String property;
    /** The object shown; the component writes each change of its value into it. */
    private DBObject bound;
    private boolean loading;

    public ComponentWrapper(JComponent component, String property) {
        this.component = component;
        this.property = property;
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    changed();
                }

                public void removeUpdate(DocumentEvent e) {
                    changed();
                }

                public void changedUpdate(DocumentEvent e) {
                    changed();
                }
            });
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).addItemListener(e -> changed());
        } else if (component instanceof JComboBox) {
            ((JComboBox<?>) component).addItemListener(e -> changed());
        }
    }

    private void changed() {
        if (!loading && bound != null) {
            commit(bound);
        }
    }

    public JComponent getActiveComponent() {
        return component;
    }

    void initialise(DBObject object) {
        bound = object;
        loading = true;
        try {
            show(object);
        } finally {
            loading = false;
        }
    }

    private void show(DBObject object) {
        Object v = object == null ? null : isName() ? object.getName() : object.getProperty(property);
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setText(v == null ? "" : v.toString());
        } else if (component instanceof AbstractButton) {
            ((AbstractButton) component).setSelected(Boolean.TRUE.equals(v));
        } else if (component instanceof JComboBox && v != null) {
            ((JComboBox<?>) component).setSelectedItem(v);
        }
    }

    private boolean isName() {
        return "name".equalsIgnoreCase(property);
    }

    void commit(DBObject object) {
        if (object == null) {
            return;
        }
        if (component instanceof JTextComponent) {
            String s = ((JTextComponent) component).getText();
            if (isName()) {
                object.setName(s);
            } else {
                object.setProperty(property, s.isEmpty() ? null : s);
            }
        } else if (component instanceof AbstractButton) {
            object.setProperty(property, ((AbstractButton) component).isSelected());
        } else if (component instanceof JComboBox) {
            object.setProperty(property, ((JComboBox<?>) component).getSelectedItem());
        }
    }
}
