// Stand-in for the host IDE's main window (oracle.ide.IdeMainWindow).
package oracle.ide;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class IdeMainWindow extends JFrame {
    private final JLabel status = new JLabel(" ");

    public IdeMainWindow() {
        super("OLAP");
        getContentPane().add(status, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(1024, 768);
    }

    JLabel getStatusLabel() {
        return status;
    }
}
