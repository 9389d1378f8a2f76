/*
 * Supplies the measures that the current calculated measure refers to, both for its table panel
 * and through getMeasuresList. getReferences loads the analytic workspace, finds the cube and
 * measure by the names the base class provides, and asks CalcReferences for the references using
 * the base class parser. A missing cube or measure yields null rather than an empty list.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.util.List;

import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.calcs.ReferencesTableModel;

/***************************************************************
 * Table that displays the measures referenced by the
 * current measure.
 * **************************************************************/
public class CalculatedMeasureReferences
  extends AbstractCalculatedMeasureTable
{
  private CalculatedMeasureTablePanel referencesTable = null;

  public CalculatedMeasureReferences()
  {
  }

  protected CalculatedMeasureTablePanel getCalculatedMeasureTable()
  {
    List references = null;
    try
    {
      // Any failure leaves references null, which the panel shows as an empty table.
      references = getReferences();
    }
    catch (Exception e)
    {
   
    }

    // The panel is created once; later calls return the same panel without passing it the list
    // fetched above.
    if (referencesTable == null)
    {
      referencesTable = new CalculatedMeasureTablePanel(references, new ReferencesTableModel());
    }

    return referencesTable;
  }

  private List<Measure> getReferences()
    throws Exception
  {
    AnalyticWorkspace aw = loadAW();
    Cube cube = null;
    Measure m = null;
    List measuresReferenced = null;

    cube = aw.getCube(getCubeName());
    if (cube != null)
    {
      m = cube.findMeasure(getMeasureName());
      if (m != null)
      {
        measuresReferenced = CalcReferences.getReferences(m, getParser(), aw);
      }
    }

    return measuresReferenced;
  }

  protected List<Measure> getMeasuresList()
    throws Exception
  {
    return getReferences();
  }
}
