package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of an ALTER CUBE statement that adds and drops measures.
 */
public class CubeAlter {
    private String name;
    private List<Measure> measures = new ArrayList<Measure>();
    private List<Measure> dropMeasures = new ArrayList<Measure>();

    public CubeAlter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Measure> getMeasures() {
        return measures;
    }

    public List<Measure> getDropMeasures() {
        return dropMeasures;
    }
}
