// Stand-in for the host's filter of differences (oracle.javatools.db.diff.DifferenceFilter).
package oracle.javatools.db.diff;

public interface DifferenceFilter {
    boolean accept(Difference difference);
}
