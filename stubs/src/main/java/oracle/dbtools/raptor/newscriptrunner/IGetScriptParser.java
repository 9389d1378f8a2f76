// Stand-in for the host IDE's source of a script splitter (oracle.dbtools.raptor.newscriptrunner.IGetScriptParser).
package oracle.dbtools.raptor.newscriptrunner;

import java.io.Reader;
import java.util.Iterator;

public interface IGetScriptParser {
    Iterator<ISQLCommand> getScriptParserIterator(ScriptRunnerContext context, Reader sql);
}
