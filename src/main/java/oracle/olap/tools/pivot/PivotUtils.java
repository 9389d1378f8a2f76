/*
 * Builds default upper-case names for the measure view and the measure dimension table from a base
 * name.
 */
package oracle.olap.tools.pivot;

public class PivotUtils
{
  /**
   * The base is cut to 17 characters so that with "_MEASURE_VIEW" the name is at most 30; a
   * trailing underscore left by the cut is dropped. "MONTHLY_SALES_FACT" (18) gives
   * "MONTHLY_SALES_FAC_MEASURE_VIEW".
   */
  public static String getDefaultViewName(String s)
  {
      String shortName = null;
    if (s.length() > 17)
    {
        shortName = s.substring(0,17);
      if (shortName.endsWith("_"))
        shortName = shortName.substring(0, shortName.length()-1);
    }
    else
      shortName = s;

    return (shortName + "_MEASURE_VIEW").toUpperCase();
  }

    /**
     * Same rule with an 18-character cut, since "_MEASURE_DIM" is one character shorter;
     * "MONTHLY_SALES_FACT" stays whole and gives "MONTHLY_SALES_FACT_MEASURE_DIM".
     */
    public static String getDefaultTableName(String s)
    {
        String shortName = null;
        if (s.length() > 18)
        {
            shortName = s.substring(0,18);
            if (shortName.endsWith("_"))
                shortName = shortName.substring(0, shortName.length()-1);
        }
        else
            shortName = s;

        return (shortName + "_MEASURE_DIM").toUpperCase();
    }
}
