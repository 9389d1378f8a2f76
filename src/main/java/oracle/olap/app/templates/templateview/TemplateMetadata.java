/*
 * Holds the cube or dimension that a template is applied to, along with its time dimension. Built
 * from a dimension, it stores that dimension as the base and also as the time dimension when it is
 * one; the reference list stays null. Built from a cube, it has an empty reference list and the
 * cube's first time dimension. A null cube leaves both cube and time dimension null.
 */
package oracle.olap.app.templates.templateview;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;

public class TemplateMetadata {
    private Cube cube;
    private Dimension baseDimension;
    private Dimension timeDimension;
    /**
     * Null when built from a dimension and empty when built from a cube. Nothing here adds to it.
     */
    private List<Dimension> refDimensions;

    public TemplateMetadata(Dimension dim) {
        this.baseDimension = dim;
        if (dim.isTime()) {
            this.timeDimension = dim;
        }
    }

    public TemplateMetadata(Cube cube) {
        refDimensions = new ArrayList<Dimension>();
        if (cube != null) {
            this.cube = cube;
            List<Dimension> dimensions = cube.getDimensions();
            timeDimension = findTimeDimension(dimensions);
        }
    }

    public Cube getCube() {
        return cube;
    }

    public boolean isCube() {
        // False for the dimension constructor and for a null cube.
        return cube!=null;
    }

    public Dimension getBaseDimension() {
        return baseDimension;
    }

    public List<Dimension> getReferenceDimensions() {
        return refDimensions;
    }

    public Dimension getTimeDimension() {
        return timeDimension;
    }

    private Dimension findTimeDimension(List<Dimension> list) {
        // Returns the first time dimension in list order, or null when there is none.
        for (Dimension dim : list) {
            if (dim.isTime()) {
                return dim;
            }
        }
        return null;
    }

}
