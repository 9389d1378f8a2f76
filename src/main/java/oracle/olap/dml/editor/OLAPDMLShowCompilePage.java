package oracle.olap.dml.editor;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.model.Node;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * Listener for editor activation so that when a DML editor
 * is selected, it displays the compile error view.
 */
public class OLAPDMLShowCompilePage implements EditorListener {

   public OLAPDMLShowCompilePage() {
    super();
   }

  /** 
   * The editorOpened method is defined by the EditorListener interface.
   * @param editor The Editor object representing the editor window.
   */
  public void editorOpened(Editor editor) {
  }

  /** 
   * The editorActivated method is defined by the EditorListener interface.
   * Shows the compile errors of an activated OLAPDML node.
   * @param editor The Editor object representing the editor window.
   */
  public void editorActivated(Editor editor) {
    
    // Any failure is logged with its top stack frame, so activating the editor still completes.
    try {
      Context context=editor.getContext();
      Node _selectedNode=(context==null) ? null : context.getNode();
      // This runs on every activation, so switching back to an editor shows that node's errors
      // again.
      if (_selectedNode instanceof OLAPDMLNode)
        ((OLAPDMLNode)_selectedNode).displayCompileErrors();
    }
    catch(Exception e) {
      Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
      return;
    }
  }

  /** 
   * The editorDeactivated method is defined by the EditorListener interface.
   * @param editor The Editor object representing the editor window.
   */
  public void editorDeactivated(Editor editor) {
  }

  /** 
   * The editorClosed method is defined by the EditorListener interface.
   * @param editor The Editor object representing the editor window.
   */
  public void editorClosed(Editor editor) {
  }


}
