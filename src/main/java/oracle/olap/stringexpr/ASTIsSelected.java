/*
 * Picks between its second and third children depending on whether its first child is an
 * identifier named in visibleIdentifiers.
 */
package oracle.olap.stringexpr;

import java.util.Iterator;
import java.util.List;

/**
 * ASTIsSelected node
 */
public class ASTIsSelected extends ExprNode {
    /**
     * Stored without braces; while it is unset, getValue always returns the third child.
     */
    private List<String> visibleIdentifiers;

    public ASTIsSelected(int i) {
        super(i);
    }

    public ASTIsSelected(StringExprParser parser, int i) {
        super(parser, i);
    }

    public void setVisibleIdentifiers(List<String> visibleIdentifiers) {
        this.visibleIdentifiers = visibleIdentifiers;
    }

    @Override
    public Object getValue() {
        // The first child is matched by its raw name, not by its value. A first child that is not
        // an identifier leaves "", which never matches.
        Node n = jjtGetChild(0);
        String selectedName = "";
        if (n instanceof ASTIdentifier)
            selectedName = ((ASTIdentifier)n).getName();
        // Both branches are evaluated before the check, so any effects or failures in either
        // branch happen no matter which branch is chosen.
        Object trueExpr = getValue(1);
        Object falseExpr = getValue(2);
        if (visibleIdentifiers != null) {
            Iterator i = visibleIdentifiers.iterator();
            while (i.hasNext()) {
                // Braces are added before the case-insensitive match, so a listed
                // "hierarchy_level" matches the identifier "{HIERARCHY_LEVEL}".
                String next = "{" + (String) i.next() + "}";
                if (selectedName.equalsIgnoreCase(next))
                    return trueExpr;
              }
        }
        return falseExpr;
    }


}
