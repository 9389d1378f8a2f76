package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.app.db.Synonym;

/**
 * Defines treenode for synonyms
 */
public class SynonymNode extends DefaultMutableTreeNode {
    /**
     * Kept alongside the user object; equals reads the other node's user object, and hashCode
     * reads this field.
     */
    Synonym synonym;

    public SynonymNode(final Synonym synonym) {
        super(synonym);
        this.synonym = synonym;
    }

    public SynonymNode(final Synonym synonym, final boolean allowsChildren) {
        super(synonym, allowsChildren);
        this.synonym = synonym;
    }

    public boolean equals(final Object object) {
        if (object == this)
            return true;

        if (object == null || object.getClass() != this.getClass())
            return false;

        // object must be a SynonymNode at this point
        SynonymNode test = (SynonymNode)object;

        // Equality compares only schema name and name of the two Synonym user objects, so the
        // other node must carry a Synonym.
        Synonym userObject = (Synonym)test.getUserObject();
        return synonym.getSchemaName().equals(userObject.getSchemaName()) && synonym.getName().equals(userObject.getName());
    }

    public int hashCode() {
        // This starts at 31 * 13 = 403, then is multiplied by the hash of schema
        // name joined to name.
        int hash = 31 * 13;
        hash *= (synonym.getSchemaName() + synonym.getName()).hashCode();
        return hash;
    }
}
