/*
 * Builds the row once, in the constructor. Each of the three labels gets its icon from FetchIcon,
 * or an arrow character when the fetcher is absent or fails. Each entry of the options map becomes
 * a check box menu item whose state is written back to SearchOptions and reported to the notifier.
 * Clicking the options label opens that menu. Searching itself happens outside this class, through
 * the exposed field and arrow labels.
 */
package oracle.olap.app.searchbar;

import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import oracle.olap.app.Resources;
import oracle.olap.app.util.FetchIcon;

/**
 * A search row: an options button, the text field and find-next / find-previous labels. The
 * owner listens on the field and the labels; the options menu switches the SearchOptions.
 */
public class SearchBar extends JPanel {
    private final SearchOptions options;
    private final JTextField searchTextField = new JTextField(20);
    private final JLabel optionsLabel;
    private final JLabel searchFwdLabel;
    private final JLabel searchBckLabel;
    private final JPopupMenu optionsMenu = new JPopupMenu();
    /**
     * Optional. When it is null, option changes are still stored but nobody is told. The menu
     * handlers read it on every click, so it can be set at any time.
     */
    private SearchOptionsSelectionNotifier notifier;

    public SearchBar(SearchOptions options, FetchIcon fetchIcon, Resources resources) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.options = options;
        optionsLabel = link(icon(fetchIcon, "SEARCH_OPTIONS_ICON"), "\u25be");
        searchFwdLabel = link(icon(fetchIcon, "SEARCH_FORWARD_ICON"), "\u25bc");
        searchBckLabel = link(icon(fetchIcon, "SEARCH_BACKWARD_ICON"), "\u25b2");
        // Items follow the map's iteration order. An item starts checked only when its value is
        // Boolean.TRUE, so null or other values start unchecked.
        for (Object o : options.getMap().entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            final String label = (String) entry.getKey();
            final JCheckBoxMenuItem item = new JCheckBoxMenuItem(label, Boolean.TRUE.equals(entry.getValue()));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The option is stored before notifying, so a notifier that calls
                    // isOptionSelected sees the new state.
                    SearchBar.this.options.set(label, item.isSelected());
                    if (notifier != null) {
                        notifier.optionSelected(label);
                    }
                }
            });
            optionsMenu.add(item);
        }
        optionsLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                showSearchOptionsMenu();
            }
        });
        add(optionsLabel);
        add(searchTextField);
        add(searchFwdLabel);
        add(searchBckLabel);
    }

    /**
     * Any runtime failure gives null, so the label falls back to text instead of the constructor
     * failing.
     */
    private static Icon icon(FetchIcon fetchIcon, String key) {
        try {
            return fetchIcon == null ? null : fetchIcon.getIcon(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JLabel link(Icon icon, String text) {
        // The text is used only when there is no icon.
        JLabel label = icon != null ? new JLabel(icon) : new JLabel(text);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return label;
    }

    public String getText() {
        return searchTextField.getText();
    }

    public JTextField getSearchTextField() {
        return searchTextField;
    }

    public JLabel getSearchFwdLabel() {
        return searchFwdLabel;
    }

    public JLabel getSearchBckLabel() {
        return searchBckLabel;
    }

    public boolean isOptionSelected(String label) {
        // Reads the map each time, so it reflects the menu's changes. Unknown labels and
        // non-Boolean values give false.
        return Boolean.TRUE.equals(options.getMap().get(label));
    }

    public void showSearchOptionsMenu() {
        // Opens just below the options label, aligned with its left edge.
        optionsMenu.show(optionsLabel, 0, optionsLabel.getHeight());
    }

    public void setSearchOptionsSelectionNotifier(SearchOptionsSelectionNotifier notifier) {
        this.notifier = notifier;
    }
}
