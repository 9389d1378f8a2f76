package oracle.olap.app.cubeddl.model;

/**
 * Model of a CREATE ANALYTIC WORKSPACE statement: the name and a tablespace that may be null.
 */
public class CubeAW extends AWSpecification {
    public CubeAW(String name, String tableSpaceName) {
        super(name, tableSpaceName);
    }
}
