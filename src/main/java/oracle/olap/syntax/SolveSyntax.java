/*
 * Converts between a SOLVE specification string and a list of CubeAggregationDimension entries,
 * one per dimension with operator, order, measure, from-level, maintain-count flag and
 * hierarchies. getAggregationCommandDetails walks each aggregation command's syntax tree with a
 * visitor to collect the dimension, level, WEIGHTBY/SCALEBY flags and measure. Both fromSyntax
 * methods use it, expanding a command without a dimension over every dimension. The four-argument
 * fromSyntax also maps weighted and scaled forms to names such as WSUM and SSUM, maps NO AGGREGATE
 * to NOAGG, attaches hierarchies and adds NOAGG entries for unnamed dimensions. toSyntax reverses
 * that mapping and collapses to one OVER ALL command when it can. Single quotes are un-doubled on
 * input and doubled on output.
 */
package oracle.olap.syntax;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.ddl.CubeDDLSupport;
import oracle.olapi.syntax.AggregationCommand;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.ConsistentSolveCommand;
import oracle.olapi.syntax.ConsistentSolveSpecification;
import oracle.olapi.syntax.KeywordArgument;
import oracle.olapi.syntax.KeywordCatalog;
import oracle.olapi.syntax.ModelCommand;
import oracle.olapi.syntax.QDRExpression;
import oracle.olapi.syntax.StringExpression;
import oracle.olapi.syntax.SyntaxException;
import oracle.olapi.syntax.SyntaxObject;
import oracle.olapi.syntax.TypedExpression;
import oracle.olapi.syntax.ValueComparisonCondition;

public class SolveSyntax extends BaseSyntax {

    /**
     * Operator text that toSyntax writes for a NOAGG dimension when isDatabaseCompatible12 holds.
     * fromSyntax maps it back to NOAGG, ignoring case.
     */
    private final String AGGREGATION_OPERATOR_12C_NO_AGGREGATE_COMMAND = "NO AGGREGATE";
    /**
     * Column name that marks a level comparison, used to tell a FROM-level test from a measure
     * column.
     */
    private static final String LEVEL_NAME = "LEVEL_NAME";
    
    private static SolveSyntax  solveSyntaxInstance = null;  /* SolveSyntax singleton  */

    private SolveSyntax() {
    }

    public static SolveSyntax getInstance() {
            // Created on the first call only; every later call returns the same object.
            if (solveSyntaxInstance == null) {
                solveSyntaxInstance = new SolveSyntax();
            }
            return solveSyntaxInstance;
    }
    
    
    /*==========================================================================
    **           Private methods:    
    **          
    **==========================================================================
    */

    /**
     * @param syntax
     * @return ConsistentSolveSpecification
     * Generate "ConsistentSolveSpecification" from well-formed syntax
     */
    private ConsistentSolveSpecification getConsistentSolveSpecification(String syntax) {
        // A null syntax gives null, which the two-argument fromSyntax treats as an empty
        // specification.
        ConsistentSolveSpecification consistentSolveSpecification = null;
        if (syntax != null) {
            // For example, LEVEL_NAME = ''YEAR'' becomes LEVEL_NAME = 'YEAR' before parsing.
            String syntaxOlapi = syntax.replaceAll("''","'");  /* unescape sql quotes: revert '' to ' */
            consistentSolveSpecification = (ConsistentSolveSpecification) SyntaxObject.fromSyntax(syntaxOlapi, null);
        }
        return consistentSolveSpecification;
    }
    
    /**
     * Mutable result of one traversal. The booleans stay false and the strings stay null unless
     * the visitor sets them.
     */
    static class AggregationCommandDetails {
        protected String dimID;
        protected boolean weightBy;
        protected boolean scaleBy;
        protected String measureID;
        protected String levelName;
    }

    /**
     * @param ac
     * @return the elements of the aggregation command,
     *   notably dimension name, level name, weightby, scaleby, and measure
     */
    private AggregationCommandDetails getAggregationCommandDetails(AggregationCommand ac) {
        
        // Declared final so the anonymous visitor below can write into its fields.
        final AggregationCommandDetails aggCommandDetails = new AggregationCommandDetails();

        // A null primary dimension means the command covers every dimension; both fromSyntax
        // methods test for this.
        aggCommandDetails.dimID = ac.getPrimaryDimensionID();
        aggCommandDetails.levelName = null;  /* until found */

        try {
            // The visitor runs for each node visited, and later matches overwrite earlier ones.
            // Any '=' comparison with a string right side sets levelName, unless its left side is
            // a LEVEL_NAME column of another dimension, which resets levelName to null. measureID
            // ends as the text of the last QDR or non-LEVEL_NAME column visited.
            SyntaxTree.Traverse(ac, 
                new SyntaxVisitor() {
                    
                    @Override
                    public void visit(SyntaxObject syntax) 
                        throws SQLException {

                        if (syntax instanceof ValueComparisonCondition){
                            ValueComparisonCondition vcc = (ValueComparisonCondition)syntax;
                            if (vcc.getOperator().equals("=")){
                                TypedExpression lhsArg = vcc.getLhsArgument();
                                TypedExpression rhsArg = vcc.getRhsArgument();
                                boolean otherDimension = false;
                                if (lhsArg instanceof ColumnExpression) {
                                    ColumnExpression ce = (ColumnExpression)lhsArg;
                                    if (ce.getColumnName().equals(LEVEL_NAME)){
                                        ce.getQuery();
                                        // The query name is compared with the primary dimension ID
                                        // exactly, including case.
                                        if (!ce.getQuery().getName().equals(aggCommandDetails.dimID)){
                                            aggCommandDetails.levelName = null;  // level of another dimension
                                            otherDimension = true;
                                        }
                                    }
                                }
                                if (rhsArg instanceof StringExpression && !otherDimension){
                                    StringExpression se = (StringExpression)rhsArg;
                                    aggCommandDetails.levelName = se.getValue(); 
                                }
                            }
                        }
                        if ((syntax instanceof KeywordArgument)) {
                            KeywordArgument keywordArgument = (KeywordArgument)syntax;
                            if (keywordArgument.equals(KeywordCatalog.WEIGHTBY)) {
                               aggCommandDetails.weightBy = true; 
                           }
                            if (keywordArgument.equals(KeywordCatalog.SCALEBY)) {
                               aggCommandDetails.scaleBy = true; 
                           }
                        }
                        if ((syntax instanceof QDRExpression)) {
                            final QDRExpression qdrExpression = (QDRExpression)syntax;
                            aggCommandDetails.measureID = qdrExpression.toSyntax();
                        }
                        // LEVEL_NAME columns are excluded so that the left side of a level
                        // comparison is not taken as the measure.
                        if ((syntax instanceof ColumnExpression) && !LEVEL_NAME.equals(((ColumnExpression)syntax).getColumnName())) {
                            final ColumnExpression columnExpression = (ColumnExpression)syntax;
                            aggCommandDetails.measureID = columnExpression.toSyntax();
                        }
                    }
                    
                });
        } catch (SQLException x) {            
            // On SQLException the first stack frame is logged at WARNING, and whatever details
            // were collected before the failure are still returned.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING,
                x.getStackTrace()[0].toString(),
                x);
        }
        return aggCommandDetails;
    }

    /*==========================================================================
    **           Public methods:    
    **          
    **==========================================================================
    */
    

    /**
     * This method returns a List<CubeAggregationDimension> generated from well-formed SOLVESPEC 
     * 
     * @param cube  OLAPI Cube to be used in functions that map names to OLAPI objects
     * 
     * @param syntax containing SOLVESPEC from the database.  This is a well-formed Solve Specification.
     * 
     * @return aggregationDimensionList:  List<CubeAggregationDimension> containing the SOLVESPEC
     */
     public List<CubeAggregationDimension> fromSyntax(Cube cube, String syntax) 
         throws SyntaxException, Exception 
    {

        // Entries are numbered from 1 in command order, and the numbering continues across
        // commands.
        List<CubeAggregationDimension> aggregationDimensionList = new ArrayList<CubeAggregationDimension>();
        
        ConsistentSolveSpecification consistentSolveSpecification = getConsistentSolveSpecification(syntax);
        if (consistentSolveSpecification != null) { 

            int fullRuleOrdinal = 0;
            final ConsistentSolveCommand[] consistentSolveCommands = consistentSolveSpecification.getCommands();

            for (final ConsistentSolveCommand consistentSolveCommand : consistentSolveCommands) {
                if (consistentSolveCommand instanceof ModelCommand) {    
                }
                if (consistentSolveCommand instanceof AggregationCommand) {
                    final AggregationCommand aggregationCommand = (AggregationCommand)consistentSolveCommand;
                    final AggregationCommandDetails aggCommandDetails = getAggregationCommandDetails(aggregationCommand);
                    // For example, a dimensionless SUM on a cube with TIME and PRODUCT gives TIME
                    // with order 1 and PRODUCT with order 2. A following command then gets order
                    // 3.
                    if (aggCommandDetails.dimID == null) {
                        
                        final CubeDimensionality[] cdims = cube.getDimensions();
                        
                        for (final CubeDimensionality cdim : cdims) {
                            ++fullRuleOrdinal;
                            final String fullruleDimensionName = cdim.getName();
                            final CubeAggregationDimension aggregationDimension = new CubeAggregationDimension(cube, fullruleDimensionName);
                            aggregationDimension.setAggregationOrder(fullRuleOrdinal); 
                            // The function name is stored as parsed; this overload does no WSUM,
                            // SSUM or NOAGG renaming.
                            aggregationDimension.setAggregationOperator(aggregationCommand.getFunctionName());
                            if (aggCommandDetails.measureID != null)    
                                aggregationDimension.setAggregationBasedOnMeasure(aggCommandDetails.measureID);
                            aggregationDimension.setAggregationMaintainCount(aggregationCommand.getMaintainCount());
                            aggregationDimension.setAggregationFromLevel(null);
                            aggregationDimensionList.add(aggregationDimension);
                        }
                        
                    } else {
                        
                        // The dimension ID from the command is used as the entry name without
                        // checking that the cube has it.
                        final CubeAggregationDimension aggregationDimension = new CubeAggregationDimension(cube, aggCommandDetails.dimID );
                        ++fullRuleOrdinal;
                        aggregationDimension.setAggregationOrder(fullRuleOrdinal);
                        aggregationDimension.setAggregationOperator(aggregationCommand.getFunctionName());
                        aggregationDimension.setAggregationFromLevel(aggCommandDetails.levelName);
                        aggregationDimension.setAggregationBasedOnMeasure(aggCommandDetails.measureID);
                        aggregationDimension.setAggregationMaintainCount(aggregationCommand.getMaintainCount());
                        aggregationDimensionList.add(aggregationDimension);
                        
                    }
                }
            }
        }
        return aggregationDimensionList;
    }

    /**
     * This method returns a List<CubeAggregationDimension> generated from a well-formed SOLVESPEC
     * 
     * @param cube  OLAPI Cube to be used in functions that map names to OLAPI objects
     * 
     * @param cubeDimensionMap map of OLAPI CubeDimensions used by functions that map names to OLAPI objects
     * 
     * @param provider DBObjectProvider of the database
     * 
     * @param syntax containing SOLVESPEC from the database.  This is a well-formed Solve Specification.
     * 
     * @return aggregationDimensionList: List<CubeAggregationDimension> containing the SOLVESPEC,
     *         with NOAGG entries for dimensions not named in it
     * 
     */
    public List<CubeAggregationDimension> fromSyntax(Cube cube, Map<String, CubeDimension> cubeDimensionMap, DBObjectProvider provider, String syntax) {         
        // syntax must not be null, since replaceAll is called on it before any check. Order
        // numbers start at 1 and run across command entries and then NOAGG entries.
        int counter = 0;
        cube.getDimensions();
        final List<CubeAggregationDimension> aggregationDimensionList = new ArrayList<CubeAggregationDimension>();
        String syntaxgo = syntax.replaceAll("''","'");  /* Unescape sql quotes: revert '' to ' */
        final ConsistentSolveSpecification consistentSolveSpecification = (ConsistentSolveSpecification) SyntaxObject.fromSyntax(syntaxgo, null);
        List<String> aggregatedDimensionIDs = new ArrayList<String>();
        boolean aggregationAppliesToAll = false;  // set once a command without a dimension is found
        for (final ConsistentSolveCommand consistentSolveCommand : consistentSolveSpecification.getCommands()) {
            if (!(consistentSolveCommand instanceof ModelCommand)) { 
            }
            if (consistentSolveCommand instanceof AggregationCommand) {
                final AggregationCommand aggregationCommand = (AggregationCommand)consistentSolveCommand;
                final AggregationCommandDetails aggCommandDetails = getAggregationCommandDetails(aggregationCommand);
                
                final boolean maintainCount = aggregationCommand.getMaintainCount();
                String functionName = aggregationCommand.getFunctionName();
                
                // handle ScaleBy and WeightBy ...
                // reformat opname for ScaleBy(SSUM) or WeightBy([W*])
                if (aggCommandDetails.scaleBy && functionName.equals("SUM")) 
                    functionName = "SSUM";
                // Renames by flags, e.g. AVG with WEIGHTBY becomes WAVG. With both SCALEBY and
                // WEIGHTBY on SUM, the first rename gives SSUM, no weighted rule matches SSUM, and
                // SSUM is kept.
                if (aggCommandDetails.weightBy) {
                     if (functionName.equals("SUM")) 
                         functionName = "WSUM";
                     if (functionName.equals("AVG")) 
                         functionName = "WAVG";
                     if (functionName.equals("FIRST")) 
                         functionName = "WFIRST";
                     if (functionName.equals("LAST")) 
                         functionName = "WLAST";
                     if (functionName.equals("HIER_AVG")) 
                         functionName = "HIER_WAVG";
                     if (functionName.equals("HIER_FIRST")) 
                         functionName = "HIER_WFIRST";
                     if (functionName.equals("HIER_LAST")) 
                         functionName = "HIER_WLAST";
                }
                // Maps the text toSyntax writes for a non-aggregated dimension back to NOAGG.
                if (functionName.equalsIgnoreCase(AGGREGATION_OPERATOR_12C_NO_AGGREGATE_COMMAND))
                    functionName = "NOAGG";
                
                // Once set, the flag stays true, so every later command also expands over all
                // dimensions, even if it names one.
                if (aggCommandDetails.dimID == null) 
                    aggregationAppliesToAll=true;
                if (aggregationAppliesToAll) {
                    // Entries follow the iteration order of cubeDimensionMap. Each gets a copy of
                    // all the dimension's hierarchies and no from-level.
                    for (final CubeDimension cubeDimension : cubeDimensionMap.values()) {
                        ++counter;
                        final String cubeDimensionName = cubeDimension.getName();
                        final CubeAggregationDimension aggregationDimension = new CubeAggregationDimension(cube, cubeDimensionName);
                        aggregationDimension.setAggregationOrder(counter);
                        aggregationDimension.setAggregationOperator(functionName);
                        if (aggCommandDetails.measureID != null)    
                            aggregationDimension.setAggregationBasedOnMeasure(aggCommandDetails.measureID);
                        aggregationDimension.setAggregationMaintainCount(maintainCount);
                        aggregationDimension.setAggregationFromLevel(null);
                        aggregationDimensionList.add(aggregationDimension);
                        final CubeDimensionHierarchy[] dimensionHierarchys = cubeDimension.getHierarchies();
                        final List<CubeDimensionHierarchy> hierarchies = new ArrayList<CubeDimensionHierarchy>();
                        for (final CubeDimensionHierarchy hierarchy : dimensionHierarchys) 
                            hierarchies.add(hierarchy);
                        aggregationDimension.setAggregationHierarchies(hierarchies);
                    }
                } else {
                    // A command whose dimension the cube cannot find is skipped and its ID is not
                    // recorded, so that dimension later receives a NOAGG entry if it is in the
                    // map.
                    final CubeDimensionality cdim = cube.findDimensionality(aggCommandDetails.dimID);
                    if (cdim != null) {
                        // Recorded so that the NOAGG pass below skips it. The pass compares it
                        // with exact case to CubeDimension names.
                        aggregatedDimensionIDs.add(aggCommandDetails.dimID);
                        ++counter;
                        final CubeAggregationDimension aggregationDimension = new CubeAggregationDimension(cube, aggCommandDetails.dimID );
                        aggregationDimension.setAggregationOrder(counter);
                        aggregationDimension.setAggregationMaintainCount(maintainCount);
                        aggregationDimension.setAggregationFromLevel(aggCommandDetails.levelName);
                        aggregationDimension.setAggregationOperator(functionName);
                        aggregationDimension.setAggregationBasedOnMeasure(aggCommandDetails.measureID);
                        aggregationDimensionList.add(aggregationDimension);
                        final String[] hierIds = aggregationCommand.getHierarchyIDs();
                        // cubeDimensionMap must hold an entry under the cube dimension's name, or
                        // getName is called on null.
                        final CubeDimension olapDim = cubeDimensionMap.get(cdim.getName());
                        final String name = olapDim.getName();
                        final CubeDimensionHierarchy[] dimensionHierarchys = olapDim.getHierarchies();
                        List<CubeDimensionHierarchy> hierarchies = new ArrayList<CubeDimensionHierarchy>();                        
                        if (hierIds != null) {
                            // keep the hierarchies of this dimension named as "dimension.hierarchy" in the command
                            for (final String hierIDSyntax : hierIds) {
                                for (final CubeDimensionHierarchy cubeDimensionHierarchy : dimensionHierarchys) {
                                    // For example, a command ID TIME.FISCAL matches hierarchy
                                    // FISCAL of dimension TIME, ignoring case. IDs matching no
                                    // hierarchy are dropped, and list order follows the command's
                                    // IDs.
                                    final String hierarchyId = String.format("%s.%s",name , cubeDimensionHierarchy.getName());
                                    if (hierarchyId.equalsIgnoreCase(hierIDSyntax)) {
                                        hierarchies.add(cubeDimensionHierarchy);
                                    }
                                }
                            }                            
                        } else {
                            // no hierarchies named: add them all
                            hierarchies = new ArrayList<CubeDimensionHierarchy>();
                            for (final CubeDimensionHierarchy hierarchy : dimensionHierarchys) 
                                hierarchies.add(hierarchy);      
                        }
                        aggregationDimension.setAggregationHierarchies(hierarchies);
                    }
                }
            }
        }
        // dimensions not named by any aggregation command are not aggregated
        if (!aggregationAppliesToAll) {                        
            // NOAGG entries get order numbers after all command entries, an empty hierarchy list,
            // and neither maintain count nor from-level set. Their position in the result follows
            // the map's iteration order.
            for (final CubeDimension cubeDimension : cubeDimensionMap.values()) {    
                final String name = cubeDimension.getName();
                if (!aggregatedDimensionIDs.contains(name)) { 
                    ++counter;
                    final CubeAggregationDimension aggregationDimension = new CubeAggregationDimension(cube, name);
                    aggregationDimension.setAggregationOrder(counter);
                    aggregationDimension.setAggregationOperator("NOAGG");
                    aggregationDimension.setAggregationHierarchies(new ArrayList<CubeDimensionHierarchy>());
                    aggregationDimensionList.add(aggregationDimension);
                }
            }
        }
        return aggregationDimensionList;
    }
    

    /**
     * This method turns Olap METADATA into SOLVE syntax
     * 
     * @param cube  OLAPI Cube to be used in functions that map names to OLAPI objects
     * 
     * @param cubeDimensionMap map of OLAPI CubeDimensions used by functions that map names to OLAPI objects
     * 
     * @param provider DBObjectProvider used to determine the compatibility level of the database
     * 
     * @param aggregationDimensionList: List of aggregation dimensions to convert
     * 
     * @return solveSyntax syntax containing SOLVESPEC, with sql quotes escaped
     */
    public String toSyntax(Cube cube, Map<String, CubeDimension> cubeDimensionMap, DBObjectProvider provider, List<CubeAggregationDimension> aggregationDimensionList) {               
        // Decides whether NOAGG dimensions are written as NO AGGREGATE or left out.
        final boolean areWeInDatabaseCompatibleWith12R2 = CubeDDLSupport.isDatabaseCompatible12( provider);
        
        // Its 12.2 prefix decides below whether the built text is reparsed and reprinted; it must
        // not be null.
        final String dbCompatibleLevel = CubeDDLSupport.getDatabaseCompatibleLevel( provider);
        
        String solveSyntax = null;
        String lastOperatorName = null;
        // Collects one command per written dimension, joined by a comma and a newline.
        StringBuffer solvecommandBuffer = new StringBuffer("");
        // true while a single "SOLVE(op MAINTAIN COUNT OVER ALL)" can express all dimensions
        boolean normalMainatainCountAllSolveSpecificationTurtle = true;
        // The single-command shortcut survives only if no dimension is left out as NOAGG, each
        // aggregation order equals its physical order, all operators are equal ignoring case, and
        // no dimension uses a scaled or weighted operator, a hierarchy subset or a from-level, or
        // has maintain count switched off.
        for (final CubeAggregationDimension dimension : aggregationDimensionList) { 
            final String dimensionId = dimension.getName();
            // Every entry name must resolve in the cube; cdim is dereferenced below without a null
            // check.
            final CubeDimensionality cdim = cube.findDimensionality(dimensionId);
            final int fullruleOrdinal = Integer.valueOf(dimension.getAggregationOrder());
            String fullRuleOperator = dimension.getAggregationOperator();
            List<CubeDimensionHierarchy> hierarchies = dimension.getAggregationHierarchies();
            

            // is dimension aggregated in cube
            if (fullRuleOperator.equalsIgnoreCase("NOAGG")) {
                // Below 12.2 compatibility a NOAGG dimension is left out of the text entirely.
                // Since the shortcut would then cover it too, the long form is forced.
                if (!areWeInDatabaseCompatibleWith12R2) {
                    normalMainatainCountAllSolveSpecificationTurtle = false;
                    continue;
                }
                fullRuleOperator = AGGREGATION_OPERATOR_12C_NO_AGGREGATE_COMMAND;
            }
            
            // For example, TIME with aggregation order 2 but physical order 1 breaks the OVER ALL
            // shortcut, because that form follows physical order.
            if (cdim.getPhysicalOrder().intValue() != fullruleOrdinal) {
                normalMainatainCountAllSolveSpecificationTurtle = false;
            }
            
            // Comparing with the previous operator only is enough, since a single mismatch
            // anywhere in the chain clears the flag.
            if (lastOperatorName!=null && !lastOperatorName.equalsIgnoreCase(fullRuleOperator))
                normalMainatainCountAllSolveSpecificationTurtle = false;
            
            if (solvecommandBuffer.length() > 0) {
                solvecommandBuffer.append(",");
                solvecommandBuffer.append("\n");
            }

            // scaled and weighted operators are written as FUNCTION(SCALEBY|WEIGHTBY measure)
            if (fullRuleOperator.equalsIgnoreCase("SSUM") || fullRuleOperator.equalsIgnoreCase("WAVG") || 
                fullRuleOperator.equalsIgnoreCase("HIER_WAVG") || fullRuleOperator.equalsIgnoreCase("WFIRST") || 
                fullRuleOperator.equalsIgnoreCase("HIER_WFIRST") || fullRuleOperator.equalsIgnoreCase("WLAST") || 
                fullRuleOperator.equalsIgnoreCase("HIER_WLAST") || fullRuleOperator.equalsIgnoreCase("WSUM")) {

                normalMainatainCountAllSolveSpecificationTurtle = false;
                // Examples: WAVG with measure SALES is written as AVG(WEIGHTBY SALES), and SSUM as
                // SUM(SCALEBY SALES). SUM is the fallback name.
                String functionName = "SUM"; // default
            
                if (fullRuleOperator.equals("SSUM"))
                    functionName = "SUM";
            
                if (fullRuleOperator.equals("WAVG"))
                    functionName = "AVG"; 
            
                if (fullRuleOperator.equals("WSUM"))
                    functionName = "SUM";
            
                if (fullRuleOperator.equals("WFIRST"))
                    functionName = "FIRST"; 
            
                if (fullRuleOperator.equals("WLAST"))
                    functionName = "LAST"; 
            
                if (fullRuleOperator.equals("HIER_WAVG")) 
                    functionName = "HIER_AVG"; 
            
                if (fullRuleOperator.equals("HIER_WFIRST"))
                    functionName = "HIER_FIRST"; 
            
                if (fullRuleOperator.equals("HIER_WLAST"))
                    functionName = "HIER_LAST"; 
            
                solvecommandBuffer.append(functionName);
            
                solvecommandBuffer.append("(");
                // SSUM is the only scaled operator; every other operator in this branch is
                // weighted.
                if (fullRuleOperator.equalsIgnoreCase("SSUM")) 
                {
                    solvecommandBuffer.append("SCALEBY ");
                } else {
                    solvecommandBuffer.append("WEIGHTBY ");
                }
                solvecommandBuffer.append(dimension.getAggregationBasedOnMeasure());
                solvecommandBuffer.append(")");
            } else {
                 solvecommandBuffer.append(fullRuleOperator);
            }
            if ((dimension.isAggregationMaintainCount())) 
                solvecommandBuffer.append(" MAINTAIN COUNT OVER");
            else {
                solvecommandBuffer.append(" OVER");
                normalMainatainCountAllSolveSpecificationTurtle = false;
            }

            // cubeDimensionMap must contain the cube dimension's name, since olapDim is
            // dereferenced below.
            CubeDimension olapDim = cubeDimensionMap.get(cdim.getName());
            
            solvecommandBuffer.append(" ");
            // The dimension ID is written in double quotes, e.g. "TIME".
            solvecommandBuffer.append(String.format("\"%s\"",dimensionId));
            
            CubeDimensionHierarchy[] cubeDimHiers = olapDim.getHierarchies();
            String HIERARCHIES_SYNTAX_SCHEME = " HIERARCHIES (";

            // only list hierarchies when a subset of the dimension's hierarchies is aggregated
            if ((hierarchies != null) && 
                (hierarchies.size() > 0) && 
                (hierarchies.size() < cubeDimHiers.length)) 
            {
                // For example, FISCAL and CALENDAR out of three hierarchies gives HIERARCHIES
                // (FISCAL,CALENDAR). An empty or complete list writes no clause, meaning all
                // hierarchies.
                int hierCtr = 0;
                normalMainatainCountAllSolveSpecificationTurtle = false;

                for (final CubeDimensionHierarchy cubeHierarchy : hierarchies) {
                    if (hierCtr == 0) {
                        HIERARCHIES_SYNTAX_SCHEME += cubeHierarchy.getName();
                        }
                    else
                        HIERARCHIES_SYNTAX_SCHEME += ("," + cubeHierarchy.getName());
                    hierCtr++;
                }
                solvecommandBuffer.append(HIERARCHIES_SYNTAX_SCHEME + ")");
            }
            
           String FROM_SYNTAX_SCHEME = " FROM MEMBERS WHERE ";
            
            String levelName = dimension.getAggregationFromLevel();
            
            if (levelName != null) {
                normalMainatainCountAllSolveSpecificationTurtle = false;
                // For example, dimension TIME with level YEAR appends FROM MEMBERS WHERE
                // TIME.LEVEL_NAME = 'YEAR'; the ID is unquoted here.
                String levelIdSyntax = String.format(".LEVEL_NAME = \'%s\'", levelName);
                solvecommandBuffer.append(FROM_SYNTAX_SCHEME + dimensionId + levelIdSyntax);
            }
            
            // Kept both for the next operator comparison and as the operator of the OVER ALL
            // shortcut.
            lastOperatorName=fullRuleOperator;
        }// done building all dims as solve commands combined as one RULE()
        
        // For example, TIME and PRODUCT, both SUM with maintain count, order equal to physical
        // order and no hierarchy subset or level, give SOLVE(SUM MAINTAIN COUNT OVER ALL).
        if (normalMainatainCountAllSolveSpecificationTurtle){
            solveSyntax = String.format("SOLVE(%s MAINTAIN COUNT OVER ALL)", lastOperatorName);
        } else {
            if (solvecommandBuffer.length() > 0) 
                solveSyntax = String.format("SOLVE(%s)", solvecommandBuffer.toString());
        }
        
        // This happens when nothing was written, e.g. every entry is NOAGG on a database below
        // 12.2 compatibility.
        if (solveSyntax == null)
            return null;
        
        // below 12.2 the syntax is normalized by OLAPI
        if (!dbCompatibleLevel.startsWith("12.2"))
        {
        	// Parsing and reprinting with SyntaxObject rewrites the built text in the parser's own
        	// normalized form.
        	ConsistentSolveSpecification scs = (ConsistentSolveSpecification) SyntaxObject.fromSyntax(solveSyntax, null);
        	solveSyntax = scs.toSyntax();
        }
      
       // For example, 'YEAR' becomes ''YEAR'', which is the form both fromSyntax methods un-double
       // on input.
       return solveSyntax.replaceAll("'","''");  //escape sql quotes: double quote
     }

}
