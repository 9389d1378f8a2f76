package oracle.olap.navigator.calculatedmeasure;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.model.Node;
import oracle.olap.OLAPArb;

/**
 * <p><b>CalculatedMeasureShowCompilePage</b> is the listener installed on an
 * {@link Editor} for a {@link CalculatedMeasureNode}.  This listener is used
 * to expose any compile errors from the last compilation when the
 * CalculatedMeasure node is activated.
 */
public class CalculatedMeasureShowCompilePage implements EditorListener
{

  /**
   * Called when an editor is opened
   *
   * @param editor - the editor that was opened
   */
  @Override
  public void editorOpened(Editor editor)
  {
    // do nothing
  }

  /**
   * Stored compile errors take precedence over the success message. The log is cleared only for a
   * measure that has neither errors nor a compiled state.
   */
  @Override
  public void editorActivated(Editor editor)
  {
    Context     context     = editor.getContext();
    // With no context, contextNode stays null, the instanceof test fails, and the activation is
    // ignored.
    Node        contextNode = (context != null) ? context.getNode() : null;
    if (contextNode instanceof CalculatedMeasureNode cmNode) {
      if ((cmNode.getLastCompileErrorsList() != null) && (cmNode.getLastCompileErrorsList().size() > 0)) {
        cmNode.logError(cmNode.getLastCompileErrorsList());
      } else if (cmNode.isCompiled() == true){
        cmNode.logMessage(OLAPArb.format("EXPRESSION_EDITOR_COMPILE_SUCCESS",cmNode.getMeasureName()));
      } else {
        cmNode.clearCompileLog();
      }
    } 
  }

  // Everything is listed for completeness, but only editorActivated is
  // in use.
  @Override
  public void editorDeactivated(Editor editor)
  {
    // do nothing
  }

  @Override
  public void editorClosed(Editor editor)
  {
    // do nothing
  }
}
