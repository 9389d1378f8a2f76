package oracle.olap.app.ui;

import javax.swing.JComponent;

/**
 * Shows the help topic of a component.
 */
public interface HelpProvider {
    public void showHelp(JComponent comp, String topic);
}
