/*
 * Holds a class, loaded by name, that QueryTableCellViewer instantiates as the TextFormatter for
 * its viewer dialog.
 */
package oracle.olap.app.table;

/**
 * Query Table viewer format
 *
 */
public class ViewerFormat {

  private Class classObj;
  
  public ViewerFormat() {
    super();   
  }
  
  public void setClass(String className) throws ClassNotFoundException {
    classObj = Class.forName(className);
  }
  
  public Class getClassParam() {
    return classObj;
  }  
}
