package oracle.olap.cube;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubexml.DiffUtil;
import oracle.olap.ddl.NameTokenGenerator;
import oracle.olap.ddl.SQLExpressionTokenGenerator;

/**
 * Writes ALTER CUBE c MODIFY MEASURE m MAP expr ... MODIFY DIMENSION d MAP expr [TO level] [JOIN cond]
 * [FROM query] [AGGREGATIONMETHOD 'method'] for the measures and dimensions that both versions hold
 * and that the updated one maps differently. A measure whose map is cleared is written as MAP "",
 * which removes it; the cube's other mapped dimensions and measures are then written with it, the
 * dimensions first, since the cube map as a whole is dropped when such a statement maps nothing
 * else. The cube map takes its query and aggregation method from each such statement, so both are
 * written with it, as is a measure's ALLOWAUTODATATYPECHANGE, which a MODIFY MEASURE without it
 * turns off. A rename alone changes no map, so it writes nothing here.
 */
public class CubeMapTokenGenerator extends TokenGenerator
{
  public static final String TOKEN = "cubeMapSyntax";

  public void generateToken(TokenContext context)
  {
    Difference diff = context.getDifference();
    Cube cube = (Cube)context.getObject();
    boolean any = false;
    boolean cleared = false;
    ResultSet measures = new DiffUtil(diff).getResultSet("measures");
    for (ResultSet c : measures == null ? java.util.Collections.<ResultSet>emptyList() : measures.getBList())
    {
      cleared |= mapped(c.a()) && c.b() instanceof CubeMeasure && !mapped(c.b());
    }
    for (String list : new String[] { "dimensions", "measures" })
    {
      ResultSet rs = new DiffUtil(diff).getResultSet(list);
      if (rs == null)
      {
        continue;
      }
      for (ResultSet c : rs.getBList())
      {
        if (c.a() == null || !(mapChanged(c.a(), c.b()) || cleared && mapped(c.b())))
        {
          continue;
        }
        if (!any)
        {
          context.append("ALTER CUBE ");
          new NameTokenGenerator(NameTokenGenerator.TOKEN).generateToken(context);
        }
        any = true;
        TokenContext child = context.newChildContext(c.b());
        boolean measure = c.b() instanceof CubeMeasure;
        context.append(measure ? " MODIFY MEASURE " : " MODIFY DIMENSION ");
        new NameTokenGenerator(NameTokenGenerator.TOKEN).generateToken(child);
        if (measure && ((CubeMeasure)c.b()).isMeasureAllowAutoDataTypeChange())
        {
          context.append(" ALLOWAUTODATATYPECHANGE");
        }
        context.append(" MAP ");
        new SQLExpressionTokenGenerator("mapExpression").generateToken(child);
        if (!measure && !text(((CubeDimensionality)c.b()).getMappedDimension()).isEmpty())
        {
          context.append(" TO ");
          new MappedDimensionTokenGenerator().generateToken(child);
        }
        if (!measure && !text(((CubeDimensionality)c.b()).getMapJoinCondition()).isEmpty())
        {
          context.append(" JOIN ");
          new SQLExpressionTokenGenerator("mapJoinCondition").generateToken(child);
        }
      }
    }
    if (!any)
    {
      return;
    }
    if (!text(cube.getMapQuery()).isEmpty())
    {
      context.append(" FROM ");
      new SQLExpressionTokenGenerator("mapQuery").generateToken(context);
    }
    if (!text(cube.getAggregationMethod()).isEmpty())
    {
      context.append(" AGGREGATIONMETHOD '" + cube.getAggregationMethod() + "'");
    }
    context.endCurrentStatement();
  }

  /** Whether the measure or dimension is mapped. */
  private static boolean mapped(Object o)
  {
    return o instanceof CubeMeasure ? !text(((CubeMeasure)o).getMapExpression()).isEmpty()
      : o instanceof CubeDimensionality && !text(((CubeDimensionality)o).getMapExpression()).isEmpty();
  }

  /**
   * Whether the updated measure is mapped otherwise than the original, a cleared map included; or
   * the updated dimension is mapped, and otherwise than the original.
   */
  private static boolean mapChanged(Object a, Object b)
  {
    if (b instanceof CubeMeasure)
    {
      return !text(((CubeMeasure)b).getMapExpression()).equals(text(((CubeMeasure)a).getMapExpression()));
    }
    if (!(b instanceof CubeDimensionality))
    {
      return false;
    }
    CubeDimensionality x = (CubeDimensionality)a, y = (CubeDimensionality)b;
    return !text(y.getMapExpression()).isEmpty() &&
      !(text(x.getMapExpression()).equals(text(y.getMapExpression())) &&
        text(x.getMappedDimension()).equals(text(y.getMappedDimension())) &&
        text(x.getMapJoinCondition()).equals(text(y.getMapJoinCondition())));
  }

  private static String text(String s)
  {
    return s == null ? "" : s;
  }

  public Object evaluateToken(TokenContext context)
  {
    return true;
  }
}
