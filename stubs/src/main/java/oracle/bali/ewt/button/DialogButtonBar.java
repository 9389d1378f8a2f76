// Stand-in for the UI library's dialog button row (oracle.bali.ewt.button.DialogButtonBar).
package oracle.bali.ewt.button;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** Help on the left; apply (OK) buttons, then cancel, on the right. */
public class DialogButtonBar extends ButtonBar {
    public static final String CONSTRAINT_APPLY = "apply";
    public static final String CONSTRAINT_CANCEL = "cancel";
    public static final String CONSTRAINT_HELP = "help";
    private final JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    private final JPanel apply = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    private final JPanel cancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

    public DialogButtonBar() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        JPanel right = new JPanel(new BorderLayout());
        right.add(apply, BorderLayout.CENTER);
        right.add(cancel, BorderLayout.EAST);
        super.addImpl(left, BorderLayout.WEST, -1);
        super.addImpl(right, BorderLayout.EAST, -1);
    }

    @Override
    protected void addImpl(Component c, Object constraints, int index) {
        if (CONSTRAINT_HELP.equals(constraints)) {
            left.add(c);
        } else if (CONSTRAINT_CANCEL.equals(constraints)) {
            cancel.add(c);
        } else if (constraints == null || CONSTRAINT_APPLY.equals(constraints)) {
            apply.add(c);
        } else {
            super.addImpl(c, constraints, index);
        }
    }
}
