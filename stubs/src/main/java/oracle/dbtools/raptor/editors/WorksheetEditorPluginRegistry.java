// Stand-in for the host IDE's worksheet editor plugin registry (oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry).
package oracle.dbtools.raptor.editors;

public class WorksheetEditorPluginRegistry {
}
