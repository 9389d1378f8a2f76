// Stand-in for the host IDE's compiler log: writes each message to the registered log pages (oracle.jdeveloper.compiler.IdeLog).
package oracle.jdeveloper.compiler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import oracle.ide.compiler.Diagnostic;
import oracle.ide.log.LogPage;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ojc.interfaces.Storage;

public class IdeLog implements Translator.Log {
    private final List<LogPage> pages = new CopyOnWriteArrayList<>();

    public void registerAsynchronousLogPage(LogPage page) {
        pages.add(page);
    }

    public void unregisterAsynchronousLogPage(LogPage page) {
        pages.remove(page);
    }

    public void setProject(Project project) {
    }

    public void setWorkspace(Workspace workspace) {
    }

    public void clear(Storage storage) {
    }

    public void completed() {
    }

    public void diagnostic(Diagnostic d) {
        Object url = d.getStorage() instanceof IdeStorage && ((IdeStorage) d.getStorage()).getNode() != null
                ? ((IdeStorage) d.getStorage()).getNode().getShortLabel() : "";
        for (LogPage p : pages) {
            p.log(url + d.toString());
        }
    }

    private void message(Diagnostic.Kind kind, Storage storage, int line, int column, int number, String message) {
        Diagnostic d = new Diagnostic(kind);
        d.setStorage(storage);
        d.setLine(line);
        d.setColumn(column);
        d.setNumber(number);
        d.setMessage(message);
        diagnostic(d);
    }

    public void error(Storage storage, int line, int column, int number, String message) {
        message(Diagnostic.Kind.ERROR, storage, line, column, number, message);
    }

    public void warning(Storage storage, int line, int column, int number, String message) {
        message(Diagnostic.Kind.WARNING, storage, line, column, number, message);
    }
}
