// Stand-in for the editor library's overview margin (oracle.javatools.editor.BasicEditorOverview).
package oracle.javatools.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oracle.javatools.ui.overview.OverviewStatus;

/** Keeps the marks of each kind and the status colour of an editor. */
public class BasicEditorOverview {
    private final Map<String, List<BasicEditorOverviewMark>> marks = new HashMap<String, List<BasicEditorOverviewMark>>();
    private final OverviewStatus status = new OverviewStatus();

    public void addMark(BasicEditorOverviewMark mark, String kind) {
        marks.computeIfAbsent(kind, k -> new ArrayList<BasicEditorOverviewMark>()).add(mark);
    }

    public void removeMarks(String kind) {
        marks.remove(kind);
    }

    public OverviewStatus getStatus() {
        return status;
    }
}
