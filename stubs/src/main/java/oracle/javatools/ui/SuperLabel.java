// Stand-in for the UI library's label (oracle.javatools.ui.SuperLabel).
package oracle.javatools.ui;

import javax.swing.JLabel;

public class SuperLabel extends JLabel {
}
