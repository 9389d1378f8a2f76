// Stand-in for the host IDE's editor tool tip plug-in (oracle.dbtools.raptor.phighlight.TooltipPlugin).
package oracle.dbtools.raptor.phighlight;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/** Shows the first tip the sources give for the text under the mouse. */
public class TooltipPlugin implements EditorPlugin {
    private final List<TooltipMessage> sources = new CopyOnWriteArrayList<>();
    private final MouseMotionAdapter mover = new MouseMotionAdapter() {
        @Override
        public void mouseMoved(MouseEvent e) {
            BasicEditorPane pane = (BasicEditorPane) e.getSource();
            int offset = pane.viewToModel2D(e.getPoint());
            String tip = null;
            for (TooltipMessage m : sources) {
                tip = tip != null ? tip : m.getToolTipText(offset);
            }
            pane.setToolTipText(tip);
        }
    };

    public void addTooltip(TooltipMessage source) {
        sources.add(source);
    }

    public void install(BasicEditorPane pane) {
        pane.addMouseMotionListener(mover);
    }

    public void deinstall(BasicEditorPane pane) {
        pane.removeMouseMotionListener(mover);
        pane.setToolTipText(null);
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
