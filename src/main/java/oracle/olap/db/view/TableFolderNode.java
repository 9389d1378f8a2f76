package oracle.olap.db.view;

/**
 * defines tables folder node, extends <code>FolderNode</code> class.
 */
public class TableFolderNode extends FolderNode {
    /**
     * Label passed to FolderNode for the tables folder.
     */
    private static final String NAME = "Tables";

    public TableFolderNode() {
        super(NAME);
    }
}
