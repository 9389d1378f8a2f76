/*
 * Shows the steps of one build as an expandable tree table, with a progress bar above it. The
 * constructor stores the connection, the two queries, their parameters and the build id, and
 * init() uses them to build a BuildTreeTableModel, load it once and lay out a label and progress
 * bar on row 0 and the scrolling tree table on row 1. Callers then refresh the panel through
 * populateBuildStepModel() or changeAllPendingToSucceeded(). Each of these updates the model,
 * redraws and expands the tree, and recomputes the progress bar from the model's counts. cleanup()
 * clears every reference, so it has to be the last call made on the panel.
 */
package oracle.olap.buildreports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.table.Query;
import oracle.olap.app.table.QueryTableCellViewer;
import oracle.olap.app.table.TableLabelCellRenderer;
import oracle.olap.app.tree.model.TreeTableModel;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.navigator.OLAPNavigatorResource;

public class BuildStepPanel extends JPanel {
  /**
   * Build id, passed unchanged to the tree table model and returned by getBuildId().
   */
  private int m_buildid;

  private JScrollPane topScrollPane;

  private GridBagConstraints topConstraints;

  /**
   * Reassigned from the tree table after each refresh but never read in this class.
   */
  private JTableHeader m_stepTabHeader;

  public BuildStepPanel(Connection con, Query stepQuery,
                        Map<String,Object> stepQueryParams,
                        Query statusQuery,
                        int buildId) {
    super();
    m_connection     = con;
    m_stepQuery       = stepQuery;
    m_stepQueryParams = stepQueryParams;
    m_statusQuery     = statusQuery;
    m_buildid        = buildId;

    // A failure in init() is shown to the user in an error dialog instead of being thrown, so the
    // constructor always returns, possibly with a half-built panel.
    try {
      init();
    }
    catch (Exception e) {
      e.printStackTrace();
      String details = null;
      String msg = e.getLocalizedMessage();
      // Falls back to the exception's class name when it has no usable message, so the dialog
      // never shows an empty text.
      if (msg == null || msg.length() == 0) {
        msg = e.getClass().toString();
      }
      String title = OLAPArb.get("BUILD_ERROR_DLG_TITLE");
      MessageDialog.error(Ide.getMainWindow(), msg, title, details);
    }
  }

  private void init() throws Exception {
    this.setLayout( new GridBagLayout() );

    JLabel jl = new JLabel(OLAPArb.get("BUILD_WIZARD.STATUS.BUILD_STEPS"));
    topConstraints = new GridBagConstraints();
    topConstraints.gridx = 0;
    topConstraints.gridy = 0;
    topConstraints.gridwidth = 1;
    topConstraints.gridheight = 1;
    // The label keeps its natural width (weightx 0), and the progress bar added next to it takes
    // all the extra horizontal space (weightx 1).
    topConstraints.weightx = 0.0;
    topConstraints.weighty = 0.0;
    topConstraints.fill = GridBagConstraints.BOTH;
    topConstraints.anchor = GridBagConstraints.CENTER;
    topConstraints.insets = new Insets(0, 5, 0, 0);
    this.add( jl, topConstraints );

    topConstraints.gridx = 1;
    topConstraints.weightx = 1.0;
    topConstraints.insets = new Insets(5, 5, 5, 5);
    // m_progressBar already exists here because field initializers run before the constructor
    // body. Its maximum is set later in updateProgressBar() from the model's row count.
    m_progressBar.setValue(0);
    m_progressBar.setMinimum(0);
    m_progressBar.setStringPainted(true);
    this.add( m_progressBar, topConstraints );

    m_treeTableModel = new BuildTreeTableModel(m_connection, m_stepQuery, m_stepQueryParams, m_statusQuery, m_buildid);

    // The model is loaded before the JTreeTable is built, so the table's columns exist when
    // setColumnWidths() runs.
    m_treeTableModel.populateTableDataModel();
    m_tableStepColumnModel = new DefaultTableColumnModel();

    m_treeTable = new JTreeTable(m_treeTableModel);
    m_treeTable.setMinimumSize(new Dimension(100, 100));
    // With auto-resize off, the preferred widths set in setColumnWidths() are kept, and a wide
    // table scrolls horizontally.
    m_treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    m_treeTable.setDefaultRenderer(Object.class, new BuildStepCellRenderer() );
    m_treeTable.setDefaultEditor(Object.class,new QueryTableCellViewer(null, m_stepQuery.getView()));
    setColumnWidths();


    JTreeTable.TreeTableCellRenderer rendr = ( JTreeTable.TreeTableCellRenderer )
        m_treeTable.getDefaultRenderer( TreeTableModel.class );
    // The tree column's renderer picks an icon per node. Leaves get a status icon and inner nodes
    // an object-type icon. All comparisons ignore case.
    rendr.setCellRenderer( new DefaultTreeCellRenderer() {
      private Icon m_pendingIcon = OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_PENDING");
      private Icon m_progressIcon = OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_INPROGRESS");
      private Icon m_successIcon = OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_SUCCESS");
      private Icon m_errorIcon = OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_FAILURE");

      private Icon m_dimensionIcon = OLAPNavigatorResource.getIcon("OLAPDIMENSION_ICON");
      private Icon m_cubeIcon = OLAPNavigatorResource.getIcon("OLAPCUBE_ICON");
      private Icon m_buildprocIcon = OLAPArb.getIcon("OLAPBUILD_STATUS_DIALOG_BUILDPROCESS");

      public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus ) {
        super.getTreeCellRendererComponent( tree, value, sel,
                                            expanded, leaf, row,
                                            hasFocus );
        // leaves show their build status, other nodes their object type
        if (leaf) {
          // Status is matched case-insensitively. For example "SUCCEEDED" gets the success icon,
          // while any status other than the three listed, such as "Failed", falls through to the
          // error icon.
          BuildNode bNode = (BuildNode) value;

          if( bNode.status.equalsIgnoreCase("Succeeded") ) {
            this.setIcon( this.m_successIcon );
          }
          else if( bNode.status.equalsIgnoreCase("Pending") ) {
            this.setIcon( this.m_pendingIcon );
          }
          else if( bNode.status.equalsIgnoreCase("In Progress") ) {
            this.setIcon( this.m_progressIcon );
          }
          else {
            this.setIcon( this.m_errorIcon );
          }
        }
        else {
          BuildNode bNode = (BuildNode) value;

          // Nodes whose type is neither DIMENSION nor CUBE get the build-process icon.
          if( bNode.getObjType().equalsIgnoreCase("DIMENSION") ) {
            this.setIcon( this.m_dimensionIcon );
          }
          else if( bNode.getObjType().equalsIgnoreCase("CUBE") ) {
            this.setIcon( this.m_cubeIcon );
          }
          else {
            this.setIcon( this.m_buildprocIcon );
          }
        }

        return this;
      }
    }
    );

    m_stepTabHeader = m_treeTable.getTableHeader();
    topScrollPane = new JScrollPane();
    topScrollPane.getViewport().add(m_treeTable, new Integer(30), 20);
    topScrollPane.setLocation(0, 0);
    topScrollPane.setSize(300, 300);
    topScrollPane.setPreferredSize(new Dimension(300, 300));

    // The scroll pane spans both columns of row 1 and takes all the vertical space (weighty 1), so
    // the tree table grows with the panel.
    topConstraints.gridx = 0;
    topConstraints.gridy = 1;
    topConstraints.gridwidth = 2;
    topConstraints.gridheight = 1;
    topConstraints.weightx = 1.0;
    topConstraints.weighty = 1.0;
    topConstraints.insets = new Insets(0, 0, 0, 0);
    topConstraints.fill = GridBagConstraints.BOTH;
    this.add( topScrollPane, topConstraints );

  }

  /**
   * Sets the bar's maximum to the model's row count and its value to the completed count. For
   * example, 4 completed out of 10 rows fills 40% and formats the message with "4" and "10".
   */
  private void updateProgressBar() {

    m_progressBar.setMaximum(m_treeTableModel.getRowCount());
    m_progressBar.setValue(m_treeTableModel.getNumOfCompleted());

    String msg = OLAPArb.format("BUILD_WIZARD.STATUS.BUILD_PROGRESSBAR_MESSAGE",
                                Integer.toString(m_treeTableModel.getNumOfCompleted()),
                                Integer.toString(m_treeTableModel.getRowCount()));

    m_progressBar.setString(msg);

  }

  /**
   * Reloads the model from the step and status queries and then redraws the table. It is
   * synchronized with changeAllPendingToSucceeded() so two updates of this panel never interleave.
   */
  public synchronized void populateBuildStepModel()  throws Exception {

    m_treeTableModel.populateTableDataModel();
    m_treeTable.updateUI();
    m_treeTable.validate();
    m_stepTabHeader = m_treeTable.getTableHeader();

    BuildNode bNode = (BuildNode) m_treeTableModel.getRoot();
    if( ( bNode.getStatus() != null )  && bNode.getStatus() != ""  ) {
    }

    // Expands every node after the reload, so all steps stay visible.
    m_treeTable.expandAll(true);

    updateProgressBar();
  }

  public Connection getConnectionInfo() {
      return (m_connection);
  }

  public int getBuildId() {
    return m_buildid;
  }

  /**
   * Same redraw sequence as populateBuildStepModel(), but the model changes its own rows instead
   * of re-running the queries.
   */
  public synchronized void changeAllPendingToSucceeded()  throws Exception {

    m_treeTableModel.changeAllPendingToSucceeded();
    m_treeTable.updateUI();
    m_treeTable.validate();
    m_stepTabHeader = m_treeTable.getTableHeader();

    m_treeTable.expandAll(true);

   updateProgressBar();
  }

  /**
   * Once this runs, the update methods have no model or table to work on.
   */
  public void cleanup() {
    topScrollPane = null;
    topConstraints = null;
    m_stepTabHeader = null;
    m_progressBar = null;
    m_treeTable = null;
    m_treeTableModel = null;
    m_connection = null;
    m_tableStepColumnModel = null;
    m_stepQuery = null;
    m_stepQueryParams = null;
    m_statusQuery = null;
  }

  /**
   * The tree column (index 0) gets 175 pixels and every other column 75. With six columns, for
   * example, the preferred total is 175 + 5 × 75 = 550.
   */
  private void setColumnWidths() {
    for(int i = 0; i < m_treeTable.getColumnCount(); ++i) {
      TableColumn column = m_treeTable.getColumnModel().getColumn(i);
      if(i == 0) {
        column.setPreferredWidth(175);
      }
      else {
        column.setPreferredWidth(75);
      }
    }
  }

  /**
   * Renders the non-tree cells. It bolds completed or succeeded statuses and colors failed
   * statuses red. Columns 3 to 5, which hold row counts, are right-aligned.
   */
  private class BuildStepCellRenderer extends TableLabelCellRenderer {
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j) {
      super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
      // Every cell value is cast to String. A null value keeps the font and color left by the
      // superclass call.
      String status = (String) obj;
      if (status != null) {
        if (status.equalsIgnoreCase("COMPLETED") || status.equalsIgnoreCase("SUCCEEDED")) {
          Font curFont = this.getFont();
          Font newFont = new Font(curFont.getName(),
                                  Font.BOLD,
                                  curFont.getSize());
          this.setFont(newFont);
          setForeground(Color.black);
        }
        else if (status.startsWith("Failed") || status.equalsIgnoreCase("FAILED"))
          setForeground(Color.red);
        else
          setForeground(Color.black);
      }
      // the row count columns are right aligned
      if (j == 3 || j == 4 || j == 5)
        setHorizontalAlignment(RIGHT);
      else
        setHorizontalAlignment(LEFT);
      return this;
    }

    private BuildStepCellRenderer() {
    }

  }

  /**
   * Created as the panel is constructed so that init() can configure it directly.
   */
  private JProgressBar    m_progressBar  = new JProgressBar();
  private JTreeTable m_treeTable;
  private BuildTreeTableModel m_treeTableModel;
  private Connection m_connection;
  private DefaultTableColumnModel m_tableStepColumnModel;
  private Query m_stepQuery;
  private Map<String,Object> m_stepQueryParams;
  private Query m_statusQuery;

}
