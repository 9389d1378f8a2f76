// Stand-in for the host IDE's file chooser over URLs (oracle.ide.net.URLChooser).
package oracle.ide.net;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class URLChooser {
    private final JFileChooser chooser = new JFileChooser();

    public void clearChooseableURLFilters() {
        chooser.resetChoosableFileFilters();
    }

    public void setURLFilter(URLFilter filter) {
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || filter.accept(URLFactory.newFileURL(f));
            }

            public String getDescription() {
                return filter.getDescription();
            }
        });
    }

    /** Returns 0 when a file was chosen, 1 on cancel. */
    public int showSaveDialog(Component parent) {
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? 0 : 1;
    }

    public URL getSelectedURL() {
        File f = chooser.getSelectedFile();
        return f == null ? null : URLFactory.newFileURL(f);
    }
}
