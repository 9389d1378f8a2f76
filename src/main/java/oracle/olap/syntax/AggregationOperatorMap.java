/*
 * Maps each internal aggregation operator key (AVG, SUM, HIER_WLAST and the rest) to the display
 * word that OLAPArb returns for it, and maps display words back to keys. The constructor fills the
 * map itself with eighteen entries. It then builds reverseMap from the finished entries, so
 * reverseGet can turn a displayed word back into its key. isWeightedAggOperator works on keys
 * only, compares them case-insensitively, and reads no map state.
 */
package oracle.olap.syntax;

import java.util.HashMap;

import oracle.olap.OLAPArb;

/**
 * This class serve as an internal mapping between the aggregation operators that
 * are used internally to the different words that are presented to the user.
 */
public class AggregationOperatorMap extends HashMap<String,String>
{

  /**
   * Maps display word to internal key and is filled once, at the end of the constructor; later put
   * or remove calls on this map leave it untouched, so reverseGet reflects only the constructor's
   * entries.
   */
  private HashMap<String,String> reverseMap;

  /**
   * Internal operator keys; each is stored with the display word read from OLAPArb under the
   * matching AGGREGATION.OPERATOR property name, e.g. HIER_WAVG with
   * AGGREGATION.OPERATOR.HWAVERAGE.
   */
  public static final String AGGREGATION_OPERATOR_AVERAGE_KEY = "AVG";
  public static final String AGGREGATION_OPERATOR_FIRST_KEY = "FIRST";
  public static final String AGGREGATION_OPERATOR_HAVERAGE_KEY = "HIER_AVG";
  public static final String AGGREGATION_OPERATOR_HFIRST_KEY = "HIER_FIRST";
  public static final String AGGREGATION_OPERATOR_HLAST_KEY = "HIER_LAST";
  public static final String AGGREGATION_OPERATOR_HWAVERAGE_KEY = "HIER_WAVG";
  public static final String AGGREGATION_OPERATOR_HWFIRST_KEY = "HIER_WFIRST";
  public static final String AGGREGATION_OPERATOR_HWLAST_KEY = "HIER_WLAST";
  public static final String AGGREGATION_OPERATOR_LAST_KEY = "LAST";
  public static final String AGGREGATION_OPERATOR_MIN_KEY = "MIN";
  public static final String AGGREGATION_OPERATOR_MAX_KEY = "MAX";
  public static final String AGGREGATION_OPERATOR_NOAGG_KEY = "NOAGG";
  public static final String AGGREGATION_OPERATOR_SSUM_KEY = "SSUM";
  public static final String AGGREGATION_OPERATOR_SUM_KEY = "SUM";
  public static final String AGGREGATION_OPERATOR_WAVERAGE_KEY = "WAVG";
  public static final String AGGREGATION_OPERATOR_WFIRST_KEY = "WFIRST";
  public static final String AGGREGATION_OPERATOR_WLAST_KEY = "WLAST";
  public static final String AGGREGATION_OPERATOR_WSUM_KEY = "WSUM";

  public AggregationOperatorMap()
  {
    String key;
    String value;

    // always produce a single map from internal key to external value.
    key = AGGREGATION_OPERATOR_AVERAGE_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.AVERAGE");
    put(key, value);

    key = AGGREGATION_OPERATOR_FIRST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.FIRST");
    put(key, value);

    key = AGGREGATION_OPERATOR_HAVERAGE_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.HAVERAGE");
    put(key, value);

    key = AGGREGATION_OPERATOR_HFIRST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.HFIRST");
    put(key, value);

    key = AGGREGATION_OPERATOR_HLAST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.HLAST");
    put(key, value);

    key = AGGREGATION_OPERATOR_HWAVERAGE_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.HWAVERAGE");
    put(key, value);

    key = AGGREGATION_OPERATOR_HWFIRST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.HWFIRST");
    put(key, value);

    key = AGGREGATION_OPERATOR_HWLAST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.HWLAST");
    put(key, value);

    key = AGGREGATION_OPERATOR_LAST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.LAST");
    put(key, value);

    key = AGGREGATION_OPERATOR_MIN_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.MIN");
    put(key, value);

    key = AGGREGATION_OPERATOR_MAX_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.MAX");
    put(key, value);

    key = AGGREGATION_OPERATOR_NOAGG_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.NOAGG");
    put(key, value);

    key = AGGREGATION_OPERATOR_SSUM_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.SSUM");
    put(key, value);

    key = AGGREGATION_OPERATOR_SUM_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.SUM");
    put(key, value);

    key = AGGREGATION_OPERATOR_WAVERAGE_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.WAVERAGE");
    put(key, value);

    key = AGGREGATION_OPERATOR_WFIRST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.WFIRST");
    put(key, value);

    key = AGGREGATION_OPERATOR_WLAST_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.WLAST");
    put(key, value);

    key = AGGREGATION_OPERATOR_WSUM_KEY;
    value = OLAPArb.get("AGGREGATION.OPERATOR.WSUM");
    put(key, value);

    // generate the reverse map
    reverseMap = new HashMap<String, String>();
    // Runs after all eighteen puts, so every key is covered; if two keys share a display word, the
    // one HashMap iterates last owns that word in reverseMap, and a null display word becomes a
    // null key.
    for (String mapKey : this.keySet())
    {
      String mapValue = this.get(mapKey);
      reverseMap.put(mapValue,mapKey);
    }
  }

  /**
   * Returns the internal key for a display word, e.g. the word OLAPArb gave for SUM returns "SUM";
   * an unknown word gives null. Matching here is exact and case-sensitive, unlike
   * isWeightedAggOperator.
   */
  public String reverseGet(String key)
  {
    return reverseMap.get(key);
  }


  /**
   * This method is a simple utility method that checks if the provided
   * operator is one of the weighted ones.
   * @param aoperator the internal operator key
   * @return true if the operator is a weighted one
   */
  public boolean isWeightedAggOperator(String aoperator)
  {
    boolean retvalue = false;
    // Expects a non-null key, since equalsIgnoreCase is called on it; "wsum" and "WSUM" both
    // return true, and display words are not recognised, only these eight internal keys.
    if (aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_SSUM_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_WAVERAGE_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_HWAVERAGE_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_WFIRST_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_HWFIRST_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_WLAST_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_HWLAST_KEY) ||
        aoperator.equalsIgnoreCase(AGGREGATION_OPERATOR_WSUM_KEY))
    {
      retvalue = true;
    }
    return retvalue;
  }
}
