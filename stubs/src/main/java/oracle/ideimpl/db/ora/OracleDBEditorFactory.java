// Stand-in for the host IDE's object editor factory: opens the editor dialog of a registered panel library (oracle.ideimpl.db.ora.OracleDBEditorFactory).
package oracle.ideimpl.db.ora;

import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JOptionPane;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.MDDEditorPanel;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class OracleDBEditorFactory {
    private static final int OK_CANCEL_HELP = 7;
    private final Map<String, Class<? extends PanelLibrary>> libraries = new ConcurrentHashMap<>();

    public void registerLibrary(String type, Class<? extends PanelLibrary> library) {
        libraries.put(type, library);
    }

    /**
     * Opens the editor dialog of the object type's panel library. OK leaves the pages, which
     * commits and validates them, then commits to the provider; a failure keeps the dialog open.
     */
    public DBEditorConfig.Result editObject(String type, DBEditorConfig config) {
        PanelLibrary lib;
        try {
            lib = libraries.get(type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalArgumentException("No editor for " + type, e);
        }
        boolean create = config.getOriginalObject() == null;
        String title = create ? lib.getCreateTitle() : lib.getEditTitle();
        TraversableContext ctx = new TraversableContext(null);
        ctx.put(PanelLibrary.class.getName(), lib);
        ctx.put(DBEditorConfig.class.getName(), config);
        ctx.put("NewObject", config.getUpdatedObject());
        for (Map.Entry<String, Object> v : lib.createVerifiers(create).entrySet()) {
            ctx.put(v.getKey(), v.getValue());
        }
        Traversable header = null;
        if (lib.getHeader() != null) {
            try {
                header = lib.getHeader().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        List<Navigable> pages = lib.getNavigables(config.getUpdatedObject(), config.getProvider(), create);
        MDDEditorPanel panel = new MDDEditorPanel(header, pages.toArray(new Navigable[0]), title);
        JEWTDialog dlg = JEWTDialog.createDialog(Ide.getMainWindow(), title, OK_CANCEL_HELP);
        ctx.put(JEWTDialog.class.getName(), dlg);
        dlg.setContent(panel);
        dlg.setSize(lib.getSize(create));
        dlg.addVetoableChangeListener(e -> {
            if (!JEWTDialog.isDialogClosingEvent(e)) {
                return;
            }
            try {
                panel.finish();
            } catch (TraversalException ex) {
                ex.showMessageDialog(panel);
                throw new PropertyVetoException(String.valueOf(ex.getMessage()), e);
            }
            lib.commitToProvider(config);
            if (config.getResult() == DBEditorConfig.Result.FAILED) {
                Exception ex = config.getException();
                JOptionPane.showMessageDialog(panel, ex == null ? "Commit failed" : String.valueOf(ex.getMessage()), title,
                        JOptionPane.ERROR_MESSAGE);
                throw new PropertyVetoException("Commit failed", e);
            }
        });
        panel.start(ctx);
        if (!dlg.runDialog()) {
            config.setResult(DBEditorConfig.Result.CANCELLED);
        }
        return config.getResult();
    }
}
