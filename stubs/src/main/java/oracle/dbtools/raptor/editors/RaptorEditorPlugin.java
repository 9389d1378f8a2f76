// Stand-in for the host IDE's raptor editor plugin (oracle.dbtools.raptor.editors.RaptorEditorPlugin).
package oracle.dbtools.raptor.editors;

public class RaptorEditorPlugin {
}
