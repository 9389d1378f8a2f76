package oracle.olap.cubedimension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.cubexml.DiffUtil;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

/**
 * Writes ALTER CUBE DIMENSION d MODIFY HIERARCHY h [NOT] SKIP [NOT] RAGGED (level MAP ..., ...) for
 * each level hierarchy of both versions whose skip-level or ragged flag changed, or whose levels
 * kept from the original have a changed map: key, parent key, query, filter or the expressions of
 * the attribute maps. A rename alone changes none of these, so it writes nothing here.
 */
public class HierarchyMapTokenGenerator extends TokenGenerator
{
  public static final String TOKEN = "hierarchyMapSyntax";

  public void generateToken(TokenContext context)
  {
    Difference diff = context.getDifference();
    ResultSet hierarchies = new DiffUtil(diff).getResultSet("hierarchies");
    if (hierarchies == null)
    {
      return;
    }
    CubeDimension dim = (CubeDimension)context.getObject();
    for (ResultSet rs : hierarchies.getBList())
    {
      if (!(rs.a() instanceof CubeDimensionHierarchy) || !(rs.b() instanceof CubeDimensionHierarchy))
      {
        continue;
      }
      CubeDimensionHierarchy a = (CubeDimensionHierarchy)rs.a();
      CubeDimensionHierarchy b = (CubeDimensionHierarchy)rs.b();
      if (!b.getHierarchyLevelType() || !(a.isNotRagged() != b.isNotRagged() ||
          a.isNotSkipLevel() != b.isNotSkipLevel() || mapsChanged(a, b)))
      {
        continue;
      }
      context.append(String.format("ALTER CUBE DIMENSION %s MODIFY HIERARCHY %s %sSKIP %sRAGGED (",
                                   ReservedWordsSyntaxHandler.QuoteIfReserved(dim.getName()), ReservedWordsSyntaxHandler.QuoteIfReserved(b.getName()),
                                   b.isNotSkipLevel() ? "NOT " : "", b.isNotRagged() ? "NOT " : ""));
      boolean first = true;
      for (CubeDimensionHierarchyLevel level : b.getHierarchyLevels())
      {
        context.append((first ? "" : ", ") + ReservedWordsSyntaxHandler.QuoteIfReserved(level.getLevel().getOriginalLevelName()));
        if (level.getMap() != null)
        {
          context.append(" ");
          context.append(level.getMap());
        }
        first = false;
      }
      context.append(")");
      context.endCurrentStatement();
    }
  }

  /** Whether a level that both versions hold is mapped differently in the updated one. */
  private boolean mapsChanged(CubeDimensionHierarchy a, CubeDimensionHierarchy b)
  {
    for (CubeDimensionHierarchyLevel level : b.getHierarchyLevels())
    {
      CubeDimensionHierarchyLevel old = a.findHierarchyLevel(level.getLevel().getOriginalLevelName());
      if (old != null && level.getMap() != null &&
          (old.getMap() == null || !describe(old.getMap()).equals(describe(level.getMap()))))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * The map's expressions, those of the mapped attributes sorted, so that a renamed attribute alone
   * leaves it equal.
   */
  private static List<String> describe(CubeDimensionMap map)
  {
    List<String> attributes = new ArrayList<String>();
    for (CubeDimensionAttributeMap am : map.getAttributeMaps())
    {
      if (!text(am.getMapExpression()).isEmpty())
      {
        attributes.add(am.getLanguage() + "=" + am.getMapExpression());
      }
    }
    Collections.sort(attributes);
    List<String> out = new ArrayList<String>();
    Collections.addAll(out, text(map.getKeyExpression()), text(map.getParentKeyExpression()),
                       text(map.getMapQuery()), text(map.getMapWhereClause()));
    out.addAll(attributes);
    return out;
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
