// Stand-in for the host IDE's compiler message (oracle.ide.compiler.Diagnostic).
package oracle.ide.compiler;

import oracle.ojc.interfaces.Storage;

public class Diagnostic {
    public enum Kind { ERROR, WARNING, INFO }

    private final Kind kind;
    private Storage storage;
    private int line;
    private int column;
    private int number;
    private String message;

    public Diagnostic(Kind kind) {
        this.kind = kind;
    }

    public Storage getStorage() {
        return storage;
    }

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return "(" + line + "," + column + ") " + kind + (number != 0 ? " " + number : "") + ": " + message;
    }
}
