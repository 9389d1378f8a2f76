// Stand-in for the host IDE's navigator folder inside an object (oracle.dbtools.raptor.navigator.impl.ChildFolder).
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

public class ChildFolder extends ObjectFolder {
    public ChildFolder(URL url) {
        super(url);
    }
}
