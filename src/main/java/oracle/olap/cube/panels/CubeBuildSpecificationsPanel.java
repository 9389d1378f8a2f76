/*
 * Lists a cube's build specifications above a CubeBuildSpecificationEditorPanel, split vertically,
 * under the "buildSpecifications" property, and creates no default child.
 */
package oracle.olap.cube.panels;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.db.view.ChildListEditorPanel2;

public class CubeBuildSpecificationsPanel extends  ChildListEditorPanel2<CubeBuildSpecification, Cube> {
    public CubeBuildSpecificationsPanel() {
        super( new CubeBuildSpecificationEditorPanel(), "buildSpecifications", false );
    }

    protected String getChildProperty() {
        return "buildSpecifications";
    }

    protected Class getChildClass() {
        return CubeBuildSpecification.class;
    }

    protected String getListLabel() {
        return OLAPArb.get( "BUILD.SPECIFICATION.TITLE" );
    }

    /**
     * Each new specification made by the base list is added to the edited cube at once, so it is
     * part of the cube before it is ever edited.
     */
    protected CubeBuildSpecification newChild() {
        CubeBuildSpecification cubeBuildSpecification = (CubeBuildSpecification)super.newChild();
        Cube cube = (Cube)this.getUpdatedObject();
        cube.addBuildSpecification(cubeBuildSpecification);
        return cubeBuildSpecification;
    }

    /**
     * false gives a vertical split, so the list sits above the editor.
     */
    protected boolean isHorizontalSplit() {
        return false;
    }
    
    protected boolean createDefaultChild() {
        return false;
    }

}
