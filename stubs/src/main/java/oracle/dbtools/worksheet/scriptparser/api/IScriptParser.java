// Stand-in for the host IDE's splitter of a script into statements (oracle.dbtools.worksheet.scriptparser.api.IScriptParser).
package oracle.dbtools.worksheet.scriptparser.api;

import java.util.Iterator;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;

public interface IScriptParser extends Iterator<ISQLCommand> {
}
