// Stand-in for the host IDE's product facts (oracle.ideri.util.Product).
package oracle.ideri.util;

public class Product {
    /** This host is the database tool edition. */
    public static boolean isRaptor() {
        return true;
    }
}
