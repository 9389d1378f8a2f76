// Stand-in for the host IDE's URL maker (oracle.ide.net.URLFactory).
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class URLFactory {
    /** Handler of the IDE's own protocols: the path names a local file. */
    private static final URLStreamHandler FILE_BACKED = new URLStreamHandler() {
        protected URLConnection openConnection(URL u) throws IOException {
            return new File(u.getPath()).toURI().toURL().openConnection();
        }
    };

    public static URL newFileURL(File file) {
        try {
            return file.getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static URL newDirURL(String path) {
        return newFileURL(new File(path));
    }

    public static URL newIdeURL(String protocol, URL fileUrl) {
        try {
            return new URL(protocol, null, -1, fileUrl.getPath(), FILE_BACKED);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static URL replacePathPart(URL url, String path) {
        try {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), path,
                    "file".equals(url.getProtocol()) ? null : FILE_BACKED);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static URL newUniqueURL(URL dir, DefaultNameGenerator names) {
        File d = new File(dir.getPath());
        File f;
        do {
            f = new File(d, names.nextName());
        } while (f.exists());
        return newFileURL(f);
    }
}
