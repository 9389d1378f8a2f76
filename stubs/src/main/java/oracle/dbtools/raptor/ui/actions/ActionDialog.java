// Stand-in for the host IDE's dialog of an object action (oracle.dbtools.raptor.ui.actions.ActionDialog).
package oracle.dbtools.raptor.ui.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** Shows the controls in a column, each row as tall as its control; OK collects their values. */
public class ActionDialog {
    /** The values of the dialog by control id; lists are kept by id and part. */
    public static class Values {
        private final Map<String, String> values = new HashMap<>();
        private final Map<String, List<String>> lists = new HashMap<>();

        public String get(String id) {
            return values.get(id);
        }

        public void put(String id, String value) {
            values.put(id, value);
        }

        public List<String> getList(String id, String part) {
            return lists.getOrDefault(id + "." + part, new ArrayList<>());
        }

        public void putList(String id, String part, List<String> list) {
            lists.put(id + "." + part, list);
        }
    }

    private final String title;
    private final List<ActionControl> controls;

    public ActionDialog(String title, List<ActionControl> controls) {
        this.title = title;
        this.controls = controls;
    }

    /** The values on OK, or null when cancelled. */
    public Values show() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.insets = new Insets(3, 3, 3, 3);
        g.gridy = 0;
        for (ActionControl c : controls) {
            g.gridx = 0;
            g.anchor = GridBagConstraints.FIRST_LINE_START;
            g.fill = GridBagConstraints.NONE;
            g.weightx = 0;
            p.add(new JLabel(c.getLabel() == null ? "" : c.getLabel()), g);
            g.gridx = 1;
            g.fill = GridBagConstraints.HORIZONTAL;
            g.weightx = 1;
            p.add(c.getUI(), g);
            g.gridy++;
        }
        if (JOptionPane.showConfirmDialog(null, p, title, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return null;
        }
        Values v = new Values();
        for (ActionControl c : controls) {
            v.put(c.getId(), c.getValue());
        }
        return v;
    }
}
