// Stand-in for the host IDE's set of editor pages of one object type (oracle.ide.db.panels.PanelLibrary).
package oracle.ide.db.panels;

import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public abstract class PanelLibrary {
    private final Map<String, Navigable> panels = new LinkedHashMap<>();

    protected PanelLibrary(String type) {
    }

    public Navigable addPanel(String title, Class<? extends Traversable> cls, String helpId) {
        Navigable n = new Navigable(title, cls);
        n.setHelpID(helpId);
        panels.put(title, n);
        return n;
    }

    public Navigable addPanel(String title, Class<? extends Traversable> cls, String helpId, String[] properties) {
        return addPanel(title, cls, helpId);
    }

    protected abstract List<String> getTitles(DBObject object, DBObjectProvider provider, boolean create);

    protected List<String> getSimpleTitles() {
        return new java.util.ArrayList<>(panels.keySet());
    }

    public abstract String getCreateTitle();

    public abstract String getEditTitle();

    public boolean canEditObject(DBObject object, DBObjectProvider provider) {
        return true;
    }

    protected Map<String, Class> getVerifiers(boolean create) {
        return new java.util.HashMap<>();
    }

    public Class<? extends Traversable> getHeader() {
        return null;
    }

    public Dimension getSize(boolean create) {
        return new Dimension(700, 500);
    }

    protected Class<? extends Traversable> getDDLPanel() {
        return DefaultTraversablePanel.class;
    }

    public Navigable getDDLNavigable() {
        return new Navigable("DDL", getDDLPanel());
    }

    public boolean shouldValidateOnExit(BaseEditorPanel panel, Namespace namespace) {
        return true;
    }

    public void commitToProvider(DBEditorConfig config) {
        config.setResult(DBEditorConfig.Result.SUCCESS);
    }

    /** The pages shown for the object: the titled pages, then the DDL page. */
    public List<Navigable> getNavigables(DBObject object, DBObjectProvider provider, boolean create) {
        List<Navigable> list = new java.util.ArrayList<>();
        for (String t : getTitles(object, provider, create)) {
            if (panels.containsKey(t)) {
                list.add(panels.get(t));
            }
        }
        list.add(getDDLNavigable());
        return list;
    }

    /** Makes the verifiers of the dialog, keyed as the library names them. */
    public Map<String, Object> createVerifiers(boolean create) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Class> e : getVerifiers(create).entrySet()) {
            try {
                m.put(e.getKey(), e.getValue().getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return m;
    }
}
