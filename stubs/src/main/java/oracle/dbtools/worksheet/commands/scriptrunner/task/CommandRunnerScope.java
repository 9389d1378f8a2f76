// Stand-in for the host IDE's caret and selection of an editor before a run (oracle.dbtools.worksheet.commands.scriptrunner.task.CommandRunnerScope).
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import oracle.javatools.editor.BasicEditorPane;

public class CommandRunnerScope {
    private final int caret;
    private final int line;
    private final int selStart;
    private final int selEnd;

    public CommandRunnerScope(BasicEditorPane editor) {
        caret = editor.getCaretPosition();
        line = editor.getLineFromOffset(caret);
        selStart = editor.getSelectionStart();
        selEnd = editor.getSelectionEnd();
    }

    public int getCursorPosition() {
        return caret;
    }

    public int getCursorLinePosition() {
        return line;
    }

    public boolean isSelection() {
        return selEnd > selStart;
    }

    public int getSelectionStart() {
        return selStart;
    }

    public int getSelectionEnd() {
        return selEnd;
    }
}
