/*
 * Wraps one measure as a node of the dependencies diagram, together with the owning diagram and a
 * map of named properties. The two label methods build the node text. A derived measure shows its
 * name and expression on two lines, and any other measure shows its name, prefixed by the cube
 * name when includeCubeName is set. The separate name field is not used by either label.
 */
package oracle.olap.diagram.measure;

import java.util.HashMap;
import java.util.Map;

import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.diagram.AbstractOLAPDiagramNode;

public class MeasureNode extends AbstractOLAPDiagramNode {

    /**
     * These keys are also used by the renderer to store the measure and the diagram on the node
     * graphic.
     */
    public static final String MEASURE = "measure";
    public static final String DIAGRAM = "diagram";
    
    /**
     * The longest expression shown in full by getDisplayLabel before it is cut and given "...".
     */
    private static final int MAX_LENGTH = 20; 
    private Map<String, Object> properties;
    private Measure measure;
    private String name;
    private boolean includeCubeName;
    private MeasureDependenciesDiagram diagram;

    /**
     * Leaves diagram and measure null. Both label methods need a measure, so setMeasure must be
     * called before either is used.
     */
    public MeasureNode() {
        this(null, null);
    }
    public MeasureNode(MeasureDependenciesDiagram diagram, Measure measure) {
        super();
        this.diagram = diagram;
        this.measure = measure;
        this.properties = new HashMap<String, Object>(); 
    }    

    public void setIncludeCubeName(boolean include) {
        includeCubeName = include;
    }     

    public boolean isIncludeCubeName() {
        return includeCubeName;
    }     

    public void setMeasure(Measure measure) {
        this.measure = measure;
    }     

    public Measure getMeasure() {
        return measure;
    }
    
    public String getDisplayLabel() {
        // For example, a derived measure whose expression has 25 characters shows its name, a
        // newline, the first 20 characters and "...". An expression of exactly 20 characters is
        // shown whole.
        if (measure.isDerived()) {
            if (measure.getExpression().length()>MAX_LENGTH) {
                return String.format("%s\n%s...",measure.getName(),measure.getExpression().substring(0, 20));
            } else {
                return String.format("%s\n%s",measure.getName(),measure.getExpression());
            }
        } else {
            // Non-derived measures use a "cube.measure" form only when includeCubeName is true.
            if (includeCubeName) {
                return String.format("%s.%s",measure.getCube().getName(), measure.getName());
            } else {
                return measure.getName();
            }
        }
    }
    
    /**
     * Same rules as getDisplayLabel, except that the expression of a derived measure is never
     * shortened.
     */
    public String getFullDisplayLabel() {
        if (measure.isDerived()) {
            return String.format("%s\n%s",measure.getName(),measure.getExpression());
        } else {
            if (includeCubeName) {
                return String.format("%s.%s",measure.getCube().getName(), measure.getName());
            } else {
                return measure.getName();
            }
        }
    }
    
    public MeasureDependenciesDiagram getDiagram() {
        return diagram;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Setting a name again replaces its earlier value. An unknown name reads back as null.
     */
    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
