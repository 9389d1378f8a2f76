/*
 * Calculated measure table listing the measures that the selected calculated measure depends on.
 * CalcReferences computes them from the analytic workspace, cube name, measure name and parser
 * supplied by the base class. refresh runs the same lookup again.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.util.List;

import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.calcs.ReferencesTableModel;

public class CalculatedMeasureDependencies extends AbstractCalculatedMeasureTable {

	private CalculatedMeasureTablePanel dependenciesTable = null;

	protected CalculatedMeasureTablePanel getCalculatedMeasureTable() {
		List<Measure> dependencies = null;
		try {
			// If the lookup throws, the exception is dropped and dependencies stays null.
			dependencies = getDependencies();
		} catch (Exception e) {
		}

		// The panel is built once; later calls reuse it and do not pass in the new list.
		if (dependenciesTable == null) {
			dependenciesTable = new CalculatedMeasureTablePanel(dependencies, new ReferencesTableModel());
		}

		return dependenciesTable;
	}

	private List<Measure> getDependencies() throws Exception {
		return CalcReferences.getDependencies(loadAW(), getCubeName(), getMeasureName(), getParser());
	}

	@Override
	protected List<Measure> getMeasuresList() throws Exception {
		return getDependencies();
	}
}
