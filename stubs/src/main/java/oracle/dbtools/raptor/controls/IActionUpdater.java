// Stand-in for the host IDE's updater of actions that follow a table (oracle.dbtools.raptor.controls.IActionUpdater).
package oracle.dbtools.raptor.controls;

public interface IActionUpdater {
    /** Called when the table's state changed. */
    void updateActions();
}
