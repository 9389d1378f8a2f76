// Stand-in for the host IDE's registry of script splitters (oracle.dbtools.raptor.newscriptrunner.SqlParserProvider).
package oracle.dbtools.raptor.newscriptrunner;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SqlParserProvider {
    private static final List<IGetScriptParser> PROVIDERS = new CopyOnWriteArrayList<>();

    public static void addGetScriptProvider(IGetScriptParser p) {
        PROVIDERS.add(p);
    }

    /** The statements of the script from the last registered splitter, or null when none is. */
    public static Iterator<ISQLCommand> getScriptParserIterator(ScriptRunnerContext ctx, Reader sql) {
        return PROVIDERS.isEmpty() ? null : PROVIDERS.get(PROVIDERS.size() - 1).getScriptParserIterator(ctx, sql);
    }
}
