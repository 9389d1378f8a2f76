// Stand-in for the host IDE's document editor view (oracle.ide.editor.Editor).
package oracle.ide.editor;

import java.awt.Component;
import java.util.EventObject;
import oracle.ide.Context;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;

public abstract class Editor extends View implements Observer {
    protected Context _context;

    public Context getContext(EventObject event) {
        return _context;
    }

    public void setContext(Context context) {
        _context = context;
        if (context != null) {
            context.setView(this);
        }
    }

    public void open() {
    }

    public void close() {
        fireViewClosed();
    }

    public Component getDefaultFocusComponent() {
        return getGUI();
    }

    public Component getFixedTopMargin() {
        return null;
    }

    public Object getEditorAttribute(String name) {
        return null;
    }

    public void update(Object observed, UpdateMessage msg) {
    }
}
