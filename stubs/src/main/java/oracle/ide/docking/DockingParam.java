// Stand-in for the host IDE's docking position (oracle.ide.docking.DockingParam).
package oracle.ide.docking;

public class DockingParam {
    private Dockable reference;
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPosition(Dockable reference, int position, int orientation) {
        this.reference = reference;
        this.position = position;
    }
}
