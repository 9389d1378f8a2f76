// Stand-in for the host IDE's status bar provider (oracle.ide.view.StatusProvider).
package oracle.ide.view;

public interface StatusProvider {
}
