/*
 * Tree node holding its label as the user object, together with an object type and selected,
 * directory and parent-name values that are fixed at construction. Two nodes are equal when their
 * type is the same instance and their labels and parent names are equal, so a node rebuilt from
 * the same values matches one already in a tree.
 */
package oracle.olap.cubetemplate;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNode extends DefaultMutableTreeNode {
    private final ObjectType type;
    private final boolean selected;
    private final boolean directory;
    private final String parentName;

    public TreeNode( String label, ObjectType type, boolean selected ){
        this( label, null, type, selected, false );
    }

    public TreeNode( String label, ObjectType type, boolean selected, boolean directory ){
        this( label, null, type, selected, directory );
    }

    public TreeNode( String label, String parent, ObjectType type ){
        this( label, parent, type, false, false );
    }

    public TreeNode( String label, String parent, ObjectType type, boolean selected, boolean directory ){
        super(label);
        this.type=type;
        this.selected=selected;
        this.directory=directory;
        parentName=parent;
    }

    public Icon getIcon(){
        // The type supplies the icon, and the directory flag chooses which of its forms.
        return type.getIcon(directory);
    }

    public boolean isSelected(){
        return selected;
    }

    public String getParentName(){
        return parentName;
    }

    public boolean equals(final Object rhs){
        if (rhs==null) return false;
        if (rhs instanceof TreeNode){
            final TreeNode node = (TreeNode)rhs;
            // Type is compared by identity, label with equals, and parent name counts as equal
            // when both are null or both are equal strings.
            return (type == node.type ) &&
                    (userObject.equals(node.userObject)) &&
                    ((parentName==node.parentName) || ((parentName!=null) && parentName.equals( node.parentName )));
        }
        // Any other object falls back to the inherited identity test.
        return super.equals( rhs );
    }

    public int hashCode(){
        // The identity hash of the type matches the identity comparison in equals, so equal nodes
        // always hash alike.
        int h = System.identityHashCode( type );
        h = 31*h + (userObject==null ? 0 : userObject.hashCode());
        h = 31*h + (parentName==null ? 0 : parentName.hashCode());
        return h;
    }

    public ObjectType getType() {
        return type;
    }
}
