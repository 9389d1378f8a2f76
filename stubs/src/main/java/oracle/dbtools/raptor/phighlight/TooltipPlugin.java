// Stand-in for the host IDE's tooltip plugin (oracle.dbtools.raptor.phighlight.TooltipPlugin).
package oracle.dbtools.raptor.phighlight;

public class TooltipPlugin {
}
