/*
 * A file chooser filter passing every directory, so the user can browse, and each file named with
 * a dot and the extension, case aside.
 */
package oracle.olap.app.calcfactory.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with one extension.
 */
public class SimpleFileFilter extends FileFilter {
    private final String description;
    private final String extension;

    public SimpleFileFilter(String description, String extension) {
        this.description = description;
        // Lower-cased once, so accept can compare it with the lower-cased file name, e.g. XML
        // matches report.Xml.
        this.extension = extension.toLowerCase();
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription() {
        return description + " (*." + extension + ")";
    }
}
