// Stand-in for the host IDE's tooltip message (oracle.dbtools.raptor.phighlight.TooltipMessage).
package oracle.dbtools.raptor.phighlight;

public interface TooltipMessage {
}
