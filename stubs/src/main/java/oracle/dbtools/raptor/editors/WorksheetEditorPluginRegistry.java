// Stand-in for the host IDE's registry of SQL editor plug-ins (oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry).
package oracle.dbtools.raptor.editors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import oracle.ide.Context;
import oracle.javatools.editor.plugins.EditorPlugin;

/** Each registered factory makes the plug-ins of one kind for an editor. */
public class WorksheetEditorPluginRegistry {
    private static final List<Function<Context, EditorPlugin>> FACTORIES = new CopyOnWriteArrayList<>();

    public static void addPlugin(Function<Context, EditorPlugin> factory) {
        FACTORIES.add(factory);
    }

    /** New plug-ins for an editor in the context. */
    public static List<EditorPlugin> getPlugins(Context context) {
        List<EditorPlugin> out = new ArrayList<>();
        for (Function<Context, EditorPlugin> f : FACTORIES) {
            out.add(f.apply(context));
        }
        return out;
    }
}
