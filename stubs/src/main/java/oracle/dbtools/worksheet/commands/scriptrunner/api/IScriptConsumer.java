// Stand-in for the host IDE's receiver of script output (oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer).
package oracle.dbtools.worksheet.commands.scriptrunner.api;

import oracle.dbtools.worksheet.WorksheetTaskResultPanel;

public interface IScriptConsumer {
    void restart();

    /** A piece of output, usually one line. */
    void consumerItermediateResult(String text);

    void finish();

    WorksheetTaskResultPanel getPanel();
}
