/*
 * Receives the option the user picked in a drop dialog.
 */
package oracle.olap.actions;

public interface DropCascadeAction {
    void setUserDeleteChoice(int selectedDialogOption);
}
