// Stand-in for the host IDE's member of a program in the outline (oracle.dbtools.raptor.navigator.plsql.Member).
package oracle.dbtools.raptor.navigator.plsql;

/** A named part of a program, its type, its line span and the label shown for it. */
public class Member {
    public final String name;
    private final String label;

    public Member(String name, String type, int startLine, int endLine, String label) {
        this.name = name;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
