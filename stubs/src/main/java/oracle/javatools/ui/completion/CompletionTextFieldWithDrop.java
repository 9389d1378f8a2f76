// Stand-in for the UI library's completing text field with drop button (oracle.javatools.ui.completion.CompletionTextFieldWithDrop).
package oracle.javatools.ui.completion;

import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/** The field with a button at its right that opens the choice list. */
public class CompletionTextFieldWithDrop extends JPanel {
    public CompletionTextFieldWithDrop(final CompletionTextField field) {
        super(new BorderLayout());
        JButton drop = new JButton("\u25be");
        drop.setMargin(new java.awt.Insets(0, 2, 0, 2));
        drop.setFocusable(false);
        drop.addActionListener(e -> {
            field.requestFocusInWindow();
            field.getPopupHandler().showPopup();
        });
        add(field, BorderLayout.CENTER);
        add(drop, BorderLayout.EAST);
    }
}
