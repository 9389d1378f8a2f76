// Stand-in for the host IDE's abstract dockable factory (oracle.dbtools.raptor.view.AbstractDockableFactory).
package oracle.dbtools.raptor.view;

public class AbstractDockableFactory {
}
