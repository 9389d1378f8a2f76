// Stand-in for the host IDE's state of a script run in an editor (oracle.dbtools.raptor.scriptrunner.GuiScriptRunnerContext).
package oracle.dbtools.raptor.scriptrunner;

import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.ide.model.Node;
import oracle.javatools.editor.BasicEditorPane;

/** Adds the editor the script comes from; setScriptText(-1, -1) means its whole text. */
public class GuiScriptRunnerContext extends ScriptRunnerContext {
    public Node node;
    private BasicEditorPane editor;
    private int start = -1;
    private int end = -1;

    public BasicEditorPane getEditorComponenet() {
        return editor;
    }

    public void setEditorComponenet(BasicEditorPane editor) {
        this.editor = editor;
    }

    @Override
    public void setScriptText(int start, int end) {
        super.setScriptText(start, end);
        this.start = start;
        this.end = end;
    }

    /** The text of the editor between the offsets set, or all of it. */
    public String getScriptText() {
        if (editor == null) {
            return "";
        }
        String text = editor.getText();
        if (start < 0 || end < start || end > text.length()) {
            return text;
        }
        return text.substring(start, end);
    }
}
