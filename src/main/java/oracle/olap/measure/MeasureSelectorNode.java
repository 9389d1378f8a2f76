/*
 * Tree node for the measure selector, in one of two forms. A node built from a name and type (cube
 * folder, cube, measure folder or derived folder) keeps its own measure list. A node built from a
 * Measure takes its name, description and type from that measure. Children are kept as Objects,
 * and filterNodes in CheckBoxTreeTable rebuilds a folder's children from its measure list. The
 * selected flag is written by CheckTreeCellRenderer when a row is drawn.
 */
package oracle.olap.measure;

import java.util.ArrayList;

import oracle.olap.app.olapmetadata.Measure;

public class MeasureSelectorNode {
  
  /**
   * Null after the no-argument constructor, where the child methods would fail.
   */
  private ArrayList<Object> children;
  private String name;
  private String type;
  private Measure measure;
  private boolean selected;
  /**
   * Only created by the name-and-type constructor, so addMeasure and getMeasures are usable only
   * on those nodes.
   */
  private ArrayList<Measure> measures;
  
  /**
   * Type strings. Callers compare them with equalsIgnoreCase.
   */
  public static String CUBE_FOLDER = "CUBE_FOLDER";
  public static String CUBE = "CUBE";
  public static String MEASURE_FOLDER = "MEASURE_FOLDER";
  public static String DERIVED_FOLDER = "DERIVED_FOLDER";
  public static String MEASURE = "MEASURE";
  public static String DERIVED_MEASURE = "DERIVED_MEASURE";
  
  public MeasureSelectorNode(){
    
  }
  public MeasureSelectorNode(String name,String type) {
    this.name = name;
    this.type = type;
    this.children = new ArrayList<Object>();
    this.measures = new ArrayList<Measure>();
  }

  public MeasureSelectorNode(Measure measure) {
    this.measure = measure;
    this.children = new ArrayList<Object>();
  }


  /**
   * This is the label the tree shows. A measure node shows its measure's name.
   */
  public String toString() {
    if (measure != null) {
      return measure.getName();
    }
    return name;
  }
  
  protected Object[] getChildren() {
    return children.toArray();
  }
  
  /**
   * Returns true only when the node has no children.
   */
  protected boolean isParent(){
    if( children.size() > 0){
      return false;
    }
    return true;
  }
  
  protected MeasureSelectorNode addMeasureNode(String str,String type){
    MeasureSelectorNode node = new MeasureSelectorNode(str,type);
    children.add(node);
    return node;
  }

  protected MeasureSelectorNode addMeasureNode(Measure measure){
    MeasureSelectorNode node = new MeasureSelectorNode(measure);
    children.add(node);
    return node;
  }

  public String getName(){
    if (measure != null) {
      return measure.getName();
    }
    return name;
  }
  public String getDescription(){
    if (measure != null) {
      return measure.getDescription();
    }
    return "";
  }
  public String getExpression(){
    if (measure != null) {
      return measure.getExpression();
    }
    return "";
  }
  /**
   * The type of a measure node depends only on isDerived(), and the type field is ignored.
   */
  public String getType(){
    if (measure != null) {
      if(measure.isDerived()){
        return MeasureSelectorNode.DERIVED_MEASURE;
      }else{
        return MeasureSelectorNode.MEASURE;
      }
    }
    return type;
  }
  public Measure getMeasure(){
    return measure;
  }
  
  /**
   * Only records the measure and does not add a child node. Children come from addMeasureNode or
   * from filterNodes.
   */
  public void addMeasure(Measure m){
    measures.add(m);
  }
  
  public ArrayList<Measure> getMeasures(){
    return measures;
  }
  
  public void clearChildren(){
    children.clear();
  }
  
  public void setSelected(boolean selected){
    this.selected = selected;
  }
  
  public boolean isSelected(){
    return selected;
  }
  
}
