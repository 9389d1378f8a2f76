package oracle.olap.app.cubeddl.model;

/**
 * The analytic workspace named by a CREATE CUBE or CREATE CUBE DIMENSION model, with its
 * tablespace (null for the default).
 */
public class AWSpecification {
    private String name;
    private String tableSpaceName;

    public AWSpecification() {
    }

    public AWSpecification(String name, String tableSpaceName) {
        this.name = name;
        this.tableSpaceName = tableSpaceName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTableSpaceName() {
        return tableSpaceName;
    }

    public void setTableSpaceName(String tableSpaceName) {
        this.tableSpaceName = tableSpaceName;
    }
}
