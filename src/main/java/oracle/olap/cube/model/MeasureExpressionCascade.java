package oracle.olap.cube.model;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.NameBasedID;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.cube.CubeBuilder;

/**
 * Rewrites or drops calculated measures in the cubes of this cube's schema and analytic workspace
 * when a measure or cube is renamed or a measure is removed. Every cube it changes, other than the
 * starting cube, is recorded for SideEffects.
 */
public class MeasureExpressionCascade extends DBObjectListener implements SideEffects
{
  private Pattern pat;

  // The new fully qualified name if this is a rename operation
  private String newQualifiedName;

  private OracleDatabaseImpl oraDb;

  private CubeBuilder cubeBuilder;

  // Name of the prior cube. Used by 'getCube(String cubeName)' to determine if this
  // cube was in the list of affected objects. 
  private String cubeName;

  // The cube that we are either renaming or deleting a measure from.
  private Cube cube;

  private ArrayList<SystemObject> affectedOld = new ArrayList<SystemObject>();

  private ArrayList<SystemObject> affectedNew = new ArrayList<SystemObject>();

  private final Logger LOG = Logger.getLogger(MeasureExpressionCascade.class
      .getName());

  private boolean dropRelatedMeasures = true;

  /**
   * Each name part may be double-quoted, and the backreference demands a matching closing quote.
   * For GLOBAL, SALES and AMT this matches GLOBAL.SALES.AMT, "GLOBAL"."SALES"."AMT" and
   * GLOBAL."SALES".AMT.
   */
  private String MEASURE_REGEX = "(\\\"?)%s\\1\\.(\\\"?)%s\\2\\.(\\\"?)%s\\3(?![\\w$#])";

  private String CUBE_REGEX = "(\\\"?)%s\\1\\.(\\\"?)%s\\2(?![\\w$#])";
  
  public MeasureExpressionCascade(Cube cube, OracleDatabaseImpl oraDb)
  {
    this.cube = cube;
    cubeBuilder = new CubeBuilder(oraDb);
    this.oraDb = oraDb;
  }

  /**
   * By default we will drop all related measures. Use this method if we should only modify the
   * expressions, not drop the measures.
   * @param dropRelatedMeasures
   */
  public void setDropRelatedMeasures(boolean dropRelatedMeasures)
  {
    this.dropRelatedMeasures = dropRelatedMeasures;
  }

  /**
   * Run the appropriate operations given the arguments. If oldName and newName are equal or if
   * either one is null nothing will happen.
   * 
   * @param oldName
   *          the old measure name
   * @param newName
   *          the new measure name
   * @param isOldNewMeasure
   *          indicates whether the old name is a cube or measure name and thus the type of rename to
   *          run, if any
   */
  public void runRenames(String oldName, String newName,
      boolean isOldNewMeasure)
  {

    // A null or unchanged name is a no-op, and no affected objects are recorded.
    if (oldName == null || newName == null || oldName.equals(newName))
    {
      return;
    }

    String owner = cube.getSchema().getName();

    if (isOldNewMeasure) // renaming a measure
    {
      // The replacement is never quoted, so "GLOBAL"."SALES"."AMT" renamed to AMOUNT becomes
      // GLOBAL.SALES.AMOUNT.
      newQualifiedName = String.format("%s.%s.%s", owner, cube.getName(),
          newName);
      String regex = String.format(MEASURE_REGEX, Pattern.quote(owner),
          Pattern.quote(cube.getName()), Pattern.quote(oldName));
      this.pat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
      this.cubeName = cube.getName();
    }
    else
    // renaming a cube
    {
      newQualifiedName = String.format("%s.%s", owner, newName);
      String regex = String.format(CUBE_REGEX, Pattern.quote(owner), Pattern.quote(oldName));
      this.pat = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
      // The catalog query still returns the old cube name, so getCube maps that name to the
      // in-memory cube being renamed.
      this.cubeName = oldName;
    }

    // Renamer reads pat and newQualifiedName, so both must be set before this call.
    iterateCubes(new Renamer());
  }

  /**
   * Run the query to get all the cubes and then the runnable to process the results.
   * 
   * @param qr
   *          the query runnable
   */
  private void iterateCubes(QueryWrapper.QueryRunnable qr)
  {

    // iterate through all the cubes
    QueryWrapper qw = new QueryWrapper(oraDb,
        "select cube_name from all_cubes where aw_name = ? and owner = ?", new Object[]{cube.getAnalyticWorkspace(),cube.getSchema().getName()});

    // Query errors are logged, not rethrown, so the affected lists may be left incomplete.
    try
    {
      qw.executeQuery(qr);
    }
    catch (DBException e)
    {
      LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
    }
  }

  /**
   * Delete any related measures.
   */
  public void objectUpdated(DBObjectChange difference)
  {
    // We don't want or need to be listening to any events at this point
    // because the objectUpdated method calls would interfere.
    cube.removeObjectListener(this);

    // Only a removed base or calculated measure triggers a cascade.
    for (DBObject objRemoved : (List<DBObject>)(List)difference.getOwnedObjectsRemoved())
    {
      if (objRemoved instanceof CubeMeasure
          || objRemoved instanceof CubeCalculatedMeasure)
      {
        deleteRelatedMeasures(objRemoved.getName());
      }
    }
    // Listening resumes only after the cascade. Removing calculated measures here would otherwise
    // re-enter this method.
    cube.addObjectListener(this);
  }

  /**
   * Rename every instance of the original cube or measure name.
   */
  private class Renamer implements QueryWrapper.QueryRunnable
  {

    /**
     * Iterate over the cubes, determine if the cube has a measure that needs renaming.
     */
    public void processResultSet(ResultSet rs)
    {
      try
      {
        while (rs.next())
        {
          // Ensures each affected cube is recorded once, however many of its measures match.
          boolean alreadyAddedThisCube = false;

          Cube cube = getCube(rs.getString(1));

          // iterate through all the calculated measures
          CubeCalculatedMeasure[] cms = cube.getCalculatedMeasures();

          for (int i = 0; i < cms.length; i++)
          {
            CubeCalculatedMeasure cm = cms[i];

            Matcher mat = pat.matcher(cm.getMeasureExpression());

            StringBuffer sb = new StringBuffer();
            while (mat.find())
            {
              if (!alreadyAddedThisCube
                  && MeasureExpressionCascade.this.cube != cube)
              {
                alreadyAddedThisCube = true;
                // The clone is taken before this cube's first replacement, so the old copy keeps
                // the earlier expressions.
                affectedOld.add((SystemObject)DBUtil.makeClonedCopy(cube));
                affectedNew.add(cube);
              }

              // The name is quoted so that "$" or "\" in it is not read as a group reference.
              mat.appendReplacement(sb, Matcher.quoteReplacement(newQualifiedName));
            }

            mat.appendTail(sb);

            // Expressions are reset even when nothing matched; the text is then unchanged.
            cm.setMeasureExpression(sb.toString());
          }
        }
      }
      catch (SQLException e)
      {
        LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      }
    }
  }

  /**
   * Get the cubes - the effect object logic wants to track new and objects to more easily differentiate
   * versions of objects. A similar but separate collection of cubes is kept for no reason other than
   * that. Might want to use identity somehow...
   * @param name
   * @return
   */
  private Cube getCube(String name)
  {
    // A cube already loaded is reused so that repeated passes edit, and record, the same instance.
    // Only cubes not seen before are built from the database.
    if (name.equals(cubeName))
    {
      return cube;
    }

    for (SystemObject sysObj : affectedNew)
    {
      if (sysObj.getName().equals(name))
      {
        return (Cube)sysObj;
      }
    }

    // The fully qualified id of the cube with which we are working.
    NameBasedID nbd = new NameBasedID("CUBE", this.cube.getSchema().getName(),
        name, oraDb);
    Cube cube = cubeBuilder.createObject(name, this.cube.getSchema(), nbd);

    try
    {
      cubeBuilder.buildProperties(cube);
      cubeBuilder.buildDetails(cube);
    }
    catch (Exception e)
    {
      // A build failure is logged and the partly built cube is still returned.
      LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
    }

    return cube;
  }

  @Override
  public List<SystemObject> getAffectedObjectOld()
  {
    return affectedOld;
  }

  @Override
  public List<SystemObject> getAffectedObjectNew()
  {
    return affectedNew;
  }

  /**
   * Delete all the related calculated measures.
   * @param measureNameToDelete
   */
  private void deleteRelatedMeasures(String measureNameToDelete)
  {
    if (dropRelatedMeasures)
    {
      // Resets cubeName, which an earlier cube rename may have left holding the old name, so
      // getCube returns the cube being edited.
      this.cubeName = cube.getName();
      
      Deleter deleter = new MeasureExpressionCascade.Deleter(measureNameToDelete);
      // Works through a stack of patterns. Each matched measure pushes its own pattern, which
      // catches chains: deleting A where B = A*2 and C = B+1 drops B, then C. Every pass queries
      // all cubes again.
      while (!deleter.patterns.isEmpty())
      {
        this.pat = deleter.patterns.pop();
        iterateCubes(deleter);
      }

      // Removal waits until all passes finish, so each pass sees the full set of calculated
      // measures.
      for (CubeCalculatedMeasure cm : deleter.relatedCalcs)
      {
        // Each measure is removed from its own cube, which may be a cube other than the starting
        // one.
        cm.getCube().removeCalculatedMeasure(cm);
      }
    }
  }

  /**
   * Delete any related calculated measure given a base measure name
   */
  private class Deleter implements QueryWrapper.QueryRunnable
  {
    Stack<Pattern> patterns = new Stack<Pattern>();

    ArrayList<CubeCalculatedMeasure> relatedCalcs = new ArrayList<CubeCalculatedMeasure>();

    public Deleter(String measureNameToDelete)
    {
      addPattern(cube.getSchema().getName(), cube.getName(), measureNameToDelete);
    }

    private void addPattern(String schema, String cube, String measureName)
    {
      Pattern pattern = Pattern
          .compile(String.format(MEASURE_REGEX, Pattern.quote(schema), Pattern.quote(cube),
              Pattern.quote(measureName)), Pattern.CASE_INSENSITIVE);
      patterns.push(pattern);
    }

    public void processResultSet(ResultSet rs)
    {
      try
      {
        while (rs.next())
        {
          boolean alreadyAddedThisCube = false;
          Cube cube = getCube(rs.getString(1));

          // iterate through all the calculated measures
          CubeCalculatedMeasure[] cms = cube.getCalculatedMeasures();

          for (int i = 0; i < cms.length; i++)
          {
            CubeCalculatedMeasure cm = cms[i];

            Matcher mat = pat.matcher(cm.getMeasureExpression());

            // One reference is enough, because the whole measure is dropped.
            if (mat.find())
            {
              if (!alreadyAddedThisCube && !affectedNew.contains(cube)
                  && MeasureExpressionCascade.this.cube != cube)
              {
                alreadyAddedThisCube = true;
                affectedOld.add((SystemObject)DBUtil.makeClonedCopy(cube));
                affectedNew.add(cube);
              }

              relatedCalcs.add(cm);
              // The measure's own cube is used in the pattern, so references to it from other
              // cubes are found.
              addPattern(cm.getCube().getSchema().getName(), cm.getCube()
                  .getName(), cm.getName());
            }
          }
        }
      }
      catch (SQLException e)
      {
        e.printStackTrace();
        LOG.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      }
    }
  }
}
