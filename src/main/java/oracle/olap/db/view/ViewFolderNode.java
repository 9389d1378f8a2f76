/*
 * Passes the fixed label "Views" to FolderNode for the views folder.
 */
package oracle.olap.db.view;

/**
 * defines views folder node.
 */
public class ViewFolderNode extends FolderNode {
    private static final String NAME = "Views";

    public ViewFolderNode(){
        super(NAME);
    }
}
