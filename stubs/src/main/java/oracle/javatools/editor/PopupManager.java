// Stand-in for the editor library's popup manager (oracle.javatools.editor.PopupManager).
package oracle.javatools.editor;

import java.awt.event.MouseEvent;

public interface PopupManager {
    void showPopup(BasicEditorPane pane, MouseEvent event);

    void hidePopup(BasicEditorPane pane);
}
