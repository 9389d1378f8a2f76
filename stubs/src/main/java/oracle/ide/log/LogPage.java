// Stand-in for the host IDE's page of the message log (oracle.ide.log.LogPage).
package oracle.ide.log;

public interface LogPage {
    void log(Object message);

    void clearAll();

    AbstractLogPage getLogPageView();
}
