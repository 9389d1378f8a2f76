/*
 * Shows database objects as a Swing tree of schema nodes and object-type folders. Each table, view
 * or synonym folder is filled lazily the first time it expands: the objects of that type are
 * queried for the folder's parent schema, minus any names returned by the ET view queries for the
 * configured owner and object. A folder keeps every loaded node, but the visible tree gets only
 * those not in the selected-nodes list that also match the current filter patterns. Calling
 * filter() replaces the patterns and rebuilds the visible children of every loaded folder from
 * that full list.
 */
package oracle.olap.util;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.olap.OLAPImagesArb;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.tree.view.JTree2;
import oracle.olap.app.tree.view.NodeIcon;
import oracle.olap.db.view.ColumnNode;
import oracle.olap.db.view.FolderNode;
import oracle.olap.db.view.SynonymFolderNode;
import oracle.olap.db.view.SynonymNode;
import oracle.olap.db.view.TableFolderNode;
import oracle.olap.db.view.TableNode;
import oracle.olap.db.view.ViewFolderNode;
import oracle.olap.db.view.ViewNode;

public class SelectionTree extends JTree2 implements TreeWillExpandListener {

	private SourceMetadata sourceMetadata;
	private String owner;
	/**
	 * Together with owner and type, names the object whose ET views are hidden; type is compared
	 * case-insensitively with "CUBE" and "CUBE DIMENSION".
	 */
	private String object;
	private String type;
	private final String TABLE = "TABLE";
	private final String VIEW = "VIEW";
	private final String SYNONYM = "SYNONYM";
	private List<String> filters;
	/**
	 * Nodes hidden from the tree by update and walk; lookups use contains, so the node classes'
	 * equals decides what counts as a match.
	 */
	private List<DefaultMutableTreeNode> selectedNodes;
	/**
	 * Null until the first folder load, then reused for every later load without requerying.
	 */
	private List<String> etviews;

	public SelectionTree(SourceMetadata sourceMetadata, String owner, String object, String type) {
		this.sourceMetadata = sourceMetadata;
		this.owner = owner;
		this.object = object;
		this.type = type;
		this.filters = new ArrayList<String>();
		this.selectedNodes = new ArrayList<DefaultMutableTreeNode>();
		// The root is hidden and handles are shown, so the root's children appear as top-level
		// expandable rows.
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new DatabaseObjectRenderer());
		addTreeWillExpandListener(this);
	}


	@Override
	public void treeWillExpand(TreeExpansionEvent event) {
		if (event.getPath().getLastPathComponent() instanceof FolderNode) {
			FolderNode folderNode = (FolderNode) event.getPath().getLastPathComponent();

			// A null node list marks a folder that has never been loaded, so later expansions of
			// the same folder run no query.
			if (folderNode.getNodes() == null) {
				loadChildren(folderNode);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadChildren(FolderNode folderNode) {
		if (folderNode != null) {
			String queryName = "GET_OBJECTS_BY_TYPE";
			Map<String, String> params = new HashMap<String, String>();
			setSearchType(params, folderNode);
			List<Map<String, ?>> objects = sourceMetadata.executeQueryByName(queryName, params);
			List<Map<String, ?>> children = new LinkedList<Map<String, ?>>();

			if (etviews == null) {

				etviews = getETViews();	

			}

			// Object names are matched against the ET view names with indexOf, which is an exact,
			// case-sensitive comparison.
			for (Map<String, ?> object : objects) {	
				String objectName = object.get("OBJECT_NAME").toString();

				if (etviews.indexOf(objectName) == -1) {
					children.add(object);
				}
			}

			// After the folder builds its node list, update copies the unselected nodes that pass
			// the filter into the visible tree.
			folderNode.createChildNodes(children);
			update(folderNode);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<String> getETViews() {

		List<String> views = new ArrayList<String>();
		String queryName = null;

		// If owner, object or type is null, no query runs and the empty list excludes nothing.
		if (owner != null && object != null && type != null) {

			if (type.equalsIgnoreCase("CUBE")) {

				queryName = "GET_ETVIEW_NAME_FOR_CUBE";

			} else if (type.equalsIgnoreCase("CUBE DIMENSION")) {

				queryName = "GET_ETVIEW_NAME_FOR_DIMENSION";

			}

			Map<String, String> params = new HashMap<String, String>();
			params.put("OWNER", owner);
			params.put("OBJECT", object);

			List<Map<String, ?>> resultset = sourceMetadata.executeQueryByName(queryName, params);

			Map map;

			for (Iterator localIterator = resultset.iterator(); localIterator.hasNext();) {

				map = (Map)localIterator.next();
				views.add(map.get("VIEW_NAME").toString());

			}

			// For a dimension the second query adds the hierarchy views; for a cube queryName is
			// unchanged, so the cube query runs again and its names appear twice.
			if (type.equalsIgnoreCase("CUBE DIMENSION")) {

				queryName = "GET_ETVIEW_NAMES_FOR_DIMENSION_HIERARCHIES";

			}

			resultset = sourceMetadata.executeQueryByName(queryName, params);

			Map map2;
			for (Iterator localIterator = resultset.iterator(); localIterator.hasNext();) {
				map2 = (Map)localIterator.next();
				views.add(map2.get("VIEW_NAME").toString());
			}


		}

		return views;

	}

	/**
	 * Folder classes other than the three listed leave TYPE null; a folder without a parent sends
	 * an empty OWNER.
	 */
	private void setSearchType(Map<String, String> params, DefaultMutableTreeNode folderNode) {

		String searchType = null;

		if (folderNode instanceof TableFolderNode) {
			searchType = TABLE;
		} else if (folderNode instanceof ViewFolderNode) {
			searchType = VIEW;
		} else if (folderNode instanceof SynonymFolderNode) {
			searchType = SYNONYM; 
		}

		// The parent node's text is used as the schema name for the query.
		params.put("OWNER", folderNode.getParent() != null ? folderNode.getParent().toString() : "");
		params.put("TYPE", searchType);
	}

	/**
	 * Workflow when adding old data to a folder (ex, loading nodes from the database)
	 */
	private void update(FolderNode folderNode) {
		List<DefaultMutableTreeNode> nodes = folderNode.getNodes();

		for (DefaultMutableTreeNode node : nodes) {

			if (!selectedNodes.contains(node)) {
				// The constructor starts with an empty filter list, so before any call to filter
				// every unselected node is shown.
				if (filters.size() > 0) {
					if (passFilter(node)) {
						folderNode.add(node);
					}
				} else {
					folderNode.add(node);
				}
			}
		}
	}

	/**
	 * Each pattern is trimmed and uppercased: a trailing % means prefix, a leading % means suffix,
	 * otherwise substring. For example " sal% " becomes "SAL%", which matches SALES but not
	 * RESALE. The trailing % is tested first, so "%A%" is a prefix test for the literal "%A". A
	 * blank pattern becomes "", which every name contains.
	 */
	private boolean passFilter(DefaultMutableTreeNode node) {
		DatabaseObject dbObject = (DatabaseObject) node.getUserObject();
		String dbObjectName = dbObject.getName().toUpperCase();

		for (String _filter : filters) {
			final String filter = _filter.trim().toUpperCase();

			if (filter.endsWith("%")) {
				if (dbObjectName.startsWith(filter.substring(0, filter.length() - 1))) {
					return true;
				}
			} else if (filter.startsWith("%")) {
				if (dbObjectName.endsWith(filter.substring(1))) {
					return true;
				}
			} else {
				if (dbObjectName.contains(filter)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Adds a node to the tree
	 * 
	 * This is coming from the selection tree that already has DatabaseObjects inside, so we just need to find the appropriate node within the tree
	 * and add it.
	 */
	public void addNode(DefaultMutableTreeNode node) {
		// Only the root's direct children are compared, so a node already placed deeper in the
		// tree is not detected here.
		if (!isNodeChild(node)) {
			DefaultMutableTreeNode ownerNode = findOwnerNode(node, (TreeNode) getModel().getRoot());

			if (ownerNode != null) {
				addNode(node, ownerNode);
			}
		}
	}


	/**
	 * Puts the node, made a leaf, into the first folder under parent that matches its class; other
	 * node classes, or a parent with no matching folder, leave the tree unchanged.
	 */
	private void addNode(DefaultMutableTreeNode node, TreeNode parent) {		
		if (node instanceof TableNode) {
			node.setAllowsChildren(false);
			for (int i = 0; i < parent.getChildCount(); i++) {
				DefaultMutableTreeNode candidate = (DefaultMutableTreeNode) parent.getChildAt(i);

				if (candidate instanceof TableFolderNode) {
					candidate.add(node);
					return;
				}
			}
		} else if (node instanceof ViewNode) {
			node.setAllowsChildren(false);
			for (int i = 0; i < parent.getChildCount(); i++) {
				DefaultMutableTreeNode candidate = (DefaultMutableTreeNode) parent.getChildAt(i);

				if (candidate instanceof ViewFolderNode) {
					candidate.add(node);
					return;
				}
			}
		} else if (node instanceof SynonymNode) {
			node.setAllowsChildren(false);
			for (int i = 0; i < parent.getChildCount(); i++) {
				DefaultMutableTreeNode candidate = (DefaultMutableTreeNode) parent.getChildAt(i);

				if (candidate instanceof SynonymFolderNode) {
					candidate.add(node);
					return;
				}
			}
		}

	}

	private boolean isNodeChild(DefaultMutableTreeNode childNode) {
		// Any model other than a DefaultTreeModel is treated as not containing the node.
		if (treeModel instanceof DefaultTreeModel) {
			DefaultTreeModel model = (DefaultTreeModel) treeModel;
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

			if (root != null) {
				for (int i = 0; i < root.getChildCount(); i++) {
					TreeNode candidate = root.getChildAt(i);

					if (candidate.equals(childNode)) {
						return true;
					}
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Assumes the root layout built by the model: child 0 is the current user's schema node and
	 * child 1 holds the other users' schema nodes. Names are compared case-insensitively with the
	 * object's schema name, and null is returned when none matches.
	 */
	private DefaultMutableTreeNode findOwnerNode(DefaultMutableTreeNode node,
			TreeNode currentNode) {
		DatabaseObject dbObject = (DatabaseObject) node.getUserObject();

		TreeNode candidate = currentNode.getChildAt(0);

		if (candidate.toString().equalsIgnoreCase(dbObject.getSchemaName())) {
			return (DefaultMutableTreeNode) candidate;
		}


		candidate = currentNode.getChildAt(1);

		for (int i = 0; i < candidate.getChildCount(); i++) {
			TreeNode candidate2 = candidate.getChildAt(i);

			if (candidate2.toString().equalsIgnoreCase(dbObject.getSchemaName())) {
				return (DefaultMutableTreeNode) candidate2;
			}
		}

		return null;
	}

	private boolean isFolderNode(Object object) {
		if (object instanceof FolderNode) {
			return true;
		}

		return false;
	}

	/**
	 * Performs a filter operation across all the user objects within the tree model.
	 */
	public void filter(String userFilter) {
		// Splits on commas, so "SAL%,%_DIM" gives two patterns; an empty string gives one blank
		// pattern, which lets every node through.
		String[] filters = userFilter.split(",");
		this.filters = Arrays.asList(filters);

		Object root = getModel().getRoot();

		walk(getModel(), root);	
	}

	/**
	 * Applies a simple search operation across the tree nodes. This method aims to update the tree according to what is needed without
	 * causing performance issues when filtering.
	 */
	protected void walk(TreeModel model, Object root) {
		// Recurses through non-folder nodes but stops at each folder, so only folder children are
		// rebuilt.
		int cc = model.getChildCount(root);

		for (int i = 0; i < cc; i++) {
			Object child = model.getChild(root, i);
			if (isFolderNode(child)) {
				FolderNode current = (FolderNode) child;
				int previousCount = current.getChildCount();
				// Visible children are cleared and rebuilt from the folder's full node list, so
				// nodes hidden by an earlier filter can return.
				current.removeAllChildren();
				List<DefaultMutableTreeNode> allChildren = current.getNodes();

				// Folders never loaded have a null list and stay empty.
				if (allChildren != null) {
					// Starting true when the folder had children ensures a reload even if the new
					// filter leaves it empty.
					boolean childrenChanged = previousCount > 0;

					for (DefaultMutableTreeNode node : allChildren) {
						if (passFilter(node)) {
							if (!selectedNodes.contains(node)) {
								current.add(node);
								childrenChanged = true;
							}
						}
					}

					// The cast assumes the tree's model is a DefaultTreeModel.
					if (childrenChanged) {
						((DefaultTreeModel) model).reload(current);
					}

					// An expanded folder left empty is collapsed, and a collapsed folder that now
					// has matches is expanded.
					if (isExpanded(new TreePath(current.getPath())) && current.getChildCount() == 0) {
						collapsePath(new TreePath(current.getPath()));
					} else {
						if (isCollapsed(new TreePath(current.getPath())) && current.getChildCount() > 0) {
							expandPath(new TreePath(current.getPath()));
						}
					}
				}
			} else {
				walk(model, child);
			}
		}
	}


	@Override
	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	public void addSelectionNode(DefaultMutableTreeNode node) {
		// Duplicates are ignored, so one removal is enough to unhide a node.
		if (!selectedNodes.contains(node)) {
			selectedNodes.add(node);
		}
	}

	public boolean removeSelectionNode(DefaultMutableTreeNode node) {
		// Returns whether the node was in the list; it is shown again only when its folder is next
		// rebuilt by update or walk.
		return selectedNodes.remove(node);
	}

	/**
	 * Chooses each row's icon by node class, falling back to the generic folder icon.
	 */
	class DatabaseObjectRenderer extends DefaultTreeCellRenderer {
		NodeIcon nodeIcon;

		public DatabaseObjectRenderer() {
			this.nodeIcon = new NodeIcon() {
				public Icon getIcon(Object value) {
					if (value instanceof TableNode) {
						return OLAPImagesArb.getIcon("TABLE_ICON");
					} else if (value instanceof ViewNode) {
						return OLAPImagesArb.getIcon("VIEW_ICON");
					} else if (value instanceof SynonymNode) {
						return OLAPImagesArb.getIcon("SYNONYM_ICON");
					} else if (value instanceof ColumnNode) {
						return OLAPImagesArb.getIcon("COLUMN_ICON");
					} else if (value instanceof TableFolderNode) {
						return OLAPImagesArb.getIcon("TABLE_FOLDER_ICON");
					} else if (value instanceof ViewFolderNode) {
						return OLAPImagesArb.getIcon("VIEW_FOLDER_ICON");
					} else if (value instanceof SynonymFolderNode) {
						return OLAPImagesArb.getIcon("SYNONYM_FOLDER_ICON");
					}

					return OLAPImagesArb.getIcon("FOLDER");
				}
				
				public Icon getDisabledIcon(Object value) {
					if (value instanceof TableNode) {
						return OLAPImagesArb.getIcon("TABLE_ICON");
					} else if (value instanceof ViewNode) {
						return OLAPImagesArb.getIcon("VIEW_ICON");
					} else if (value instanceof SynonymNode) {
						return OLAPImagesArb.getIcon("SYNONYM_ICON");
					} else if (value instanceof ColumnNode) {
						return OLAPImagesArb.getIcon("COLUMN_ICON");
					}

					return OLAPImagesArb.getIcon("FOLDER");
				}
			};
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// Replaces the icon set by the superclass, so it is the same whatever the leaf,
			// expanded or selected state.
			setIcon(this.nodeIcon.getIcon(value));
			return this;
		}
	}
}
