/*
 * A test window that shows a QueryPanel, configures it, connects it to a database chosen by system
 * properties, and loads a fixed sample aggregate query. The constructor builds the widgets, runs
 * the panel's init, restores the window bounds saved in user preferences, and then opens the
 * connection; the panel defers the actual metadata load to the event thread. The Metadata menu
 * refreshes or clears metadata, and the Statistics menu shows the SQL and its statistics in a
 * dialog. Closing the window in normal state saves its bounds for the next start. main sets the
 * system look and feel, then creates the frame on the event thread.
 */
package oracle.olap.sql;

import com.adbs.querybuilder.PlainTextSQLBuilder;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import oracle.olap.app.db.DatabaseUtils;

/**
 * This app tests the Query Builder component.
 */
public class QueryTestFrame extends javax.swing.JFrame  {
    private static final long serialVersionUID = 1L;
   private PlainTextSQLBuilder plainTextSQLBuilder1;
    /**
     * Creates new form QueryTestFrame
     */
    public QueryTestFrame() {
        // Must come first, because it creates queryPanel; the init call below would fail on a null
        // panel without it.
        initComponents();

        //Init controls and load metadata information
        try {
            this.queryPanel.init();
        }
        catch (Exception ex) {
            // An init failure is logged and shown in a dialog instead of aborting construction, so
            // the frame still opens.
            Logger.getLogger (getClass().getName()).log (Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog (this, ex.getMessage());
        }

        //Set form location and size
        Preferences p = Preferences.userNodeForPackage (QueryTestFrame.class);
        // Bounds are read from this package's user preference node under the keys x, y, width and
        // height, each defaulting to 0.
        int left = p.getInt("x", 0);
        int top = p.getInt("y", 0);
        int width = p.getInt("width", 0);
        int height = p.getInt("height", 0);
        // A zero width or height means no bounds were saved, as on a first run, so the window is
        // centred instead. Saved values 100, 50, 800, 600 restore exactly that rectangle.
        if ((width != 0) && (height != 0)) {
            this.setBounds (left, top, width, height);
        }
        else {
            this.setLocationRelativeTo (null);
        }

        //Key sets for Tab and Shift+Tab (built but not applied to any component)
        KeyStroke keyCodeTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
        Set<KeyStroke> tabKeysSet = new HashSet<>();
        tabKeysSet.add (keyCodeTab);

        KeyStroke keyCodeShiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        Set<KeyStroke> shiftTabKeysSet = new HashSet<>();
        shiftTabKeysSet.add (keyCodeShiftTab);


        //Init Language

        p.get("Language", "Auto");

        try
        {
            // A connection failure is only printed, so the frame still opens, but with no metadata
            // and no sample SQL, since setSQL follows connect in the same method.
            setQueryBuilderConnection();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
        }
    }

       /**
        * Opens a new connection through DatabaseUtils.GetConnection with the settings olap.db.url,
        * olap.db.user and olap.db.password.
        */
       private static Connection connect() throws SQLException {


           // Each property falls back to its default when unset, so with no -D options the
           // connection targets an in-memory H2 database.
           Connection conn = null;
           String connectStr = System.getProperty("olap.db.url", "jdbc:h2:mem:sample");
           String user = System.getProperty("olap.db.user", "OLAPDEMO");
           String password = System.getProperty("olap.db.password", "olap");
           conn = DatabaseUtils.GetConnection(connectStr, user, password);
           return conn;
        }

    /**
     * This method is called from within the constructor to initialize the form.
     */

    private void initComponents() {
        this.jScrollPane1 = new javax.swing.JScrollPane();
        this.jTextPane1 = new javax.swing.JTextPane();
        this.queryPanel = new oracle.olap.sql.QueryPanel();
        this.jTable1 = new javax.swing.JTable();
        this.jMenuBar1 = new javax.swing.JMenuBar();
        this.jMenu1 = new javax.swing.JMenu();
        this.jMenu3 = new javax.swing.JMenu();
        this.jMenuItemRefreshMetadata = new javax.swing.JMenuItem();
        this.jMenuItemEditMetadata = new javax.swing.JMenuItem();
        this.jMenuItemClearMetadata = new javax.swing.JMenuItem();
        this.jSeparator1 = new javax.swing.JSeparator();
        this.jMenu4 = new javax.swing.JMenu();
        this.menuProperties = new javax.swing.JMenu();
        this.menuItemProperties = new javax.swing.JMenuItem();
        this.jMenu2 = new javax.swing.JMenu();
        this.jSeparator2 = new javax.swing.JPopupMenu.Separator();
        this.jMenuHelp = new javax.swing.JMenu();
        this.jMenuItemQueryStatistics = new javax.swing.JMenuItem();

        this.setDefaultCloseOperation (javax.swing.WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("Query Demo");
        // With EXIT_ON_CLOSE the window listeners still run before the JVM exits, which lets
        // formWindowClosing save the bounds.
        this.addWindowListener (new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Only queryPanel is added to the content pane, so under this horizontal box layout it
        // takes the whole window.
        this.getContentPane().setLayout(new javax.swing.BoxLayout(this.getContentPane(), javax.swing.BoxLayout.LINE_AXIS));


        this.jTextPane1.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
        this.jTextPane1.addFocusListener (new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextPane1FocusLost(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.jTextPane1);

        this.getContentPane().add(this.queryPanel);

        this.jMenu3.setText("Metadata");

        this.jMenuItemRefreshMetadata.setText("Refresh Metadata");
        // Each menu item forwards its event to a private handler method further down.
        this.jMenuItemRefreshMetadata.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRefreshMetadataActionPerformed(evt);
            }
        });
        this.jMenu3.add(this.jMenuItemRefreshMetadata);

        this.jMenuItemClearMetadata.setText("Clear Metadata");
        this.jMenuItemClearMetadata.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemClearMetadataActionPerformed(evt);
            }
        });
        this.jMenu3.add(this.jMenuItemClearMetadata);

        this.jMenu3.add(this.jSeparator1);

        this.jMenu4.setText("Statistics");

        this.jMenuItemQueryStatistics.setText("Show Query Statistics");
        this.jMenuItemQueryStatistics.addActionListener (new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemQueryStatisticsActionPerformed(evt);
            }
        });
        this.jMenu4.add(this.jMenuItemQueryStatistics);

        this.jMenuBar1.add(this.jMenu3);
        this.jMenuBar1.add(this.jMenu4);

        // The bar carries two menus: Metadata, then Statistics.
        this.setJMenuBar(this.jMenuBar1);

        // pack gives the frame its preferred size. The constructor may then replace that size with
        // the saved bounds.
        this.pack();
    }

/**
 * Because loadMetadata only queues its work and this method is called on the event thread, the
 * setSQL call below runs before the syntax and metadata providers from this connection are
 * attached.
 */
private void setQueryBuilderConnection() throws SQLException
{
    Connection conn = null;
    conn = connect();
       this.queryPanel.loadMetadata(conn);
    // The sample query sums SALES per channel, joining channel_dim to units_fact on CHANNEL_ID.
    this.queryPanel.setSQL("SELECT SUM(units_fact.SALES),\n"
       +"  channel_dim.CHANNEL_DSC\n"
       +"FROM channel_dim\n"
       +"INNER JOIN units_fact\n"
       +"ON channel_dim.CHANNEL_ID = units_fact.CHANNEL_ID\n"
       +"GROUP BY units_fact.CHANNEL_ID,\n"
       +"  channel_dim.CHANNEL_DSC");
 }

    private void jMenuItemRefreshMetadataActionPerformed(java.awt.event.ActionEvent evt) {
    this.queryPanel.refreshMetadata();
    }

    private void jMenuItemClearMetadataActionPerformed(java.awt.event.ActionEvent evt) {
        queryPanel.clearMetadata();
    }

    private void jMenuItemQueryStatisticsActionPerformed(java.awt.event.ActionEvent evt) {
        // The SQL text is followed directly by the statistics report with no separator, so the
        // report's first header continues the SQL's last line.
        JOptionPane.showMessageDialog(this, this.queryPanel.getSQL() + this.queryPanel.getStatistics(), "Query Statistics", JOptionPane.INFORMATION_MESSAGE);
    }

    private void jTextPane1FocusLost(java.awt.event.FocusEvent evt) {
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // Bounds are stored only in NORMAL state. Closing while maximized or iconified keeps the
        // last saved normal bounds instead of the enlarged or minimized geometry.
        if (this.getExtendedState() == javax.swing.JFrame.NORMAL) {
            Preferences p = Preferences.userNodeForPackage (QueryTestFrame.class);
            p.putInt("x", this.getX());
            p.putInt("y", this.getY());
            p.putInt("width", this.getWidth());
            p.putInt("height", this.getHeight());
        }
    }

    public static void main(String args[]) {
        try {
            // Set before any component exists so that every widget picks up the system look. If
            // this fails, the error is logged and the default look stays.
            UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex) {
            Logger.getLogger (QueryTestFrame.class.getName()).log (Level.SEVERE, null, ex);
        }
        // The frame is built and shown on the event thread, which is also where the deferred
        // metadata load later runs.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new QueryTestFrame().setVisible (true);
            }
        });
    }

    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenu jMenuHelp;
    private javax.swing.JMenuItem jMenuItemClearMetadata;
    private javax.swing.JMenuItem jMenuItemEditMetadata;
    private javax.swing.JMenuItem jMenuItemQueryStatistics;
    private javax.swing.JMenuItem jMenuItemRefreshMetadata;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextPane jTextPane1;
    private javax.swing.JMenuItem menuItemProperties;
    private javax.swing.JMenu menuProperties;
    /**
     * Created in initComponents and the only component shown; every menu handler works through it.
     */
    private QueryPanel queryPanel;
}
