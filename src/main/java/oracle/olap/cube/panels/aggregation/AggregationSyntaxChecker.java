/*
 * Validates aggregation rule text for one cube and returns a localized error message, or null when
 * the text is accepted. The text is first parsed into CubeAggregationDimension rules, and any
 * exception during parsing yields a syntax error message with the exception's localized message
 * appended. Parsed rules are then checked in order, stopping at the first dimension named twice or
 * not found among the cube's dimensions.
 */
package oracle.olap.cube.panels.aggregation;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;
import oracle.olap.syntaxbuilder.editor.SyntaxChecker;
import oracle.olapi.syntax.SyntaxException;

/**
 * Syntax validator for the aggregation editor.
 */
public class AggregationSyntaxChecker implements SyntaxChecker
{
  private Cube cube;

  public AggregationSyntaxChecker(Cube c)
  {
    cube = c;
  }

  public String isValid(String text)
  {
    String errMsg = null;
    boolean requestStatus = true;
    List<CubeAggregationDimension> aggRules = new ArrayList<CubeAggregationDimension>();

    try
    {
      // If parsing throws, the empty list set above is kept and the dimension checks below are
      // skipped.
      aggRules = SolveSyntax.getInstance().fromSyntax(cube, text);
    }
    catch (SyntaxException se)
    {
      errMsg = OLAPArb.format("CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR", text) + "  " 
        + se.getLocalizedMessage();
      requestStatus = false;
    }
    catch (Exception e)
    {
      errMsg = OLAPArb.format("CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR", text) + "  " 
        + e.getLocalizedMessage();
      requestStatus = false;
    }

    if (requestStatus)
    {
      CubeDimensionality cdim[] = cube.getDimensions();
      List<String> aggrDimNames = new ArrayList<String>();
      boolean isDupAggrDim = false;
      boolean isDimensionExist = true;
      String aggrDimVal = null;

      // Duplicates are matched exactly but existence case-insensitively, so "Time" and "TIME" both
      // pass the existence check without being treated as duplicates.
      for (CubeAggregationDimension ad : aggRules)
      {
        aggrDimVal = ad.getName();
        if (aggrDimNames.contains(aggrDimVal))
        {
          isDupAggrDim = true;
          break;
        }

        // Reset for each rule; with no rules the loop never runs, the flag stays true and null is
        // returned.
        isDimensionExist = false;
        for (CubeDimensionality cubeDim : cdim)
        {
          if (cubeDim.getName().equalsIgnoreCase(aggrDimVal))
          {
            isDimensionExist = true;
            break;
          }
        }

        if (!isDimensionExist)
          break;

        aggrDimNames.add(aggrDimVal);
      }

      // The loop breaks on the first failure, so at most one flag is set and aggrDimVal still
      // holds the name that stopped it, which the message quotes.
      if (isDupAggrDim)
        errMsg = OLAPArb.format("CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR1", 
                                       aggrDimVal, text);
      if (!isDimensionExist)
        errMsg = OLAPArb.format("CUBE_VALIDATE_AGGRULES_DIMENSION_ERROR2", 
                                       aggrDimVal);
    }// if request status

    return errMsg;
  }

}
