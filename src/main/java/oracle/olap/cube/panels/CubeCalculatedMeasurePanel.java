/*
 * Lists a cube's calculated measures above a CubeCalculatedMeasureEditorPanel, split vertically,
 * under the "calculatedMeasures" property, and creates no default child.
 */
package oracle.olap.cube.panels;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.db.view.ChildListEditorPanel2;

public class CubeCalculatedMeasurePanel extends ChildListEditorPanel2<CubeCalculatedMeasure, Cube> {
    public CubeCalculatedMeasurePanel() {
        super(new CubeCalculatedMeasureEditorPanel(), "calculatedMeasures", false );
    }

    protected String getChildProperty() {
        return "calculatedMeasures";
    }

    protected Class getChildClass() {
        return CubeCalculatedMeasure.class;
    }

    protected String getListLabel() {
        return OLAPArb.getString("CUBE_CALCULATED_MEASURES");
    }

    /**
     * The new measure gets generated descriptions and is added to the cube before it is returned,
     * so the cube holds it before the editor commits.
     */
    protected CubeCalculatedMeasure newChild() {
        CubeCalculatedMeasure newMeasure = (CubeCalculatedMeasure)super.newChild();
        newMeasure.generateDescriptions();
        ((Cube)getUpdatedObject()).addCalculatedMeasure(newMeasure);
        return newMeasure;
    }

    protected boolean createDefaultChild() {
        return false;
    }

    protected boolean isHorizontalSplit() {
        return false;
    }
}
