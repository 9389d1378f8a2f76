// Stand-in for the host IDE's message log (oracle.ide.log.LogManager).
package oracle.ide.log;

public class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    private final AbstractLogPage messages = new AbstractLogPage("Messages");

    public static LogManager getLogManager() {
        return INSTANCE;
    }

    public LogPage getMsgPage() {
        return messages;
    }

    public void showLog() {
        messages.show();
    }
}
