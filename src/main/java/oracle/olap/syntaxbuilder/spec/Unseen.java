package oracle.olap.syntaxbuilder.spec;

import java.util.List;

/**
 * Spec content kept out of the tree: reserved words and hidden elements.
 */
public class Unseen extends BaseSpecNode {
    public List<Reserved> getReserved() { return children(Reserved.class); }
    public void addReserved(Reserved r) { add(r); }
}
