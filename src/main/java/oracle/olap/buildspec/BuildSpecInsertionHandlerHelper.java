package oracle.olap.buildspec;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerHelper;

/**
 * Surrounds text inserted into a build specification with commas when the neighbouring non-blank
 * characters are not already separators.
 */
public class BuildSpecInsertionHandlerHelper implements InsertionHandlerHelper
{
    /**
     * Records are logged under the InsertionHandlerEditorPlugin logger name, not this class's.
     */
    private static Logger LOG = Logger.getLogger(InsertionHandlerEditorPlugin.class.getName());

    @Override
    public TemplateData preprocessInsertionText(BasicEditorPane pane, String insertTxt)
    {
        int cursorPos;
        Caret caret = pane.getCaret();

        // The selection is normalized so the search looks before its lower end and after its upper
        // end, skipping the selected text.
        int start = Math.min((cursorPos = caret.getDot()), caret.getMark());
        int end = Math.max(cursorPos, caret.getMark());
        int elemLength = pane.getDocument().getLength();

        boolean preComma, postComma;
        StringBuilder builder;
        int caretPos;

        try
        {
            // An empty document needs no separators, and null means the text is inserted
            // unchanged.
            if (elemLength <= 0)
                return null;
            String docText = pane.getDocument().getText(0, elemLength);

            // Check whether a comma is needed before the insertion point
            preComma = needsSeparator(start, docText, -1);

            postComma = needsSeparator(end, docText, 1);

            // If no separator is needed on either side, no preprocessing is done
            if (!postComma && !preComma)
                return null;

            // Create a buffer for the insert string and its separators
            builder = new StringBuilder(docText.length() + 2);
            // caretPos counts a leading comma so it points at the start of insertTxt. Example: in
            // "(A B)" with the caret at 2, inserting "C" gives ",C," with caretPos 1 and length 1.
            caretPos = 0;
            // Place comma before strings

            if (preComma)
            {
                builder.append(',');
                caretPos++;
            }

            // append insert string
            builder.append(insertTxt);
            if (postComma)
            {
                builder.append(',');
            }
        }
        catch (BadLocationException e)
        {
            LOG.log(Level.SEVERE, "Could not preprocess insert", e);
            return null;
        }

        TemplateData data = new TemplateData(builder.toString(), TemplateData.Mode.REPLACE, caretPos, insertTxt.length());
        return data;
    }

    /**
     * Find whether a separator is needed at provided position
     * 
     * @param position position in the document text to start from
     * @param docText the document text
     * @param step -1 to search backwards, 1 to search forwards
     * @return true if a separator is needed at this position
     */
    private boolean needsSeparator(int position, String docText, int step)
    {
        int bracketTestValue = ')'; // Bracket that ends the search
        int checkValue; // Character currently being tested

        // A backward search starts one character before position, since position is the index just
        // after the caret.
        if (step == -1)
        {
            bracketTestValue = '(';
            position--;
        }

        // Skip whitespace until a comma, the bracket or another character is found
        while (position >= 0 && position < docText.length())
        {
            checkValue = docText.charAt(position);
            position += step;
            // An existing comma means no separator is needed
            if (checkValue == ',')
            {
                return false;
            }

            // Reaching the bracket means no separator is needed
            if (checkValue == bracketTestValue)
            {
                return false;
            }
            // Any other non-whitespace character needs a separator
            if (!Character.isWhitespace(checkValue))
            {
                return true;
            }
        }
        // Default return
        return false;
    }
}
