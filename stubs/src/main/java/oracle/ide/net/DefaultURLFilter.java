// Stand-in for the host IDE's URL filter by file extension (oracle.ide.net.DefaultURLFilter).
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter implements URLFilter {
    private final String description;
    private final String extension;

    public DefaultURLFilter(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    public boolean accept(URL url) {
        return url.getPath().endsWith("/") || url.getPath().toLowerCase().endsWith(extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
