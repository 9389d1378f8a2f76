// Stand-in for the host IDE's command action (oracle.ide.controller.IdeAction).
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.ide.util.MetaClass;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.view.View;

public class IdeAction extends AbstractAction {
    private static final String STATE = "State";
    private static final Map<Integer, IdeAction> ACTIONS = new ConcurrentHashMap<>();
    private final List<Controller> controllers;
    private final int commandId;
    private final View view;

    protected IdeAction(int commandId, String name, Icon icon) {
        super(name, icon);
        this.commandId = commandId;
        this.controllers = new CopyOnWriteArrayList<>();
        this.view = null;
    }

    private IdeAction(IdeAction global, View view) {
        super((String) global.getValue(NAME), (Icon) global.getValue(SMALL_ICON));
        this.commandId = global.commandId;
        this.controllers = global.controllers;
        this.view = view;
        setEnabled(global.isEnabled());
    }

    public static IdeAction get(int commandId) {
        return ACTIONS.get(commandId);
    }

    public static IdeAction find(int commandId) {
        return ACTIONS.get(commandId);
    }

    public static IdeAction findOrCreate(int commandId, MetaClass cls, String name) {
        return findOrCreate(commandId, cls, name, null, null, null, null, true);
    }

    public static IdeAction findOrCreate(int commandId, MetaClass cls, String name, String category,
            Integer mnemonic, Icon icon, Object data, boolean enabled) {
        return ACTIONS.computeIfAbsent(commandId, id -> {
            IdeAction a = new IdeAction(id, name, icon);
            if (mnemonic != null) {
                a.putValue(MNEMONIC_KEY, mnemonic);
            }
            a.putValue("Category", category);
            a.putValue("Data", data);
            a.setEnabled(enabled);
            return a;
        });
    }

    public static IdeAction findOrCreate(int commandId, MetaClass cls, String name, String category,
            Integer mnemonic, Icon icon, Object data, String extensionId, boolean enabled) {
        return findOrCreate(commandId, cls, name, category, mnemonic, icon, data, enabled);
    }

    public static IdeAction newLocalAction(int commandId, View view) {
        IdeAction a = ACTIONS.computeIfAbsent(commandId, id -> new IdeAction(id, Ide.findCmdName(id), null));
        return a.newLocalAction(view);
    }

    public IdeAction newLocalAction(View view) {
        return new IdeAction(this, view);
    }

    public static void removeController(int commandId, Controller c) {
        IdeAction a = ACTIONS.get(commandId);
        if (a != null) {
            a.removeController(c);
        }
    }

    public int getCommandId() {
        return commandId;
    }

    public void addController(Controller c) {
        controllers.add(0, c);
    }

    public void removeController(Controller c) {
        controllers.remove(c);
    }

    public void setName(String name) {
        putValue(NAME, name);
    }

    public void putValueDirectly(String key, Object value) {
        putValue(key, value);
    }

    public boolean getState() {
        return Boolean.TRUE.equals(getValue(STATE));
    }

    public void setState(boolean state) {
        putValue(STATE, state);
    }

    private Context context() {
        return view != null ? view.getContext() : Ide.getContext();
    }

    /** Asks the controllers to enable or disable this action for the context, or its own one for null. */
    public void updateAction(Context context) {
        Context ctx = context != null ? context : context();
        if (view != null && view.getController() != null && view.getController().update(this, ctx)) {
            return;
        }
        for (Controller c : controllers) {
            if (c.update(this, ctx)) {
                return;
            }
        }
    }

    public void performAction() {
        performAction(context());
    }

    /** A local action goes to its view's controller first. */
    public void performAction(Context context) {
        if (view != null && view.getController() != null && view.getController().handleEvent(this, context)) {
            return;
        }
        for (Controller c : controllers) {
            if (c.handleEvent(this, context)) {
                return;
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        performAction();
    }
}
