/*
 * Listens to editor lifecycle events and keeps a static list of pinned nodes shared by all
 * instances. Opening an OLAP DML node in a code editor or info panel first trims the pin list to
 * the configured limit. It then closes every other OLAP DML editor whose node is not pinned.
 * Closing an editor unpins its node.
 */
package oracle.olap.dml.editor;

import java.util.LinkedList;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.plsql.InfoPanel;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

/**
 * PinningTracker tracks node pins in editors and closes unpinned
 * OLAPDML editors when a new one is opened.
 */
public final class OLAPDMLPinningTracker implements EditorListener {

  public OLAPDMLPinningTracker() {
  }

  public void editorActivated(Editor editor) {
    Context c = editor.getContext();
    Node n = c != null ? c.getNode() : null;
    if (n instanceof OLAPDMLNode) {
    }
  }

  public void editorClosed(Editor editor) {
    Context c = editor.getContext();
    Node n = c != null ? c.getNode() : null;
    if (n instanceof OLAPDMLNode) {
      // Closing an editor always unpins its node, so a reopened node starts unpinned.
      pinned.remove(n);
    }
  }

  public void editorDeactivated(Editor editor) {
  }

  public void editorOpened(Editor editor) {
    Context c = editor.getContext();
    Node n = c != null ? c.getNode() : null;
    
    // Other editor kinds, or editors for non-OLAP DML nodes, never trigger closing.
    if ( n instanceof OLAPDMLNode && ((editor instanceof InfoPanel) || (editor instanceof CodeEditor)))
        closeUnpinnedEditors(editor);
            
  }

  private static LinkedList<Node> pinned = new LinkedList<Node>();

  // Pins are kept FIFO, limited to the configured maximum of open editors.
  private static void closeUnpinnedEditors(Editor newedit) {
    // With a limit of 3 and five pins, the two oldest pins are dropped before editors are checked,
    // so their editors can be closed too.
    int max = DBConfig.getInstance().getInt("MAXOPENPLSQLEDITORS");
    truncate(pinned, max);
    
    EditorManager em = EditorManager.getEditorManager();
    Node n;
    LinkedList<Editor> keep = new LinkedList<Editor>();
    Context c = newedit.getContext();
    Node nn = c != null ? c.getNode() : null;
    
    for (Object o : em.getAllEditors()) {
      Editor e = (Editor) o;
      c = e.getContext();
      n = c != null ? c.getNode() : null;
      
      // The comparison is by reference, so the newly opened editor's own node is never closed.
      if ( n instanceof OLAPDMLNode  && (nn != n) && !pinned.contains(n)) {
          // we could have been passed a detached node
          if(n.getURL() != null) {
              keep.add(e);
          }
      }
    }
    // The list named keep holds the editors that are closed here, not those kept.
    em.closeEditors(keep);
  }


  // Drop the oldest entries until the list is no longer than maxlen.
  private static void truncate(LinkedList<Node> orig, int maxlen) {

    if (orig.size() <= maxlen)
      return;
    
    orig.removeFirst();
    truncate(orig, maxlen);
  }

  public static boolean isPinned(Node node) {
    return pinned.contains(node);
  }

  public static void pinNode(Node node) {
    pinned.add(node);
  }

  public static void unpinNode(Node node) {
    pinned.remove(node);
  }

}
