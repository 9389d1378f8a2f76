/*
 * Lists the references of the opened calculated measure. The cube and measure are looked up in the
 * workspace from loadAW(), and CalcReferences.getReferences fills a panel backed by a
 * ReferencesTableModel.
 */
package oracle.olap.syntaxbuilder.details;

import java.util.List;

import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.calcs.ReferencesTableModel;

public class CalculatedMeasureReferences extends AbstractCalculatedMeasureTable {
  
  private CalculatedMeasureTablePanel referencesTable = null;

  protected CalculatedMeasureTablePanel getCalculatedMeasureTable() {

    List references = null;
    try {
      // A failed lookup is swallowed, so the panel opens empty.
      references = getReferences();      
    } catch (Exception e) {}
    
    // Built once; later data arrives through refresh() rather than a new panel.
    if (referencesTable == null) {
      referencesTable = new CalculatedMeasureTablePanel(references, new ReferencesTableModel());      
    }
    
    return referencesTable;
  }
  
  private List<Measure> getReferences() throws Exception {
    
    AnalyticWorkspace analyticWorkspace = loadAW();    
    Cube cube = analyticWorkspace.getCube(getCubeName());   
    List references = null;
    // If the cube or the measure is not found, null is returned, which the panel shows as an empty
    // table.
    if (cube != null) {
      Measure measure = cube.findMeasure(getMeasureName());
      if (measure != null) {
        references = CalcReferences.getReferences(measure, getSyntaxParser(), analyticWorkspace);
      }
    }
   
    return references;
  }

  protected List<Measure> getMeasuresList() throws Exception {
    return getReferences();
  }

}
