/*
 * Keeps one shared map from an expression string to the calculated measures registered under it.
 * The single instance is created on the first getInstance call. Callers fill it with addMeasure,
 * read lists back with getMeasures, and drop entries with remove or clear.
 */
package oracle.olap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.olap.cube.model.CubeCalculatedMeasure;

/**
 * Cache measures depending from dropped dimensions
 */
public class OLAPDimCascadeDroppedMeasuresCache
{
  private static OLAPDimCascadeDroppedMeasuresCache _instance = null;

  /**
   * cache for dropped cascade
   */
  private HashMap<String, List<CubeCalculatedMeasure>> cache =
      new HashMap<String, List<CubeCalculatedMeasure>>();

  private OLAPDimCascadeDroppedMeasuresCache()
  {
  }

  public static OLAPDimCascadeDroppedMeasuresCache getInstance()
  {
    if (_instance == null)
      _instance = new OLAPDimCascadeDroppedMeasuresCache();

    return _instance;

  }

  public void addMeasure(String expr, CubeCalculatedMeasure measure)
  {

    if (cache.containsKey(expr))
    {
      List<CubeCalculatedMeasure> list = cache.get(expr);
      // A measure already in the list is skipped, so each expression's list holds distinct
      // measures as judged by equals.
      if (!list.contains(measure))
        list.add(measure);
    }
    else
    {
      List<CubeCalculatedMeasure> list = new ArrayList<CubeCalculatedMeasure>();
      list.add(measure);
      cache.put(expr, list);
    }
  }

  public List<CubeCalculatedMeasure> getMeasures(String expr)
  {
    // Returns null, not an empty list, for an expression never added or already removed.
    return cache.get(expr);
  }

  public void remove(String expr)
  {
    cache.remove(expr);
  }

  public void clear()
  {
    cache.clear();

  }

}
