package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.app.db.Table;

/**
 *  Defines treenode for table
 */

public class TableNode extends DefaultMutableTreeNode {
    /**
     * Kept alongside the user object; equals reads the other node's user object, and hashCode
     * reads this field.
     */
    Table table;

    public TableNode(final Table table) {
        super(table);
        this.table = table;
    }

    public TableNode(final Table table, final boolean allowsChildren) {
        super(table, allowsChildren);
        this.table = table;
    }

    public boolean equals(final Object object) {
        if (object == this)
            return true;

        if (object == null || object.getClass() != this.getClass())
            return false;

        // object must be a TableNode at this point
        TableNode test = (TableNode)object;

        // Equality compares only schema name and name of the two Table user objects, so the other
        // node must carry a Table.
        Table userObject = (Table)test.getUserObject();
        return table.getSchemaName().equals(userObject.getSchemaName()) && table.getName().equals(userObject.getName());
    }

    public int hashCode() {
        // This starts at 31 * 13 = 403, then is multiplied by the hash of schema
        // name joined to name.
        int hash = 31 * 13;
        hash *= (table.getSchemaName() + table.getName()).hashCode();
        return hash;
    }
}
