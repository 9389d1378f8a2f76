/*
 * Shows and edits, as a Swing table, the privileges granted on a cube or dimension. Each row is a
 * user, a role, a document (access control list) or an indented child entry of a document. Each
 * row has SELECT, INSERT, UPDATE and DELETE check boxes and three hidden columns that hold the row
 * kind, the child count and the expand state. Rows come in through fillGridWithPrivilegeInfo, from
 * a list of entries, or through updateTableWithSelectedUsers, from picked names. getACEList turns
 * the ticks back into one AccessControlEntry per granted privilege. m_highWater, the index of the
 * last filled row, is shared by these methods and by removeRowFromTable, and initialiseFieldsFast
 * must supply the connection before any document or entry list is loaded.
 */
package oracle.olap.security;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.db.DBUtil;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;

/**
 * This class implements a GUI widget that is designed to allow
 * the user to set up/manage the access control to a Cube, Dimension. 
 */
public class ACEAccessSettingPanel extends JPanel {
    // References to Frames and Panels, Scroll Panels
    JPanel m_parentPanel = null;
    /**
     * Set to TOTAL_NUMBER_COLUMNS by the constructor.
     */
    public int m_numberOfColumns = 0;
    // Table Object

    JScrollPane m_scrollPaneTable;
    /**
     * Table built in jbInitAdd over m_tableModel, with its renderer, column widths and hidden
     * columns set up there.
     */
    public GenericTable m_table;

    // Table Model

    public DefaultTableModel m_tableModel;
    /**
     * Layout constraints used by jbInitAdd to place the scroll pane so it fills the whole panel.
     */
    GridBagConstraints c = new GridBagConstraints();

    int m_rowClicked = -1;
    boolean m_allowUserToClickOnGrid = true;
    private boolean m_tableInitState;
    /**
     * Index of the last filled row, or -1 when the table has just been emptied by
     * clearAndInitTable. New entries go to the row after it, and removeRowFromTable treats rows
     * past it, such as blank placeholder rows, as unused.
     */
    private int m_highWater = 0;
    /**
     * Names read from dba_roles by fillGridWithPrivilegeInfo; a principal in this list is shown as
     * a role, any other as a user.
     */
    private List<String> m_roleList;
    /**
     * Connection given to initialiseFieldsFast and used for the role query and for loading a
     * document's entries.
     */
    private Connection m_conn;
    /**
     * DIMENSION_TYPE or CUBE_TYPE, as last passed to setDimensionOrCubeType.
     */
    private int m_objectType = DIMENSION_TYPE;

    /**
     * Static, so it is shared by every panel; while it is true, cellValueChanged does nothing.
     */
    private static boolean m_isSettingData = false;

    public final static int DIMENSION_TYPE = 1;
    public final static int CUBE_TYPE = 2;
    
    // fill modes for fillGridWithPrivilegeInfo
    public final static int USER_ROLE_ROWS = 1;
    /**
     * Modes for fillGridWithPrivilegeInfo: USER_ROLE_ROWS clears the table and writes top-level
     * rows, while CHILD_DOCUMENT_ROWS appends indented rows after m_highWater.
     */
    public final static int CHILD_DOCUMENT_ROWS = 2;

	/**
	 * Row kinds written into the hidden CONTROL_TYPE_COLUMN; the code tests that column, not the
	 * visible type text, to tell document and child rows from user and role rows.
	 */
	private static final String USER_TYPE_STR = "User";
	private static final String ROLE_TYPE_STR = "Role";
	private static final String DOC_TYPE_STR = "OLAP Access Control List";
	public static final String DOC_CHILD_TYPE_STR = "OLAP Access Control Entry";

	/**
	 * Column indices; they must match the order of the header names in jbInitAdd, of the values in
	 * every added row and of CustomTableModel.dataTypes.
	 */
	private static final int ENTITY_NAME_COLUMN = 0;
    private static final int ENTITY_TYPE_COLUMN = 1;

    private static final int SELECT_PRIV_COLUMN = 2;
    private static final int INSERT_PRIV_COLUMN = 3;
    private static final int UPDATE_PRIV_COLUMN = 4;
    private static final int DELETE_PRIV_COLUMN = 5;

    /**
     * These three columns are hidden in jbInitAdd and hold, per row, its kind, the number of child
     * rows under a document row, and whether those children are shown.
     */
    public static final int CONTROL_TYPE_COLUMN = 6;
    private static final int CONTROL_CHILD_COUNT_COLUMN = 7;
    private static final int CONTROL_EXPAND_STATE_COLUMN = 8;

    private static final int TOTAL_NUMBER_COLUMNS = 9;

    /**
     * constructor
     * 
     * @param parentPanel
     *            the parent panel reference.
     */
    public ACEAccessSettingPanel(JPanel parentPanel)
    {
            this.m_parentPanel = parentPanel;
            m_numberOfColumns = TOTAL_NUMBER_COLUMNS;
            // jbInitAdd ends with clearAndInitTable, which leaves m_highWater at -1, so the first
            // row added goes to index 0.
            m_highWater = 0;
            jbInitAdd();
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////

    public void setDimensionOrCubeType(int type)
    {
    	m_objectType = type;
    	// For a cube the INSERT and DELETE columns are squeezed to zero width; their cells stay in
    	// the model.
    	if (m_objectType == CUBE_TYPE)
    	{
            m_table.getColumnModel().getColumn(DELETE_PRIV_COLUMN).setMaxWidth(0);
            m_table.getColumnModel().getColumn(DELETE_PRIV_COLUMN).setMinWidth(0);

            m_table.getColumnModel().getColumn(INSERT_PRIV_COLUMN).setMaxWidth(0);
            m_table.getColumnModel().getColumn(INSERT_PRIV_COLUMN).setMinWidth(0);
    	}
    	else
    	{
            // Restores the 65-pixel width that jbInitAdd gives these columns, fixed by setting
            // both limits.
            m_table.getColumnModel().getColumn(DELETE_PRIV_COLUMN).setMaxWidth(65);
            m_table.getColumnModel().getColumn(DELETE_PRIV_COLUMN).setMinWidth(65);
            
            m_table.getColumnModel().getColumn(INSERT_PRIV_COLUMN).setMaxWidth(65);
            m_table.getColumnModel().getColumn(INSERT_PRIV_COLUMN).setMinWidth(65);

    	}
    }

    /**
     * Must run before any document row or entry list is loaded, since those steps use m_conn.
     */
    public void initialiseFieldsFast(Connection conn)
    {
    	m_tableInitState = false;
    	m_highWater = 0;
    	m_conn = conn;
       	// Leaves m_highWater at -1 whether or not any rows were removed.
       	clearAndInitTable();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////

    public int getActualTableRowCount()
    {
    	return m_tableModel.getRowCount();
    }

    /**
     * Walks the rows top to bottom. A document row only records its name as the ACL for the child
     * rows that follow it, and user and role rows give entries with no ACL. Each ticked privilege
     * becomes a separate entry, so a row with SELECT and UPDATE ticked yields two entries with the
     * same principal and ACL.
     */
    public List<AccessControlEntry> getACEList()
    {
    	List<AccessControlEntry> aceList = new LinkedList<AccessControlEntry>();
    	String acl = null;
        for (int i = 0; i< m_tableModel.getRowCount(); i++)
        {
        	String document_name = (String) m_tableModel.getValueAt(i, ENTITY_NAME_COLUMN);
        	String entity_type = (String) m_tableModel.getValueAt(i, CONTROL_TYPE_COLUMN);
        	
        	// Document rows carry no privileges of their own; their entries come from the child
        	// rows below them.
        	if(entity_type.equalsIgnoreCase(DOC_TYPE_STR.intern())) {
        		acl = document_name;
        		continue;
        	}

    		AccessControlEntry ace = new AccessControlEntry();
        	ace.setPrincipal(document_name);
        	
        	if (entity_type.equalsIgnoreCase(DOC_CHILD_TYPE_STR.intern()))
        	{
        		ace.setACL(acl); // only valid for child rows
        		// fillGridWithPrivilegeInfo stores child names with four leading spaces, and
        		// substring(4) strips them, so "    X" becomes "X".
        		ace.setPrincipal(document_name.substring(4)); // drop the indentation
        	}
        	
        	// Compared by reference with Boolean.TRUE; this class writes its cells through
        	// Boolean.valueOf or autoboxing, and both give that instance for true.
        	if(m_tableModel.getValueAt(i, SELECT_PRIV_COLUMN) == Boolean.TRUE) {
        		aceList.add(copyWithPrivilege(ace, "SELECT"));
        	}

        	if(m_tableModel.getValueAt(i, INSERT_PRIV_COLUMN) == Boolean.TRUE) {
        		aceList.add(copyWithPrivilege(ace, "INSERT"));
        	}
        	
        	if(m_tableModel.getValueAt(i, UPDATE_PRIV_COLUMN) == Boolean.TRUE) {
        		aceList.add(copyWithPrivilege(ace, "UPDATE"));
        	}

        	if(m_tableModel.getValueAt(i, DELETE_PRIV_COLUMN) == Boolean.TRUE) {
        		aceList.add(copyWithPrivilege(ace, "DELETE"));
        	}
        }
        
    	return aceList;
    }    

    // each granted privilege gets an entry of its own
    private static AccessControlEntry copyWithPrivilege(AccessControlEntry ace, String privilege)
    {
    	// Copies only principal, ACL and privilege; the copy's other fields keep their defaults.
    	AccessControlEntry copy = new AccessControlEntry();
    	copy.setPrincipal(ace.getPrincipal());
    	copy.setACL(ace.getACL());
    	copy.setPrivilege(privilege);
    	return copy;
    }
    
    /**
     * Matches the visible type text against the localized user label; child rows carry separate
     * child labels.
     */
    public List<String> getCurrentUsersInTable()
    {
    	List<String> usersList = new ArrayList<String>();
    	
        for (int i = 0; i< m_tableModel.getRowCount(); i++)
        {
        	String type =  (String) m_tableModel.getValueAt(i, ENTITY_TYPE_COLUMN);
    		String user_label = OLAPArb.get("REALM_ACCESS_SETTING_PANEL_USER_LABEL");
    		
        	if (type.equalsIgnoreCase(user_label))
        	{
        		String user_name = (String) m_tableModel.getValueAt(i, ENTITY_NAME_COLUMN);
        		usersList.add(user_name);
        	}
        }
        return usersList;
    }
    
    /**
     * Same scan as getCurrentUsersInTable, matched against the role label.
     */
    public List<String> getCurrentRolesInTable()
    {
    	List<String> rolesList = new ArrayList<String>();
    	
        for (int i = 0; i< m_tableModel.getRowCount(); i++)
        {
        	String type =  (String) m_tableModel.getValueAt(i, ENTITY_TYPE_COLUMN);
    		String role_label = OLAPArb.get("REALM_ACCESS_SETTING_PANEL_ROLE_LABEL");
    		
        	if (type.equalsIgnoreCase(role_label))
        	{
        		String role_name = (String) m_tableModel.getValueAt(i, ENTITY_NAME_COLUMN);
        		rolesList.add(role_name);
        	}
        }
        return rolesList;
    }

    /**
     * Returns the names of document rows, whose visible type is the security role label.
     */
    public List<String> getCurrentDSACLsInTable()
    {
    	List<String> dsaclList = new ArrayList<String>();
    	
        for (int i = 0; i< m_tableModel.getRowCount(); i++)
        {
        	String type =  (String) m_tableModel.getValueAt(i, ENTITY_TYPE_COLUMN);
    		String sec_role_label = OLAPArb.get("REALM_ACCESS_SETTING_PANEL_SECURITY_ROLE_LABEL");
    		
        	if (type.equalsIgnoreCase(sec_role_label))
        	{
        		String role_name = (String) m_tableModel.getValueAt(i, ENTITY_NAME_COLUMN);
        		dsaclList.add(role_name);
        	}
        }
        return dsaclList;
    }

    
    /**
     * A typeOfAdd of "Users" or "Roles" (case ignored) adds plain rows. Any other value treats
     * each name as a document: its entries are loaded through m_conn and added as child rows below
     * it.
     */
    public void updateTableWithSelectedUsers(List<String> newNames, String typeOfAdd)
    {
        new String("");
    	int rowToAdd = m_highWater;
        String entityType = "";
        String entityTitle = "";

        if (typeOfAdd.equalsIgnoreCase("Users"))
        {
        	entityTitle = OLAPArb.get("REALM_ACCESS_SETTING_PANEL_USER_LABEL");
        	entityType = USER_TYPE_STR;
        }
        else if (typeOfAdd.equalsIgnoreCase("Roles"))
        {
        	entityTitle = OLAPArb.get("REALM_ACCESS_SETTING_PANEL_ROLE_LABEL");
        	entityType = ROLE_TYPE_STR;

        }
        else // security role
        {
        	entityTitle = OLAPArb.get("REALM_ACCESS_SETTING_PANEL_SECURITY_ROLE_LABEL");
        	entityType = DOC_TYPE_STR;
        }
        Iterator<String> it = newNames.iterator();
        while (it.hasNext())
        {
            String nextObj = it.next();
            
            // When rows exist past m_highWater, as in a freshly cleared table at -1 or with blank
            // placeholder rows, the next index is taken. The name goes to row rowToAdd even though
            // addRow appends at the end, so with 15 placeholders and m_highWater at -1 the first
            // name lands in row 0 and a 16th blank row is appended.
            if (m_tableModel.getRowCount() > m_highWater)
            {
                m_highWater++;
                rowToAdd++;
            }
            
            // Every new row starts blank, with all privileges false, a child count of 0 and
            // collapsed.
            m_tableModel.addRow(new Object[]{"",
        	        "",
        	        Boolean.valueOf(false),
        	        Boolean.valueOf(false),
        	        Boolean.valueOf(false),
        	        Boolean.valueOf(false),
        	        "",
        	        new Integer(0),
        	        Boolean.valueOf(false)});

            m_tableModel.setValueAt(nextObj, rowToAdd, ENTITY_NAME_COLUMN);
            m_tableModel.setValueAt(entityTitle, rowToAdd, ENTITY_TYPE_COLUMN);
            m_tableModel.setValueAt(entityType, rowToAdd, CONTROL_TYPE_COLUMN);
            
            // Only the security role kind makes a document row. User and
            // role rows start with only SELECT ticked.
            if (!entityType.equals(DOC_TYPE_STR))
            {
            	m_tableModel.setValueAt(true, rowToAdd, SELECT_PRIV_COLUMN);
                m_tableModel.setValueAt(false, rowToAdd, INSERT_PRIV_COLUMN);
                m_tableModel.setValueAt(false, rowToAdd, UPDATE_PRIV_COLUMN);
                m_tableModel.setValueAt(false, rowToAdd, DELETE_PRIV_COLUMN);
            }
            else  // it is a document
            {
            	String current_acl = nextObj;
            	int aclStartRow = rowToAdd;
            	AccessControlList acl = null;
            	AccessControlEntry[] aces = null;

            	// Fetches the named document's entries; the document row stays at aclStartRow
            	// while its children are written after it.
            	acl = ORASUtil.getInstance().getACLDO(m_conn,
                                                      current_acl);
                aces = acl.getAces();
            	Vector<String> rolesToApply = new Vector<String>();
            	rolesToApply.addElement(current_acl);
                m_tableModel.setValueAt(DOC_TYPE_STR, rowToAdd, CONTROL_TYPE_COLUMN);
                // Moves past the document row so fillGridWithPrivilegeInfo starts its children on
                // the next row.
                ++m_highWater;
            	fillGridWithPrivilegeInfo(aces, CHILD_DOCUMENT_ROWS);
            	// fillGridWithPrivilegeInfo leaves m_highWater on the last child row, so the
            	// difference is the child count: a document at row 2 with children on rows 3 to 5
            	// stores 3.
            	rowToAdd = m_highWater;
                m_tableModel.setValueAt(new Integer(rowToAdd - aclStartRow), aclStartRow, CONTROL_CHILD_COUNT_COLUMN);
                // The children are created visible, so the document starts expanded.
                m_tableModel.setValueAt(true, aclStartRow, CONTROL_EXPAND_STATE_COLUMN);
            }
        }
    }
    
    /**
     * Writes one row per run of entries with the same principal and ticks the privilege of each
     * entry in that run. Entries must therefore be grouped by principal to give one row each, and
     * a principal met again later gets a second row. On return m_highWater is the last row
     * written. A null list writes nothing, but in USER_ROLE_ROWS mode the table is still cleared.
     */
    public void fillGridWithPrivilegeInfo(AccessControlEntry aceList[], int mode)
    {
    	String userType = null;
    	if (mode == USER_ROLE_ROWS)
    	{
    		clearTable();
    		// Points at row 0 so the first principal fills it; the row is created further down if
    		// it is missing.
    		m_highWater = 0; // start filling the grid from scratch
    	}

    	int rowToAdd = m_highWater; // row number to start adding entries in grid
    	String searchUser = null;
    	
    	if (aceList != null) // get document info and fill the grid
    	{
	    	//
	    	// get the users roles from the database
	    	//
			String q = "select role from dba_roles order by role";
			
			// The role names are reloaded on every call that has entries, to classify each
			// principal as a role or a user.
			List list =  DBUtil.getInstance(m_conn).executeReturnList(q,null);
			m_roleList = new ArrayList<String>();
			Iterator it = list.iterator();
			while(it.hasNext()) {
			    Map row = (Map)it.next();
			    String roleName = (String)row.get("ROLE");
			    m_roleList.add(roleName);
			}

     		for(AccessControlEntry aclDocEntry: aceList)
    		{
     			// The first entry starts the current row without advancing.
     			if (searchUser == null)
     			{
     				searchUser = aclDocEntry.getPrincipal();
     			}
     			else if (!aclDocEntry.getPrincipal().equals(searchUser))
     			{
     				searchUser = aclDocEntry.getPrincipal();
     				++m_highWater; // move to a new row for the next principal
        			++rowToAdd;
     			}
     			
     	        // A row is added only when the target row does not exist yet; in child mode after
     	        // a document row this appends the first child.
     	        if (m_tableModel.getRowCount() <= m_highWater)
     	        {
    	            m_tableModel.addRow(new Object[]{"",
    	                                              "",
    	                                              Boolean.valueOf(false),
    	                                              Boolean.valueOf(false),
    	                                              Boolean.valueOf(false),
    	                                              Boolean.valueOf(false),
    	                                              "",
    	                                              new Integer(0),
    	                                              Boolean.valueOf(false)});
     	        }
    			
    			String typeText   = "";

    			aclDocEntry.getPrincipalType();
   				
    			// Child rows are indented and get the child labels; getACEList later drops the
    			// four spaces.
    			if (mode == CHILD_DOCUMENT_ROWS)
    			{
    				m_tableModel.setValueAt("    " + aclDocEntry.getPrincipal(), rowToAdd, ENTITY_NAME_COLUMN); // leading spaces for indentation purposes only
    				// users or roles will be indented
    				if (m_roleList.contains(searchUser))
    				{
    					typeText = OLAPArb.getString("REALM_ACCESS_SETTING_PANEL_CHILD_ROLE_LABEL");
    				}
    				else
    				{
    					typeText = OLAPArb.getString("REALM_ACCESS_SETTING_PANEL_CHILD_USER_LABEL");
    				}
    				m_tableModel.setValueAt(typeText, rowToAdd, ENTITY_TYPE_COLUMN);
    				userType = ACEAccessSettingPanel.DOC_CHILD_TYPE_STR; 
    				m_tableModel.setValueAt(userType, rowToAdd, CONTROL_TYPE_COLUMN);
    	       		// Each entry carries one privilege, so only one tick is set per entry; ticks
    	       		// already on the row are kept, which is how a run builds up several
    	       		// privileges.
    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("SELECT"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, SELECT_PRIV_COLUMN);
    	       		}

    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("INSERT"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, INSERT_PRIV_COLUMN);
    	       		}

    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("UPDATE"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, UPDATE_PRIV_COLUMN);
    	       		}

    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("DELETE"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, DELETE_PRIV_COLUMN);
    	       		}
    			}
    			else	// mode = USER_ROLE_ROWS
    			{
    				m_tableModel.setValueAt(aclDocEntry.getPrincipal(), rowToAdd, ENTITY_NAME_COLUMN);
    				
    				// searchUser equals this entry's principal at this point.
    				if(m_roleList.contains(searchUser))
    				{
    					typeText = OLAPArb.getString("REALM_ACCESS_SETTING_PANEL_ROLE_LABEL");
    					userType = ROLE_TYPE_STR; 
    				}
    				else
    				{
    					typeText = OLAPArb.getString("REALM_ACCESS_SETTING_PANEL_USER_LABEL");
    					userType = USER_TYPE_STR; 
    				}
    				m_tableModel.setValueAt(typeText, rowToAdd, ENTITY_TYPE_COLUMN);
    				m_tableModel.setValueAt(userType, rowToAdd, CONTROL_TYPE_COLUMN);
    				
    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("SELECT"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, SELECT_PRIV_COLUMN);
    	       		}

    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("INSERT"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, INSERT_PRIV_COLUMN);
    	       		}

    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("UPDATE"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, UPDATE_PRIV_COLUMN);
    	       		}

    	       		if( aclDocEntry.getPrivilege().equalsIgnoreCase("DELETE"))
    	       		{
    	       			m_tableModel.setValueAt(true, rowToAdd, DELETE_PRIV_COLUMN);
    	       		}
    			}
    		}
    	}

 	}
   
	/**
	 * clearTable - within the Table Model Object.
	 */
	public void clearTable()
	{
		DefaultTableModel tm = m_tableModel;
		Vector dv = tm.getDataVector();
		// The data vector is emptied directly, so the model sends no row events;
		// fireTableDataChanged makes the table redraw. m_highWater is left for the caller to set.
		dv.removeAllElements();
		tm.fireTableDataChanged();
	}
	
	/**
	 * Empties the table and sets m_highWater to -1, the empty state, so the next added row is row
	 * 0.
	 */
	public void clearAndInitTable()
	{
        if (m_tableModel.getRowCount() > 0)
            clearTable();
        m_highWater = -1;
    }
	
	/**
	 * Appends 15 blank rows without moving m_highWater; updateTableWithSelectedUsers then fills
	 * them from the top.
	 */
	public void addEmptyRowsForCreateDialog()
	{
        for (int i = 0; i < 15; i++)
        {
            m_tableModel.addRow(new Object[]{"",
                    "",
                    Boolean.valueOf(false),
                    Boolean.valueOf(false),
                    Boolean.valueOf(false),
                    Boolean.valueOf(false),
                    "",
                    new Integer(0),
                    Boolean.valueOf(false)});
        }
	}
	
	/**
	 * Removes every row, filled or blank, when any exist; m_highWater is not changed.
	 */
	public void clearEmptyRowsFromTable()
	{
        if (m_tableModel.getRowCount() > 0)
        {
        	clearTable();
        }
	}

	/**
	 * Removes the selected row. Returns false when nothing is selected, when the row is past
	 * m_highWater, or when it is a child row.
	 */
	public boolean removeRowFromTable()
	{
        int rowToRemove   = m_table.getSelectedRow();
        if (rowToRemove < 0)
        	return false;
        
        if (rowToRemove > m_highWater)
        	return false;

    	String controlType = (String) m_tableModel.getValueAt(rowToRemove, CONTROL_TYPE_COLUMN);
    	
    	if (controlType.equalsIgnoreCase(USER_TYPE_STR.intern()) ||
    	    controlType.equalsIgnoreCase(ROLE_TYPE_STR.intern()))
    	{
    		m_tableModel.removeRow(rowToRemove);
    		--m_highWater;
    	}
    	else if (controlType.equalsIgnoreCase(DOC_TYPE_STR.intern()))
    	{
    		// A document row is removed together with its children. Removal runs from the bottom
    		// so the indices still to be removed do not shift: a document at row 2 with 3 children
    		// removes rows 5, 4, 3 and 2 and lowers m_highWater by 4.
    		int aclLimit = ((Integer) m_tableModel.getValueAt(rowToRemove, CONTROL_CHILD_COUNT_COLUMN)).intValue();
            for (int i = rowToRemove+aclLimit; i >=rowToRemove; i--)
            {
            	m_tableModel.removeRow(i);
            }
            m_highWater -= aclLimit+1;
    	}
    	else
    	{
    		// child entries of an ACL cannot be removed on their own
    		return false;
    	}
    	
        return true;
	}
	
    public void enableFields () { }
    
    public void registerFieldListeners () { }

	/**
	 * function getPropertyPanel
	 * 
	 * @return JPanel
	 */
	public JPanel getPropertyPanel() {
		return m_parentPanel;
	}

    public void setColumnWidths (int[] columnWidths) {}
    
    public void addToButtonBar (Component newComponent) {}

    protected void upButtonClicked () {}
    
    protected void downButtonClicked () {}
    
    protected void onFocusCell (int row, int col) {
    	int test = 0;
    }

    /**
     * Builds the model, table, renderer and layout. It is called once from the constructor and
     * ends by putting the table in its empty state.
     */
    protected void jbInitAdd()
    {
		setOrderButtons (false); 

        
        String        columnNames[] = {
        			OLAPArb.get("REALM_ACCESS_SETTING_PANEL_ENTITY_LABEL"),
        			OLAPArb.get("REALM_ACCESS_SETTING_PANEL_ENTITY_TYPE_LABEL"),
            		OLAPArb.get("REALM_ACCESS_SETTING_PANEL_SELECT"),
            		OLAPArb.get("REALM_ACCESS_SETTING_PANEL_INSERT"),
            		OLAPArb.get("REALM_ACCESS_SETTING_PANEL_UPDATE"),
            		OLAPArb.get("REALM_ACCESS_SETTING_PANEL_DELETE"),
            		"hidden1",
            		"hidden2",
            		"hidden3"
            		};

        // create a model of the data.
        m_tableModel = new CustomTableModel(columnNames, 0);
        // create the table
        m_table = new GenericTable(m_tableModel)

        {
            // Paints privilege cells grey on document and child rows, the same rows whose
            // privilege cells CustomTableModel makes read-only.
            public Component prepareRenderer(TableCellRenderer renderer,
                                             int row, int col) 
            {
                Component c = super.prepareRenderer(renderer, row, col); 
                int col1 = col;
                switch(col1)
                {
                	case SELECT_PRIV_COLUMN: 
                	case INSERT_PRIV_COLUMN: 
                	case UPDATE_PRIV_COLUMN: 
                	case DELETE_PRIV_COLUMN: 
                		String getValueString = (String) getModel().getValueAt(row, CONTROL_TYPE_COLUMN);
                    	if(getValueString.equalsIgnoreCase(DOC_TYPE_STR.intern()) ||
                    		getValueString.equalsIgnoreCase(DOC_CHILD_TYPE_STR.intern()))
                    	{
                    		c.setBackground(Color.LIGHT_GRAY);
                    	}
               		break; 
                    default:  break; 
                }                                
                return c; 
            }

            };
            
            m_table.setFocusable(true);
            m_table.getColumnModel().getColumn(ENTITY_NAME_COLUMN).setMaxWidth(200);
            m_table.getColumnModel().getColumn(ENTITY_TYPE_COLUMN).setMaxWidth(125);
            m_table.getColumnModel().getColumn(SELECT_PRIV_COLUMN).setMaxWidth(65);
            m_table.getColumnModel().getColumn(INSERT_PRIV_COLUMN).setMaxWidth(65);
            m_table.getColumnModel().getColumn(UPDATE_PRIV_COLUMN).setMaxWidth(65);
            m_table.getColumnModel().getColumn(DELETE_PRIV_COLUMN).setMaxWidth(65);
         
            // Hides the three control columns from view; their values stay in the model for the
            // code to read.
            m_table.setHiddenColumns(new int[]{CONTROL_TYPE_COLUMN, CONTROL_CHILD_COUNT_COLUMN, CONTROL_EXPAND_STATE_COLUMN});
            
        m_scrollPaneTable = new JScrollPane();
        m_scrollPaneTable.getViewport().add(m_table);
        
        setLayout (new GridBagLayout());
		m_scrollPaneTable.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_scrollPaneTable.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        m_scrollPaneTable.setMinimumSize(new Dimension(200, 250));

        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // The scroll pane fills the panel in both directions.
        c.fill = GridBagConstraints.BOTH;
        add (m_scrollPaneTable, c);
        
        // Leaves m_highWater at -1 on the new, empty table.
        clearAndInitTable();
    }

    /**
     * Function setOrderButton
     */
    public void setOrderButtons (boolean sh)
    {
    	return;
    }

    public void setGridClicks (boolean doit)
    {
        m_allowUserToClickOnGrid = doit ;
    }

    public void setFocus()
    {
    }
    
    /**
     * Toggles a document row's children when its name cell changes. Expanding gives each child row
     * the table's default height, collapsing sets it to 0, and the new state is stored in the
     * hidden column. A document at row 3 with a child count of 2 toggles rows 4 and 5.
     */
    public void cellValueChanged(int col, int row)
    {
    	if (m_isSettingData) { return; }
    	
    	// This method writes the expand-state column itself, so changes there are skipped.
    	if (col == CONTROL_EXPAND_STATE_COLUMN) { return; }

    	// Rows with no kind in the hidden column pass through untouched.
    	if (col == ENTITY_NAME_COLUMN && m_tableModel.getValueAt(row, CONTROL_TYPE_COLUMN) != null)
    	{
    		if (((String) m_tableModel.getValueAt(row, CONTROL_TYPE_COLUMN)).equalsIgnoreCase(DOC_TYPE_STR.intern()))
    		{
    			Boolean isCurrentlyThisState = (Boolean) m_tableModel.getValueAt(row, CONTROL_EXPAND_STATE_COLUMN);
    			int childRowCount = ((Integer) m_tableModel.getValueAt(row, CONTROL_CHILD_COUNT_COLUMN)).intValue();
    			
    			if (!isCurrentlyThisState) // need to display rows that are not shown
    			{
        			for (int i = row+1; i <= row + childRowCount; i++)
        			{
        				int rh = m_table.getRowHeight();
        				m_table.setRowHeight(i, rh);  // make some rows visible    				
        			}
        			
        			m_tableModel.setValueAt(true, row, CONTROL_EXPAND_STATE_COLUMN);
    			}
    			else // need to collapse rows
    			{
        			for (int i = row+1; i <= row + childRowCount; i++)
        			{
        				m_table.setRowHeight(i, 0);  // make some rows not show    				
        			}
        			m_tableModel.setValueAt(false, row, CONTROL_EXPAND_STATE_COLUMN);
    			}
    		}
    	}
    	
    	if (row < m_highWater && col >= SELECT_PRIV_COLUMN && col <= DELETE_PRIV_COLUMN)
    	{
    	}
    }

    /**
     * Drops all rows through setRowCount, which fires row events itself; m_highWater is not
     * changed.
     */
    public void tableModelClear()
    {
        if (m_tableModel.getRowCount() != 0)
        {
            m_tableModel.setRowCount(0);
        }
    }
    
    /**
     * Model behind the table; it supplies the per-column classes and decides which cells can be
     * edited.
     */
    private class CustomTableModel extends DefaultTableModel {
    	public CustomTableModel(Object[] colNames, int rowCount)
    	{
    		super(colNames, rowCount);
    	}
        /**
         * Column classes in column order; JTable shows the Boolean columns as check boxes.
         */
        Class[] dataTypes = {String.class, String.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class, String.class, Integer.class, Boolean.class};
        public Class getColumnClass(int colNum)
        {
            return dataTypes[colNum];
        }

        //Method to disable editing on certain cells
        public boolean isCellEditable( int row, int col ) {
                // Names, type texts and the hidden columns are read-only. Privilege cells can be
                // ticked only on rows that are neither document nor child rows.
                boolean canEdit = true;
                int col1 = col;
                
                switch(col1)
                {
                case ENTITY_NAME_COLUMN: canEdit = false; break; 
                case ENTITY_TYPE_COLUMN: canEdit = false; break; 
                case CONTROL_TYPE_COLUMN: canEdit = false; break;
                case CONTROL_CHILD_COUNT_COLUMN: canEdit = false; break;
                case CONTROL_EXPAND_STATE_COLUMN: canEdit = false; break;

            	case SELECT_PRIV_COLUMN: 
            	case INSERT_PRIV_COLUMN: 
            	case UPDATE_PRIV_COLUMN: 
            	case DELETE_PRIV_COLUMN: 
            		String getValueString = (String) getValueAt(row, CONTROL_TYPE_COLUMN);
                	if(getValueString.equalsIgnoreCase(DOC_TYPE_STR.intern()) ||
                		getValueString.equalsIgnoreCase(DOC_CHILD_TYPE_STR.intern()))
                	{
                		canEdit = false;
                	}
           		break; 
                default:  break; 
                }                                
                
                return canEdit;
        }
    }

}
