// Stand-in for the host IDE's database side of a run (oracle.jdeveloper.runner.DatabaseRunHelper).
package oracle.jdeveloper.runner;

public class DatabaseRunHelper {
    public String[][] getDatabaseCommands(Object connection) {
        return new String[0][];
    }

    public void handleDatabaseError(String[][] commands, int set, int index, int error) {
    }

    public boolean waitForDatabase() {
        return true;
    }
}
