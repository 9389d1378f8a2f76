// Stand-in for the host IDE's highlight editor plugin (oracle.dbtools.raptor.phighlight.HighlightEditorPlugin).
package oracle.dbtools.raptor.phighlight;

public class HighlightEditorPlugin {
}
