/*
 * Supplies the calculated-measure details for the shared measure drop flow. It reads the cube and
 * measure names from the selected navigator node's properties and gives the type string DERIVED.
 * It also returns the texts for the title, progress, notification and confirmation, and a
 * confirmation panel that lists the measures depending on the one being dropped.
 */
package oracle.olap.actions;

import java.util.List;

import javax.swing.JPanel;

import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;

/**
 * Action to delete Calculated Measure from the database.
 *
 */
public class DropCalcMeasureAction extends AbstractDropMeasureAction{

    /**
     * Value returned by getType to mark the measure kind.
     */
    private static final String CALC_MEASURE = "DERIVED";

    /**
     * Returns null when the selected node is not a CalculatedMeasureNode.
     */
    protected String getCubeName() {
        String owningCubeName = null;
        if(this.getContext().getNode() instanceof CalculatedMeasureNode) {
            CalculatedMeasureNode cmNode = (CalculatedMeasureNode) this.getContext().getNode();
            owningCubeName = (String)cmNode.getProperty("CUBE_NAME");
        }
        return owningCubeName;
    }
    
    /**
     * Like getCubeName, gives null for any other node type.
     */
    protected String getMeasureName() {
        String measureName = null;
        if(this.getContext().getNode() instanceof CalculatedMeasureNode) {
            CalculatedMeasureNode cmNode = (CalculatedMeasureNode) this.getContext().getNode();
            measureName = (String)cmNode.getProperty("MEASURE_NAME");
        }
        return measureName;
    }

    /**
     * The title uses getCubeName() rather than the owningCubeName argument.
     */
    protected String getTitle(String owningCubeName) {
        return OLAPArb.format("DROP_CALULATED_MEASURE_TITLE", getCubeName());
    }

    protected String getProgressMessage() {
        return OLAPArb.getString("DROP_CALCMEASURE_ACTION_PROGRESSBAR_TITLE");
    }

    @Override    
    public String getDropMeasureLabel(String measureName) {
        return OLAPArb.format("DROP_CALCULATED_MEASURE_NOTIFICATION", measureName);
    }

    @Override
    public String getDropMeasureConfirmation(String measureName) {
            return OLAPArb.format("DROP_CALCULATED_MEASURE_CONFIRMATION", measureName);
    }

    @Override
    public String getType() {
            return CALC_MEASURE;
    }

    @Override
    public JPanel getDropMeasurePanel(String measureName, List<Measure> dependendMeasures, AnalyticWorkspace aw) {
            return new ConfirmDropMeasurePanel(dependendMeasures, measureName);
    }
}
