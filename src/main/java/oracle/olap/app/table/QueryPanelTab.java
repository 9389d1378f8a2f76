package oracle.olap.app.table;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.javatools.ui.ControlBar;
import oracle.olap.OLAPArb;
import oracle.olap.util.SQLViewerDialogLauncher;

/**
 * Query panel to be added to query tabs
 */
public class QueryPanelTab extends QueryPanel implements ActionListener {

  private JButton showSQLBtn;

  /**
   * Constructor 
   * @param conn
   * @param query
   * @param queryParams
   * @param formats
   */
  public QueryPanelTab(Connection conn, Query query, Map<String, Object> queryParams, List<Format> formats) {
    // The base panel is built first; the Show SQL bar is then added to its title area.
    super(conn, query, queryParams, formats);

    //  Build in the SQL panel
    JPanel panel0 = new JPanel(new BorderLayout());                                                           
    panel0.setName("buttonPanel");                                                              
    // The button sits at the east edge of the bar, so it stays right-aligned when the panel is
    // resized.
    showSQLBtn = new JButton(OLAPArb.getString("TIME_GEN_WIZARD_SHOW_SQL"));                                                                      
    showSQLBtn.setName("showSQLBtn");                                                           
    panel0.add(showSQLBtn, BorderLayout.EAST);

    //  Add show SQL control bar
    ControlBar sc = new ControlBar();
    sc.add(panel0);
    showSQLBtn.addActionListener(this);
    addTitleControlBar(sc);
  }
  
  /**
   * Event handler
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Shows the SQL the panel currently holds. The dialog title is the query description, or the
    // query name when there is no description.
    Query query = getQuery();
    String sqlStr = getQuerySQL();

    String description = query.getDescription();
    if (description == null)
      description = query.getName();

    // Dialog type 1 shows the content as SQL
    SQLViewerDialogLauncher.launchDialog(this, sqlStr, description, 1);     
  }
}
