// Stand-in for the host IDE's file operations of one URL protocol, over local files (oracle.ide.net.URLFileSystemHelper).
package oracle.ide.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import javax.swing.Icon;

public class URLFileSystemHelper {
    protected File toFile(URL url) {
        return new File(url.getPath());
    }

    public Icon getDefaultIcon(URL url) {
        return null;
    }

    public Icon getSystemIcon(URL url) {
        return null;
    }

    public boolean isReadOnly(URL url) {
        return !canWrite(url);
    }

    public boolean canRead(URL url) {
        return toFile(url).canRead();
    }

    public boolean canWrite(URL url) {
        File f = toFile(url);
        return f.exists() ? f.canWrite() : f.getAbsoluteFile().getParentFile().canWrite();
    }

    public boolean exists(URL url) {
        return toFile(url).exists();
    }

    public long lastModified(URL url) {
        return toFile(url).lastModified();
    }

    public Reader createReader(URL url, String encoding) throws IOException {
        return new InputStreamReader(Files.newInputStream(toFile(url).toPath()), encoding);
    }

    public OutputStream openOutputStream(URL url) throws IOException {
        return new FileOutputStream(toFile(url));
    }

    public void delete(URL url) throws IOException {
        Files.deleteIfExists(toFile(url).toPath());
    }

    public String getPath(URL url) {
        return url.getPath();
    }

    public String getPlatformPathName(URL url) {
        return toFile(url).getPath();
    }

    public String getFileName(URL url) {
        return toFile(url).getName();
    }

    public String toDisplayString(URL url) {
        return getPlatformPathName(url);
    }
}
