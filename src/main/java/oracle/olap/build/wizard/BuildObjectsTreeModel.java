/*
 * Turns a list of build objects into a tree under the given root: a Dimensions folder holding each
 * dimension, and a Cubes folder holding each cube, where each cube has a Measures folder of its
 * non-derived measures taken from the schema.
 */
package oracle.olap.build.wizard;

import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.build.BuildObject;

public class BuildObjectsTreeModel extends DefaultTreeModel {

	/**
	 * The labels are read from resources when the class loads, and BuildObjectsTree finds folder
	 * nodes by calling equals on these same strings.
	 */
	public static final String CUBES = OLAPArb.getString("BUILD_WIZARD_SEL_OBJ_CUBES");
	public static final String DIMENSIONS = OLAPArb.getString("BUILD_WIZARD_SEL_OBJ_DIMENSIONS");
	public static final String MEASURES = OLAPArb.getString("BUILD_WIZARD_SEL_OBJ_MEASURES");
	
	public BuildObjectsTreeModel(TreeNode root) {
		super(root);
	}
	
	/**
	 * Each call adds a new pair of folders under the root without clearing it, so calling it twice
	 * gives duplicate folders; objects of any other type are skipped.
	 */
	public void populate(List<BuildObject> buildObjects, Schema schema) {
        DefaultMutableTreeNode dimensionsFolderNode, cubesFolderNode;
        DefaultMutableTreeNode dimNode, cubeNode;
        DefaultMutableTreeNode measuresFolderNode, measureNode;
        
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)getRoot();
                
		dimensionsFolderNode = new DefaultMutableTreeNode(DIMENSIONS);
		cubesFolderNode = new DefaultMutableTreeNode(CUBES);
		
		root.add(dimensionsFolderNode);
		root.add(cubesFolderNode);
		
		Iterator<BuildObject> it = buildObjects.iterator();
		
		while(it.hasNext()) {
			BuildObject bo = it.next();
			
			if(bo.getType().equalsIgnoreCase("CUBE DIMENSION")) {										
				dimNode = new DefaultMutableTreeNode(bo);
				dimensionsFolderNode.add(dimNode);					
			}
			else if(bo.getType().equalsIgnoreCase("CUBE")) {
				String cubeName = bo.getName();
				
				cubeNode = new DefaultMutableTreeNode(bo);	
					
				// add the cube's measures
				Cube cube = schema.findCube(cubeName);

				// A cube the schema cannot find still gets a node, but with no Measures folder, so
				// it has no child at index 0.
				if(cube != null) {
					measuresFolderNode = new DefaultMutableTreeNode(MEASURES);
					cubeNode.add(measuresFolderNode);

					for(Measure measure : cube.getMeasures()) {
						if(!measure.isDerived()) {
							measureNode = new DefaultMutableTreeNode(measure);
							measuresFolderNode.add(measureNode);														
						}
					}	
				}
				
				cubesFolderNode.add(cubeNode);
			}			
		}
	}		
}
