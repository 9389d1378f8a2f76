// Stand-in for the host IDE's source of editor tool tips (oracle.dbtools.raptor.phighlight.TooltipMessage).
package oracle.dbtools.raptor.phighlight;

public interface TooltipMessage {
    /** The tip for the text at the offset, or null. */
    String getToolTipText(int offset);
}
