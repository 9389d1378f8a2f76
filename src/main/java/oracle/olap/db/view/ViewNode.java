package oracle.olap.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.olap.app.db.View;

/**
 *  Defines TreeNode for views
 */
public class ViewNode extends DefaultMutableTreeNode {
    /**
     * Kept alongside the user object; equals reads the other node's user object, and hashCode
     * reads this field.
     */
    View view;

    public ViewNode(final View view) {
        super(view);
        this.view = view;
    }

    public ViewNode(final View view, final boolean allowsChildren) {
        super(view, allowsChildren);
        this.view = view;
    }

    public boolean equals(final Object object) {
        if (object == this)
            return true;

        if (object == null || object.getClass() != this.getClass())
            return false;

        // object must be a ViewNode at this point
        ViewNode test = (ViewNode)object;

        // Equality compares only schema name and name of the two View user objects, so the other
        // node must carry a View.
        View userObject = (View)test.getUserObject();
        return view.getSchemaName().equals(userObject.getSchemaName()) && view.getName().equals(userObject.getName());
    }

    public int hashCode() {
        // This starts at 31 * 13 = 403, then is multiplied by the hash of schema
        // name joined to name.
        int hash = 31 * 13;
        hash *= (view.getSchemaName() + view.getName()).hashCode();
        return hash;
    }
}
