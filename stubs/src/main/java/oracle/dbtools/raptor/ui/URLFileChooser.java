// Stand-in for the host IDE's url file chooser (oracle.dbtools.raptor.ui.URLFileChooser).
package oracle.dbtools.raptor.ui;

public class URLFileChooser {
}
