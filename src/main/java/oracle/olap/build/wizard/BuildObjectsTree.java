package oracle.olap.build.wizard;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.tree.view.JTree2;
import oracle.olap.app.tree.view.NodeIcon;
import oracle.olap.build.BuildObject;
import oracle.olap.navigator.OLAPNavigatorResource;

/**
 * Tree of build objects whose root holds folder nodes labelled BuildObjectsTreeModel.DIMENSIONS
 * and CUBES. Each cube node keeps its MEASURES folder as child 0. Nodes are moved in from another
 * tree whose treeID is "AVAILABLE" or "SELECTED".
 */
public class BuildObjectsTree extends JTree2 {

	private TreeModel model;
	private boolean addCubeDimensionality;
	private Schema schema;
	public static final String AVAILABLE = "AVAILABLE";
	public static final String SELECTED = "SELECTED";
	private String treeID;

	public BuildObjectsTree(String treeID) {
		this (treeID, null);
	}
	
	public BuildObjectsTree(String treeID, Schema schema) {
		this.treeID = treeID;
		this.schema = schema;
		// With this left true, moving a cube also moves the matching dimension nodes along with
		// it.
		this.addCubeDimensionality = true;	// default behaviour is to add cube dimensionality
		
		setCellRenderer(new BuildObjectsRenderer());
	}
	
	public void setSchema(Schema schema) {
		this.schema = schema;	
	}
	
	/**
	 * The field is set and the superclass is given the same model. addNode and expandTree read the
	 * root through this field, so it must be set before either is called.
	 */
	public void setModel(TreeModel model) {
		this.model = model;
		super.setModel(model);
	}
	
	public TreeModel getModel() {
		return this.model;
	}
	
	public void setAddCubeDimensionality(boolean flag) {
		this.addCubeDimensionality = flag;
	}
		
	/**
	 * Routes a node from the other tree by its user object. BuildObjects of type CUBE go to the
	 * cubes folder and CUBE DIMENSION to the dimensions folder; a Measure goes to its cube.
	 * Anything else is ignored.
	 */
	public void addNode(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
		
		if(node.getUserObject() instanceof BuildObject) {			// cube or dimension
			BuildObject buildObject = (BuildObject)node.getUserObject();
			
			if(buildObject.getType().equalsIgnoreCase("CUBE")) {	// cube
				addBuildObjectNode(root, node, BuildObjectsTreeModel.CUBES);
			}
			else if(buildObject.getType().equalsIgnoreCase("CUBE DIMENSION")) {	// dimension				
				addBuildObjectNode(root, node, BuildObjectsTreeModel.DIMENSIONS);
			}
		}				
		else if(node.getUserObject() instanceof Measure) {						// measure
			addMeasureNode(root, node, ((Measure)node.getUserObject()).getCube().getName());			
		}		
	}
	
	/**
	 * Adds a cube or dimension to the folder labelled holderName under the root. A same-named
	 * entry (case-insensitive) already there is kept. In that case the incoming node is only
	 * detached from its own tree, after its measures are merged into the existing cube.
	 */
	private void addBuildObjectNode(DefaultMutableTreeNode holder, DefaultMutableTreeNode buildObjectNode, String holderName) {
		// 'holder' is the root node of the tree 
		for(int i = 0; i < holder.getChildCount(); i++) {
			DefaultMutableTreeNode holderNode = (DefaultMutableTreeNode)holder.getChildAt(i);
			
			if(holderNode.getUserObject().equals(holderName)) {  // dimensions/cubes holder node
				if(holderNode.getChildCount() != 0) {
					boolean dupe = false;
					
					for(int j = 0; j < holderNode.getChildCount(); j++) {					
						BuildObject holderChild = (BuildObject)((DefaultMutableTreeNode)holderNode.getChildAt(j)).getUserObject();
						BuildObject addObj = (BuildObject)buildObjectNode.getUserObject();						
					
						if(holderChild.getName().equalsIgnoreCase(addObj.getName())) {	// duplicate build object entry
							dupe = true;
							
							// Captured before remove(), which clears the node's parent.
							DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)buildObjectNode.getParent();
							
							// check if 'buildObjectNode' has children;
							// if so, add the measures to the corresponding cube folder
							if(buildObjectNode.getChildCount() > 0 && ((DefaultMutableTreeNode)buildObjectNode.getChildAt(0)).getChildCount() > 0) {
								moveChildMeasures(holder, buildObjectNode, addObj.getName());
							}
							
							// The duplicate is dropped from its source tree without being added
							// here.
							parentNode.remove(buildObjectNode);						
							break;
						}
					}

					if(!dupe) {																// not a duplicate build object entry					
						// Must run before holderNode.add. addCubeDimensionality follows the node's
						// current parent to reach the source tree, and add() would reparent it
						// into this tree.
						if(addCubeDimensionality) {
							addCubeDimensionality(holder, buildObjectNode);
						}
						
						// add() also removes the node from its previous parent, so the node leaves
						// the source tree.
						holderNode.add(buildObjectNode);
					}
				}
				else {
					if(addCubeDimensionality) {
						addCubeDimensionality(holder, buildObjectNode);
					}
					
					holderNode.add(buildObjectNode);
				}
				
				break;
			}
		}			
	}
	
	/**
	 * For a CUBE node still attached to its source tree, moves each of the cube's schema
	 * dimensions into this tree's dimensions folder. It takes them from the source tree's
	 * dimensions folder, matched by name. Nothing happens without a dimensions folder here, a
	 * schema, or a parent.
	 */
	private void addCubeDimensionality(DefaultMutableTreeNode holder, DefaultMutableTreeNode cubeNode) {
		BuildObject cube = (BuildObject)cubeNode.getUserObject();
		
		if(!cube.getType().equalsIgnoreCase("CUBE")) {
			return;
		}
		
		// first check to see if the tree has a Dimensions node;
		// this is were the dimensionality of the cube being added
		// will be added
		DefaultMutableTreeNode dimensionNode = null;
		
		for(int i = 0; i < holder.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)holder.getChildAt(i);
			
			if(node.getUserObject().equals(BuildObjectsTreeModel.DIMENSIONS)) {
				dimensionNode = node;
				break;				
			}
		}
		
		if(dimensionNode == null 			// tree has no Dimensions node
				|| schema == null			// no Schema object passed
				|| cubeNode.getParent() == null) {	
			return;
		}
		
		// get the tree's root node and the dimension folder node
		DefaultMutableTreeNode availableTreeRoot = (DefaultMutableTreeNode)cubeNode.getParent().getParent();
		
		if(availableTreeRoot != null) {
			DefaultMutableTreeNode availableTreeDimensionFolderNode = findBuildObjectsHolderNode(availableTreeRoot, BuildObjectsTreeModel.DIMENSIONS);
			Cube olapCube = schema.findCube(cube.getName());

			for(Dimension dim : olapCube.getDimensions()) {
				DefaultMutableTreeNode aDimensionNode = findBuildObjectNode(availableTreeDimensionFolderNode, dim.getName());

				if(aDimensionNode != null) {
					// add() detaches the dimension node from the source tree; dimensions not found
					// there are skipped.
					dimensionNode.add(aDimensionNode);
				}				
			}
		}
	}
	
	/**
	 * Copies the measures of a duplicate cube node into the same-named cube already in the cubes
	 * folder. New nodes wrap the same user objects, so the source measure nodes stay where they
	 * are. No duplicate-measure check is made here.
	 */
	private void moveChildMeasures(DefaultMutableTreeNode holder, DefaultMutableTreeNode node, String parentCubeName) {
		// get the cubes folder
		DefaultMutableTreeNode cubesFolderNode = findBuildObjectsHolderNode(holder, BuildObjectsTreeModel.CUBES);

		// find the parent cube node
		DefaultMutableTreeNode parentCubeNode = null;
		
		for(int j = 0; j < cubesFolderNode.getChildCount(); j++) {
			DefaultMutableTreeNode cubesChildNode = (DefaultMutableTreeNode)cubesFolderNode.getChildAt(j);
			BuildObject cubesChildObject = (BuildObject)cubesChildNode.getUserObject();

			if(cubesChildObject.getType().equals("CUBE") && cubesChildObject.getName().equalsIgnoreCase(parentCubeName)) {
				parentCubeNode = cubesChildNode;
				break;
			}
		}

		if(parentCubeNode != null) {			
			// get the child cube node's children (the measures holder)
			DefaultMutableTreeNode measuresFolderNode = (DefaultMutableTreeNode)parentCubeNode.getChildAt(0);
			DefaultMutableTreeNode buildObjMeasuresFolderNode = (DefaultMutableTreeNode)node.getChildAt(0);
			
			// add each measure child of 'buildObjMeasuresFolderNode' to 'measuresFolderNode'
			for(int i = 0; i < buildObjMeasuresFolderNode.getChildCount(); i++) {
				DefaultMutableTreeNode measureNode = (DefaultMutableTreeNode)buildObjMeasuresFolderNode.getChildAt(i);
				
				measuresFolderNode.add(new DefaultMutableTreeNode(measureNode.getUserObject()));
			}		
		}
	}

	/**
	 * Moves a measure node into the cube of that name here, creating the cube if needed. The
	 * node's parent is its measures folder and its grandparent is its cube.
	 */
	private void addMeasureNode(DefaultMutableTreeNode holder, DefaultMutableTreeNode node, String parentCubeName) {
		// get the cubes folder
		DefaultMutableTreeNode cubesFolderNode = findBuildObjectsHolderNode(holder, BuildObjectsTreeModel.CUBES);

		if(cubesFolderNode == null) {
			return;
		}
		
		// check if we are removing the last measure from a cube
		if(node.getParent().getChildCount() == 1) {
			// remove the parent cube node from its tree
			DefaultMutableTreeNode parentCubeNode = (DefaultMutableTreeNode)node.getParent().getParent();
						
			// AVAILABLE tree, or a cube not yet in this tree: add the parent cube node's dimensionality
			if(addCubeDimensionality && (treeID.equalsIgnoreCase("AVAILABLE") || findBuildObjectNode(cubesFolderNode, parentCubeName) == null)) {
				addCubeDimensionality(holder, parentCubeNode);
			}
			
			// remove 'parentCubeNode'
			if(parentCubeNode.getParent() != null) {						
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode)parentCubeNode.getParent();
				
				// The cube is detached only when its folder's parent is not this tree's root, so a
				// cube already in this tree stays.
				if(parent.getParent() != holder) {
					parent.remove(parentCubeNode);
				}
			}
		}		
		
		// find the parent cube node
		DefaultMutableTreeNode parentCubeNode = findBuildObjectNode(cubesFolderNode, parentCubeName);
			
		if(parentCubeNode != null) {
			// get the child cube node's children (the measures holder)
			DefaultMutableTreeNode measuresFolderNode = (DefaultMutableTreeNode)parentCubeNode.getChildAt(0);
			
			if(measuresFolderNode.getChildCount() > 0) {
				boolean duplicateMeasure = false;
				
				for(int i = 0; i < measuresFolderNode.getChildCount(); i++) {
					// get the UserObject for the added measures node
					Measure addMeasure = (Measure)node.getUserObject();
					
					// get the UserObject for the child node within the tree
					Measure aMeasure = (Measure)((DefaultMutableTreeNode)measuresFolderNode.getChildAt(i)).getUserObject();
					
					// Measure names compare case-insensitively, e.g. "Sales" and "SALES" count as
					// the same.
					if(aMeasure.getName().equalsIgnoreCase(addMeasure.getName())) {
						duplicateMeasure = true;
						break;
					}
				}
				
				if(!duplicateMeasure) {
					measuresFolderNode.add(node);
				}

				// A duplicate measure is left in the source tree.
				return;
			}
			else {
				measuresFolderNode.add(node);		
			}
		}
		else {	
			// the measure's cube has no node in this tree yet:
			// create a new cube node with a measures folder and add it to the cubes node
			DefaultMutableTreeNode origParentCubeNode = (DefaultMutableTreeNode)node.getParent().getParent();
			BuildObject cube = (BuildObject)origParentCubeNode.getUserObject();
			
			// When a cube first appears in the SELECTED tree, its dimensions come with it.
			if(addCubeDimensionality && treeID.equalsIgnoreCase("SELECTED")) {
				addCubeDimensionality(holder, origParentCubeNode);
			}			
			
			DefaultMutableTreeNode measuresFolderNode = (DefaultMutableTreeNode)node.getParent();
			DefaultMutableTreeNode newParentCubeNode = new DefaultMutableTreeNode(cube);
			DefaultMutableTreeNode newMeasuresFolderNode = new DefaultMutableTreeNode(BuildObjectsTreeModel.MEASURES);
			newParentCubeNode.add(newMeasuresFolderNode);
			
			// A cube with MV rewrite enabled moves as a whole: every measure is copied and the
			// source cube node is removed. Otherwise only this one measure moves.
			if(cube.isMVRewriteEnabled()) {
				// copy all measure nodes into the new measures node
				if(measuresFolderNode.getChildCount() > 0) {					
					for(int i = 0; i < measuresFolderNode.getChildCount(); i++) {
						DefaultMutableTreeNode measureNode = (DefaultMutableTreeNode)measuresFolderNode.getChildAt(i);						
						newMeasuresFolderNode.add(new DefaultMutableTreeNode(measureNode.getUserObject()));		
					}
					
					// remove the original parent cube node from the tree
					DefaultMutableTreeNode parent = (DefaultMutableTreeNode)origParentCubeNode.getParent();
					
					// Runs before remove(), because addCubeDimensionality returns early once the
					// cube has no parent.
					if(addCubeDimensionality) {
						addCubeDimensionality(holder, origParentCubeNode);
					}
					
					if(parent != null) {
						parent.remove(origParentCubeNode);
					}
				}
			}
			else {							
				// The measure is copied into a new node first, then the original is removed from
				// the source folder.
				newMeasuresFolderNode.add(new DefaultMutableTreeNode(node.getUserObject()));
			
				// remove the measure from the tree
				measuresFolderNode.remove(node);								
			}
			
			// The new cube goes to the end of the cubes folder.
			cubesFolderNode.add(newParentCubeNode);
		}		
	}
	
	/**
	 * Searches direct children only, comparing folder labels with equals (case-sensitive). Returns
	 * null when no folder matches.
	 */
	private DefaultMutableTreeNode findBuildObjectsHolderNode(DefaultMutableTreeNode root, String name) {
		// child of the root node
		for(int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			
			if(node.getUserObject().equals(name)) {
				return node;
			}
		}
		
		return null;
	}

	/**
	 * Returns the first direct child whose BuildObject name matches case-insensitively, or null.
	 * Every child must hold a BuildObject.
	 */
	private DefaultMutableTreeNode findBuildObjectNode(DefaultMutableTreeNode root, String name) {
		// child of the root node
		for(int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			BuildObject buildObject = (BuildObject)node.getUserObject();
			
			if(buildObject.getName().equalsIgnoreCase(name)) {
				return node;
			}
		}
		
		return null;
	}
	
	public void expandTree() {						
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();
		expandTree(root);
	}

	/**
	 * Leaves are never expanded. A parent is expanded before its children.
	 */
	private void expandTree(DefaultMutableTreeNode node) {
		if(node.getChildCount() > 0) {
			TreePath path = getPath(node);
			expandPath(path);

			for(int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
				expandTree(childNode);
			}
		}
	}

	/**
	 * Picks the icon from the node's user object. Folder labels are matched case-insensitively.
	 * Unknown objects get a null icon, which shows no icon.
	 */
	class BuildObjectsRenderer extends DefaultTreeCellRenderer {
		
		NodeIcon nodeIcon = new NodeIcon() {			
			public Icon getIcon(Object value) {
				Icon icon = null;
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;

				if(node.getUserObject() instanceof String) {
					String nodeName = String.valueOf(node.getUserObject());

					if(nodeName.equalsIgnoreCase(BuildObjectsTreeModel.DIMENSIONS)) {
						icon = OLAPNavigatorResource.getIcon("OLAPDIMENSION_FOLDER_ICON");
					}
					else if(nodeName.equalsIgnoreCase(BuildObjectsTreeModel.CUBES)) {
						icon = OLAPNavigatorResource.getIcon("OLAPCUBE_FOLDER_ICON");						
					}
					else if(nodeName.equalsIgnoreCase(BuildObjectsTreeModel.MEASURES)) {
						icon = OLAPNavigatorResource.getIcon("OLAPMEASURE_FOLDER_ICON");						
					}
				}
				else if(node.getUserObject() instanceof BuildObject) {
					BuildObject buildObject = (BuildObject)node.getUserObject();

					if(buildObject.getType().equalsIgnoreCase("CUBE DIMENSION")) {
						icon = OLAPNavigatorResource.getIcon("OLAPDIMENSION_ICON");						
					}
					else if(buildObject.getType().equalsIgnoreCase("CUBE")) {
						icon = OLAPNavigatorResource.getIcon("OLAPCUBE_ICON");						
					}
				}
				else if(node.getUserObject() instanceof Measure) {
					icon = OLAPNavigatorResource.getIcon("OLAPMEASURE_ICON");						
				}

				return icon;			
			}	

			public Icon getDisabledIcon(Object value) {
				// Disabled nodes show the same icon as enabled ones.
				return(getIcon(value));
			}			
		};

		public BuildObjectsRenderer() {
            super();
		}

		public Component getTreeCellRendererComponent(JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {
			// The superclass sets text and colours first. setIcon then replaces its default leaf
			// or folder icon.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			Icon icon = nodeIcon.getIcon(value);
			setIcon(icon);

			return this;
		}
	}		
}
