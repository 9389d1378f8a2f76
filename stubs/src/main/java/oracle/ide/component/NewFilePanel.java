// Stand-in for the host IDE's check of a new file's location (oracle.ide.component.NewFilePanel).
package oracle.ide.component;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import javax.swing.JOptionPane;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.TraversalException;

public class NewFilePanel {
    /**
     * Returns the URL when it can be written, null when the user declines to overwrite an
     * existing file; an unusable location throws.
     */
    public static URL validateURL(Component parent, URL url, String fileType, boolean confirmOverwrite)
            throws TraversalException {
        File dir = new File(URLFileSystem.getPlatformPathName(url)).getAbsoluteFile().getParentFile();
        if (dir == null || !dir.isDirectory()) {
            throw new TraversalException("The folder of the " + fileType + " does not exist.");
        }
        if (URLFileSystem.exists(url) && confirmOverwrite && JOptionPane.showConfirmDialog(parent,
                URLFileSystem.getFileName(url) + " exists. Replace it?", fileType,
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return null;
        }
        return url;
    }
}
