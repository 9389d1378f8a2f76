// Stand-in for the host IDE's listener of closed tabs (oracle.dbtools.raptor.controls.ITabCloseListner).
package oracle.dbtools.raptor.controls;

public interface ITabCloseListner {
    /** The tab showing the object was closed. */
    void tabClosed(Object userObject);
}
