// Stand-in for the host IDE's undoable command (oracle.ide.controller.Command).
package oracle.ide.controller;

public abstract class Command {
    private final int id;
    private final int type;

    public Command(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return "";
    }

    public abstract int doit() throws Exception;

    public int undo() throws Exception {
        return 0;
    }
}
