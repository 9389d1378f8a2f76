/*
 * Shows a modal tree where the user checks database users, roles and, optionally, data security
 * ACLs, and hands back the checked entries. Building the dialog queries all_users and dba_roles
 * through DBUtil, and ACLs through ORASUtil, drops names found in the skip lists, and hangs each
 * group under its own folder below one root. A CheckTreeManager with a CheckTreeSelectionModel
 * tracks the checks. OK copies every UserNode under each checked path into the shared selection
 * list, which callers read with getSelection once the modal dialog returns. IconCellRenderer draws
 * the icon and text, and CheckTreeCellRenderer wraps it to add a checkbox on UserNode rows.
 */
package oracle.olap.security;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.tree.model.CheckTreeSelectionModel;
import oracle.olap.app.tree.view.CheckTreeManager;
import oracle.olap.app.tree.view.JTree2;

public class UserSelectionDialog extends JDialog implements SearchListener { 
  // Tree cell icons
  private Icon ICON_USER = OLAPImagesArb.getIcon("SCHEMA");
  private Icon ICON_FOLDER = OLAPImagesArb.getIcon("SCHEMA_FOLDER");
  
  protected JTree2 m_tree;
  protected DefaultTreeModel m_model;
  /**
   * Holds the check model that the OK action reads; getCheckTreeManager exposes it to callers.
   */
  private  CheckTreeManager checkTreeManager;
  private Connection conn;
  protected TreePath m_clickedPath;

  private JLabel descriptionLabel;
  private JLabel filterLabel;
  private SearchField searchField;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  private Action cancelAction;
  private Action createAction;
  private Action helpAction;
  
  /**
   * Filled only by the OK action and cleared by Cancel or by a rejected OK; created in
   * layoutComponents even when the queries fail, so it is never null after construction.
   */
  private List<UserNode> selection;
  /**
   * A null list means nothing of that kind is skipped; names are matched with List.contains, so
   * the match is exact and case-sensitive.
   */
  private List<String> skipUsers;
  private List<String> skipRoles;
  private List<String> skipDSACLs;
  
  /**
   * When false, the ACL folder and its query are left out entirely.
   */
  private boolean isDSACLDisplayed;

  Resources resources = new OLAPResources();

  public UserSelectionDialog(Connection conn, Window parent) {
    // Passes no skip lists and hides the ACL folder.
    this(conn,parent,null,null,null,false);
}
  public UserSelectionDialog(Connection conn, Window parent, List<String> skipUserNames, 
                             List<String> skipRoleNames, List<String> skipAclNames, boolean isDSACLDisplayed) {
    super(parent);

    setName("UserSelectionDialog");
    setTitle(resources.getString("USER_SELECTION_DIALOG_TITLE"));
    setModal(true);
    setLocationRelativeTo(parent);
    
    this.conn = conn;
    this.skipUsers = skipUserNames;
    this.skipRoles = skipRoleNames;
    this.skipDSACLs = skipAclNames;
    this.isDSACLDisplayed = isDSACLDisplayed;

    // Must run after the fields above are assigned, because building the tree reads conn, the skip
    // lists and isDSACLDisplayed.
    layoutComponents();
  }

  /**
   * Builds the node tree from the database first, then the Swing tree, renderers, labels and
   * buttons. Any exception in the query block is only printed, so the dialog still opens with
   * whatever folders and rows were added before the failure.
   */
  private void layoutComponents() {
    DefaultMutableTreeNode top = new DefaultMutableTreeNode(resources.getString("USER_SELECTION_DIALOG_ROOT_NODE"));
    DefaultMutableTreeNode usersNode, rolesNode, dsaclsNode;
    
    try {
      usersNode = new DefaultMutableTreeNode(new IconData(ICON_FOLDER, resources.getString("USER_SELECTION_DIALOG_USERS_NODE")));
      top.add(usersNode);
      
      DBUtil dbutil = DBUtil.getInstance(conn);
      
      // read out users
      String queryString = "select username from all_users order by username";
      
      // Each row comes back as a map, and the loop below reads the column under the upper-case key
      // USERNAME.
      List<Map<String,Object>> resultsList = (List<Map<String,Object>>) dbutil.executeReturnList(queryString,null);
      
      for (Map<String,Object> row : resultsList) {
        String name = (String) row.get("USERNAME");
        
        // With skipUsers ["SCOTT"], a row SCOTT is skipped, but a row scott would still be listed.
        if (skipUsers != null && skipUsers.contains(name)) {
          continue;
        }
        
        // The IconData carries the name, and UserNode takes its name from it, so the renderer
        // shows the same text.
        UserNode node1 = new UserNode(new IconData(ICON_USER, name), UserNode.USER_TYPE);
        usersNode.add(node1);
      }
      
      rolesNode = new DefaultMutableTreeNode(new IconData(ICON_FOLDER, resources.getString("USER_SELECTION_DIALOG_ROLES_NODE")));
      top.add(rolesNode);

      queryString = "select role from dba_roles order by role";
      // The roles query reuses the same DBUtil instance; its rows are read under the key ROLE.
      resultsList = (List<Map<String,Object>>) dbutil.executeReturnList(queryString,null);
      
      for (Map<String,Object> row : resultsList) {
        String name = (String) row.get("ROLE");
        
        if (skipRoles != null && skipRoles.contains(name)) {
          continue;
        }
        UserNode node1 = new UserNode(new IconData(ICON_USER, name), UserNode.ROLE_TYPE);

        rolesNode.add(node1);
      }
    
      // ACL nodes get DSACL_TYPE, and the OK action counts that type.
      if (isDSACLDisplayed) {
        dsaclsNode = new DefaultMutableTreeNode(new IconData(ICON_FOLDER, resources.getString("USER_SELECTION_DIALOG_DSACLS_NODE")));
        top.add(dsaclsNode);

        List<AccessControlList> acllist = 
          ORASUtil.getInstance().getACLDOsInDataSecurityRolesClass(conn);
        for (AccessControlList acl : acllist) {
          String name = acl.getName();
          if (skipDSACLs != null && skipDSACLs.contains(name)) {
            // skip this one
            continue;
          }
          IconData idata = new IconData(ICON_USER, name);
          UserNode udata = new UserNode(idata, UserNode.DSACL_TYPE);
          dsaclsNode.add(udata);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Created outside the try so getSelection never returns null.
    selection = new ArrayList<UserNode>();
    m_model = new DefaultTreeModel(top);
    m_tree = new JTree2(m_model);
    m_tree.putClientProperty("JTree.lineStyle", "Angled");
    IconCellRenderer renderer = new IconCellRenderer();
    m_tree.setCellRenderer(renderer);
    // This governs only the highlight selection; the checkbox state lives in the separate
    // CheckTreeSelectionModel built below.
    m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    m_tree.setShowsRootHandles(true);
    m_tree.setEditable(false);
    
    CheckTreeSelectionModel selectionModel = new CheckTreeSelectionModel(m_tree.getModel());
    // m_tree.getCellRenderer() returns the IconCellRenderer set above, so that renderer must be
    // installed first to become the delegate.
    checkTreeManager = new CheckTreeManager(m_tree,new CheckTreeCellRenderer(m_tree.getCellRenderer(), selectionModel), selectionModel);
    
    descriptionLabel = new JLabel(OLAPArb.getString("USER_SELECTION_DIALOG_DESCRIPTION"));
    getContentPane().add(descriptionLabel, BorderLayout.NORTH);
    
    filterLabel = new JLabel();
    filterLabel.setName("filterLabel");
    searchField = new SearchField(SearchField.Style.FIND);
    searchField.setName("searchField");
    searchField.setAllowEmptySearch(true);
    // The dialog receives the field's search events through the SearchListener methods at the end
    // of this class.
    searchField.addSearchListener(this);
    
    ResourceUtils.resLabel(filterLabel, searchField, OLAPArb.getString("SOURCE_SELECTION_DIALOG_FILTER_LABEL"));

    JScrollPane scroll = new JScrollPane();
    scroll.getViewport().add(m_tree);

    getContentPane().add(scroll, BorderLayout.CENTER);
    okButton = new JButton();
    cancelButton = new JButton();

    createAction = new AbstractAction() {

        public void actionPerformed(ActionEvent arg0) {
          //Collect the selected user/role nodes. If more than one DS ACL
          //is selected, or one/more DS ACLs are selected while ACLs to skip
          //were given, show dialog message and do not close the User Selection dialog.
          TreePath[] selection = 
            checkTreeManager.getSelectionModel().getSelectionPaths();
          // Counts checked ACL nodes across all paths so the rules below can reject the choice.
          int aclCount = 0;
          for(int i=0;i<selection.length;i++){
            // The check model checks a folder (or the root) in place of its entries once all of
            // them are checked, e.g. the only DS ACL of its folder; such a path stands for every
            // UserNode below it.
            Enumeration nodes = ((DefaultMutableTreeNode)selection[i].getLastPathComponent()).preorderEnumeration();
            while (nodes.hasMoreElements()) {
              Object node = nodes.nextElement();
              if (!(node instanceof UserNode)) {
                continue;
              }
              UserNode selectedNode = (UserNode)node;
              // For example, checking two ACL rows gives aclCount 2, and the dialog stays open
              // with an error.
              if (selectedNode.getType() == UserNode.DSACL_TYPE) {
                aclCount++;
              }
              UserSelectionDialog.this.selection.add(selectedNode);
            }
          }
          //If more than one ACLs are selected then display error
          //Or if one or more ACLs are selected when ACLs to skip were given
          //then display error
          if (aclCount > 1 ||
              (aclCount > 0 && skipDSACLs != null && skipDSACLs.size() > 0)) {
            // Clears the list so a rejected attempt leaves no partial selection for the caller.
            UserSelectionDialog.this.selection.clear();
            String exceptionText = 
              OLAPArb.get("USERSELECTIONFILTERMODE_MULTISELECTION_MSG");
            String exceptionTitle = 
              OLAPArb.get("USERSELECTIONFILTERMODE_MULTISELECTION_TITLE");
            MessageDialog.error(Ide.getMainWindow(), exceptionText, exceptionTitle, null);
          } else {
                // Hiding the modal dialog lets the blocked show call return; the dialog is not
                // disposed, so the caller can still read the selection.
                setVisible(false);
          }
        }
      };
    
    cancelAction = new AbstractAction() {

        public void actionPerformed(ActionEvent arg0) {
            // Clearing before dispose tells the caller that nothing was chosen.
            selection.clear();
            dispose();
        }
      };
    
    helpAction = new AbstractAction() {

        public void actionPerformed(ActionEvent arg0) {
        }
      };
    cancelButton.setAction(cancelAction);
    cancelButton.setText(resources.getString("USER_SELECTION_DIALOG_CANCEL"));
    okButton.setAction(createAction);
    okButton.setText(resources.getString("USER_SELECTION_DIALOG_OK"));
    helpButton = new JButton();
    helpButton.setVisible(true);
    helpButton.setAction(helpAction);
    helpButton.setText(resources.getString("USER_SELECTION_DIALOG_HELP"));

    DialogButtonBar dbb = new DialogButtonBar();
    dbb.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    dbb.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    dbb.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);

    getContentPane().add(dbb, BorderLayout.SOUTH);
    // Closing the window this way only hides it and leaves the selection list as it is.
    setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    pack();
  }
  
  public List<UserNode> getSelection() {
    // Returns the live list, not a copy.
    return selection;
  }

  DefaultMutableTreeNode getTreeNode(TreePath path) {
    return (DefaultMutableTreeNode)(path.getLastPathComponent());
  }
  
  public CheckTreeManager getCheckTreeManager(){
    return checkTreeManager;
  }

  
  // code for tree icons
  
  class IconCellRenderer extends JLabel implements TreeCellRenderer {
    protected Color m_textSelectionColor;
    protected Color m_textNonSelectionColor;
    protected Color m_bkSelectionColor;
    protected Color m_bkNonSelectionColor;
    protected Color m_borderSelectionColor;

    protected boolean m_selected;

    public IconCellRenderer() {
      super();
      // Colors come from the current look and feel's tree keys.
      m_textSelectionColor = UIManager
          .getColor("Tree.selectionForeground");
      m_textNonSelectionColor = UIManager.getColor("Tree.textForeground");
      m_bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
      m_bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
      m_borderSelectionColor = UIManager
          .getColor("Tree.selectionBorderColor");
      // Non-opaque, so JLabel does not paint the whole background; paintComponent fills only the
      // area it chooses.
      setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
        boolean sel, boolean expanded, boolean leaf, int row,
        boolean hasFocus) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      Object obj = node.getUserObject();
      // For UserNode and folder nodes the user object is an IconData, whose toString gives the
      // name.
      setText(obj.toString());
      if (obj instanceof IconData) {
        IconData idata = (IconData) obj;
        // Expanded folders use the expanded icon, and getExpandedIcon falls back to the plain icon
        // when none was given.
        if (expanded)
          setIcon(idata.getExpandedIcon());
        else
          setIcon(idata.getIcon());
      } else
        setIcon(null);
      setFont(tree.getFont());
      setForeground(sel ? m_textSelectionColor : m_textNonSelectionColor);
      setBackground(sel ? m_bkSelectionColor : m_bkNonSelectionColor);
      m_selected = sel;
      return this;
    }

    /**
     * Paints the background and the selection border, then lets JLabel draw the icon and text on
     * top.
     */
    public void paintComponent(Graphics g) {
      Color bColor = getBackground();
      Icon icon = getIcon();

      g.setColor(bColor);
      int offset = 0;
      // Starts the fill past the icon: a 16-pixel icon with a 4-pixel gap gives an offset of 20,
      // so the icon is not highlighted.
      if (icon != null && getText() != null)
        offset = (icon.getIconWidth() + getIconTextGap());
      g.fillRect(offset, 0, getWidth() - 1 - offset,
          getHeight() - 1);

      if (m_selected) {
        g.setColor(m_borderSelectionColor);
        g.drawRect(offset, 0, getWidth() - 1 - offset,
            getHeight() - 1);
      }
      super.paintComponent(g);
    }
  }
  
  /**
   * Pairs a display object with a normal icon and an optional expanded icon; the tree's user
   * objects are instances of this class.
   */
  class IconData {
    protected Icon m_icon;
    protected Icon m_expandedIcon;
    protected Object m_data;

    public IconData(Icon icon, Object data) {
      m_icon = icon;
      m_expandedIcon = null;
      m_data = data;
    }

    public IconData(Icon icon, Icon expandedIcon, Object data) {
      m_icon = icon;
      m_expandedIcon = expandedIcon;
      m_data = data;
    }

    public Icon getIcon() {
      return m_icon;
    }

    public Icon getExpandedIcon() {
      return m_expandedIcon != null ? m_expandedIcon : m_icon;
    }

    public Object getObject() {
      return m_data;
    }

    public String toString() {
      return m_data.toString();
    }
  }

  
  /**
   * A tree leaf for one user, role or ACL, tagged with one of the type constants below.
   */
  public class UserNode extends DefaultMutableTreeNode {
    protected String m_name;
    /**
     * Zero matches none of the constants, so a node built without a valid type is never counted as
     * an ACL.
     */
    int type = 0;
    static final int USER_TYPE = 1;
    static final int ROLE_TYPE = 2;
    static final int DSACL_TYPE = 3;
    
    public UserNode(String name, int type) {      
      m_name = name;
      this.type = type;
      setUserObject(m_name);
    }
    
    /**
     * The IconData's object must be a String, because it is cast to one for the name.
     */
    public UserNode(IconData data, int type) {
      Object obj = data.getObject();
      m_name = (String) obj;
      this.type = type;
      // Keeps the IconData as the user object so the renderer finds the icon; the name is held
      // separately in m_name.
      setUserObject(data);
    }
    
    public String getName() {
      return m_name;
    }
    public String toString() {     
      return m_name;
    }
    /**
     * Orders nodes by name, ignoring case; the class does not implement Comparable, so only direct
     * calls use this.
     */
    public int compareTo(UserNode node) {
      return m_name.compareToIgnoreCase(node.getName());
    }
    
    public void setType(int type) {
      this.type = type;
    }
    
    public int getType() {
      return type;
    }
    
    public boolean isUserType() {
      if (type== USER_TYPE) {
        return true;
      }
      return false;
    }
  }



  @Override
  public void searchPerformed(SearchEvent arg0) {
    arg0.getSearchText();
  }

  @Override
  public void searchCategoryChanged(SearchEvent arg0) {
   
  }

  /**
   * Wraps another renderer in a panel and puts a checkbox on its left for UserNode rows, checked
   * according to the CheckTreeSelectionModel.
   */
  public class CheckTreeCellRenderer  extends JPanel implements TreeCellRenderer  {
    static final long serialVersionUID = 0;
    CheckTreeSelectionModel selectionModel;
    private TreeCellRenderer delegate;
    JCheckBox checkBox = new JCheckBox();

    public CheckTreeCellRenderer(TreeCellRenderer delegate,
        CheckTreeSelectionModel selectionModel) {
        this.delegate       = delegate;
      this.selectionModel = selectionModel;
      setLayout(new BorderLayout());
      setOpaque(false);
      checkBox.setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree
            , Object value, boolean selected, boolean expanded, boolean leaf, int row
            , boolean hasFocus) {
        // The delegate is called first, so its label gets this row's text, icon and colors before
        // it is placed in the panel.
        Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, 
            expanded, leaf, row, hasFocus);

      // If the row has no path, the checkbox keeps the state from the last row drawn, because one
      // checkbox is shared by all rows.
      TreePath path = tree.getPathForRow(row);
      if(path !=null){
        if(selectionModel.isPathSelected(path, true)){
          checkBox.setSelected(true);
        }else{
          checkBox.setSelected(false);
        }
      }
      // The same panel is reused for every row, so the previous row's children must be removed
      // before adding new ones.
      removeAll();
      // Folders and the root are drawn without a checkbox.
      if (value instanceof UserNode) {
        add(checkBox,BorderLayout.WEST);
      }
      add(renderer,BorderLayout.CENTER);
        return this;
    }

    /**
     * @return the delegate
     */
    public TreeCellRenderer getDelegate() {
      return delegate;
    }

    /**
     * @param delegate the delegate to set
     */
    public void setDelegate(TreeCellRenderer delegate) {
      this.delegate = delegate;
    }
  }
}
