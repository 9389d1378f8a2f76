// Stand-in for the editor library's overview mark (oracle.javatools.editor.BasicEditorOverviewMark).
package oracle.javatools.editor;

import java.awt.Color;

public class BasicEditorOverviewMark {
    public BasicEditorOverviewMark(BasicEditorPane pane, int startOffset, int endOffset, float priority, Color color) {
    }
}
