// Stand-in for the host IDE's navigator window (oracle.dbtools.raptor.navigator.core.NavigatorWindow).
package oracle.dbtools.raptor.navigator.core;

import oracle.ide.Context;
import oracle.ide.model.Element;

/** The window showing the navigator tree; the host's tree view overrides refresh. */
public class NavigatorWindow {
    private Context context = new Context();

    /** The context of the selection in the tree. */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Shows the element and what is below it again after a change. */
    public void refresh(Element element) {
    }
}
