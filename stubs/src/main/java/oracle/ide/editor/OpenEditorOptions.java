// Stand-in for the host IDE's editor open request (oracle.ide.editor.OpenEditorOptions).
package oracle.ide.editor;

import oracle.ide.Context;

public class OpenEditorOptions {
    private final Context context;
    private final Class<? extends Editor> editorClass;

    public OpenEditorOptions(Context context) {
        this(context, null);
    }

    public OpenEditorOptions(Context context, Class<? extends Editor> editorClass) {
        this.context = context;
        this.editorClass = editorClass;
    }

    public Context getContext() {
        return context;
    }

    public Class<? extends Editor> getEditorClass() {
        return editorClass;
    }
}
