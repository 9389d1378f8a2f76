package oracle.olap.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.db.view.OtherUsersFolder;
import oracle.olap.db.view.SchemaNode;
import oracle.olap.db.view.SynonymFolderNode;
import oracle.olap.db.view.TableFolderNode;
import oracle.olap.db.view.ViewFolderNode;

/**
 * Builds the layout SelectionTree relies on. Root child 0 is the current user with table, view and
 * synonym folders. Child 1 is the other-users folder, with one SchemaNode per user, each holding
 * the same three folders.
 */
public class SelectionTreeModel extends DefaultTreeModel {

	/** Search field for the table selection tree. */
	private JTextField searchField;

	/** Database intereface. */
	private SourceMetadata sourceMetadata;

	/** List of default nodes for search operation. */
	private List<DefaultMutableTreeNode> defaultNodes;

	public SelectionTreeModel(TreeNode current, JTextField searchField, SourceMetadata sourceMetadata) {
		super(current, true);
		this.searchField = searchField;
		this.sourceMetadata = sourceMetadata;
		defaultNodes = new ArrayList<DefaultMutableTreeNode>();
		init();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void init() {
		//Get current user information.
		List<Map<String, ?>> userInfoResults = this.sourceMetadata.executeQueryByName("GET_USER", null);
		String user = null;

		// If GET_USER returns several rows the last one wins. If it returns none, user stays null
		// and null is passed as OWNER and used as the node label.
		for (Map userInfo : userInfoResults) {
			user = userInfo.get("USER").toString();
		}

		//Execute the 'GET_OTHER_USERS' query
		Map<String, String> params = new HashMap<String, String>();
		params.put("OWNER", user);
		List<Map<String, ?>> otherUserResults = this.sourceMetadata.executeQueryByName("GET_OTHER_USERS", params);
		List<String> otherUsers = new ArrayList<String>();

		for (Map userInfo : otherUserResults) {
			otherUsers.add(userInfo.get("USERNAME").toString());
		}

		//Add nodes to the tree
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getRoot();

		//Current User Node
		DefaultMutableTreeNode currentUserNode = new DefaultMutableTreeNode(user);
		rootNode.add(currentUserNode); //Add the current-user node.

		//Other Users Node
		DefaultMutableTreeNode otherUsersNode = new OtherUsersFolder(OLAPArb.getString("SELECTION_TREE_OTHER_USERS"));
		rootNode.add(otherUsersNode); //Add the 'GET_OTHER_USERS' node.

		/*
		 * Loads nodes for other users here. We do not want to have an empty folder in the other users folder. The reason
		 * for adding some buffer nodes here if for the expand/collapse functionality in the tree. This is just a limitation
		 * with how the Tree handles these events. Having a folder and not having it expand or collapse is not a good development
		 * practice.
		 */
		for (String userName : otherUsers) {
			// The folders start with no children and load on first expansion, so each schema still
			// shows handles to open.
			DefaultMutableTreeNode userSchemaNode = new SchemaNode(userName);
			otherUsersNode.add(userSchemaNode);

			userSchemaNode.add(new TableFolderNode()); //Add table buffer node.
			userSchemaNode.add(new ViewFolderNode()); //Add views buffer node.
			userSchemaNode.add(new SynonymFolderNode()); //Add synonyms buffer node
		}

		//Add nodes to the tree.
		DefaultMutableTreeNode currentUsersTableFolderNode = new TableFolderNode();
		DefaultMutableTreeNode currentUsersViewFolderNode = new ViewFolderNode();
		DefaultMutableTreeNode currentUsersSynonymFolderNode = new SynonymFolderNode();
		currentUserNode.add(currentUsersTableFolderNode);
		currentUserNode.add(currentUsersViewFolderNode);
		currentUserNode.add(currentUsersSynonymFolderNode);

		// Only the current user's three folders are listed here.
		defaultNodes.add(currentUsersTableFolderNode);
		defaultNodes.add(currentUsersViewFolderNode);
		defaultNodes.add(currentUsersSynonymFolderNode);
	}

	/**
	 * Finds missing sources
	 * 
	 * @param fca - schema whose objects are matched by their name alone.
	 * @param sources - list of sources. This array of sources will be searched for.
	 * 
	 * @return A list of missing sources. This is a string array that will contain a list of sources that are missing from the tree.
	 */
	public List<String> findMissingSources(String fca, List<String> sources) {
		// Copy, so removing found names leaves the caller's list untouched.
		List<String> missingSources = new ArrayList<String>(sources);
		Enumeration<TreeNode> enumeration = ((DefaultMutableTreeNode) getRoot()).depthFirstEnumeration();

		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();

			if (node.getUserObject() instanceof DatabaseObject) {
				DatabaseObject obj = (DatabaseObject) node.getUserObject();
				// Names in the fca schema are matched bare, all others as SCHEMA.NAME. With fca
				// "HR", HR.EMP matches "EMP" and SCOTT.DEPT matches "SCOTT.DEPT". Matching is
				// case-sensitive, and only nodes now attached to the tree are seen.
				String compare = obj.getSchemaName() + "." + obj.getName();

				if (obj.getSchemaName().equals(fca)) {
					compare = obj.getName();
				}

				if (sources.indexOf(compare) >= 0) {
					if (missingSources.indexOf(compare) >= 0) {
						// remove drops one occurrence, so a name listed twice in sources needs two
						// matching nodes to clear.
						missingSources.remove(compare);
					}
				}
			}

			// Stops walking once every source has been found.
			if (missingSources.size() == 0) {
				break;
			}
		}

		return missingSources;

	}

	public List<DefaultMutableTreeNode> getDefaultNodes() {
		return defaultNodes;
	}
}
