// Stand-in for the host IDE's base editor find bar: a text field that finds the next match (oracle.ide.ceditor.find.AbstractFindToolbarController).
package oracle.ide.ceditor.find;

import java.awt.Container;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import oracle.javatools.editor.BasicEditorPane;

public abstract class AbstractFindToolbarController implements FindToolbarController {
    private static final String KEY = "find-toolbar-controller";
    private final BasicEditorPane pane;
    private final JToolBar bar = new JToolBar();

    protected AbstractFindToolbarController(BasicEditorPane pane) {
        this.pane = pane;
        JTextField field = new JTextField(20);
        field.addActionListener(e -> findNext(field.getText()));
        bar.setFloatable(false);
        bar.add(new JLabel("Find: "));
        bar.add(field);
        pane.putClientProperty(KEY, this);
    }

    public static FindToolbarController getFindController(BasicEditorPane pane) {
        return (FindToolbarController) pane.getClientProperty(KEY);
    }

    /**
     * Matching here is plain and case-sensitive, wrapping once to the start, unlike the IDE's find
     * bar, which offers options such as matching case.
     */
    private void findNext(String text) {
        if (text.isEmpty()) {
            return;
        }
        String all = pane.getText();
        int i = all.indexOf(text, pane.getSelectionEnd());
        if (i < 0) {
            i = all.indexOf(text);
        }
        if (i >= 0) {
            pane.select(i, i + text.length());
        }
    }

    public JComponent getToolbarsComponent() {
        return bar;
    }

    public void dispose() {
        Container parent = bar.getParent();
        if (parent != null) {
            parent.remove(bar);
            parent.revalidate();
        }
        pane.putClientProperty(KEY, null);
    }
}
