package oracle.olap.navigator.calculatedmeasure;

import java.util.LinkedList;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.plsql.InfoPanel;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

/**
* Tracks pinned calc measure nodes and closes the editors of unpinned
* calc measure nodes when another calc measure editor is opened.<br><br>
*
*/
public class CalculatedMeasurePinningTracker implements EditorListener {

    /**
     * Shared across all trackers and kept in pin order, oldest first, so that truncate drops the
     * oldest pins. A node pinned twice appears twice, and each unpin or editor close removes only
     * one occurrence.
     */
    private static LinkedList<Node> pinned = new LinkedList<Node>();

    @Override
    public void editorOpened(Editor editor) {
        Context context = editor.getContext();
        Node node = context != null ? context.getNode() : null;
        // Only opening an InfoPanel or a CodeEditor for a calc measure node triggers the closing.
        if (node instanceof CalculatedMeasureNode && ((Object) editor instanceof InfoPanel || editor instanceof CodeEditor)) {
            closeUnpinnedEditors(editor);
        }
    }

    @Override
    public void editorActivated(Editor editor) {
    }

    @Override
    public void editorDeactivated(Editor editor) {
    }

    @Override
    public void editorClosed(Editor editor) {
        Context context = editor.getContext();
        Node node = context != null ? context.getNode() : null;
        if (node instanceof CalculatedMeasureNode) {
            pinned.remove(node);
        }
    }

    /**
     * Only need to allow up to MaxOpenEditors previously pinned entiies.  Remove the 
     * oldest ones, if necessary.
     * @param editor the editor that was just opened
     */
    private static void closeUnpinnedEditors(Editor editor) {

        // The limit caps the number of pinned nodes. Unpinned calc measure editors other than the
        // new one are always closed, except those whose node has no URL.
        int maxEditors = DBConfig.getInstance().getInt("MAXOPENPLSQLEDITORS");

        truncate(pinned, maxEditors);

        EditorManager manager = EditorManager.getEditorManager();
        LinkedList<Editor> toClose = new LinkedList<Editor>();

        Context context = editor.getContext();
        Node newNode = context != null ? context.getNode(): null;

        for (Object o : manager.getAllEditors()) {
            Editor ed = (Editor) o;
            context = ed.getContext();
            Node node = context != null ? context.getNode(): null;
            // The new editor's node is matched by identity, so its own editor stays open.
            if ((node instanceof CalculatedMeasureNode) && newNode != node && !pinned.contains(node) && node.getURL() != null) {
                toClose.add(ed);
            }
        }
        manager.closeEditors(toClose);
    }

    /**
     * Drops pins from the front until at most length remain. For example, five pins with a limit
     * of 3 lose the two oldest.
     */
    private static void truncate(LinkedList<Node> list, int length) {
        if (list.size() <= length)
            return;

        list.removeFirst();
        truncate(list, length);
    }

    /**
     * Returns true if the node is currently pinned, false otherwise.
     * @param node the node connected to the editor
     * @return true if the node is currently pinned, false otherwise.
     */
    public static boolean isPinned(Node node) {
        return pinned.contains(node);
    }

    /**
     * Pin the node to prevent closing the associated editor
     * @param node the node to pin
     */
    public static void pinNode(Node node) {
        pinned.add(node);
    }

    /**
     * Unpin the node so the editor can be closed
     * @param node the node to unpin
     */
    public static void unpinNode(Node node) {
        pinned.remove(node);
    }

}
