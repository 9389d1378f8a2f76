package oracle.olap.cube.panels;

/**
 * Enables the DB COlumns to join
 */
public class MapSourceJoin {
    
  /**
   * Either expression may be null.
   */
  private String factExpression;    // fact expression   
  private String dimensionExpression; // dimension expression
  
  
  /**
   * dimension and fact expressions
   * @param factExpString
   * @param dimExpString
   */
  public MapSourceJoin(String factExpString, String dimExpString) {
    factExpression = factExpString;
    dimensionExpression = dimExpString;
  }
  
  /**
   * set the fact join expression
   * @param newFactExpression
   */
  public void setFactExpression(String newFactExpression) {
    factExpression = newFactExpression; 
  }
  
  /**
   * get the fact join expression
   * @return String of fact column 
   */
  public String getFactExpression() {
    return factExpression;
  }
  
  /**
   * set the dimension join expression
   * @param newDimExpression
   */
  public void setDimensionExpression(String newDimExpression) {
    dimensionExpression = newDimExpression;
  }
  
  /**
   * get the dimension join expression
   * @return String of dimension column
   */
  public String getDimensionExpression() {
    return dimensionExpression;
  }
  
  /**
   * compare another map source join to see if join is equal
   * @param joinObject - the map source join to compare to
   * @return true/false
   */
  public boolean equals(Object joinObject) {
    // Null and objects of other types never compare equal.
    if (joinObject instanceof MapSourceJoin) {
      MapSourceJoin mjoin = (MapSourceJoin) joinObject;
      boolean same = true;
      if (mjoin.factExpression == null || factExpression == null) return this == mjoin;
      if (mjoin.dimensionExpression == null || dimensionExpression == null) return this == mjoin;
      same = mjoin.factExpression.equals(factExpression) && mjoin.dimensionExpression.equals(dimensionExpression);
      return same;
    } else {
      return false;
    }
  }
  
  public int hashCode() {
    if (factExpression != null && dimensionExpression != null)
      return (factExpression.hashCode() / 2) + (dimensionExpression.hashCode() / 2);
    else 
        return super.hashCode();
  }
}
