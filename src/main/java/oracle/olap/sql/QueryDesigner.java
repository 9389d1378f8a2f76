/*
 * Opens a Swing window around a query builder component that reads schema metadata over a given
 * JDBC connection and parses SQL with Oracle syntax. The constructor first sets the builder's
 * options, grouping, sorting, hidden system objects and expression column width. It then attaches
 * a JDBC metadata provider and an Oracle syntax provider, refreshes the metadata, and loads a
 * starting statement. show places the builder above a Close button in a new frame. main gets a
 * connection from arguments or system properties, falling back to defaults, and closes it only if
 * startup fails.
 */
package oracle.olap.sql;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.querybuilder.AddObjectDialogOptions;
import com.adbs.querybuilder.MetadataTreeOptions;
import com.adbs.querybuilder.ObjectsGroupingType;
import com.adbs.querybuilder.ObjectsSortingType;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryStructureTreeOptions;
import com.adbs.syntax.OracleSyntaxProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.app.db.DatabaseUtils;

public class QueryDesigner {
  /**
   * The builder is itself the component added to the window's panel.
   */
  private QueryBuilder qb;
  /**
   * Set only by show, so the Close button's listener depends on show having run.
   */
  private JFrame frame;  
  
  public QueryDesigner(Connection conn) {
    this.qb = new QueryBuilder();
    initQueryBuilder2(this.qb);
    // Options are set before the providers are attached; setSQL runs last, after the metadata has
    // been refreshed.
    this.init(conn);
    qb.setSQL("select channel_id from channel_dim");
  }
  
  /**
   * Sets icons and hides both trees. The show-system flags are set to true and then to false, so
   * all four end as false.
   */
  private void initQueryBuilder1(QueryBuilder qbpar) {
    QueryStructureTreeOptions queryTreeOptions = qbpar.getQueryStructureTreeOptions();
    queryTreeOptions.beginUpdate();
    queryTreeOptions.setTreeVisible(false);
    queryTreeOptions.setFieldIcon(OracleIcons.getIcon("field.png"));
    queryTreeOptions.setFieldsIcon(OracleIcons.getIcon("folder.png"));
    queryTreeOptions.setFromIcon(RaptorImage.getIcon("table_folder.png"));
    queryTreeOptions.setFromObjIcon(OracleIcons.getIcon("table.png"));
    queryTreeOptions.setQueriesIcon(OracleIcons.getIcon("schema_folder.png"));    
    queryTreeOptions.endUpdate();
    MetadataTreeOptions metaTreeOptions = qbpar.getMetadataTreeOptions();
    metaTreeOptions.beginUpdate();
    metaTreeOptions.setTreeVisible(false);
    metaTreeOptions.setShowSystemProcedures(true);
    metaTreeOptions.setShowSystemSynonyms(true);
    metaTreeOptions.setShowSystemTables(true);
    metaTreeOptions.setShowSystemViews(true);
    metaTreeOptions.setShowSystemProcedures(false);
    metaTreeOptions.setShowSystemSynonyms(false);
    metaTreeOptions.setShowSystemTables(false);
    metaTreeOptions.setShowSystemViews(false);
    metaTreeOptions.endUpdate();
    AddObjectDialogOptions addOptions = qbpar.getAddObjectDialogOptions();
    addOptions.beginUpdate();
    addOptions.setTablesIcon(OracleIcons.getIcon("table.png"));
    addOptions.setViewsIcon(OracleIcons.getIcon("view.png"));
    addOptions.setProceduresIcon(RaptorImage.getIcon("procedure.png"));
    addOptions.setSynonymsIcon(RaptorImage.getIcon("synonym.png"));
    addOptions.endUpdate();    
  }
  
  private void initQueryBuilder2(QueryBuilder qbpar) {
    // Changes the default locale for the whole JVM, not only for this component.
    Locale.setDefault(Locale.US);
    // Paired with endUpdate in finally, so the builder leaves update mode even when the catch
    // block returns early.
    qbpar.beginUpdate();
    try {
      QueryStructureTreeOptions queryTreeOptions;
      queryTreeOptions = qbpar.getQueryStructureTreeOptions();
      queryTreeOptions.beginUpdate();      
      queryTreeOptions.endUpdate();      
      MetadataTreeOptions metadataTreeOptions;
      metadataTreeOptions = qbpar.getMetadataTreeOptions();
      metadataTreeOptions.beginUpdate();
      metadataTreeOptions.setGroupingType(ObjectsGroupingType.DatabaseSchemaType);
      metadataTreeOptions.setSortingType(ObjectsSortingType.SchemaTypeName);
      metadataTreeOptions.setShowSystemTables(false);
      metadataTreeOptions.setShowSystemViews(false);
      metadataTreeOptions.setShowSystemProcedures(false);
      metadataTreeOptions.setShowSystemSynonyms(false);
      metadataTreeOptions.endUpdate();      
      AddObjectDialogOptions addOptions = qbpar.getAddObjectDialogOptions();
      addOptions.beginUpdate();
      addOptions.endUpdate();            
      qbpar.getCriteriaListOptions().setExpressionColumnWidth(200);
    } catch (Exception e) {
      Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, (String) null, e);
      JOptionPane.showMessageDialog(null, e.getMessage());
      return;
    }finally{
      qbpar.endUpdate();
    }
  }  

  /**
   * The provider receives the connection before it is attached, and refreshMetadata reads through
   * it, so the connection must already be open.
   */
  private void init(Connection conn) {
    JdbcMetadataProvider provider = new JdbcMetadataProvider();
    provider.setConnection(conn);
    OracleSyntaxProvider syntaxProvider = new OracleSyntaxProvider();
    this.qb.setSyntaxProvider(syntaxProvider);
    this.qb.setMetadataProvider(provider);
    this.qb.refreshMetadata();
  }

  public void show() {
    // Each call builds a new frame and replaces the stored one.
    this.frame = new JFrame("Query Builder");
    // Closing the window ends the JVM. The Close button only disposes the frame.
    this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    JPanel panel = new JPanel();
    this.frame.setContentPane(panel);
    panel.setLayout(new GridBagLayout());
    JButton b1 = new JButton("Close");
    b1.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        QueryDesigner.this.frame.dispose();
      }
    });
    // Row 0: the builder fills both directions (fill BOTH, anchor WEST). With weighty 1.0
    // it takes all the extra height.
    panel.add(this.qb, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    // Row 1: with weighty 0.0 the button keeps its own height. It stretches horizontally,
    // anchors east, and has a 5-pixel gap above and to the right.
    panel.add(b1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 5), 0, 0));
    // Fixed 600 by 600 pixel window.
    this.frame.setSize(600, 600);
    this.frame.setVisible(true);
  }

  /**
   * The connection of a run on its own: the arguments url, user and password, else the settings
   * olap.db.url, olap.db.user and olap.db.password.
   */
  private static Connection connect(String[] args) throws SQLException {
    Connection conn = null;
    // With one argument, the URL comes from args[0], while the user and password come from
    // olap.db.user and olap.db.password or their defaults. With no arguments, all three come from
    // the properties or defaults.
    String url = args.length > 0 ? args[0] : System.getProperty("olap.db.url", "jdbc:h2:mem:sample");
    String user = args.length > 1 ? args[1] : System.getProperty("olap.db.user", "OLAPDEMO");
    String pwd = args.length > 2 ? args[2] : System.getProperty("olap.db.password", "olap");
    conn = DatabaseUtils.GetConnection(url, user, pwd);
    return conn;    
  }

  /**
   * Standalone entry point. Errors are printed, not rethrown. The connection stays open with the
   * window, which ends the program when closed.
   */
  public static void main(String[] args) {
    // Stays null if connect throws, so the close below is skipped.
    Connection conn = null;
    try {
      conn = QueryDesigner.connect(args);
      QueryDesigner gui = new QueryDesigner(conn);
      gui.show();
    } catch (Exception e) {
      // Reached when connecting, building the designer or showing the window fails; a connection
      // that was opened is closed, and a failure to close is only printed.
      e.printStackTrace();
      if (conn != null) {
        try {
          conn.close();
        } catch (SQLException ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
