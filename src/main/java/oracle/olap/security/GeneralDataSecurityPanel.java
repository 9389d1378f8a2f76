/*
 * Provides the General page of a data-security realm editor. The page has a description field, a
 * choice between member selection and a DML expression, and a table of access entries with Add and
 * Remove buttons. It works in two ways. As an editor page, initialisePanel loads the edited
 * RealmConstraint into the fields and commitPanel writes them back. Embedded in
 * DimensionDataSecurityPanel, it is built with a connection, window and parent panel; the radio
 * buttons then switch that panel's tabs, and setData is called directly on a realm the parent
 * created. In both cases, setData turns the table rows into the realm's access entries and uses
 * the realm's name as their ACL name.
 */
package oracle.olap.security;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.button.ButtonBar;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.db.view.GeneralBaseEditorPanel;

public class GeneralDataSecurityPanel extends GeneralBaseEditorPanel<RealmConstraint> {
    private JLabel m_memberSelectionChoiceLabel;
    private JRadioButton m_memberSelectionRadioButton;
    private JRadioButton m_DMLSelectionRadioButton;
    private JTextField descTxtFld;
    private ACEAccessSettingPanel m_aceAccessPanel;
    /**
     * Set only by initialisePanel. While it is null, the radio listeners leave the realm's
     * condition type alone.
     */
    private RealmConstraint realmConstraint;
    private String labelText;
    private Connection connection;
    /**
     * Owner window for the user-selection dialog. In editor mode it is replaced by the window
     * found in initialisePanel.
     */
    private Window parent;
    private DimensionDataSecurityPanel securityPanel;
    private Resources resources = new OLAPResources();
    /**
     * These three tags tell updateTableWithSelectedUsers which kind of row it is adding.
     */
    public static final String USERS = "Users";
    public static final String ROLES = "Roles";
    public static final String DSACL = "DSACL";


    /**
     * Editor-mode constructor. The connection and parent stay null until initialisePanel supplies
     * them.
     */
    public GeneralDataSecurityPanel() {
        layoutComponents();
        setDbObjectInitializer(new RealmConstraintInitializer());
    }

    public GeneralDataSecurityPanel(Connection connection, Window window, 
                                    DimensionDataSecurityPanel securityPanel) {
		super();
        this.parent = window;
        this.connection = connection;
        this.securityPanel = securityPanel;
        layoutComponents();
        // a ticked Data Security Policy's entries are read through this connection
        m_aceAccessPanel.initialiseFieldsFast(connection);
    }


    private void layoutComponents() {
        registerDescriptionFields();

        setLayout(new GridBagLayout());

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.setName("GeneralDataSecurityPanel.topPanel");

        // Add the description label and text field to the topPanel...
        int curRow = layoutDescriptionFields(topPanel);
        add(topPanel,
            new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        
        // Create member selection or DML selection radio buttons
        m_memberSelectionChoiceLabel =
            new JLabel(resources.getString("GENERAL_DATA_SECURITY_PANEL_CHOOSE_LABEL"));
        // layoutDescriptionFields returns 1, so ++curRow puts the choice label and both radio
        // buttons on grid row 2, leaving row 1 empty.
        topPanel.add(m_memberSelectionChoiceLabel,
            new GridBagConstraints(0, ++curRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        m_memberSelectionRadioButton = new JRadioButton(resources.getString("GENERAL_DATA_SECURITY_PANEL_MEMBER_SELECTION_LABEL"));
        m_DMLSelectionRadioButton = new JRadioButton(resources.getString("GENERAL_DATA_SECURITY_PANEL_DML_EXPRESSION_LABEL"));
        // The group keeps the two choices exclusive, so exactly one is selected once the default
        // is set below.
        ButtonGroup bGroup = new ButtonGroup();
        bGroup.add(m_memberSelectionRadioButton);
        bGroup.add(m_DMLSelectionRadioButton);
        topPanel.add(m_memberSelectionRadioButton,
            new GridBagConstraints(1, curRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        topPanel.add(m_DMLSelectionRadioButton,
            new GridBagConstraints(2, curRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        
        // Created here because the embedded constructor calls initialiseFieldsFast on it right
        // after layoutComponents returns.
        m_aceAccessPanel = new ACEAccessSettingPanel(this);
       
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        add(p,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        final JButton addUserButton =
            new JButton(resources.getString("GENERAL_DATA_SECURITY_PANEL_ADD_USER_BUTTON"));
        final JButton removeUserButton =
            new JButton(resources.getString("GENERAL_DATA_SECURITY_PANEL_REMOVE_USER_BUTTON"));
        ButtonBar btnBar = new ButtonBar();
        btnBar.add(addUserButton);
        btnBar.add(removeUserButton);
        
        p.add(m_aceAccessPanel,
              new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                     GridBagConstraints.BOTH, new Insets(5, 0, 3, 0), 0, 0));

        p.add(btnBar,
            new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 3, 0), 0, 0));
 
        removeUserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                m_aceAccessPanel.removeRowFromTable();
            }
        });

        addUserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                
                // The rows already in the table are handed to the selection dialog, in three lists
                // split by kind.
                List alreadySelectedUsersList = m_aceAccessPanel.getCurrentUsersInTable();
                List alreadySelectedRolesList = m_aceAccessPanel.getCurrentRolesInTable();
                List alreadySelectedDSACLsList = m_aceAccessPanel.getCurrentDSACLsInTable();
                UserSelectionDialog selectUserDialog =
                    new UserSelectionDialog(connection, parent, alreadySelectedUsersList, 
                                            alreadySelectedRolesList,
                                            alreadySelectedDSACLsList,
                                            true);
                selectUserDialog.setVisible(true);
                // The selection is read as soon as setVisible returns.
                List selected = selectUserDialog.getSelection();
                List userListToSendBack = new ArrayList();
                List roleListToSendBack = new ArrayList();
                List dsaclListToSendBack = new ArrayList();

                for (Iterator selected_iter =
                    selected.iterator(); selected_iter.hasNext(); ) {
                    // Each node goes to exactly one list. The user check is made first, and nodes
                    // of any other type are dropped. For example, two users and a type-2 node give
                    // two user names and one role name.
                    UserSelectionDialog.UserNode node = (UserSelectionDialog.UserNode)selected_iter.next();
                    int nodeType = node.getType();
                    String nodeName = node.getName();                         
                    // node type 2 is a role, 3 is a DSACL
                    if (node.isUserType()) {
                        userListToSendBack.add(nodeName);
                    } else if (nodeType == 2)
                        roleListToSendBack.add(nodeName);
                    else if (nodeType == 3)
                        dsaclListToSendBack.add(nodeName);
                }
                // All three updates run on every Add, including with empty lists.
                m_aceAccessPanel.updateTableWithSelectedUsers(userListToSendBack, 
                                                  USERS);
                m_aceAccessPanel.updateTableWithSelectedUsers(roleListToSendBack, 
                                                  ROLES);
                m_aceAccessPanel.updateTableWithSelectedUsers(dsaclListToSendBack, 
                                                  DSACL);
            }
        });

        // realmConstraint is assigned only in initialisePanel, so the panel built for the dimension
        // security editor has none; there these listeners switch the editor's Member Selection and
        // DML tabs instead.
        m_memberSelectionRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                if (realmConstraint != null)
                    realmConstraint.setRealmConditionType("MEMBER_SELECTION_TYPE");
                if (securityPanel != null)
                    securityPanel.enableMemberSelection(true);
            }
        });
        
        m_DMLSelectionRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt)  {
                if (realmConstraint != null)
                    realmConstraint.setRealmConditionType("DML_SELECTION_TYPE");
                if (securityPanel != null)
                    securityPanel.enableMemberSelection(false);
            }
        });        
        
        // The default value of the radio button
        m_memberSelectionRadioButton.setSelected(true);
    }


    /**
     * Places the inherited description label and field on row 0 and returns 1, the next free row.
     */
    protected int layoutDescriptionFields(JPanel panel) {
        int curRow = 0;
        JLabel descriptionLabel = getDescriptionLabel();
        descTxtFld = getDescriptionFld();
        panel.add(descriptionLabel,
                  new GridBagConstraints(0, curRow, 1, 1, 0, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 0, 0, 12), 0, 0));
        panel.add(descTxtFld,
                  new GridBagConstraints(1, curRow, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0,
                                         0));
        curRow++;
        return curRow;
    }


    /**
     * Editor mode takes the connection from the provider, which must be an OracleDatabaseImpl. The
     * parent window is taken from the component tree and is null if the panel is not yet in a
     * window.
     */
    protected void initialisePanel() {
        super.initialisePanel();
        Window window =
            SwingUtilities.windowForComponent(this);
        connection =
                ((OracleDatabaseImpl)getProvider()).getConnection();
        parent = window;

        realmConstraint =
                (RealmConstraint)getUpdatedObject();
        String descriptionName = realmConstraint.getDescription();
        descTxtFld.setText(descriptionName);
        updateACLRealmDetails(realmConstraint);
        
    }

    private void updateACLRealmDetails(RealmConstraint realmConstraint) {
        // When no type is stored, it is inferred from the condition text: containing
        // "OLAP_DML_EXPRESSION" in upper or lower case means DML, anything else means member
        // selection. The condition must then be non-null.
        if (realmConstraint.getRealmConditionType() == null) {
           if (realmConstraint.getRealmCondition().contains("OLAP_DML_EXPRESSION") ||
               realmConstraint.getRealmCondition().contains("olap_dml_expression"))
               realmConstraint.setRealmConditionType("DML_SELECTION_TYPE");
           else
               realmConstraint.setRealmConditionType("MEMBER_SELECTION_TYPE");
       }
       // Any stored type other than DML_SELECTION_TYPE selects member selection.
       if ("DML_SELECTION_TYPE".equals(realmConstraint.getRealmConditionType()))
           m_DMLSelectionRadioButton.setSelected(true);
       else
           m_memberSelectionRadioButton.setSelected(true);
       AccessControlEntry [] aceList = realmConstraint.getAces();
        
       // The table is re-initialised here with the editor's connection, which replaces the one the
       // constructor may have used.
       m_aceAccessPanel.initialiseFieldsFast(connection);
       
       // Update the table model
       m_aceAccessPanel.fillGridWithPrivilegeInfo(aceList, 1);
        
        
        // If there is a parent set then show it as a DSACL entry.
        String dsaclName = realmConstraint.getParentObject();        
        // A non-empty parent object is added to the table as a DSACL row.
        if (dsaclName != null && dsaclName.length() > 0) {
            List dsaclList = new ArrayList();
            dsaclList.add(dsaclName);
            m_aceAccessPanel.updateTableWithSelectedUsers(dsaclList, GeneralDataSecurityPanel.DSACL);
         }        
        
    }

    /**
     * The base class commits first. The updated object is then fetched and filled by setData.
     */
    protected void commitPanel() throws TraversalException {
        super.commitPanel();
        RealmConstraint realmConstraint =
            (RealmConstraint)getUpdatedObject();
        setData(realmConstraint);
    }

    public void setData(RealmConstraint realmConstraint) {
        // The realm's name becomes the ACL name of every entry without one. In the embedded flow,
        // saveData has already set that name to a unique name before this call.
        String aclName = realmConstraint.getName();
        List aceList = m_aceAccessPanel.getACEList();
        AccessControlEntry [] aceArray =
            (AccessControlEntry [])aceList.toArray(new AccessControlEntry[aceList.size()]);        

        // The entries are cleared and the parent is reset before the loop, so repeated commits do
        // not pile up entries or keep an old parent.
        realmConstraint.clearAces();
        // without an ACL's entries in the table the realm has no parent
        realmConstraint.setParentObject(null);
        
        // With rows A (no ACL), B (ACL "X") and C (ACL "Y"), only A is added, with its ACL set to
        // the realm name. The parent ends as "Y", since the last row with an ACL wins. B and C are
        // not added as entries.
        for (Iterator iterator = aceList.iterator(); iterator.hasNext();) {
            AccessControlEntry ace = (AccessControlEntry )iterator.next();
            String acl = ace.getACL();
            if (acl != null && acl.length() > 0) {
                // an entry that already names an ACL becomes the parent object
                realmConstraint.setParentObject(acl);
                } else {
                ace.setACL(aclName);
                realmConstraint.addAce(ace);
            }
        }
        // The realm's ACL name is the same name given to the added entries.
        realmConstraint.setACLName(aclName);
    }

    /**
     * This page never needs an analytic workspace, in either mode.
     */
    @Override public boolean isAnalyticWorkspaceRequired() {
        return false;
    }
    
}
