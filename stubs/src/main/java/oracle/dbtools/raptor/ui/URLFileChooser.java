// Stand-in for the host IDE's file chooser over URLs with filters (oracle.dbtools.raptor.ui.URLFileChooser).
package oracle.dbtools.raptor.ui;

import java.awt.Component;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFilter;

public class URLFileChooser {
    public static final URLFilter ALL_FILES_FILTER = new URLFilter() {
        public boolean accept(URL url) {
            return true;
        }

        public String getDescription() {
            return "All Files (*.*)";
        }
    };

    private final JFileChooser chooser = new JFileChooser();

    /** Starts in the directory of the URL. */
    public URLFileChooser(URL start) {
        if (start != null && "file".equals(start.getProtocol())) {
            File f = new File(start.getPath());
            chooser.setCurrentDirectory(f.isDirectory() ? f : f.getParentFile());
        }
    }

    private static FileFilter toFileFilter(URLFilter filter) {
        return new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || filter.accept(URLFactory.newFileURL(f));
            }

            public String getDescription() {
                return filter.getDescription();
            }
        };
    }

    public void clearChooseableURLFilters() {
        chooser.resetChoosableFileFilters();
        chooser.setAcceptAllFileFilterUsed(false);
    }

    public void addChooseableURLFilter(URLFilter filter) {
        chooser.addChoosableFileFilter(toFileFilter(filter));
    }

    public void setURLFilter(URLFilter filter) {
        chooser.setFileFilter(toFileFilter(filter));
    }

    /** JFileChooser.APPROVE_OPTION when a file was chosen. */
    public int showSaveDialog(Component parent) {
        return chooser.showSaveDialog(parent);
    }

    public URL getSelectedURL() {
        File f = chooser.getSelectedFile();
        return f == null ? null : URLFactory.newFileURL(f);
    }
}
