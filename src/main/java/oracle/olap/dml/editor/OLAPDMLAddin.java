/*
 * Bootstraps OLAPDML editor support when the IDE loads the addin. initialize() sets up the
 * database debugging helpers, creates the language module, then registers three editor listeners
 * and one node listener. The editor listeners handle per-node editor settings, pinning and the
 * compile page. The node listener holds text buffers and autopins OLAPDML nodes as they open and
 * close.
 */
package oracle.olap.dml.editor;

import oracle.dbtools.raptor.runner.debug.RaptorDebuggingHelper;
import oracle.dbtools.raptor.runner.debug.jdi.DBJDIFileSystemHelperFactory;
import oracle.ide.Addin;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.olap.dml.editor.language.OLAPDMLLanguageModule;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLAddin
  implements Addin
{
  private static final String ACCELERATOR_FILE =
    "oracle/olap/dml/editor/accelerators.xml";
  
  public void initialize ()
  {
    
    // The debugging helpers are set up before any listener is registered, so they are ready before
    // any OLAPDML editor or node event can arrive.
    DBJDIFileSystemHelperFactory.initialize();
    RaptorDebuggingHelper.initialize();
    new OLAPDMLLanguageModule();
    addOLAPDMLEditorListener();
    addOLAPDMLNodeListener();
  }
  
  /**
   * Add editor listeners related to OLAPDML editor
   */
  private void addOLAPDMLEditorListener()
  {
    EditorManager.getEditorManager().addEditorListener(restoreEditorPluginSettings);
    EditorManager.getEditorManager().addEditorListener(new OLAPDMLPinningTracker());
    EditorManager.getEditorManager().addEditorListener(new OLAPDMLShowCompilePage());
  }
  
  /**
   * Add the node listener related to OLAPDML files
   * For example, autopinning of editors
   */
  private void addOLAPDMLNodeListener()
  {
    Node.addNodeListenerForType(OLAPDMLNode.class, new OLAPDMLBufferPinning());
  }

  /**
   * Field initializers run when the addin is constructed, before initialize(), so this listener is
   * already set when addOLAPDMLEditorListener registers it.
   */
  private EditorListener restoreEditorPluginSettings =
    new EditorListener()
    {
      private void restoreEditorPluginSettings(Editor editorSource)
      {
        // Only OLAPDML nodes carry the breadcrumb and gutter flags, so other editors are left
        // alone. The flags go through static PlSqlFeatures setters and are applied again on every
        // open.
        if (editorSource.getContext() != null && editorSource.getContext().getNode() != null && editorSource.getContext().getNode() instanceof OLAPDMLNode)
        {
          OLAPDMLNode tmpNode = (OLAPDMLNode)editorSource.getContext().getNode();
          oracle.ideimpl.db.ceditor.PlSqlFeatures.setSupportedBreadcrumbs(tmpNode.isBreadcrumbsOn());
          oracle.ideimpl.db.ceditor.PlSqlFeatures.setSupportedGutterNavigation(tmpNode.isGutterNavOn());

        }
      }

      public void editorOpened(Editor editorSource)
      {
        restoreEditorPluginSettings(editorSource);
      }

      public void editorActivated(Editor editorSource)
      {

      }

      public void editorDeactivated(Editor editorSource)
      {
      }

      public void editorClosed(Editor editorSource)
      {
      }
    };
}
