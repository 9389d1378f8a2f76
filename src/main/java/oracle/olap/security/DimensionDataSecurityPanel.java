package oracle.olap.security;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.DimensionHierarchy;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.data.DimensionMetadataContext;

/**
 * Tabbed editor with General, Member Selection and DML pages. The tab indices 0, 1 and 2 used
 * below follow the add order in layoutComponents.
 */
public class DimensionDataSecurityPanel extends JPanel {

    private static final Logger LOG = 
        Logger.getLogger(DimensionDataSecurityPanel.class.getName());
    private JDialog window;
    private final HelpProvider helpProvider;

    private DimensionMetadataContext dimensionMetadataContext;
    private List<DimensionHierarchy> hierarchies;
    private GeneralDataSecurityPanel generalPanel;
    private MemberSelectionPanel  memberSelectionPanel;
    private DMLDataSecurityPanel dmlPanel;
    private JTabbedPane tabPanel;
    private DataSecurityPolicy policy;

    public DimensionDataSecurityPanel(JDialog window, HelpProvider helpProvider,
                                      Connection conn,
                                      DimensionMetadataContext dimensionMetadataContext, 
                                      List<DimensionHierarchy> hierarchies) {
        super();

        this.window = window;
        this.helpProvider = helpProvider;
        this.dimensionMetadataContext = dimensionMetadataContext;
        this.hierarchies = hierarchies;
        ORASUtil orasUtil = ORASUtil.getInstance();
        // The policy is looked up by a name derived from the dimension context's name; it is null
        // while the dimension has none.
        policy = orasUtil.getDSPDO(conn, 
                                   orasUtil.createDSPName(dimensionMetadataContext.getName()));
        generalPanel = new GeneralDataSecurityPanel(conn, window, this);
        memberSelectionPanel = new MemberSelectionPanel(dimensionMetadataContext);
        dmlPanel = new DMLDataSecurityPanel();
        layoutComponents();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        // Create the tab pages
        tabPanel = new JTabbedPane(JTabbedPane.TOP);
        tabPanel.add(OLAPArb.getString("DATA_SECURITY_PANEL_GENERAL"), 
                     generalPanel);
        tabPanel.add(OLAPArb.getString("DATA_SECURITY_PANEL_GENERAL_MEMBER_SELECTION"), 
                     memberSelectionPanel);
         tabPanel.add(OLAPArb.getString("DATA_SECURITY_PANEL_GENERAL_DML"), 
                      dmlPanel);
        // The DML tab starts disabled. enableMemberSelection keeps exactly one of tabs 1 and 2
        // enabled.
        tabPanel.setEnabledAt(2, false);
        add(tabPanel, java.awt.BorderLayout.CENTER);        
    }

    public void enableMemberSelection(boolean enable) {
        tabPanel.setEnabledAt(1, enable);
        tabPanel.setEnabledAt(2, !enable);
    }
    
    /**
     * The policy name and a free name of the realm's type (the name of its ACL) are put on the realm
     * first, then the general and member-selection pages copy their state into it. Returns the
     * policy looked up at construction.
     */
    public DataSecurityPolicy saveData(RealmConstraint realm) {
        realm.setPolicy(policy == null ? null : policy.getName());
        OracleDatabaseImpl db = dimensionMetadataContext.getDatabase();
        try {
            realm.setName(db.getUniqueName(RealmConstraint.TYPE, db.getSchema(dimensionMetadataContext.getOwner()), RealmConstraint.TYPE.replace(' ', '_')));
        } catch (DBException e) {
            LOG.log(Level.WARNING, e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        // the description field reaches the realm through its binding, as the editor dialog commits it
        generalPanel.getComponentFactory().commitComponents(realm);
        generalPanel.setData(realm);
        memberSelectionPanel.setData(realm);
        return policy;
    }

}
