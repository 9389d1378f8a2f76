/*
 * Converts a build specification between its text form and a map that holds its name, a flat list
 * of CubeBuildCommand entries and the text. fromSyntax parses the text through SyntaxObject and
 * replaces each group command with its member commands, which carry the group's condition and
 * measures. It then turns every command into a type, an option and an expression. toSyntax walks
 * that list back into BUILD SPEC text and stores the result in the same map under the syntax key.
 * One shared instance, created on the first getInstance call, has no fields of its own, so both
 * directions go through it.
 */
package oracle.olap.syntax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.AnalyzeCommand;
import oracle.olapi.syntax.BuildCommand;
import oracle.olapi.syntax.BuildSpecification;
import oracle.olapi.syntax.ClearCommand;
import oracle.olapi.syntax.GroupCommand;
import oracle.olapi.syntax.LoadCommand;
import oracle.olapi.syntax.ModelCommand;
import oracle.olapi.syntax.OLAPDMLCommand;
import oracle.olapi.syntax.PLSQLCommand;
import oracle.olapi.syntax.SimpleCommand;
import oracle.olapi.syntax.SolveCommand;
import oracle.olapi.syntax.SymmetricCondition;
import oracle.olapi.syntax.SyntaxException;
import oracle.olapi.syntax.SyntaxObject;

/**
 * This class is responsible for parsing and generating syntax for the
 * BUILD SPECIFICATION.
 *
 */
public class BuildSyntax extends BaseSyntax
{

  /**
   * Name of where to store the build specification name.
   */
  public static final String CUBE_BUILD_SPECIFICATION_NAME_KEY = "CUBE_BUILD_SPECIFICATION_NAME_KEY";

  /**
   * key to where to store the generated syntax for the build specification in question.
   */
  public static final String CUBE_BUILD_SPECIFICATION_SYNTAX_KEY = "CUBE_BUILD_SPECIFICATION_SYNTAX_KEY";

  /**
   * Key to where to store the collection of the commands that make up this build specification.
   */
  public static final String CUBE_BUILD_COMMANDS_KEY = "CUBE_BUILD_COMMANDS_KEY";

  /**
   * Shared instance, created lazily by getInstance; the private constructor makes that the only
   * way to obtain one.
   */
  private static BuildSyntax buildSyntaxInstance = null;

  private BuildSyntax()
  {
    super();
  }

  public static BuildSyntax getInstance()
  {
    if(buildSyntaxInstance == null)
    {
      buildSyntaxInstance = new BuildSyntax();
    }
    return buildSyntaxInstance;
  }

  /**
   * Parses the text into a map with the name, the flattened command list and the input text; if
   * the parser returns null, the map comes back empty. The key argument goes to
   * SyntaxObject.fromSyntax unchanged, and a parse result of any type other than
   * BuildSpecification raises ClassCastException at the cast.
   */
  public Map<String, Object> fromSyntax(String key,String syntax) throws SyntaxException, Exception
  {
    Map<String, Object> bldsyndata = new HashMap<String, Object>();
    try
    {
      BuildSpecification buildSpecification = (BuildSpecification)SyntaxObject.fromSyntax(syntax,null,key);
      if(buildSpecification != null)
      {
        bldsyndata.put(CUBE_BUILD_SPECIFICATION_NAME_KEY, buildSpecification.getName());

        List<CubeBuildCommand> buildCommands = new ArrayList<CubeBuildCommand>();
        // Entries keep the parsed order, with a group's members standing where the group was.
        buildCommands = _getCubeBuildCommands(buildSpecification.getCommands());
        bldsyndata.put(CUBE_BUILD_COMMANDS_KEY, buildCommands);

        // Stores the input text as given, not regenerated, so it matches what was parsed until
        // toSyntax overwrites this entry.
        bldsyndata.put(CUBE_BUILD_SPECIFICATION_SYNTAX_KEY, syntax);
      }
    }
    catch (SyntaxException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw e;
    }
    return bldsyndata;
  }

  /**
   * Flattens the specification into one entry per command. Each command inside a group gets the
   * group's where condition and measure list, so toSyntax writes a separate FOR clause for each of
   * them.
   */
  private List<CubeBuildCommand> _getCubeBuildCommands(BuildCommand[] bldcmds)
  {
    List<CubeBuildCommand> cbldcmds = new ArrayList<CubeBuildCommand>();
    for(int i = 0; i < bldcmds.length; i++)
    {
      BuildCommand bldcmd = bldcmds[i];
      if(!(bldcmd instanceof GroupCommand))
      {
        CubeBuildCommand cubebldcmd = _getCubeBuildCommand(bldcmd);
        cbldcmds.add(cubebldcmd);
      }
      else
      {
        if(bldcmd instanceof GroupCommand)
        {
          GroupCommand grpcmd = (GroupCommand)bldcmd;
          // Stays null when the group has no WHERE condition, which toSyntax reads as no dimension
          // clause.
          String dimcondition = null;
          SymmetricCondition wherecondition = grpcmd.getWhereCondition();
          if(wherecondition != null)
          {
            dimcondition = grpcmd.getWhereCondition().toSyntax();
          }
          String[] measures = grpcmd.getMeasureIDs();
          String measurestring = "";
          // Joins measure ids with commas and no spaces, e.g. SALES and COST give "SALES,COST"; an
          // empty array leaves "", so toSyntax writes no MEASURES clause.
          for(int j =0; j < measures.length; j++)
          {
            String meas = measures[j];
            if(measurestring.length() == 0)
            {
              measurestring += meas;
            }
            else
            {
              measurestring+=","+meas;
            }
          }
          SimpleCommand[] scmds = grpcmd.getCommands();
          for(int k=0; k < scmds.length; k++)
          {
            SimpleCommand scmd = scmds[k];

            CubeBuildCommand csmpcmd = _getCubeBuildCommand(scmd);
            csmpcmd.setDimensionCondition(dimcondition);
            csmpcmd.setMeasureSelection(measurestring);
            cbldcmds.add(csmpcmd);
          }
        }
      }
    }
    return cbldcmds;
  }

  /**
   * Converts one parsed command to a CubeBuildCommand by its runtime type. Aggregation and model
   * commands, and the commands without a class of their own (e.g. COMPILE), keep their text as the
   * type, which toSyntax writes back.
   */
  private CubeBuildCommand _getCubeBuildCommand(BuildCommand bldcmd)
  {
    CubeBuildCommand retcmd = null;
    if(bldcmd instanceof AnalyzeCommand)
    {
      // ANALYZE gets no option or expression.
      retcmd = new CubeBuildCommand("ANALYZE");
    }
    else
    {
      if(bldcmd instanceof AggregationCommand)
      {
        // converted from its text below
      }
      else
      {
        if(bldcmd instanceof ClearCommand)
        {
          ClearCommand clrcmd = (ClearCommand)bldcmd;
          retcmd = new CubeBuildCommand("CLEAR");
          String clrtarget = clrcmd.getClearTarget();
          String parallelopt = clrcmd.getParallelismOption();
          // The option joins the clear target and the parallelism word, e.g. target LEAVES with
          // PARALLEL gives "LEAVES PARALLEL", and an empty target with SERIAL gives just "SERIAL".
          // A target or parallelism word outside the ones listed leaves the option unset, so
          // toSyntax writes plain CLEAR. Both strings are compared case-insensitively but written
          // in upper case.
          if (parallelopt.equalsIgnoreCase(""))
          {
            if (clrtarget.equalsIgnoreCase("AGGREGATES"))
            {
              retcmd.setOption("AGGREGATES");
            }
            else
            {
              if (clrtarget.equalsIgnoreCase("ALL AGGREGATES"))
              {
                retcmd.setOption("ALL AGGREGATES");
              }
              else
              {
                if (clrtarget.equalsIgnoreCase("STALE AGGREGATES"))
                {
                  retcmd.setOption("STALE AGGREGATES");
                }
                else
                {
                  if (clrtarget.equalsIgnoreCase("LEAVES"))
                  {
                    retcmd.setOption("LEAVES");
                  }
                  else
                  {
                    if (clrtarget.equalsIgnoreCase("VALUES"))
                    {
                      retcmd.setOption("VALUES");
                    }
                    else
                    {
                      if (clrtarget.equalsIgnoreCase(""))
                      {
                        retcmd.setOption("");
                      }
                    }
                  }
                }
              }
            }
          }
          else
          {
            if (parallelopt.equalsIgnoreCase("PARALLEL"))
            {
              if (clrtarget.equalsIgnoreCase("AGGREGATES"))
              {
                retcmd.setOption("AGGREGATES PARALLEL");
              }
              else
              {
                if (clrtarget.equalsIgnoreCase("ALL AGGREGATES"))
                {
                  retcmd.setOption("ALL AGGREGATES PARALLEL");
                }
                else
                {
                  if (clrtarget.equalsIgnoreCase("STALE AGGREGATES"))
                  {
                    retcmd.setOption("STALE AGGREGATES PARALLEL");
                  }
                  else
                  {
                    if (clrtarget.equalsIgnoreCase("LEAVES"))
                    {
                      retcmd.setOption("LEAVES PARALLEL");
                    }
                    else
                    {
                      if (clrtarget.equalsIgnoreCase("VALUES"))
                      {
                        retcmd.setOption("VALUES PARALLEL");
                      }
                      else
                      {
                        if (clrtarget.equalsIgnoreCase(""))
                        {
                          retcmd.setOption("PARALLEL");
                        }
                      }
                    }
                  }
                }
              }
            }
            else
            {
              if (parallelopt.equalsIgnoreCase("SERIAL"))
              {
                if (clrtarget.equalsIgnoreCase("AGGREGATES"))
                {
                  retcmd.setOption("AGGREGATES SERIAL");
                }
                else
                {
                  if (clrtarget.equalsIgnoreCase("ALL AGGREGATES"))
                  {
                    retcmd.setOption("ALL AGGREGATES SERIAL");
                  }
                  else
                  {
                    if (clrtarget.equalsIgnoreCase("STALE AGGREGATES"))
                    {
                      retcmd.setOption("STALE AGGREGATES SERIAL");
                    }
                    else
                    {
                      if (clrtarget.equalsIgnoreCase("LEAVES"))
                      {
                        retcmd.setOption("LEAVES SERIAL");
                      }
                      else
                      {
                        if (clrtarget.equalsIgnoreCase("VALUES"))
                        {
                          retcmd.setOption("VALUES SERIAL");
                        }
                        else
                        {
                          if (clrtarget.equalsIgnoreCase(""))
                          {
                            retcmd.setOption("SERIAL");
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
        else
        {
          if(bldcmd instanceof LoadCommand)
          {
            LoadCommand loadcmd = (LoadCommand)bldcmd;
            retcmd = new CubeBuildCommand("LOAD");
            // The option is the parser's text as is. The WHERE condition is stored without its
            // keyword, because toSyntax adds " WHERE " for LOAD.
            retcmd.setOption(loadcmd.getLoadOption());
            if(loadcmd.getWhereCondition() != null)
            {
              retcmd.setExpression(loadcmd.getWhereCondition().toSyntax());
            }
          }
          else
          {
            if(bldcmd instanceof ModelCommand)
            {
              // converted from its text below
            }
            else
            {
              if(bldcmd instanceof OLAPDMLCommand)
              {
                OLAPDMLCommand dmlcmd = (OLAPDMLCommand)bldcmd;
                // The type strings "OLAP DML" and "PLSQL" make toSyntax prefix EXECUTE and quote
                // the expression, so they must match the strings checked there.
                retcmd = new CubeBuildCommand("OLAP DML");
                retcmd.setOption(dmlcmd.getOption());
                retcmd.setExpression(dmlcmd.getDML());
              }
              else
              {
                if(bldcmd instanceof PLSQLCommand)
                {
                  PLSQLCommand plsqlcmd = (PLSQLCommand)bldcmd;
                  retcmd = new CubeBuildCommand("PLSQL");
                  retcmd.setExpression(plsqlcmd.getPLSQL());
                }
                else
                {
                  if(bldcmd instanceof SolveCommand)
                  {
                    SolveCommand solvecmd = (SolveCommand) bldcmd;
                    retcmd = new CubeBuildCommand("SOLVE");
                    // Only "", PARALLEL and SERIAL set an option; any other word leaves it unset,
                    // and toSyntax then writes plain SOLVE.
                    String parallelopt = solvecmd.getParallelismOption();
                    if(parallelopt.equalsIgnoreCase(""))
                    {
                      retcmd.setOption("");
                    }
                    else
                    {
                      if(parallelopt.equalsIgnoreCase("PARALLEL"))
                      {
                        retcmd.setOption("PARALLEL");
                      }
                      else
                      {
                        if(parallelopt.equalsIgnoreCase("SERIAL"))
                        {
                          retcmd.setOption("SERIAL");
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached for aggregation and model commands and for any command type not tested above. The
    // whole command text becomes the type and nothing else is set here, so toSyntax writes it back
    // verbatim.
    if(retcmd == null)
    {
      retcmd = new CubeBuildCommand(bldcmd.toSyntax());
    }
    return retcmd;
  }

  /**
   * Writes "BUILD SPEC name(", then each command separated by ", ", then a closing ")". A null
   * command list throws NullPointerException, and an empty one gives "BUILD SPEC name()". The
   * result is also stored back into bldsyndata under the syntax key. Example: name B1 with CLEAR
   * option LEAVES, then SOLVE with measure selection SALES, gives "BUILD SPEC B1(CLEAR LEAVES, FOR
   * MEASURES(SALES) BUILD(SOLVE))".
   */
  @SuppressWarnings("unchecked")
  public String toSyntax(Map<String, Object> bldsyndata)
  {
    String retstr = null;

    String buildspecname = (String)bldsyndata.get(CUBE_BUILD_SPECIFICATION_NAME_KEY);
    List<CubeBuildCommand> cmdslist = (List<CubeBuildCommand>)bldsyndata.get(CUBE_BUILD_COMMANDS_KEY);

    StringBuffer buffer = new StringBuffer();
    buffer.append("BUILD SPEC ");
    buffer.append(buildspecname);
    buffer.append("(");
    int i=0;
    for(CubeBuildCommand cmd : cmdslist)
    {
      if(i > 0)
      {
        buffer.append(", ");
      }
      String measselection = cmd.getMeasureSelection();
      String dimensioncondition = cmd.getDimensionCondition();
      boolean isfor = false;

      // A non-empty measure selection or dimension condition wraps the command as FOR [condition]
      // [MEASURES(...)] BUILD(command); isfor records that the BUILD parenthesis must be closed
      // after the command.
      if((measselection != null && measselection.length() > 0) || (dimensioncondition != null && dimensioncondition.length() >0))
      {
        isfor = true;
        buffer.append("FOR");
        if(dimensioncondition != null && dimensioncondition.length() >0)
        {
          buffer.append(" ");
          buffer.append(dimensioncondition);
        }
        if(measselection != null && measselection.length() > 0)
        {
          buffer.append(" MEASURES(");
          buffer.append(measselection);
          buffer.append(")");
        }
        buffer.append(" BUILD(");
      }


      String type = cmd.getType();
      // Stored types "OLAP DML" and "PLSQL" come out as EXECUTE OLAP DML and EXECUTE PLSQL.
      if(type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("PLSQL"))
      {
        buffer.append("EXECUTE ");
      }
      buffer.append(type);

      String opt = cmd.getOption();
      if(opt != null && opt.length() > 0)
      {
        buffer.append(" ");
        buffer.append(opt);
      }

      String expr = cmd.getExpression();
      if(expr != null && expr.length() > 0)
      {
        buffer.append(" ");
        if(type.equalsIgnoreCase("OLAP DML") || type.equalsIgnoreCase("PLSQL"))
        {
          // Single quotes inside the expression are doubled before the whole expression is quoted,
          // e.g. show 'a' becomes 'show ''a'''.
          String parsedstr = expr.replaceAll("'", "''");
          buffer.append("'");
          buffer.append(parsedstr);
          buffer.append("'");
        }
        else
        {
          if(type.equalsIgnoreCase("LOAD"))
          {
            // A space was already appended above, so a LOAD with condition C comes out as "LOAD
            // WHERE C" (plus any option) with two spaces before WHERE.
            buffer.append(" WHERE ");
            buffer.append(expr);
          }
          else
          {
            buffer.append(expr);
          }
        }
      }
      if(isfor)
      {
        buffer.append(")");
      }
      // Counts the commands written, so only the first one lacks a preceding comma.
      i++;
    }
    buffer.append(")");
    retstr = buffer.toString();

    bldsyndata.put(CUBE_BUILD_SPECIFICATION_SYNTAX_KEY, retstr);

    return retstr;
  }
}
