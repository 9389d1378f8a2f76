/*
 * Wraps a Swing undoable edit as an IDE command, taking its name from the edit and forwarding doit
 * to redo and undo to undo, with 0 meaning success.
 */
package oracle.olap.worksheet.editor;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import oracle.ide.Ide;
import oracle.ide.controller.Command;

class UndoCommandWrapper extends Command
{
  /**
   * One command id, looked up by name once, is shared by every wrapper.
   */
  private static final int CMD_ID = Ide.findOrCreateCmdID( "SqlEditorUndoWrapperCommand" );   
  private UndoableEdit m_edit;
  
  UndoCommandWrapper(UndoableEdit e)
  {
    super(CMD_ID, 0); 
    m_edit = e;
  }
  
  public String getName()
  {
    return m_edit.getPresentationName(); 
  } 
  
  /**
   * Returns 1 when redoing throws, otherwise 0.
   */
  public int doit()
  {
    int nRet = 0;
    // When redo is not possible, doit still returns 0.
    if (m_edit.canRedo())
    {
      try
      {
        m_edit.redo();
        nRet = 0;
      }
      catch(CannotRedoException ex)
      {
        nRet = 1;
      }
    }
      
    return nRet;
  }
  
  public int undo()
  {
    // Returns 1 both when undo is not possible and when it throws.
    int nRet = 1;
    if (m_edit.canUndo())
    {
      try
      {
        m_edit.undo();
        nRet = 0;
      }
      catch(CannotUndoException ex)  {}
    }
    
    return nRet;
  }
}
