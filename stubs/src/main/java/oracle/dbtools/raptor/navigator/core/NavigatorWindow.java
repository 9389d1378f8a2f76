// Stand-in for the host IDE's navigator window (oracle.dbtools.raptor.navigator.core.NavigatorWindow).
package oracle.dbtools.raptor.navigator.core;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import oracle.ide.Context;
import oracle.ide.docking.Dockable;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;

/** The dock window of the navigator tree; the host puts its tree in and overrides refresh. */
public class NavigatorWindow implements Dockable {
    private final JPanel gui = new JPanel(new BorderLayout());
    private Context context = new Context();

    public ViewId getId() {
        return new ViewId("DatabaseNavigatorName");
    }

    public String getTitleName() {
        return "Connections";
    }

    public Component getGUI() {
        return gui;
    }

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
