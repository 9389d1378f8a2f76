/*
 * Shows the SQL that the time wizard will run, in a read-only text area under a label. The text is
 * fetched again from TimeGenWizMain on every onEntry, so it always matches the choices made on the
 * earlier steps. onExit calls validateFields and then setContext, and both are empty here.
 */
package oracle.olap.timegen.ui.wizard;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.olap.OLAPArb;

/**
 * Last step of the time wizard: shows the SQL that Finish runs for the choices made.
 */
public class TimeGenSummaryPanel extends TimeGenWizardPanel
{
    /**
     * 20 rows by 60 columns sets only the preferred size; the scroll pane around it handles longer
     * SQL.
     */
    private final JTextArea sqlArea = new JTextArea(20, 60);

    public TimeGenSummaryPanel()
    {
        super();
        setLayout(new BorderLayout(0, 5));
        sqlArea.setEditable(false);
        sqlArea.setName("sqlArea");
        add(new JLabel(OLAPArb.get("TIME_GEN_WIZARD_SHOW_SQL")), BorderLayout.NORTH);
        add(new JScrollPane(sqlArea), BorderLayout.CENTER);
    }

    public void initializeData(TraversableContext context)
    {
        sqlArea.setText(TimeGenWizMain.getInstance().getSQL(context));
        // Moving the caret back to 0 makes the scroll pane open on the first line of the SQL.
        sqlArea.setCaretPosition(0);
    }

    public void setContext(TraversableContext context)
    {
    }

    public void validateFields(TraversableContext context) throws TraversalException
    {
    }

    public void onEntry(TraversableContext context)
    {
        initializeData(context);
    }

    public void onExit(TraversableContext context) throws TraversalException
    {
        // Kept in the same order as other wizard panels, validate first and then store, even
        // though both calls do nothing here.
        validateFields(context);
        setContext(context);
    }
}
