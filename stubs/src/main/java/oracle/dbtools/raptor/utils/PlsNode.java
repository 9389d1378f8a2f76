// Stand-in for the host IDE's node of PL/SQL files (oracle.dbtools.raptor.utils.PlsNode).
package oracle.dbtools.raptor.utils;

import oracle.ide.net.DefaultURLFilter;
import oracle.ide.net.URLFilter;

public class PlsNode {
    public static final URLFilter PLS_FILTER = new DefaultURLFilter("PL/SQL Files (*.pls)", ".pls");
    public static final URLFilter PLB_FILTER = new DefaultURLFilter("PL/SQL Binary Files (*.plb)", ".plb");
}
