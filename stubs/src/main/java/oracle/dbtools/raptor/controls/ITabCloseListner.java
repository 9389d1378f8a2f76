// Stand-in for the host IDE's i tab close listner (oracle.dbtools.raptor.controls.ITabCloseListner).
package oracle.dbtools.raptor.controls;

public interface ITabCloseListner {
}
