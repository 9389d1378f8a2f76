// Stand-in for the UI library's completing text field (oracle.javatools.ui.completion.CompletionTextField).
package oracle.javatools.ui.completion;

import javax.swing.JTextField;

public class CompletionTextField extends JTextField {
    private final CompletionPopupHandler popupHandler = new CompletionPopupHandler(this);

    public CompletionPopupHandler getPopupHandler() {
        return popupHandler;
    }
}
