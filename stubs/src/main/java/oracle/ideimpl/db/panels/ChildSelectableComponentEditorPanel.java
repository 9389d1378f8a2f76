// Stand-in for the host IDE's editor page of a parent's child list with a child editor (oracle.ideimpl.db.panels.ChildSelectableComponentEditorPanel).
package oracle.ideimpl.db.panels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;

public abstract class ChildSelectableComponentEditorPanel<C extends DBObject, P extends DBObject> extends BaseEditorPanel<P> {
    /** The add and remove rules of the child list. */
    public static class DefaultButtonsHelper {
        private final ChildSelectableComponentEditorPanel<?, ?> panel;

        public DefaultButtonsHelper(ChildSelectableComponentEditorPanel<?, ?> panel) {
            this.panel = panel;
        }

        /** Adds a new child, shown and selected once the subclass's newChild has added it. */
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public void addToList() {
            Integer max = getMaxListSize();
            if (max == null || panel.getChildren().size() < max) {
                ((ChildSelectableComponentEditorPanel) panel).childrenChanged(panel.newChild());
            }
        }

        public Integer getMaxListSize() {
            return null;
        }

        public boolean canRemove() {
            return true;
        }

        public boolean canRemove(Object child) {
            return canRemove();
        }
    }

    private DefaultButtonsHelper buttons;
    private ChildObjectEditorPanel<C, P> childPanel;

    boolean initialisesInConstructor() {
        return false;
    }

    protected abstract String getChildProperty();

    protected Class getChildClass() {
        return DBObject.class;
    }

    protected ChildObjectEditorPanel createChildPanel() {
        return null;
    }

    protected DefaultButtonsHelper createButtonsHelper() {
        return new DefaultButtonsHelper(this);
    }

    DefaultButtonsHelper buttons() {
        if (buttons == null) {
            buttons = createButtonsHelper();
        }
        return buttons;
    }

    @SuppressWarnings("unchecked")
    ChildObjectEditorPanel<C, P> childPanel() {
        if (childPanel == null) {
            childPanel = createChildPanel();
        }
        return childPanel;
    }

    private AbstractDBObject.ChildSupport support() {
        return ((AbstractDBObject) getUpdatedObject()).getChildSupport(getChildProperty());
    }

    @SuppressWarnings("unchecked")
    List<C> getChildren() {
        return getUpdatedObject() == null ? new ArrayList<>() : new ArrayList<>((List<C>) (List) Arrays.asList(support().getChildArray(Object.class)));
    }

    /** Makes a child named after its type with a free number; the subclass adds it to the parent. */
    @SuppressWarnings("unchecked")
    protected C newChild() {
        C child = (C) getProvider().getObjectFactory().newObject(getChildClass(), getUpdatedObject());
        String base = child.getType();
        int i = getChildren().size() + 1;
        List<String> names = new ArrayList<>();
        for (C c : getChildren()) {
            names.add(c.getName());
        }
        while (names.contains(base + "_" + i)) {
            i++;
        }
        child.setName(base + "_" + i);
        return child;
    }

    void removeChild(C child) {
        if (childPanel() != null && childPanel().getChildObject() == child) {
            childPanel().forgetChildObject();
        }
        support().removeChild(child);
        childrenChanged(null);
    }

    /** Shows the children again and selects the given one. */
    abstract void childrenChanged(C selected);

    abstract C getSelectedChild();

    /** Whether the selection is being put back on the shown child after a refused switch. */
    private boolean restoring;

    protected void listSelectionChanged() {
        if (childPanel() != null && !restoring) {
            try {
                childPanel().setChildObject(getSelectedChild(), (TraversableContext) getDataContext());
            } catch (TraversalException e) {
                e.showMessageDialog(this);
                restoring = true;
                childrenChanged(childPanel().getChildObject());
                restoring = false;
            }
        }
    }

    /** Shows the children as they are now; the child shown before was stored when the page was left. */
    protected void initialisePanel() {
        super.initialisePanel();
        if (childPanel() != null) {
            childPanel().forgetChildObject();
        }
        childrenChanged(null);
    }

    protected void commitPanel() throws TraversalException {
        super.commitPanel();
        if (childPanel() != null && childPanel().getChildObject() != null) {
            childPanel().commitPanel();
        }
    }
}
