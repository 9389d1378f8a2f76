// Stand-in for the host IDE's undoable command (oracle.ide.controller.Command).
package oracle.ide.controller;

public abstract class Command {
    public Command(int id, int type) {
    }

    public abstract int doit() throws Exception;
}
