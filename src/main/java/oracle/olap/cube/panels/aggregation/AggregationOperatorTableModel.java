/*
 * Backs a Swing table in which each row is a CubeAggregationDimension, showing its order, name,
 * aggregation operator, based-on measure and from-level, and writing cell edits back to that row
 * object. Operators appear in the operator map's display form and are turned back into stored
 * names with reverseGet when edited or checked for editability. Changing the operator also clears
 * or prefills the based-on measure and resets the from-level, and a switch to or from NOAGG is
 * reported to the registered property change listeners. The model listens to its own table events
 * and renumbers the order column after every change.
 */
package oracle.olap.cube.panels.aggregation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.syntax.AggregationOperatorMap;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.util.OLAPListTableModel;

/**
 * Edits aggregation operators.
 */
public class AggregationOperatorTableModel extends OLAPListTableModel<CubeAggregationDimension>
    implements TableModelListener
{
  private AggregationOperatorMap aggOperatorMap;

  private List<PropertyChangeListener> propertyChangeListeners = 
      new ArrayList<PropertyChangeListener>();
  
  /**
   * When false, firePropertyChangeEvent drops events instead of delivering them; toggled by
   * enablePropertyChangeListeners.
   */
  private boolean isPropertyChangeListenersOn = true;

  public AggregationOperatorTableModel(AggregationOperatorMap operatorMap)
  {
    super(COL_NAMES, COL_TIPS);
    aggOperatorMap = operatorMap;

    // Listen to order change.
    addTableModelListener(this);
  }

  @Override
  public void setTable(JTable table)
  {
    super.setTable(table);
    // Typing into a selected cell hands keyboard focus to the cell's editor component rather than
    // keeping it on the table.
    table.setSurrendersFocusOnKeystroke(true);
  }

  @Override
  protected Object getValueAt(CubeAggregationDimension ad, int col)
  {
    String value = null;

    switch (col)
    {
    case ORDER:
      value = ad.getAggregationOrder();
      break;

    case DIMENSION:
      value = ad.getName();
      break;

    case OPERATOR:
      String operator = ad.getAggregationOperator();
      value = aggOperatorMap.get(operator);
      break;

    case BASEDON:
      value = ad.getAggregationBasedOnMeasure();
      break;

    case AGGLEVEL:
      String aggregateFromLevel = ad.getAggregationFromLevel();
      if (aggregateFromLevel == null)
      {
        // A null from-level is shown as the localized default label; setValueAt turns that label
        // back into null, so the stored value stays null across an edit.
        aggregateFromLevel = OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT");
      }
      value = aggregateFromLevel;
      break;

    default:
      break;
    }

    // Any column left null, including an unknown column index, is shown as an empty string so
    // renderers never get null.
    if (value == null)
      value = "";

    return value;
  }

  @Override
  protected void setValueAt(Object value, CubeAggregationDimension ad, int col)
  {
    String lastValue = null;

    switch (col)
    {
    case ORDER:
      // The value must be an Integer; tableChanged passes its autoboxed counter here.
      ad.setAggregationOrder(((Integer) value).intValue());
      break;

    case DIMENSION:
      ad.setName((String) value);
      break;

    case OPERATOR:
      String newOperator = (String) value;
      // Maps the chosen display text back to the stored operator name before it is saved and
      // tested.
      String newAggrOperator = aggOperatorMap.reverseGet(newOperator);
      String oldAggrOperator = ad.getAggregationOperator();
      ad.setAggregationOperator(newAggrOperator);
      if (!aggOperatorMap.isWeightedAggOperator(newAggrOperator))
      {
        // Do not show the value if it's not a weigthed aggr operator
        ad.setAggregationBasedOnMeasure("");
      }
      else
      {
        lastValue = ad.getAggregationBasedOnMeasure();
        // Only a null or empty measure is prefilled, so a measure already chosen is kept; the
        // prefill is cube name plus first measure, e.g. cube SALES with first measure UNITS gives
        // "SALES.UNITS", and nothing is set when the cube has no measures.
        if ((lastValue == null) || ((lastValue != null) && (lastValue.length() == 0)))
        { // Prefill measure name for a weigthed operator.
          Object obj = ad.getCube();
          Cube cube = (Cube) obj;
          CubeMeasure[] measures = cube.getMeasures();
          if ((measures != null) && (measures.length > 0))
            ad.setAggregationBasedOnMeasure(String.format("%s.%s", cube.getName(), measures[0]
                .getName()));
        }
      }

      // Choosing NOAGG clears the from-level and sends NODE_UNSELECTED with the row as the new
      // value; leaving NOAGG clears it and sends NODE_SELECTED, while moving between two other
      // operators keeps the from-level and sends nothing.
      if (newAggrOperator.equalsIgnoreCase("NOAGG"))
      {
        ad.setAggregationFromLevel(null);
        // Notify props panel that the tree node for this aggr dim
        // should be unselected
        firePropertyChangeEvent(
                                new PropertyChangeEvent(this, "NODE_UNSELECTED", null, ad));
      }
      else
      {
        if (oldAggrOperator.equalsIgnoreCase("NOAGG"))
        {
          ad.setAggregationFromLevel(null);
          // Notify props panel that the tree node for this aggr dim
          // should be selected
          firePropertyChangeEvent(new PropertyChangeEvent(this, "NODE_SELECTED", null, ad));
        }
      }

      break;

    case BASEDON:
      ad.setAggregationBasedOnMeasure((String) value);
      break;

    case AGGLEVEL:
      String checkStr = ((String) value).trim(); 
      // The trimmed text is compared case-insensitively with the default label, so " default "
      // style input also maps to null.
      if (checkStr.equalsIgnoreCase(OLAPArb.get("AGGREGATE.FROM.LEVEL.DEFAULT")))
      { //if we set value to the DEFAULT_PROP, then we need to set null to metadata
        checkStr = null;
      }
      ad.setAggregationFromLevel(checkStr);
      break;

    default:
      break;
    }
  }

  @Override
  protected boolean isCellEditable(CubeAggregationDimension ad, int col)
  {
    // Editability follows the stored operator: BASEDON is editable only for weighted operators and
    // AGGLEVEL for any operator except NOAGG.
    String aggOper = (String) getValueAt(ad, OPERATOR);
    aggOper = aggOperatorMap.reverseGet(aggOper);
    switch (col)
    {
    case ORDER:
      return false;

    case DIMENSION:
      return false;

    case OPERATOR:
      return true;

    case BASEDON:
      return aggOperatorMap.isWeightedAggOperator(aggOper);

    case AGGLEVEL:
      return (!aggOper.equalsIgnoreCase("NOAGG"));

    default:
      return false;
    }
  }


  /**
   * TableModelListener method.
   * 
   * Changing order, update order fields for all rows.
   */
  public void tableChanged(TableModelEvent e)
  {
    // Update orders.
    int order = 0;
    // Rows are numbered 1, 2, 3 in list order; entries that are not CubeAggregationDimension are
    // skipped and use no number, so after moving C to the top of A, B, C the orders read C=1, A=2,
    // B=3.
    for (Object o : getRowList())
    {
      if (o instanceof CubeAggregationDimension)
      {
        CubeAggregationDimension ad = (CubeAggregationDimension) o;
        setValueAt(++order, ad, ORDER);
      }
    }
  }

  /**
   * Add a property change listener.
   */
  public void addPropertyChangeListener(PropertyChangeListener pcl)
  {
    // A listener already registered is not added again, so it is called once per event.
    if(!propertyChangeListeners.contains(pcl))
      propertyChangeListeners.add(pcl);
  }
  
  /**
   * Remove a property change listener.
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl)
  {
    if(propertyChangeListeners.contains(pcl))
      propertyChangeListeners.remove(pcl);
  }
  
  /**
   * Remove all the property change listeners.
   */
  public void removeAllPropertyChangeListeners()
  {
    propertyChangeListeners.clear();
  }
  
  /**
   * Enable/disable property change listeners
   */
  public void enablePropertyChangeListeners(boolean onOff)
  {
    isPropertyChangeListenersOn = onOff;
  }
  
  private void firePropertyChangeEvent(PropertyChangeEvent evt)
  {
    // Listeners are called in registration order; while disabled, events are discarded, not
    // queued.
    if(isPropertyChangeListenersOn)
      for(PropertyChangeListener pcl: propertyChangeListeners)
        pcl.propertyChange(evt);
  }

  // Column headers
  public static final int ORDER          = 0;

  public static final int DIMENSION      = 1;

  public static final int OPERATOR       = 2;

  public static final int BASEDON        = 3;

  public static final int AGGLEVEL       = 4;

  /**
   * Header texts are indexed by the column constants ORDER to AGGLEVEL, so their order here must
   * match those values.
   */
  private final static String[] COL_NAMES = { OLAPArb.get("DIMENSION.AGGOP.ORDER"),
      OLAPArb.get("DIMENSION.AGGOP.DIMENSION"),
      OLAPArb.get("DIMENSION.AGGOP.OPERATOR"),
      OLAPArb.get("DIMENSION.AGGOP.BASED_ON"),
      OLAPArb.get("DIMENSION.AGGOP.FROM.LEVEL") };

  /**
   * Tooltips reuse the header keys, so each tip shows the same text as its column header.
   */
  private final static String[] COL_TIPS  = { OLAPArb.get("DIMENSION.AGGOP.ORDER"),
      OLAPArb.get("DIMENSION.AGGOP.DIMENSION"),
      OLAPArb.get("DIMENSION.AGGOP.OPERATOR"),
      OLAPArb.get("DIMENSION.AGGOP.BASED_ON"),
      OLAPArb.get("DIMENSION.AGGOP.FROM.LEVEL") };
}
