/*
 * Builds the node tree that MeasureSelector shows. The package-private first constructor makes a
 * root for one AW name. The current cube's node is its first child, followed by an other-cubes
 * folder that holds the other cubes with the same AW name. Each cube node holds a measures folder
 * and a calculated-measures folder, with measures sorted by name. Only measure leaves carry a
 * Measure and take their ID from it. find, matches and the TreeNode methods read this structure,
 * and add keeps the child and parent links in step.
 */
package oracle.olap.app.templates.templateview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

import oracle.olap.app.Resources;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.util.FetchIcon;

public class MeasureTreeNode implements TreeNode{

  private final static String CUBE_ICON = "OLAPCUBE_ICON";
  private final static String CUBE_FOLDER_ICON = "OLAPCUBE_FOLDER_ICON";
  private final static String MEASURE_ICON = "OLAPMEASURE_ICON";
  private final static String MEASURE_FOLDER_ICON = "OLAPMEASURE_FOLDER_ICON";
  private final static String CALC_ICON = "OLAPCALCMEASURE_ICON";
  private final static String CALC_FOLDER_ICON = "OLAPCALCMEASURE_FOLDER_ICON";
  private final static String TITLE = "MEASURE_PICKER_TITLE";
  private final static String CALC_MEASURES = "MEASURE_PICKER_CALC_MEASURES";
  private final static String MEASURES = "MEASURE_PICKER_MEASURES";
  private final static String OTHER_CUBES = "MEASURE_PICKER_OTHER_CUBES";

  
  /**
   * Children in display order. A child's parent field is set only through add.
   */
  private final Vector<MeasureTreeNode> children;
  private MeasureTreeNode parent;

  
  private final String text;
  private final String id;
  private final Icon icon;
  private final Measure measure;
  private String AWname;
  private oracle.olap.app.olapmetadata.Cube cube; // keep track of which cube we are in
  private List<oracle.olap.app.olapmetadata.Cube> cubes;  // all cubes for this AW
  private Resources resources;
  private FetchIcon fetchIcon;
  
  MeasureTreeNode(String awName, oracle.olap.app.olapmetadata.Cube cube, List<oracle.olap.app.olapmetadata.Cube> cubes, Resources resources, FetchIcon fetchIcon) {
    // The root shows the AW name as its text, with no icon and a null ID.
    this(awName, (Icon)null);
    this.AWname = awName;
    this.cube = cube;
    this.resources = resources;
    this.fetchIcon = fetchIcon;
    // The current cube is added first, so it is listed above the other-cubes folder.
    add(new MeasureTreeNode(cube, resources, fetchIcon));
    //Sort cubes into ascending order by name
    Collections.sort(cubes, new Comparator<oracle.olap.app.olapmetadata.Cube>(){
      @Override
      public int compare(oracle.olap.app.olapmetadata.Cube lCube, oracle.olap.app.olapmetadata.Cube rCube)
      {
        // Names are compared case-sensitively with String.compareTo. Collections.sort reorders the
        // caller's list in place.
        return lCube.getName().compareTo(rCube.getName());
      }

      @Override
      public boolean equals(Object object)
      {
        return false;
      }
    });
    this.cubes = cubes;
    //Add "other cubes" folder node
    MeasureTreeNode otherCubes = 
      new MeasureTreeNode(resources.getString(OTHER_CUBES), 
                          fetchIcon.getIcon(CUBE_FOLDER_ICON));
    // The folder is added even when no other cube qualifies, and in that case it stays empty.
    add(otherCubes);
    //Only add cubes in this AW and not the same cube
    for (oracle.olap.app.olapmetadata.Cube c : cubes) {
        // Cubes are compared by AW name and cube name, not by identity, so a cube with the current
        // cube's name in the same AW is left out.
        if (c.getAWName().equals(awName) && 
            !c.getName().equals(cube.getName())) {
            otherCubes.add(new MeasureTreeNode(c, resources, fetchIcon));
        }
    }
  }
  
  private MeasureTreeNode(String text, Icon icon) {
    this(text, null, icon);
  }

  MeasureTreeNode(String text, String id, Icon icon) {
    this(text, id, null, icon);
  }
    
  private MeasureTreeNode(String text, String id, Measure measure, Icon icon) {
    this.children = new Vector<MeasureTreeNode>();
    this.text = text;
    this.icon = icon;
    
    // A non-null measure wins: its getID becomes the node's ID and the id argument is ignored.
    // Otherwise id is stored as given, which is null for cube and folder nodes.
    if (measure != null) {
      this.id = measure.getID();
      this.measure = measure;
    } else {
      this.id = id;
      this.measure = null;
    }
  }
    
  private MeasureTreeNode(Cube cube, Resources resources, FetchIcon fetchIcon) {
    
    this(cube.getName(), fetchIcon.getIcon(CUBE_ICON));
              
    MeasureTreeNode measuresNode = 
      new MeasureTreeNode(resources.getString(MEASURES), 
                          fetchIcon.getIcon(MEASURE_FOLDER_ICON));
    
    MeasureTreeNode calcMeasuresNode = 
      new MeasureTreeNode(resources.getString(CALC_MEASURES), 
                          fetchIcon.getIcon(CALC_FOLDER_ICON));
        
    // cube.getMeasures() is sorted in place by name. Derived measures go to the calculated folder
    // and the rest to the measures folder. Both folders are added even when empty, with the
    // measures folder first.
    List<Measure> allMeasures = cube.getMeasures();
    // Put the measures and calcs in sorted order 
    Collections.sort(allMeasures, new Comparator<Measure>(){
      public int compare(Measure lMeasure, Measure rMeasure){
        return (lMeasure.getName().compareTo(rMeasure.getName()));
      }
      public boolean equals(Object object){
        return false;
      }
    });
    
    for (Measure measure: allMeasures) {
      
      if (measure.isDerived()) {
        calcMeasuresNode.add(new MeasureTreeNode(measure, fetchIcon));
      } else {
        measuresNode.add(new MeasureTreeNode(measure, fetchIcon));
      }
    }
    
    add(measuresNode);
    add(calcMeasuresNode);
    
  }
  
  private MeasureTreeNode(Measure measure, FetchIcon fetchIcon) {
    
    // The icon follows isDerived, the same test that picks the folder the node goes into.
    this(measure.getName(), null, measure, 
         ((measure.isDerived()) ? fetchIcon.getIcon(CALC_ICON) : fetchIcon.getIcon(MEASURE_ICON)));
  }
  
  public TreeNode getChildAt(int i) {
    return children.get(i);
  }
  
  public int getChildCount() {
    return children.size();
  }
  
  public boolean hasChildren() {
    if (children.size()>0)
      return true;
    return false;
  }
  
  public TreeNode getParent() {
    return parent;
  }
  
  public int getIndex(TreeNode node) {
    return children.indexOf(node);
  }
  
  public boolean getAllowsChildren() {
    return true;
  }
  
  /**
   * Any node without children counts as a leaf, including an empty folder.
   */
  public boolean isLeaf() {
    return children.size() == 0;
  }
  
  public Enumeration children() {
    return children.elements();
  }

  public String toString() {
    return this.text;
  }
  
  public Icon getIcon() {
    return icon;
  }
  
  public String getID() {
    return id;
  }
 
  /**
   * Searches depth first in pre-order and returns the first node whose ID equals id, or null.
   * Nodes with a null ID never match, and a null argument matches nothing.
   */
  public MeasureTreeNode find(String id) {
    
    MeasureTreeNode found = null;
  
    if ((this.id != null) && (this.id.equals(id))) {
      return this;
    }
          
    for (MeasureTreeNode node: children) {
      
      found = node.find(id);
      
      if (found != null) {
        return found;
      }
    }

    return found;
  }
  
  /** 
   * Adds child to this object's children Vector and sets the parent 
   */
  void add(MeasureTreeNode child) {
    
    children.add(child);
    // The back-link lets getParent build TreePaths. The child is not removed from any earlier
    // parent.
    child.parent = this;
  }
  
  /**
   * Removes all children 
   */
  void clear() {
    // The removed children keep their parent field pointing at this node.
    children.removeAllElements();
  }
  
  public Measure getMeasure() {
    return measure;
  }
  
  public List<MeasureTreeNode> getChildren() {
    
    // Returns a new list, so changing it does not change this node's children.
    List<MeasureTreeNode> children = new ArrayList<MeasureTreeNode>();
    int childCount = this.getChildCount();
    
    for (int i=0; i<childCount; i++) {
      
      children.add((MeasureTreeNode)this.getChildAt(i));
    }
    
    return children;
  }
  
  /**
   * Compares case-insensitively against the trimmed string. A trailing % means prefix, a leading %
   * means suffix, and anything else means prefix. For SALES, "sal", "sal%" and "%ES" all match.
   * "%" alone gives an empty prefix and so matches every measure. Nodes without a measure never
   * match.
   */
  public boolean matches(String searchString) {
  
    if (measure == null) {
      return false;
    }
    
    String measName = measure.getName().toUpperCase();
    String search = searchString.trim();
    search = search.toUpperCase();
    
    if (search.endsWith("%")) {
      
      if (measName.startsWith(search.substring(0, search.length()-1))) {
        return true;
      }
      
    } else if (search.startsWith("%")) {
      
      if (measName.endsWith(search.substring(1))) {
        return true;
      }
      
    } else if (measName.startsWith(search)) {
      
      return true;
    }
    
    return false;
  }

}
