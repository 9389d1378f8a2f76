package oracle.olap.app.cubeddl.model;

/**
 * The analytic workspace named by a CREATE CUBE or CREATE CUBE DIMENSION model, with its
 * tablespace (null for the default).
 */
public class AWSpecification {
    private final String name;
    private final String tableSpaceName;

    public AWSpecification(String name, String tableSpaceName) {
        this.name = name;
        this.tableSpaceName = tableSpaceName;
    }

    public String getName() {
        return name;
    }

    public String getTableSpaceName() {
        return tableSpaceName;
    }
}
