package oracle.olap.syntax;

import java.util.List;

import oracle.olap.cube.model.Cube;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;

/**
 * This class represents a minimal implementation of the CUBE AGGREGATION DIMENSION
 * clause of the CREATE CUBE statement.
 * <br/>
 * This class can be used to create a CUBE AGGREGATIONDIMENSION that can be added
 * to a CUBE statement.  The values that can be set will add the necessary syntax to
 * the CUBE AGGREGATIONDIMENSION clause
 *
 */
public class CubeAggregationDimension
{
  /**
   * The operator the constructor assigns when none is given.
   */
  public static final String DEFAULT_AGG_OPERATOR_SETTING =  "SUM";

  /**
   * The Cube that this dimension and aggregation specification is define for.
   */
  private Cube cube;

  /**
   * The dimension for this dimension and aggregation specification.
   */
  private String dimensionID;

  /**
   * The number to associate as the I/O precedence.
   */
  private int aggregationOrder;

  /**
   * The aggregation operation to assign to this dimension.
   */
  private String aggregationOperator;

  /**
   * The measure to use when propagating the aggregated values, only valid in case
   * weighted averaging is specified.
   */
  private String aggregationBasedOnMeasure;

  /**
   * The level of the dimension from which values should be read. This can be referred to
   * as the base-level.
   */
  private String aggregationFromLevel;

  /**
   * Flag that indicates, when set, to maintain a new measure for each aggregated measure
   * that keeps track of the number of contributing cells.
   */
  private boolean aggregationMaintainCount;

  /**
   * The logical dimension hierarchies for which aggregations should be calculated.
   */
  private List<CubeDimensionHierarchy> aggregationHierarchies;

  /**
   * Sets the default aggregation operator to SUM and turns on maintaining the count.
   */
  public CubeAggregationDimension(Cube cube, String dimensionID)
  {
    // Starts with operator SUM and count maintenance on. The order stays 0, and the measure, level
    // and hierarchies stay null until set.
    super();
    this.dimensionID = dimensionID;
    this.cube = cube;

    setAggregationOperator(DEFAULT_AGG_OPERATOR_SETTING);
    setAggregationMaintainCount(true);
  }

  /**
   * Name and dimension ID are the same field.
   */
  public String getName()
  {
    return dimensionID;
  }

  public void setName(String dimensionName)
  {
    this.dimensionID = dimensionName;
  }

  public Cube getCube()
  {
    return cube;
  }

  /**
   * Obtains the order that has been specified. The order is the relative
   * precedence for I/O optimization for AGGTREND.
   * @return String The order
   */
	public String getAggregationOrder()
  {
    // Returned as a decimal string; "0" when never set.
    return Integer.valueOf(aggregationOrder).toString();
  }

  /**
   * Sets the order. The order is the relative precedence for I/O
   * optimization for AGGTREND. A number is expected.
   * @param order The order
   */
  public void setAggregationOrder(int order)
  {
    aggregationOrder = order;
  }

  /**
   * Sets the order. The order is the relative precedence for I/O
   * optimization for AGGTREND. A string that is the intger value of the order is expected
   * @param order The order
   */
  public void setAggregationOrder(String order)
  {
    // Integer.valueOf throws NumberFormatException for null, blank, padded or non-numeric text
    // such as " 3".
    aggregationOrder = Integer.valueOf(order).intValue();
  }

  /**
   * Obtains the operator. The operator is the type of aggregation calulations
   * to perform on the dimension measures.
   * @return String The operator. This value can be null
   */
  public String getAggregationOperator()
  {
    return aggregationOperator;
  }

  /**
   * Sets the operator to use for aggregation. The operator is the type of aggregation calulations
   * to perform on the dimension measures.
   * No validation occours on the value passed
   * @param aggregationOperator A string representing the operator to use
   */
  public void setAggregationOperator(String aggregationOperator)
  {
    this.aggregationOperator = aggregationOperator;
  }

  /**
   * This method returns the measure name that will be used as the weight measure
   * in case weights aggregation is used as specified in the AggregationOperator.
   * @return String. This value can be null
   */
	public String getAggregationBasedOnMeasure()
  {
    return aggregationBasedOnMeasure;
  }

  /**
   * Sets the measure that will be used whenever weighted basis of aggregation
   * is specified.
   * @param measureName The measure name
   */
  public void setAggregationBasedOnMeasure(String measureName)
  {
    aggregationBasedOnMeasure = measureName;
  }

  /**
   * This method obtains the hierarchy level defined, if any, from which data values should
   * be read and aggregation of the data should begin.
   * @return String.  This value can be null
   */
	public String getAggregationFromLevel()
  {
    return aggregationFromLevel;
  }

  /**
   * Sets the level from which aggregation should start.
   * @param level The name of the level
   */
  public void setAggregationFromLevel(String level)
  {
    aggregationFromLevel = level;
  }


  public boolean isAggregationMaintainCount()
  {
    return aggregationMaintainCount;
  }
  public void setAggregationMaintainCount(boolean maintain)
  {
    aggregationMaintainCount = maintain;
  }

  public List<CubeDimensionHierarchy> getAggregationHierarchies()
  {
    // Null until set. The same list object passed to the setter is returned, not a copy.
    return aggregationHierarchies;
  }

  public void setAggregationHierarchies(List<CubeDimensionHierarchy> aggregationHierarchies)
  {
    this.aggregationHierarchies = aggregationHierarchies;
  }
}
