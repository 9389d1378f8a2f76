// Stand-in for the host IDE's item with a URL (oracle.ide.model.Locatable).
package oracle.ide.model;

import java.net.URL;

public interface Locatable {
    URL getURL();

    void setURL(URL url);
}
