/*
 * Creates worksheet URLs under the "ide.olapworksheet" protocol, each backed by a temp file. A
 * static map from URL path to display name records a unique label for each worksheet. The IDE's
 * platform-path and file-name queries read that map and fall back to the superclass when there is
 * no entry. Entries are removed on delete or by clearDisplayName.
 */
package oracle.olap.worksheet.extension;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.IdeURLFileSystemHelper;
import oracle.ide.net.URLFactory;
import oracle.olap.OLAPArb;

public class OLAPWorksheetURLFileSystemHelper extends IdeURLFileSystemHelper {
    public static final String PROTOCOL = "ide.olapworksheet";
    /**
     * Keyed by URL path. Values are kept distinct by updateDisplayName.
     */
    private static Map<String, String> s_names = new HashMap<>();

    public static URL createWorksheetURL(String connectionName) {
        URL newURL = null;
        try {
            // The temp file gets the "olapworksheet" prefix and the .olapdml extension, and is
            // removed when the JVM exits. If creation fails, a warning is logged and null is
            // returned.
            final File f = File.createTempFile("olapworksheet", OLAPWorksheetNode.EXT);
            f.deleteOnExit();
            newURL = URLFactory.newIdeURL(PROTOCOL, URLFactory.newFileURL(f));
            updateDisplayName(newURL, connectionName);
        } catch (IOException ex) {
            Logger.getLogger(OLAPWorksheetURLFileSystemHelper.class.getName()).log( Level.WARNING, ex.getStackTrace()[0].toString(), ex );
        }

        return newURL;
    }
    
    static void clearDisplayName(URL url) {
        s_names.remove(url.getPath());
    }

    public static void updateDisplayName(URL url, String connectionName) {
        // Looks up the worksheet's current name so that it can keep that name when it is renamed
        // to a name it already holds.
        String currentName = s_names.get(url.getPath());
        String baseName = OLAPArb.get("OLAP_WORKSHEET") + ":  " + Connections.getDisplayName(connectionName);
        Collection c = s_names.values();
        String proposedName = baseName;
        // Example: if "W:  A" and "W:  A~1" are both taken, a new worksheet on A tries "W:  A",
        // then "W:  A~1", and settles on "W:  A~2". If the current name comes up during the
        // search, it is kept.
        int counter = 1;
        // append a numeric suffix until the name is unique among open worksheets
        while (c.contains(proposedName) && !proposedName.equals(currentName))
            proposedName = baseName + "~" + counter++;
        s_names.put(url.getPath(), proposedName);

    }

    public static boolean isWorksheetURL(URL url) {
        // A null URL gives false. Any protocol that begins with PROTOCOL also matches.
        return url != null && url.getProtocol().startsWith(PROTOCOL);
    }

    private String getDisplayName(URL url) {
        return s_names.get(url.getPath());
    }

    @Override
    public String getPlatformPathName(URL url) {
        String s = getDisplayName(url);
        return s != null ? s : super.getPlatformPathName(url);
    }

    @Override
    public String getFileName(URL url) {
        String s = getDisplayName(url);
        return s != null ? s : super.getFileName(url);
    }

    @Override
    public void delete(URL url) throws IOException {
        super.delete(url);
        // The name entry is removed only after super.delete returns; if delete throws, the entry
        // stays.
        s_names.remove(url.getPath());
    }

    @Override
    public long lastModified(URL url) {
        // Returns -1 for every URL, whatever the state of the backing file.
        return -1;
    }
}
