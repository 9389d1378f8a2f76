/*
 * Supplies the base-measure specifics for AbstractDropMeasureAction. The cube name comes from a
 * property on the navigator node and the measure name from the node's data. It also provides
 * message texts, the measure type BASE, and a confirmation panel listing the measures to drop.
 */
package oracle.olap.actions;

import java.util.List;

import javax.swing.JPanel;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.Measure;

public class DropMeasureAction extends AbstractDropMeasureAction {
  /**
   * Key of the navigator node property that holds the owning cube's name.
   */
  public static final String CUBE_NAME = "CUBE_NAME";

  @Override
  protected String getCubeName() {
    String cubeName = null;
    // The cube name stays null unless the node is an ObjectNode.
    if (getDBObject().getNode() instanceof ObjectNode)
      cubeName =
          (String)((ObjectNode)getDBObject().getNode()).getProperty(CUBE_NAME);
    return cubeName;
  }

  @Override
  protected String getMeasureName() {
    // String.valueOf turns null node data into the text "null" rather than throwing.
    return String.valueOf(getDBObject().getNode().getData());
  }

  @Override
  protected String getTitle(String measureName) {
    return OLAPArb.format("DROP_MEASURE_TITLE", new Object[]{measureName});
  }

  @Override
  protected String getProgressMessage() {
    return OLAPArb.getString("DROP_MEASURE_ACTION_PROGRESSBAR_TITLE");
  }

  @Override
  public String getDropMeasureLabel(String measureName) {
    return OLAPArb.format("DROP_MEASURE_NOTIFICATION", measureName);
  }

  @Override
  public String getDropMeasureConfirmation(String measureName) {
    return OLAPArb.format("DROP_MEASURE_CONFIRMATION", measureName);
  }

  @Override
  public String getType() {
    return "BASE";
  }

  @Override
  public JPanel getDropMeasurePanel(String cubeName,
                                    List<Measure> measures2drop,
                                    AnalyticWorkspace aw) {
    // The analytic workspace argument is not used by this panel.
    return new ConfirmDropMeasurePanel(measures2drop, cubeName);
  }
}
