// Stand-in for the host IDE's parser that follows an editor in the background (oracle.dbtools.raptor.plsql.BackgroundParser).
package oracle.dbtools.raptor.plsql;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.parser.LexerToken;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.language.NumberRange;

/**
 * Once installed in an editor, takes its text and calls parse on a worker thread after each pause
 * in the edits; parse reads text and sets src and its results.
 */
public abstract class BackgroundParser {
    private static final ScheduledExecutorService WORKER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "background parser");
        t.setDaemon(true);
        return t;
    });

    public volatile String text;
    public List<LexerToken> src = new ArrayList<>();
    public ArrayList<NumberRange> increments = new ArrayList<>();
    /** The editor the parser follows. */
    public BasicEditorPane editor;
    /** True when the last edit inserted text. */
    public volatile boolean isInsertion;
    private ScheduledFuture<?> pending;
    private final DocumentListener edits = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            isInsertion = true;
            schedule();
        }

        public void removeUpdate(DocumentEvent e) {
            isInsertion = false;
            schedule();
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    public abstract void parse();

    public void install(BasicEditorPane pane) {
        this.editor = pane;
        pane.getDocument().addDocumentListener(edits);
        schedule();
    }

    public void deinstall(BasicEditorPane pane) {
        pane.getDocument().removeDocumentListener(edits);
        this.editor = null;
    }

    private synchronized void schedule() {
        if (pending != null) {
            pending.cancel(false);
        }
        BasicEditorPane p = editor;
        if (p != null) {
            text = p.getText();
            pending = WORKER.schedule(this::parse, 300, TimeUnit.MILLISECONDS);
        }
    }
}
