// Stand-in for the UI library's completion popup (oracle.javatools.ui.completion.CompletionPopupHandler).
package oracle.javatools.ui.completion;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The list popup under a text component: typing an auto-popup character shows the provider's
 * choices for the caret position; Enter or a double click runs "completeInsight".
 */
public class CompletionPopupHandler {
    private static final String COMPLETE_ACTION = "completeInsight";
    private final JTextComponent text;
    private final JList<Object> list = new JList<Object>();
    private final JPopupMenu popup = new JPopupMenu();
    private CompletionProvider<Object> provider;

    @SuppressWarnings("unchecked")
    CompletionPopupHandler(JTextComponent text) {
        this.text = text;
        popup.setFocusable(false);
        popup.add(new JScrollPane(list));
        text.getActionMap().put(COMPLETE_ACTION, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                Object choice = list.getSelectedValue();
                popup.setVisible(false);
                if (choice != null && provider != null)
                    provider.completeInsight(text.getDocument(), text.getCaretPosition(), choice);
            }
        });
        text.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                if (provider != null && provider.isAutoPopupChar(e.getKeyChar()))
                    SwingUtilities.invokeLater(() -> showPopup());
            }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && popup.isVisible() && list.getSelectedValue() != null) {
                    text.getActionMap().get(COMPLETE_ACTION).actionPerformed(new ActionEvent(text, 0, COMPLETE_ACTION));
                    e.consume();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    popup.setVisible(false);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    text.getActionMap().get(COMPLETE_ACTION).actionPerformed(new ActionEvent(text, 0, COMPLETE_ACTION));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void registerInsightProvider(CompletionProvider<?> provider) {
        this.provider = (CompletionProvider<Object>) provider;
        list.setCellRenderer(provider.getCellRenderer());
    }

    public JList<Object> getInsightList() {
        return list;
    }

    public JTextComponent getTextComponent() {
        return text;
    }

    /** Fills the list for the caret position and shows it under the text component. */
    public void showPopup() {
        int pos = text.getCaretPosition();
        if (provider == null || !text.isShowing() || !provider.handlesInsight(text.getDocument(), pos))
            return;
        Object[] data = provider.getInsightData(text.getDocument(), pos);
        list.setListData(data == null ? new Object[0] : data);
        if (list.getModel().getSize() == 0) {
            popup.setVisible(false);
            return;
        }
        list.setSelectedIndex(0);
        list.setVisibleRowCount(Math.min(8, list.getModel().getSize()));
        popup.pack();
        popup.show(text, 0, text.getHeight());
    }
}
