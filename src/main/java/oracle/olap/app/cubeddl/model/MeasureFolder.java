/*
 * A named measure folder that lists measure names, with a single flag read either as drop or as
 * its inverse, add.
 */
package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.olapmetadata.NamedObjectWithDesc;

public class MeasureFolder extends NamedObjectWithDesc {

    /**
     * setAdd and isAdd are the inverted view of this flag, so a new folder is in add mode.
     */
    private boolean drop;
    private List<String> measures;

    /**
     * This constructor leaves measures null, so addMeasure throws until setMeasures is called.
     */
    public MeasureFolder() {
        super(null, null);
    }

    public MeasureFolder(String name, String desc) {
        super(name, desc);
        measures = new ArrayList<String>();
    }

    public void setMeasures(List<String> measures) {
        this.measures = measures;
    }

    public void addMeasure(String measure) {
        measures.add(measure);
    }

    public List<String> getMeasures() {
        return measures;
    }

    public void setDrop(boolean drop) {
        this.drop = drop;
    }

    public boolean isDrop() {
        return drop;
    }

    public void setAdd(boolean add) {
        this.drop = !add;
    }

    public boolean isAdd() {
        return !drop;
    }

}
