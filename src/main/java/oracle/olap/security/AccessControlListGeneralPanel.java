/*
 * Editor page for an access control list: a description field above a grid of entries, with add
 * and remove buttons beneath the grid. The constructor lays out the components and installs
 * AccessControlListInitializer. When the page opens, initialisePanel captures the enclosing window
 * and the provider's JDBC connection, then loads the description and entries from the edited
 * object. On commit, setData copies the grid's entries back into that object. The add-user action
 * relies on the connection and window fields, which only initialisePanel sets.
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.button.ButtonBar;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.db.view.GeneralBaseEditorPanel;

public class AccessControlListGeneralPanel extends GeneralBaseEditorPanel<AccessControlList> {
    

    private JTextField   descTxtFld;


    /**
     * Holds the editable entries between initialisePanel and commitPanel.
     */
    private ACEAccessSettingPanel  m_aceAccessPanel; 
    private Connection connection;
    private Window parent;
    private Resources resources = new OLAPResources();

    public AccessControlListGeneralPanel() {
        super();
        layoutComponents();
        setDbObjectInitializer(new AccessControlListInitializer());
    }

   

    private void layoutComponents() {
        // Runs before layoutDescriptionFields, which fetches the label and text field from the
        // base class.
        registerDescriptionFields();
        setLayout(new GridBagLayout());
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        topPanel.setName("AccessControlListGeneralPanel.topPanel");
        layoutDescriptionFields(topPanel);
        this.add(topPanel,   new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                          GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                          new Insets(5, 5, 5, 5), 0, 0));

       

        // The grid receives this panel as its owner.
        m_aceAccessPanel = new  ACEAccessSettingPanel(this);
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new GridBagLayout());
        this.add(centerPanel,   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                          GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                          new Insets(5, 5, 5, 5), 0, 0));

        JButton addUserButton =
            new JButton(resources.getString("GENERAL_DATA_SECURITY_PANEL_ADD_USER_BUTTON"));
        JButton removeUserButton =
            new JButton(resources.getString("GENERAL_DATA_SECURITY_PANEL_REMOVE_USER_BUTTON"));


        ButtonBar addRemoveButtonBar = new ButtonBar();
        addRemoveButtonBar.add(addUserButton);
        addRemoveButtonBar.add(removeUserButton);
        // The grid has weighty 1.0 and takes the spare height. The button bar below has weighty
        // 0.0, so it only stretches horizontally.
        centerPanel.add(m_aceAccessPanel,   new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                                       GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                       new Insets(5, 0, 3, 0), 0, 0));
        centerPanel.add(addRemoveButtonBar,   new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                                         GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                                                         new Insets(5, 0, 3, 0), 0, 0));

        removeUserButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) {
                    m_aceAccessPanel.removeRowFromTable();
                }
            } );


        addUserButton.addActionListener(new ActionListener() { 
                public void actionPerformed(ActionEvent e) {
                   // The users and roles already in the grid are handed to the dialog along with
                   // the connection and parent window.
                   List currentUsersInTable = m_aceAccessPanel.getCurrentUsersInTable();
                   List currentRolesInTable = m_aceAccessPanel.getCurrentRolesInTable();


                    UserSelectionDialog userSelDialog = 
                        new UserSelectionDialog(connection, parent,currentUsersInTable,currentRolesInTable, null, false);
                    userSelDialog.setVisible(true);

                    // The selection is read as soon as setVisible returns, so it is only complete
                    // if that call blocks until the dialog closes.
                    List<UserSelectionDialog.UserNode> selection = userSelDialog.getSelection();

                    //Filter out and pass to the table:
                    int type = 0;
                    String name = "";
                    List<String> passToTableModels = new ArrayList<String>();
                    List<String> passToTableModel = new ArrayList<String>();
                    List<String> passToTableModelDSACL = new ArrayList<String>();

                    
                    // Sorts the picked nodes: user nodes go to the "Users" list; otherwise type 2
                    // goes to "Roles" and type 3 goes to "DSACL". Any other type is dropped.
                    for (UserSelectionDialog.UserNode node : selection) {
                        type = node.getType();
                        name = node.getName();


                        if (node.isUserType()) {
                            
                            passToTableModels.add(name);
                            } else if ( type == 2) {
                            passToTableModel.add(name);
                            }else if ( type == 3) {
                                passToTableModelDSACL.add(name);
                                }

                    }
                    

                    // All three calls run even when a list is empty.
                    m_aceAccessPanel.updateTableWithSelectedUsers(passToTableModels,"Users");
                    m_aceAccessPanel.updateTableWithSelectedUsers(passToTableModel,"Roles");
                    m_aceAccessPanel.updateTableWithSelectedUsers(passToTableModelDSACL,"DSACL");

                }
            } );

   
    

    }

    /**
     * Returns the next free grid row, here 1.
     */
    protected int layoutDescriptionFields(JPanel topPanel) {
        int curRow = 0;
        JLabel label = getDescriptionLabel();
        descTxtFld = getDescriptionFld();

       
        topPanel.add(label, new GridBagConstraints(0, curRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,   new Insets(5, 0, 0, 12), 0, 0));
       
        topPanel.add(descTxtFld,  new GridBagConstraints(1, curRow, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 0, 0, 5), 0, 0));
        curRow++;


        return curRow;
    }

    protected void initialisePanel() {
        super.initialisePanel();
        // windowForComponent returns null until the panel sits inside a window, so it is read here
        // rather than in the constructor.
        Window  parent    = SwingUtilities.windowForComponent(this);
        // The provider must be an OracleDatabaseImpl, or this cast throws ClassCastException.
        this.connection = (Connection)((OracleDatabaseImpl)this.getProvider()).getConnection();
        this.parent = parent;

              
        final AccessControlList acl = getUpdatedObject();

        String description = acl.getDescription();
        descTxtFld.setText(description);
        updateACLDetails(acl);
        

    }

    private void updateACLDetails(AccessControlList acl) {
        AccessControlEntry aces[] =acl.getAces();


        // The grid is prepared with the connection before it is filled with the entries.
        m_aceAccessPanel.initialiseFieldsFast(this.connection);
        m_aceAccessPanel.fillGridWithPrivilegeInfo(aces, 1);

}

/**
 * The base class commits first, then the grid's entries are copied onto the same edited object.
 */
protected void commitPanel() throws TraversalException {
        super.commitPanel();
        setData(getUpdatedObject());
    }

    /**
     * Replaces every entry of acl with the objects returned by getACEList. Each one is stamped
     * with this list's name, so rows added for newly picked users point at the list being edited.
     * Those objects are changed in place and added directly.
     */
    public void setData(AccessControlList acl) {
       

        final  String name = acl.getName();
        List <AccessControlEntry> masList = m_aceAccessPanel.getACEList();
        acl.clearAces();
        for ( AccessControlEntry ace : masList) { 
         ace.setACL(name);
         acl.addAce(ace);   
        }

        
    }

    public boolean isAnalyticWorkspaceRequired() {
        return false;
    }

}
