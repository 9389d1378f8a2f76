package oracle.olap.syntaxbuilder.editor.plugins;

import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.app.templates.templatedialog.TemplateData;

/**
 * Adjusts text before the insertion plugin inserts it into the pane.
 */
public interface InsertionHandlerHelper {
    /**
     * The text to insert instead, with offset and length of the original text inside it, or null
     * to insert the text unchanged.
     */
    TemplateData preprocessInsertionText(BasicEditorPane pane, String insertTxt);
}
