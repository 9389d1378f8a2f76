// Stand-in for the host IDE's debugger (oracle.ide.runner.Debugger).
package oracle.ide.runner;

public class Debugger {
    private static final Debugger INSTANCE = new Debugger();

    public static Debugger getDebugger() {
        return INSTANCE;
    }

    public boolean isDebugging() {
        return false;
    }
}
