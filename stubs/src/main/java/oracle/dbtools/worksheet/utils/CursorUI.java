// Stand-in for the host IDE's restore of caret and selection after a run (oracle.dbtools.worksheet.utils.CursorUI).
package oracle.dbtools.worksheet.utils;

import oracle.javatools.editor.BasicEditorPane;

public class CursorUI implements Runnable {
    private final int caret;
    private final boolean selection;
    private final int start;
    private final int end;
    private final BasicEditorPane editor;

    public CursorUI(int caret, boolean selection, int start, int end, BasicEditorPane editor) {
        this.caret = caret;
        this.selection = selection;
        this.start = start;
        this.end = end;
        this.editor = editor;
    }

    @Override
    public void run() {
        if (editor == null) {
            return;
        }
        int len = editor.getDocument().getLength();
        if (selection) {
            editor.select(Math.min(start, len), Math.min(end, len));
        } else {
            editor.setCaretPosition(Math.min(caret, len));
        }
    }
}
