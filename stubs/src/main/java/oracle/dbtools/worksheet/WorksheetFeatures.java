// Stand-in for the host IDE's worksheet features of a JDBC driver (oracle.dbtools.worksheet.WorksheetFeatures).
package oracle.dbtools.worksheet;

/** Every feature is supported, as the database stand-in takes commits and the rest. */
public class WorksheetFeatures {
    private final String driver;

    private WorksheetFeatures(String driver) {
        this.driver = driver;
    }

    public static WorksheetFeatures getFeatures(String driverClass) {
        return new WorksheetFeatures(driverClass);
    }

    public boolean isFeatureSupported(String feature) {
        return feature != null;
    }
}
