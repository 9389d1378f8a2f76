/*
 * Shows cube dimensions as a check-box tree under a hidden root and answers selection queries by
 * the model object a node holds. init rebuilds the whole model, and dimDisplay, which starts with
 * all three groups, decides whether levels, hierarchies and hierarchy levels appear; remove only
 * affects trees built by later init calls. Selection lives in a CheckTreeManager created at the
 * end of the constructor; lookups search nodes depth first and compare user objects with equals.
 * Property change listeners and the enabled state are passed on to that manager.
 */
package oracle.olap.db.view;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.olap.OLAPImagesArb;
import oracle.olap.app.tree.view.CheckTreeManager;
import oracle.olap.app.tree.view.JTree2;
import oracle.olap.app.tree.view.NodeIcon;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;

public class DimensionTree extends JTree2 {
	private CheckTreeManager checkTreeManager;
	/**
	 * Groups to build under each dimension; read only while init builds the tree.
	 */
	private List<DimensionDisplay> dimDisplay;

	public DimensionTree() {
		dimDisplay = new ArrayList<DimensionDisplay>();
		dimDisplay.add(DimensionDisplay.LEVELS);
		dimDisplay.add(DimensionDisplay.HIERARCHIES);
		dimDisplay.add(DimensionDisplay.HIERARCHY_LEVELS);
		initUI();
	}

	public void remove(DimensionDisplay dimDisplay) {
		this.dimDisplay.remove(dimDisplay);
	}

	public void setSelectedAll(boolean selected) {
		checkTreeManager.setSelectedAll(selected);
	}

	public void setSelected(Object obj, boolean selected) {
		TreeNode treeNode = findNodeForObject(obj);
		if (treeNode != null) {
			TreePath path = getPath(treeNode);
			checkTreeManager.setSelected(path, selected);
		}
	}

	/**
	 * Returns null when the root is not a DefaultMutableTreeNode.
	 */
	private TreeNode findNodeForObject(Object obj) {
		Object rootNode = getModel().getRoot();
		if (rootNode instanceof DefaultMutableTreeNode) {
			return findNodeForObject((DefaultMutableTreeNode) rootNode, obj);
		}
		return null;
	}

	/**
	 * Pre-order search returning the first node whose user object equals obj, starting with the
	 * root itself; later matches are never reached.
	 */
	private DefaultMutableTreeNode findNodeForObject(DefaultMutableTreeNode parentNode, Object obj) {
		Object nodeUserObject = parentNode.getUserObject();
		if (nodeUserObject != null && nodeUserObject.equals(obj))
			return parentNode;

		for (int i = 0; i < parentNode.getChildCount(); i++) {
			TreeNode node = parentNode.getChildAt(i);
			if (node instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode tNode = findNodeForObject((DefaultMutableTreeNode) node, obj);
				if (tNode != null)
					return tNode;
			}
		}
		return null;
	}

	public boolean isSelected(Object obj) {
		Object rootNode = getModel().getRoot();
		if (rootNode instanceof DefaultMutableTreeNode)
			return isNodeSelected((DefaultMutableTreeNode) rootNode, obj);
		return false;
	}

	/**
	 * The first matching node in pre-order decides the answer, even when it is unselected and a
	 * later node holds an equal object; false when nothing matches.
	 */
	private boolean isNodeSelected(DefaultMutableTreeNode parentNode, Object obj) {
		Object nodeUserObject = parentNode.getUserObject();
		if (nodeUserObject != null && nodeUserObject.equals(obj)) {
			TreePath path = getPath(parentNode);
			return checkTreeManager.getSelectionModel().isPathSelected(path, true);
		}

		for (int i = 0; i < parentNode.getChildCount(); i++) {
			TreeNode node = parentNode.getChildAt(i);
			if (node instanceof DefaultMutableTreeNode) {
				boolean rtn = isNodeSelected((DefaultMutableTreeNode) node, obj);
				if (rtn)
					return true;
			}
		}
		return false;
	}

	/**
	 * True when the root is not a DefaultMutableTreeNode, as there is nothing to check.
	 */
	public boolean isFullySelected() {
		Object rootNode = getModel().getRoot();
		if (rootNode instanceof DefaultMutableTreeNode)
			return isNodeFullySelected((DefaultMutableTreeNode) rootNode);
		return true;
	}

	/**
	 * Every node, the hidden root included, must be selected per the manager; the walk stops at
	 * the first that is not.
	 */
	private boolean isNodeFullySelected(DefaultMutableTreeNode parentNode) {
		TreePath path = getPath(parentNode);
		if (!checkTreeManager.getSelectionModel().isPathSelected(path, true))
			return false;

		for (int i = 0; i < parentNode.getChildCount(); i++) {
			TreeNode node = parentNode.getChildAt(i);
			if (node instanceof DefaultMutableTreeNode) {
				boolean rtn = isNodeFullySelected((DefaultMutableTreeNode) node);
				if (!rtn)
					return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the model's root with a new one holding one subtree per dimension in array order;
	 * does nothing unless the model is a DefaultTreeModel, and an empty array leaves an empty
	 * root.
	 */
	public void init(CubeDimension[] dims) {
		Object model = getModel();
		if (model instanceof DefaultTreeModel) {
			DefaultTreeModel treeModel = (DefaultTreeModel) model;
			DefaultMutableTreeNode topNode = new DefaultMutableTreeNode("root");

			for (CubeDimension dim : dims) {
				DefaultMutableTreeNode dimParentNode = getDimensionTree(dim);
				topNode.add(dimParentNode);
			}
			treeModel.setRoot(topNode);
		}
	}

	public void init(CubeDimension dim) {
		Object model = getModel();
		if (model instanceof DefaultTreeModel) {
			DefaultTreeModel treeModel = (DefaultTreeModel) model;
			DefaultMutableTreeNode topNode = new DefaultMutableTreeNode("root");
			DefaultMutableTreeNode dimParentNode = getDimensionTree(dim);
			topNode.add(dimParentNode);
			treeModel.setRoot(topNode);
		}
	}

	/**
	 * Levels are added before hierarchies, so they come first under each dimension; hierarchy
	 * levels appear only when both HIERARCHIES and HIERARCHY_LEVELS are chosen.
	 */
	private DefaultMutableTreeNode getDimensionTree(CubeDimension dim) {
		DimensionNode dimNode = new DimensionNode(dim);
		if (dimDisplay.contains(DimensionDisplay.LEVELS)) {
			CubeDimensionLevel[] levels = dim.getLevels();
			for (int iLevel = 0; iLevel < levels.length; iLevel++) {
				LevelNode levelNode = new LevelNode(levels[iLevel]);
				dimNode.add(levelNode);
			}
		}
		if (dimDisplay.contains(DimensionDisplay.HIERARCHIES)) {
			CubeDimensionHierarchy[] hierarchies = dim.getHierarchies();
			for (int iHierIdx = 0; iHierIdx < hierarchies.length; iHierIdx++) {
				DefaultMutableTreeNode hierNode = new HierarchyNode(hierarchies[iHierIdx]);
				dimNode.add(hierNode);
				CubeDimensionHierarchyLevel[] hierarchyLevels = hierarchies[iHierIdx].getHierarchyLevels();

				// reverse hierarchy level list for display
				if (dimDisplay.contains(DimensionDisplay.HIERARCHY_LEVELS)) {
					// E.g. hierarchy levels returned as [A, B, C] become children C, B, A.
					for (int iHierLvlIdx = hierarchyLevels.length - 1; iHierLvlIdx >= 0; iHierLvlIdx--)
						hierNode.add(new HierarchyLevelNode(hierarchyLevels[iHierLvlIdx]));
				}
			}
		}
		return dimNode;
	}

	private void initUI() {
		setRootVisible(false);
		setShowsRootHandles(true);

		// Icons depend only on the node class: hierarchy levels reuse the level icon, disabled
		// icons match the enabled ones, and any other object gets null.
		NodeIcon ni = new NodeIcon() {
			@Override
			public Icon getIcon(Object userObject) {
				if (userObject instanceof DimensionNode) {
					return OLAPImagesArb.getIcon("DIMENSION_ICON");
				}
				if (userObject instanceof LevelNode) {
					return OLAPImagesArb.getIcon("LEVEL_ICON");
				}
				if (userObject instanceof HierarchyNode) {
					return OLAPImagesArb.getIcon("HIERARCHY_ICON");
				}
				if (userObject instanceof HierarchyLevelNode) {
					return OLAPImagesArb.getIcon("LEVEL_ICON");
				}
				return null;
			}

			@Override
			public Icon getDisabledIcon(Object userObject) {
				if (userObject instanceof DimensionNode) {
					return OLAPImagesArb.getIcon("DIMENSION_ICON");
				}
				if (userObject instanceof LevelNode) {
					return OLAPImagesArb.getIcon("LEVEL_ICON");
				}
				if (userObject instanceof HierarchyNode) {
					return OLAPImagesArb.getIcon("HIERARCHY_ICON");
				}
				if (userObject instanceof HierarchyLevelNode) {
					return OLAPImagesArb.getIcon("LEVEL_ICON");
				}
				return null;
			}
		};
		// Until this runs checkTreeManager is null; every public method except
		// addPropertyChangeListener relies on it being set.
		checkTreeManager = new CheckTreeManager(this, ni);
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		super.addPropertyChangeListener(pcl);
		// Guards calls made before initUI sets the manager; such listeners reach only the
		// component.
		if (checkTreeManager != null)
			checkTreeManager.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		super.removePropertyChangeListener(pcl);
		checkTreeManager.removePropertyChangeListener(pcl);
	}

	/**
	 * Clears only the manager's listeners; ones added to the component itself stay.
	 */
	public void removeAllPropertyChangeListeners() {
		checkTreeManager.removeAllPropertyChangeListeners();
	}

	public void enablePropertyChangeListeners(boolean enable) {
		checkTreeManager.enablePropertyChangeListeners(enable);
	}

	/**
	 * Keeps the check boxes enabled or disabled along with the tree.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		checkTreeManager.setEnabled(enabled);
	}
}
