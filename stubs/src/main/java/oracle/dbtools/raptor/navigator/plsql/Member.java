// Stand-in for the host IDE's member of a program in the outline (oracle.dbtools.raptor.navigator.plsql.Member).
package oracle.dbtools.raptor.navigator.plsql;

/** A named part of a program, its type, its line span and the label shown for it. */
public class Member {
    public final String name;
    private final String label;
    private final int startLine;

    public Member(String name, String type, int startLine, int endLine, String label) {
        this.name = name;
        this.label = label;
        this.startLine = startLine;
    }

    /** The line the member starts on, counted from 0. */
    public int getStartLine() {
        return startLine;
    }

    @Override
    public String toString() {
        return label;
    }
}
