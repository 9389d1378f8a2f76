/*
 * Read-only panel that shows DDL in a scrollable editor pane filling the panel. Each call to
 * setDDLText replaces the whole document with a new buffer set up for SQL highlighting and moves
 * the caret to the start, so earlier text is not kept.
 */
package oracle.olap.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class OLAPActionDDLPanel extends JPanel {


    JScrollPane scrollPane;
    BasicEditorPane ddlTextPane;


    public OLAPActionDDLPanel() {
        super();
        initializePanel();
    }
    
    private void initializePanel() {
        setLayout(new GridBagLayout());

        final GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        // Weights of 1.0 with fill BOTH let the single scroll pane take all extra space as the
        // panel grows, keeping a 5-pixel margin on each side.
        gridBagConstraints.weightx = 1.0f;
        gridBagConstraints.weighty = 1.0f;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.fill = GridBagConstraints.BOTH;

        scrollPane = new JScrollPane();

        this.ddlTextPane = new BasicEditorPane();
        // The pane is for display only; the text changes only through setDDLText.
        ddlTextPane.setEditable(false);
        scrollPane.setViewportView(this.ddlTextPane);

        this.add(scrollPane, gridBagConstraints);
    }

    public void setDDLText(String ddl) {
        TextBuffer buffer = TextBufferFactory.createArrayTextBuffer();

        // A null ddl gives an empty document rather than an error.
        if (ddl != null) {
            buffer.insert(0, ddl.toCharArray());
        }

        BasicDocument doc = new BasicDocument(buffer);
        // A file name ending in .sql is passed so the document gets SQL language support.
        doc.setLanguageSupport("foo.sql");
        ddlTextPane.setDocument(doc);
        // Moves the view to the top of the new text instead of leaving the caret at the end of the
        // inserted buffer.
        ddlTextPane.setCaretPosition(0);
    }

}
