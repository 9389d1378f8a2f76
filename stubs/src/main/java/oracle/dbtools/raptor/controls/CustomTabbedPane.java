// Stand-in for the host IDE's custom tabbed pane (oracle.dbtools.raptor.controls.CustomTabbedPane).
package oracle.dbtools.raptor.controls;

public class CustomTabbedPane {
}
