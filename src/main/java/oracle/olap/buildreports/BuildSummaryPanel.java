/*
 * Shows the build's summary query results, with a bold-free heading row and, in the query panel's
 * title bar, a refresh-interval combo box, a Show SQL button and a totals label. The combo box
 * runs the runnable passed to the constructor at the chosen interval. refresh() re-runs the query
 * and then recomputes the added, deleted and rejected totals from the query table model. cleanup()
 * stops the timer before releasing the query panel.
 */
package oracle.olap.buildreports;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ControlBar;
import oracle.olap.OLAPArb;
import oracle.olap.app.table.QueryComponent;
import oracle.olap.app.table.QueryPanel;
import oracle.olap.util.SQLViewerDialogLauncher;

public class BuildSummaryPanel extends JPanel {
  /**
   * Matches only strings made entirely of digits, so a sign or a decimal point is rejected.
   */
  private static final Pattern integer = Pattern.compile("[\\d]+"); // $NON-NLS-1$

  private QueryPanel m_summaryPanel;

  private GridBagConstraints bottomConstraints;

  private BuildTimerComboBox m_queryDelayComboBox;

  /** Label for timer labelBox */
  private JLabel m_timerLabel;

  private Runnable runnableQueries;

  private JButton showSQLBtn;
  private JLabel totalsLabel;


  /**
   * Column indexes in the summary query's table model that hold the row counts summed by
   * calculateTotals().
   */
  private static final int ROWS_ADDED    = 3;
  private static final int ROWS_DELETED  = 4;
  private static final int ROWS_REJECTED = 5;

  public BuildSummaryPanel( QueryComponent summaryQueryPanel,
                            Runnable charThread) {
    super();

    runnableQueries = charThread;
    // The component must really be a QueryPanel, or this cast throws before init() runs.
    m_summaryPanel = (QueryPanel)summaryQueryPanel;

    // As in the step panel, init() failures end in an error dialog and are not rethrown.
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
      String details = null;
      String msg = e.getLocalizedMessage();
      if (msg == null || msg.length() == 0) {
        msg = e.getClass().toString();
      }
      String title = OLAPArb.get("BUILD_ERROR_DLG_TITLE");
      MessageDialog.error(Ide.getMainWindow(), msg, title, details);
    }
  }


  private void init() throws Exception {
    this.setLayout( new GridBagLayout() );
    this.setSize(300,300);
    this.setPreferredSize(new Dimension(300,300) );

    JLabel jl = new JLabel( OLAPArb.get("BUILD_WIZARD_SUMMARY") );
    m_timerLabel = new JLabel( OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_MAINTENANCE_QUERYTIMER") );

    // The combo box owns the timer that repeatedly runs runnableQueries.
    m_queryDelayComboBox = new BuildTimerComboBox( this.runnableQueries );

    showSQLBtn = new JButton( OLAPArb.getString("TIME_GEN_WIZARD_SHOW_SQL") );
    showSQLBtn.addActionListener( new ActionListener() {
      public void actionPerformed( ActionEvent e) {
        // Opens a viewer on the summary panel's current SQL, titled with the query's description.
        SQLViewerDialogLauncher.launchDialog( m_summaryPanel,
                                              m_summaryPanel.getQuerySQL(),
                                              m_summaryPanel.getQuery().getDescription(), 1);
      }
    } );

    totalsLabel = new JLabel(" ");

    bottomConstraints = new GridBagConstraints();
    bottomConstraints.gridx = 0;
    bottomConstraints.gridy = 0;
    bottomConstraints.gridwidth = 3;
    bottomConstraints.gridheight = 1;
    bottomConstraints.weightx = 1.0;
    bottomConstraints.weighty = 0.0;
    bottomConstraints.fill = GridBagConstraints.NONE;
    bottomConstraints.anchor = GridBagConstraints.CENTER;
    bottomConstraints.insets = new Insets(0, 0, 0, 10);
    this.add( jl, bottomConstraints );

    JPanel jp = new JPanel();
    jp.add(m_timerLabel);
    jp.add(m_queryDelayComboBox);
    jp.add(showSQLBtn);

    // The timer controls and the Show SQL button go into the query panel's own title bar, not into
    // this panel's grid.
    ControlBar cb = new ControlBar();
    cb.add(jp);
    this.m_summaryPanel.addTitleControlBar(cb);
    this.m_summaryPanel.setTitlebarLabel(totalsLabel);
    bottomConstraints.anchor = GridBagConstraints.CENTER;

    bottomConstraints.anchor = GridBagConstraints.CENTER;
    bottomConstraints.gridx = 0;
    bottomConstraints.gridy = 2;
    bottomConstraints.gridwidth = 5;
    bottomConstraints.gridheight = 1;
    bottomConstraints.weightx = 1.0;
    bottomConstraints.weighty = 1.0;
    bottomConstraints.insets = new Insets(0, 0, 0, 0);
    bottomConstraints.fill = GridBagConstraints.BOTH;
    bottomConstraints.anchor = GridBagConstraints.CENTER;
    // The query panel sits on row 2 and fills all remaining space, below the heading label on row
    // 0.
    this.add( this.m_summaryPanel, bottomConstraints );

  }

  public void stopTimer() {
    // Disabling the combo box also stops its timer through BuildTimerComboBox.setEnabled().
    this.m_queryDelayComboBox.setEnabled( false );
  }

  public void setDelayTimer( int intVal) {
    m_queryDelayComboBox.setTimerDelay(intVal);
  }

  /**
   * Refresh summary query.
   * @throws Exception
   */
  public void refresh() throws Exception {
      // The query is refreshed first so that the totals are computed from the new rows.
      m_summaryPanel.refresh();
      updateTotalsLabel();
  }

  public void cleanup() {
    // Must run before m_queryDelayComboBox is nulled, because stopTimer() uses it.
    stopTimer();
    m_summaryPanel.cleanup();
    m_summaryPanel = null;
    bottomConstraints = null;
    m_timerLabel = null;
    m_queryDelayComboBox = null;
    runnableQueries = null;
  }


  public void updateTotalsLabel() {
      totalsLabel.setText(calculateTotals());
  }

  protected boolean isInteger( String str) {
      // Returns false for null or empty input. For example "42" passes, while "-3" and "1.5" do
      // not.
      return (str == null || str.length() <= 0)?  false: integer.matcher(str).matches();
  }

  // sums the added, deleted and rejected row counts over all rows
  private String calculateTotals() {
      TableModel tmodel = m_summaryPanel.getQueryTableModel();
      int totalAdded = 0;
      int totalDeleted = 0;
      int totalRejected = 0;
      int rowCount = tmodel.getRowCount();
      // Cells that are not digit strings are skipped. For example, an added column holding "12",
      // "8" and "n/a" adds up to 20. A digit string too long for an int makes Integer.valueOf
      // throw.
      for (int i = 0; i < rowCount; i++ ) {
          String value = (String)tmodel.getValueAt(i,ROWS_ADDED);
          if (isInteger(value))
              totalAdded += ( (Integer.valueOf(value)).intValue());
          value = (String)tmodel.getValueAt(i,ROWS_DELETED);
          if (isInteger(value))
              totalDeleted += ( (Integer.valueOf(value)).intValue());
          value = (String)tmodel.getValueAt(i,ROWS_REJECTED);
          if (isInteger(value))
              totalRejected += ( (Integer.valueOf(value)).intValue());
      }
      return OLAPArb.format("TIME_GEN_WIZARD_TOTALS_SUMMARY_LABEL", totalAdded, totalDeleted ,
                            totalRejected);
  }


}
