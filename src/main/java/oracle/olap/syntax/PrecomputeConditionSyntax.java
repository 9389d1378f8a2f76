/*
 * Converts between a precompute-condition string and a map that holds a list of
 * CubePrecomputeDimension entries under CUBE_PRECOMPUTE_DIMENSIONS_KEY. fromSyntax parses the
 * string as a SymmetricCondition. It matches each element's dimension ID against the cube's
 * dimensions, gathers level names from an ALL qualifier, an OR tree of comparisons or qualified
 * level IDs, and keeps only names that exist as levels of that dimension. toSyntax walks the list
 * back, resolves each entry in the cube, and joins the getLevelConditionSyntax text of each
 * dimension with commas. Callers get the single shared instance through getInstance.
 */
package oracle.olap.syntax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olapi.syntax.BinaryOperatorCondition;
import oracle.olapi.syntax.Condition;
import oracle.olapi.syntax.SymmetricCondition;
import oracle.olapi.syntax.SymmetricConditionElement;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.ValueComparisonCondition;

public class PrecomputeConditionSyntax extends BaseSyntax {

  /*
   *  PRECOMPUTE CONDITION can contain one or more of the following elements:
   *
   *  symmetric-element
      IN (BINARY_OPERATOR_CONDITION(value_comparison_condition left_argument, string right_argument))
   *
   *  elements-in-condition:
   *
   *    . String representing all the levels of the dimension
    PRECOMPUTE CONDITIONSYMMETRIC_ELEMENT(String SyntaxThis,String DimensionID,String[] LevelIDs)

    . Condition at the Super Level
     PRECOMPUTE CONDITIONIN (BINARY_OPERATOR_CONDITION(value_comparison_condition left_argument, string right_argument))

     BINARY_OPERATOR_CONDITION(lhsArgument,OR,rhsArgument)
               BINARY_OPERATOR_CONDITION(lhsArgument,OR,rhsArgument)
                    BINARY_OPERATOR_CONDITION(lhsArgument,OR,rhsArgument)
                          VALUE_COMPARISION_CONDITION(LEVEL_NAME = 'FISCAL_QUARTER')
                          VALUE_COMPARISION_CONDITION(LEVEL_NAME = 'FISCAL_MONTH')
               VALUE_COMPARISION_CONDITION(LEVEL_NAME = 'FISCAL_DAY')
  VALUE_COMPARISION_CONDITION(LEVEL_NAME = 'FISCAL_YEAR')
   */
  public static final String CUBE_PRECOMPUTE_DIMENSIONS_KEY = "CUBE_PRECOMPUTE_DIMENSIONS_KEY";

   /**
    * Shared instance; stays null until the first getInstance call creates it.
    */
   private static PrecomputeConditionSyntax precomputeSyntaxInstance = null;

   /**
    * Private so that instances come only from getInstance.
    */
   private PrecomputeConditionSyntax()
   {

   }
   /**
    * Creates the instance on the first call and returns the same object on every later call.
    */
   public static PrecomputeConditionSyntax getInstance() {
       if (precomputeSyntaxInstance == null) {
           precomputeSyntaxInstance = new PrecomputeConditionSyntax();
       }
       return precomputeSyntaxInstance;
   }


   /**
    * Walks an OR tree depth first in argument order and appends the right-hand text of each
    * ValueComparisonCondition to levelNames, recursing into nested BinaryOperatorConditions. A
    * node whose operator is not OR adds nothing, even if OR nodes sit beneath it. Argument types
    * other than these two are ignored.
    */
   private void getLevelsFromBinaryCondition(BinaryOperatorCondition BOCcondition, List<String> levelNames)
   {
 
     if (BOCcondition.getOperator().equalsIgnoreCase("OR")) {
       for (Condition c : BOCcondition.getArguments()) 
       {
         if (c instanceof ValueComparisonCondition)
         {
             ValueComparisonCondition vcc = (ValueComparisonCondition)c;
 
             // toSyntax keeps the literal's quotes, e.g. 'FISCAL_DAY', so fromSyntax strips them
             // afterwards.
             String levelName = vcc.getRhsArgument().toSyntax();
             levelNames.add(levelName);
         }
         else if (c instanceof BinaryOperatorCondition)
         {
             BinaryOperatorCondition BOC = (BinaryOperatorCondition)c;
 
             getLevelsFromBinaryCondition(BOC, levelNames);
         }
       }
     } 
   }
 
   /**
    * Always returns a map with the key bound to a list, which is empty for null or empty syntax.
    * Parsed text that is not a SymmetricCondition fails the cast with ClassCastException. The map
    * must hold an entry for every dimension name of the cube, or getName is called on null.
    */
   public Map<String, Object> fromSyntax(Cube cube, Map<String, CubeDimension> cubeDimensionMap, String syntax)
   {  
     Map<String, Object> ret = new HashMap();
     List<CubePrecomputeDimension> precomputeDims = new ArrayList();
 
     if ((syntax != null) && (syntax.length() > 0))
     {
         SymmetricCondition symmetricCondition = (SymmetricCondition)SyntaxObject.fromSyntax(syntax, null);
         if (symmetricCondition != null) 
         {
             SymmetricConditionElement[] elements = symmetricCondition.getElements();
 
             // Each element is compared with every cube dimension, so an element naming no cube
             // dimension contributes nothing. Two elements naming the same dimension give two
             // entries.
             for (int i = 0, n = elements.length; i < n; i++) 
             {
                 String dimensionID = elements[i].getDimensionID();
                 CubeDimensionality[] cubeDims = cube.getDimensions();
 
                 for (CubeDimensionality cubeDim : cubeDims) 
                 {
                     CubeDimension olapDim = cubeDimensionMap.get(cubeDim.getName());
 
                     String OlapiDimName = olapDim.getName();
                     if (OlapiDimName.equalsIgnoreCase(dimensionID)) 
                     {
                         List<String> levelNames = new ArrayList();
 
                         String [] levelSyntax = elements[i].getLevelIDs();
 
                         String qualifier = elements[i].getQualifier();
                         Condition condition = elements[i].getCondition();
 
                         // Only one source of levels is used, in this priority: the ALL qualifier,
                         // then the condition, then the level IDs.
                         if ((qualifier != null) && (qualifier.equalsIgnoreCase("ALL"))) 
                         {
                             CubeDimensionLevel[] dimLevels = olapDim.getLevels();
                             for (CubeDimensionLevel dimLevel : dimLevels) {
                                 levelNames.add(dimLevel.getName());
                             }
                         } 
                         else if (condition != null) 
                         {
                             List<String> levelNamesTmp = new ArrayList();
 
                             // A condition that is a single comparison rather than a binary
                             // operator yields no levels, so that dimension is left out of the
                             // result.
                             if ((condition instanceof BinaryOperatorCondition)) {
                                 BinaryOperatorCondition BOCcondition = (BinaryOperatorCondition)condition;
 
                                 getLevelsFromBinaryCondition(BOCcondition, levelNamesTmp);
 
                                 for (String level : levelNamesTmp) {
                                     // Strips every single quote, e.g. 'FISCAL_DAY' becomes
                                     // FISCAL_DAY, before matching against level names.
                                     levelNames.add(level.replaceAll("'", ""));
                                 }
                             }
                         }
                         else if (levelSyntax != null) 
                         {
                           for (String level : levelSyntax) {
                             // Keeps the text after the first dot, e.g. TIME.FISCAL_YEAR gives
                             // FISCAL_YEAR. With no dot, indexOf returns -1, so the whole string
                             // is kept.
                             levelNames.add(level.substring(level.indexOf(".") + 1));
                           }
                         }
 
                         CubeDimensionLevel[] dimLevels = olapDim.getLevels();
                         CubePrecomputeDimension precomputeDimension = new CubePrecomputeDimension(cube, OlapiDimName);
                         List<CubeDimensionLevel> precomputeLevels = new ArrayList();
                         // Result order follows levelNames. Names matching no level are dropped,
                         // matching ignores case, and a name listed twice adds its level twice.
                         for (String levelName : levelNames) {
                           for (CubeDimensionLevel dimLevel : dimLevels) {
                             if (dimLevel.getName().equalsIgnoreCase(levelName)) {
                               precomputeLevels.add(dimLevel);
                             }
                           }
                         }
                         // A dimension with no matched levels is omitted rather than stored with
                         // an empty list.
                         if (precomputeLevels.size() > 0) {
                           precomputeDimension.setPrecomputeLevels(precomputeLevels);
                           precomputeDims.add(precomputeDimension);
                         }
                     }
                 }
             }
         }
     }
 
     ret.put("CUBE_PRECOMPUTE_DIMENSIONS_KEY", precomputeDims);
     return ret;
   }
 
   /**
    * properties must hold a list under the key, or the loop fails on null. Entries whose name the
    * cube cannot resolve are skipped. Output has no spaces between entries, and an empty list
    * gives an empty string.
    */
   public String toSyntax(Cube cube, Map<String, CubeDimension> cubeDimensionMap, Map<String, Object> properties)
   {
     StringBuffer sb = new StringBuffer();
     List<CubePrecomputeDimension> precomputeDims = (List)properties.get("CUBE_PRECOMPUTE_DIMENSIONS_KEY");
 
         for (CubePrecomputeDimension precomputeDim : precomputeDims) {

	     CubeDimensionality cubeDim = cube.findDimensionality(precomputeDim.getName());

             if (cubeDim != null) 
             {
     	         CubeDimension olapDim = cubeDimensionMap.get(cubeDim.getName());
                 List<CubeDimensionLevel> precomputeLevels = precomputeDim.getPrecomputeLevels();
 
                 List<String> levelNames = new ArrayList();
                 for (CubeDimensionLevel level : precomputeLevels) {
                     levelNames.add(level.getName());
                 }
 
                 String retLevelSyntax = getLevelConditionSyntax(olapDim, levelNames);
                 // Writes the separator only before the second and later entries, so there is no
                 // leading or trailing comma.
                 if (sb.length() > 0) {
                   sb.append(",");
                 }
                 sb.append(retLevelSyntax);
             }
         }
 
     return sb.toString();
   }
}
