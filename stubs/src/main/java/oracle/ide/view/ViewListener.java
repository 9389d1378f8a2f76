// Stand-in for the host IDE's view listener (oracle.ide.view.ViewListener).
package oracle.ide.view;

public interface ViewListener extends java.util.EventListener {
    void viewActivated(ViewEvent e);

    void viewDeactivated(ViewEvent e);

    void viewClosed(ViewEvent e);
}
