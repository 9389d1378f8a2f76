/*
 * Lists the measures that the opened calculated measure depends on. The analytic workspace from
 * loadAW(), the cube and measure names and the parser are passed to
 * CalcReferences.getDependencies, and the result is shown in a panel backed by a
 * ReferencesTableModel.
 */
package oracle.olap.syntaxbuilder.details;

import java.util.List;

import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.calcs.ReferencesTableModel;

public class CalculatedMeasureDependencies extends AbstractCalculatedMeasureTable {
  
  private CalculatedMeasureTablePanel dependenciesTable = null;

  protected CalculatedMeasureTablePanel getCalculatedMeasureTable() {

    List dependencies = null;
    try {
      // Any lookup failure is swallowed, leaving the list null, so the panel opens with no rows.
      dependencies = getDependencies();      
    } catch (Exception e) {}
    
    // The panel is built once; later calls return it unchanged, and new data reaches it only
    // through refresh().
    if (dependenciesTable == null) {
      dependenciesTable = new CalculatedMeasureTablePanel(dependencies, new ReferencesTableModel());      
    }
    
    return dependenciesTable;
  }
  
  private List<Measure> getDependencies() throws Exception {

    AnalyticWorkspace analyticWorkspace = loadAW(); 
        
    return CalcReferences.getDependencies(analyticWorkspace, getCubeName(), getMeasureName(), getSyntaxParser());
  }

  protected List<Measure> getMeasuresList() throws Exception {
    return getDependencies();
  }

}
