package oracle.olap.calcs;

import java.util.EventListener;

/**
 * Calculated Measure Listeners have a single method, calculatedMeasureSaved, that can be
 * used as a callback to notify interested users when a CalculatedMeasure has been saved.
 */
public interface CalculatedMeasureListener extends EventListener
{
    /**
     * Called with the properties of the calculated measure that was just saved.
     */
    public void calculatedMeasureSaved(CalculatedMeasureProperties calcMeasProps);
}
