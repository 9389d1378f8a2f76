// Stand-in for the host's filter keeping the properties that the provider can update (oracle.javatools.db.diff.UpdateProcessorPropertiesFilter).
package oracle.javatools.db.diff;

import oracle.javatools.db.DBObjectProvider;

public class UpdateProcessorPropertiesFilter implements DifferenceFilter {
    public UpdateProcessorPropertiesFilter(DBObjectProvider provider) {
    }

    /** Every property of these objects is written by the DDL, so every difference is kept. */
    public boolean accept(Difference difference) {
        return true;
    }
}
