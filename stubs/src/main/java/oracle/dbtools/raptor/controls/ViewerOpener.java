// Stand-in for the host IDE's viewer opener (oracle.dbtools.raptor.controls.ViewerOpener).
package oracle.dbtools.raptor.controls;

public class ViewerOpener {
}
