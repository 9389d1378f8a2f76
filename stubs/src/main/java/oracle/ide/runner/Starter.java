// Stand-in for the host IDE's starter of one run (oracle.ide.runner.Starter).
package oracle.ide.runner;

public abstract class Starter {
    public abstract boolean start();

    public void terminate() {
    }

    public boolean canTerminate() {
        return false;
    }

    public void finished() {
    }
}
