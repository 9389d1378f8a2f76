package oracle.olap.db.view;

/**
 * Lazily created singleton holding one editing state that all child editor panels share. The state
 * stays as set until it is changed again.
 */
public class ChildNameObjectEditorContext {

  private static ChildNameObjectEditorContext instance = null;
  private int editingState = 0;
  public static final int NORMAL_EDIT = 0; // Normal editing of child objects
  /**
   * While this state is set, ChildObjectEditorPanel2 does not fill descriptions from the name.
   */
  public static final int INITIALIZE_EDIT = 1; // Transient periods when the child object is being initialized

  private ChildNameObjectEditorContext()
  {
  }

  public static ChildNameObjectEditorContext getInstance() {
    if (instance == null)
      instance = new ChildNameObjectEditorContext();
    return instance;
  }

  public void setEditingState(int value){
    editingState = value;
  }
      
  public int getEditingState(){
    return editingState;
  }
}
