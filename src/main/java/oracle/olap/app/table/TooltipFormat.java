/*
 * Holds a class, loaded by name, that QueryTable instantiates as the TextFormatter for cell
 * tooltips.
 */
package oracle.olap.app.table;

/**
 * Tooltip format
 *
 */
public class TooltipFormat {

  private Class classObj;
  
  public TooltipFormat() {
    super();
  }
  
  public void setClass(String className) throws ClassNotFoundException {
    classObj = Class.forName(className);
  }
  
  public Class getClassParam() {
    return classObj;
  }  
}
