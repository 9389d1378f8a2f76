// Stand-in for the host IDE's base page of an object editor dialog (oracle.ideimpl.db.panels.BaseEditorPanel).
package oracle.ideimpl.db.panels;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class BaseEditorPanel<T extends DBObject> extends DefaultTraversablePanel {
    private final ComponentFactory componentFactory = new ComponentFactory();
    private DBEditorConfig config;
    private Namespace dataContext;
    private boolean initialised;

    public BaseEditorPanel() {
        if (initialisesInConstructor()) {
            initialiseComponents();
        }
    }

    /** Whether the constructor builds the components, or the first entry does. */
    boolean initialisesInConstructor() {
        return true;
    }

    protected void initialiseComponents() {
    }

    protected void initialisePanel() {
        componentFactory.initialiseComponents(getUpdatedObject());
    }

    protected void commitPanel() throws TraversalException {
        componentFactory.commitComponents(getUpdatedObject());
    }

    /** Runs the provider's validation of the edited object. */
    protected void validateObject() throws TraversalException {
        if (getProvider() instanceof AbstractDBObjectProvider) {
            try {
                ((AbstractDBObjectProvider) getProvider()).validate(getOriginalObject(), getUpdatedObject());
            } catch (oracle.javatools.db.validators.ValidationException e) {
                processValidationException(e);
            } catch (DBException e) {
                throw new TraversalException(e.getMessage());
            }
        }
    }

    /** Reports a failed validation as a failed page change. */
    protected void processValidationException(oracle.javatools.db.validators.ValidationException e) throws TraversalException {
        throw new TraversalException(e.getMessage());
    }

    public void validatePanelChange(TraversableContext context) throws TraversalException {
    }

    /** Takes the dialog's data from the context. */
    void enter(TraversableContext context) {
        dataContext = context;
        config = (DBEditorConfig) context.find(DBEditorConfig.class);
    }

    public void onEntry(TraversableContext context) {
        enter(context);
        if (!initialised) {
            initialised = true;
            if (!initialisesInConstructor()) {
                initialiseComponents();
            }
        }
        initialisePanel();
    }

    public void onExit(TraversableContext context) throws TraversalException {
        commitPanel();
        validatePanelChange(context);
        PanelLibrary lib = (PanelLibrary) context.find(PanelLibrary.class);
        if (lib == null || lib.shouldValidateOnExit(this, context)) {
            validateObject();
        }
    }

    public DBEditorConfig getEditorConfig() {
        return config;
    }

    public Namespace getDataContext() {
        return dataContext;
    }

    public ComponentFactory getComponentFactory() {
        return componentFactory;
    }

    @SuppressWarnings("unchecked")
    public T getUpdatedObject() {
        return config == null ? null : (T) config.getUpdatedObject();
    }

    @SuppressWarnings("unchecked")
    public T getOriginalObject() {
        return config == null ? null : (T) config.getOriginalObject();
    }

    public DBObjectProvider getProvider() {
        return config == null ? null : config.getProvider();
    }

    public boolean isEditing() {
        return config != null && config.getOriginalObject() != null;
    }

    protected static GridBagConstraints gbc(int x, int y, int w, int h, double wx, double wy, int anchor, int fill,
            Insets insets) {
        return new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill, insets, 0, 0);
    }
}
