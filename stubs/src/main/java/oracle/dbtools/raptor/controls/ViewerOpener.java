// Stand-in for the host IDE's opener of object viewers (oracle.dbtools.raptor.controls.ViewerOpener).
package oracle.dbtools.raptor.controls;

public interface ViewerOpener {
}
