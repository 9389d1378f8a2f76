package oracle.olap.cube.panels;

import oracle.javatools.db.Column;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.db.view.ChildListEditorPanel2;

/**
 * Panel that manages the associated measures for a cube
 */
public class CubeMeasurePanel extends ChildListEditorPanel2<CubeMeasure, Cube> {

    /**
     * Create a new child cube measure UI panel
     */
    public CubeMeasurePanel() {
        super(new CubeMeasureEditorPanel(), "measures", true);
    }

    /**
     * Get the child property
     * @return the string "measures"
     */
    protected String getChildProperty() {
        return "measures";
    }

    /**
     * Get the child class
     * @return The CubeMeasure class object
     */
    protected Class getChildClass() {
        return CubeMeasure.class;
    }

    /**
     * Get the list label
     * @return The localised CUBE_MEASURES string
     */
    protected String getListLabel() {
        return OLAPArb.getString("CUBE_MEASURES");
    }

    /**
     * Creating new child
     * @return new child
     */
    protected CubeMeasure newChild() {
        // New measures default to NUMBER and are added to the cube immediately.
        CubeMeasure cubeMeasure = (CubeMeasure) super.newChild();
        cubeMeasure.setDataType("NUMBER");
        cubeMeasure.generateDescriptions();
        ((Cube) getUpdatedObject()).addMeasure(cubeMeasure);
        return cubeMeasure;
    }

    /**
     * The column must belong to a relation. Each call resets the cube's map query, so the last
     * column added decides it.
     */
    public void addRelationalColumnToList(Column column, String name, String type) {
        CubeMeasure cubeMeasure = new CubeMeasure(name);
        cubeMeasure.setDataType(type);
        cubeMeasure.generateDescriptions();
        ((Cube) getUpdatedObject()).addMeasure(cubeMeasure);
        String tableName = column.getRelation().getName(); // This could also be a view
        ((Cube) getUpdatedObject()).setMapQuery(tableName);
    }

    /**
     * Indicate whether a default child will be created
     * @return false as default
     */
    protected boolean createDefaultChild() {
        // No measure is created automatically when the list opens.
        return false;
    }

}
