// Stand-in for the host IDE's multi-page object editor panel: a header page, a page list and the shown page (oracle.ide.db.panels.MDDEditorPanel).
package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class MDDEditorPanel extends JPanel {
    private final Traversable header;
    private final List<Navigable> pages = new ArrayList<>();
    private final Map<Navigable, Traversable> made = new HashMap<>();
    private final JPanel cards = new JPanel(new CardLayout());
    private final JList<Navigable> list;
    private TraversableContext context;
    private Traversable current;
    private int currentIndex = -1;

    public MDDEditorPanel(Traversable header, Navigable[] navigables, String label) {
        this(header, navigables, label, 0);
    }

    public MDDEditorPanel(Traversable header, Navigable[] navigables, String label, int style) {
        super(new BorderLayout(6, 6));
        this.header = header;
        DefaultListModel<Navigable> model = new DefaultListModel<>();
        for (Navigable n : navigables) {
            pages.add(n);
            model.addElement(n);
            for (Navigable c : n.getChildNavigables()) {
                pages.add(c);
                model.addElement(c);
            }
        }
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane sp = new JScrollPane(list);
        sp.setPreferredSize(new Dimension(170, 0));
        if (header != null) {
            add(header.getComponent(), BorderLayout.NORTH);
        }
        add(sp, BorderLayout.WEST);
        add(cards, BorderLayout.CENTER);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && list.getSelectedIndex() != currentIndex) {
                showPage(list.getSelectedIndex());
            }
        });
    }

    /** Enters the header and the first page with the dialog's data. */
    public void start(TraversableContext context) {
        this.context = context;
        if (header != null) {
            header.onEntry(context);
        }
        if (!pages.isEmpty()) {
            list.setSelectedIndex(0);
        }
    }

    private Traversable page(Navigable n) {
        return made.computeIfAbsent(n, k -> {
            try {
                Traversable t = k.getTraversableClass().getDeclaredConstructor().newInstance();
                cards.add(t.getComponent(), String.valueOf(pages.indexOf(k)));
                return t;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void showPage(int index) {
        if (index < 0) {
            return;
        }
        if (current != null) {
            try {
                current.onExit(context);
            } catch (TraversalException e) {
                e.showMessageDialog(this);
                list.setSelectedIndex(currentIndex);
                return;
            }
        }
        current = page(pages.get(index));
        currentIndex = index;
        current.onEntry(context);
        ((CardLayout) cards.getLayout()).show(cards, String.valueOf(index));
    }

    /** Leaves the shown page and the header, which commits and validates them. */
    public void finish() throws TraversalException {
        if (current != null) {
            current.onExit(context);
        }
        if (header != null) {
            header.onExit(context);
        }
    }
}
