/*
 * Shows a filtered view of spec nodes. elements holds the full set and model holds what is shown;
 * every change to the search text or to elements rebuilds model through filter. Through
 * valueChanged the component can listen to a spec tree, replacing elements with the insertables of
 * the newly selected node. A path ending in anything but a SpecTreeNode leaves the list as it is.
 * A double click hands the selected node to the handler given at construction.
 */
package oracle.olap.syntaxbuilder.searchablelist;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;

/**
 * A list of insertable spec nodes with a filter field above it. A tree selection shows the
 * insertables of the selected node; a double click inserts a node through the template handler.
 */
public class SearchableList extends JComponent implements TreeSelectionListener {
    private final JTextField search = new JTextField();
    private final DefaultListModel<SpecTreeNode> model = new DefaultListModel<SpecTreeNode>();
    private final JList<SpecTreeNode> list = new JList<SpecTreeNode>(model);
    /**
     * Unfiltered nodes, kept apart from model so that emptying the search field shows them all
     * again.
     */
    private List<SpecTreeNode> elements = new ArrayList<SpecTreeNode>();

    public SearchableList(final TemplateHandler handler) {
        setLayout(new BorderLayout());
        add(search, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        // All three document events refilter, so typing, deleting and pasting each update the list
        // at once.
        search.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { filter(); }
            public void removeUpdate(DocumentEvent e) { filter(); }
            public void changedUpdate(DocumentEvent e) { filter(); }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The selected value, not the exact point clicked, decides which node is inserted.
                SpecTreeNode node = list.getSelectedValue();
                // With a null handler, double clicks do nothing.
                if (e.getClickCount() == 2 && node != null && handler != null)
                    handler.insertNode(node);
            }
        });
    }

    public void addListSelectionListener(ListSelectionListener l) {
        list.addListSelectionListener(l);
    }

    public void setElements(List<SpecTreeNode> elements) {
        // Copied, so later changes to the caller's list do not change what filter sees. The list
        // passed in must not be null.
        this.elements = new ArrayList<SpecTreeNode>(elements);
        filter();
    }

    public void setSelectedItem(SpecTreeNode node) {
        list.setSelectedValue(node, true);
    }

    public void valueChanged(TreeSelectionEvent e) {
        // A null path is treated like a path ending in a non-node component: the list is left
        // unchanged.
        Object last = e.getPath() == null ? null : e.getPath().getLastPathComponent();
        if (last instanceof SpecTreeNode)
            setElements(((SpecTreeNode) last).getInsertables());
    }

    private void filter() {
        // Matching is a case-insensitive substring test on the user object's text; "sum" matches
        // "Cumulative SUM". An empty or all-space search matches every node, since any string
        // contains "".
        String text = search.getText().trim().toUpperCase();
        model.clear();
        for (SpecTreeNode node : elements)
            if (String.valueOf(node.getUserObject()).toUpperCase().contains(text))
                model.addElement(node);
    }
}
