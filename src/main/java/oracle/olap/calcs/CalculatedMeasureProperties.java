package oracle.olap.calcs;

import java.util.Properties;

/**
 * The properties of a saved calculated measure, handed to calculated-measure listeners.
 */
public class CalculatedMeasureProperties extends Properties {
}
