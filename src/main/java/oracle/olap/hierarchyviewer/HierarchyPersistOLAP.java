/*
 * Queues hierarchy edits for one dimension as command strings and runs them later. Each edit
 * method appends to commands. commit wraps each queued command as "<dimension> USING (<command>)"
 * inside a dbms_cube.build PL/SQL block, executes the blocks in queue order, and then runs a final
 * COMPILE build. getCommands builds the same statements without running them. Only init clears the
 * queue; commit leaves it intact.
 */
package oracle.olap.hierarchyviewer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olap.app.db.Database;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.DimensionAttribute;
import oracle.olap.app.olapmetadata.DimensionHierarchy;

public class HierarchyPersistOLAP implements HierarchyPersist {
	private Database db;
	private Dimension dim;
	private DimensionHierarchy hier;
	private List<String> commands;

	public HierarchyPersistOLAP(Database db, Dimension dim, DimensionHierarchy hier) {
		this.db = db;
		this.dim = dim;
		this.hier = hier;
		commands = new ArrayList<String>();
	}

	public void init() {
		commands.clear();
	}

	/**
	 * The attribute is matched by exact, case-sensitive name; an unknown name queues nothing.
	 */
	public void setAttribute(String member, String attributeName, String value) {
		List<DimensionAttribute> attrList = dim.getAttributes();
		Iterator itr = attrList.iterator();
		while (itr.hasNext()) {
			DimensionAttribute attr = (DimensionAttribute) itr.next();
			if(attr.getName().equals(attributeName)) {
				setAttribute(member, attr, value);
			}
		}
	}
	
	public void setAttribute(String member, DimensionAttribute attrName, String value) {
		String command = "SET " + 
			dim.getName() + "." + attrName.getName() +
			"[" + dim.getName() + " = " +
			quote(member) + "] = " + quote(value);
		commands.add(command);
	}

	/**
	 * Quotes are doubled twice because the text is nested in two string literals: the command's
	 * own, and the PL/SQL literal passed to dbms_cube.build. O'Neil becomes ''O''''Neil'', which
	 * PL/SQL reads as 'O''Neil'. A null value becomes the text null, via String.valueOf.
	 */
	private static String quote(String value) {
		return "''" + String.valueOf(value).replace("'", "''''") + "''";
	}
	
	public void setEquation(String measureName, String equation) {
		// TODO handle measure equations 
	}

	public void updateMemberParent(String member, String newParent) {
		String command;
		// With no new parent, the command sets PARENT to an unquoted null.
		String parentCondition = "SET PARENT = null ";
		if (newParent != null)
			parentCondition = "SET PARENT = " + quote(newParent) + " ";
		command = "UPDATE ALL HIERARCHIES " +
		parentCondition +
		"WHERE MEMBER = " + 
		quote(member);
		commands.add(command);
	}

	public void removeMember(String member) {
		
		String command = "DELETE FROM ALL HIERARCHIES WHERE MEMBER = " + quote(member);
		commands.add(command);
	}

	/**
	 * Add a child to the parent specified. If parent is null, adds the child to the root
	 * @param child
	 * @param parent
	 * @param pageName
	 */
	public void newMember(String child, String parent, String pageName) {

		String pageNameClause = "null";
		String parentClause = "null";

		if (parent != null) {
			parentClause = quote(parent);
		}

		if (pageName != null) {
			// The page name is qualified with the dimension name, for example PRODUCT.<pageName>.
			pageNameClause = dim.getName() + "." + pageName;
		}

		String command = "INSERT INTO ALL HIERARCHIES VALUES " +
		"(" + 
		quote(child) + "," + 
		parentClause + "," + 
		pageNameClause +
		")";
		commands.add(command);
		
		// Set the attributes of this leaf to the leaf text
		List<DimensionAttribute> attrList = dim.getAttributes();
		Iterator itr = attrList.iterator();
		while (itr.hasNext()) {
			DimensionAttribute attr = (DimensionAttribute) itr.next();
			if((attr.getRole()!=null) && 
					(attr.getRole().equals("LONG_DESCRIPTION")||
					 attr.getRole().equals("SHORT_DESCRIPTION"))) {
				setAttribute(child, attr, child);
			}
		}
	}

	/**
	 * Commit the edits to the database
	 * @throws IOException 
	 * @throws SQLException 
	 */
	public void commit() throws SQLException, IOException{
		String command;

		Iterator itr = commands.iterator();
		while (itr.hasNext()) {
			command = (String) itr.next();
			
			// For dimension PRODUCT and a removal of X this gives begin dbms_cube.build('PRODUCT
			// USING (DELETE FROM ALL HIERARCHIES WHERE MEMBER = ''X'')'); end;.
			String cmd = dim.getName() + " USING (" + command + ")";
			List<String> parms = new ArrayList<String>();
			
		    parms.add(cmd);
		    String sql = "begin dbms_cube.build('" + cmd + "'); end;";
		    System.out.println(sql);
		    parms.add(cmd);
		    // An executeSQL exception stops the loop: earlier statements have already run, and the
		    // final COMPILE is skipped.
		    db.executeSQL(sql);
		}
		// COMPILE is always the last build, even when no commands are queued.
		String cmd = dim.getName() + " USING (" + "COMPILE" + ")";
		String sql = "begin dbms_cube.build('" + cmd + "'); end;";
		db.executeSQL(sql);
	}

	/**
	 * Returns the build statements for the pending edits.
	 */
	public List<String> getCommands(){
		
		String command;
		// The result mirrors commit statement for statement, ending with the COMPILE build.
		List<String> stmts = new ArrayList<String>();

		Iterator itr = commands.iterator();
		while (itr.hasNext()) {
			command = (String) itr.next();
			
			String cmd = dim.getName() + " USING (" + command + ")";
			String sql = "begin dbms_cube.build('" + cmd + "'); end;";
			stmts.add(sql);
		}
		String cmd = dim.getName() + " USING (" + "COMPILE" + ")";
		String sql = "begin dbms_cube.build('" + cmd + "'); end;";
		stmts.add(sql);
		return stmts;
	}
	
	/**
	 * Rollback uncommitted changes while persisting
	 * @throws SQLException
	 */
	public void rollback() throws SQLException {
		// no-op
	}
}
