// Stand-in for the host IDE's class path resource handle (oracle.dbtools.common.utils.MetaResource).
package oracle.dbtools.common.utils;

import java.io.IOException;
import java.io.InputStream;

public class MetaResource {
    private final ClassLoader loader;
    private final String name;

    public MetaResource(ClassLoader loader, String name) {
        this.loader = loader;
        this.name = name.startsWith("/") ? name.substring(1) : name;
    }

    public InputStream openStream() throws IOException {
        InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Resource not found: " + name);
        }
        return in;
    }

    @Override
    public String toString() {
        return name;
    }
}
