// Stand-in for the host IDE's product settings (oracle.dbtools.raptor.RaptorExtensionConstants).
package oracle.dbtools.raptor;

public class RaptorExtensionConstants {
    /** True when the database tools run as their own product, which the stand-in host does. */
    public static boolean isStandAlone() {
        return true;
    }
}
