// Stand-in for the host IDE's compiler message page (oracle.jdeveloper.compiler.CompilerPage).
package oracle.jdeveloper.compiler;

import java.net.URL;
import oracle.ide.help.HelpInfo;
import oracle.ide.log.AbstractLogPage;
import oracle.ojc.interfaces.Storage;

public class CompilerPage extends AbstractLogPage {
    public CompilerPage(String id, String title, String icon) {
        super(title);
    }

    /** The file that a message of the storage refers to. */
    protected URL getFileStorageURL(Storage storage) {
        return storage instanceof IdeStorage && ((IdeStorage) storage).getNode() != null
                ? ((IdeStorage) storage).getNode().getURL() : null;
    }

    public HelpInfo getHelpInfo() {
        return null;
    }
}
