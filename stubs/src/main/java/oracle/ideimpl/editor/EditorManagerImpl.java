// Stand-in for the host IDE's editor manager command ids (oracle.ideimpl.editor.EditorManagerImpl).
package oracle.ideimpl.editor;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

public class EditorManagerImpl {
    public static final int SPLIT_DOCUMENT_CMD_ID = Ide.findOrCreateCmdID("Editor.SplitDocument");

    static {
        IdeAction.findOrCreate(SPLIT_DOCUMENT_CMD_ID, null, "Split Document");
    }
}
