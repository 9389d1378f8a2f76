// Stand-in for the host IDE's completion of SQL names in an editor (oracle.dbtools.raptor.insight.CompletionInsight).
package oracle.dbtools.raptor.insight;

import java.beans.PropertyChangeEvent;

import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/** Completion for the editor's connection, reading the parser's tokens; it offers nothing here. */
public class CompletionInsight implements EditorPlugin {
    private final String connectionName;
    private final BackgroundParser parser;

    public CompletionInsight(String connectionName, BackgroundParser parser) {
        this.connectionName = connectionName;
        this.parser = parser;
    }

    public void install(BasicEditorPane pane) {
    }

    public void deinstall(BasicEditorPane pane) {
    }

    public void propertyChange(PropertyChangeEvent e) {
    }
}
