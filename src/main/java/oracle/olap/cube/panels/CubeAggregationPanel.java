/*
 * Edits a cube's consistent solve specification in one of three UI modes chosen by
 * getBuilderSetting. The modes are a syntax builder (the default here), an ordered-list builder
 * panel, or a pair of linked operator and hierarchy table panels. The constructor creates and lays
 * out only the chosen mode's components, and initialisePanel loads the cube's current spec into
 * them. At commit, getConsistentSolveSpec turns their state back into a spec, checks that it
 * parses, and can keep the original text when only its form changed. Every method branches on
 * getBuilderSetting again, so an override must return the same value on every call; fields of the
 * other modes stay null.
 */
package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.panels.aggregation.AggregationBuilder;
import oracle.olap.cube.panels.aggregation.AggregationBuilderPanel;
import oracle.olap.cube.panels.aggregation.AggregationHierarchyPanel;
import oracle.olap.cube.panels.aggregation.AggregationOperatorPanel;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.ddl.CubeDDLSupport;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olapi.syntax.SyntaxException;
import oracle.olapi.syntax.SyntaxObject;

public class CubeAggregationPanel extends BaseEditorPanel<Cube>{
    private static final Logger LOG =
        Logger.getLogger(CubeAggregationPanel.class.getName());
    /**
     * Mode codes returned by getBuilderSetting. Any other value creates no editor, and
     * layoutComponents then adds only the description label.
     */
    protected static final int USE_BUILDER = 2;
    protected static final int USE_TABLE = 0;
    protected static final int USE_ORDERED_LIST = 1;
    protected AggregationOperatorPanel aggregationOperatorPanel;
    protected AggregationHierarchyPanel aggregationHierarchyPanel;
    /**
     * Used only in table mode: rebuilt by initialisePanel, then replaced with the operator panel's
     * rules in getConsistentSolveSpec.
     */
    protected List<CubeAggregationDimension> cubeAggregationDimensions;

    protected AggregationBuilderPanel aggregationBuilder;

    protected SyntaxBuilderPanel syntaxBuilder;
    /**
     * Used only in builder mode: it creates syntaxBuilder here, and initialisePanel later gives it
     * the connection, cube and dimension map.
     */
    private AggregationBuilder aggBuilder;
    
    public CubeAggregationPanel() {
        super();
        this.setLayout(new GridBagLayout());

        // Called during construction, so a subclass override runs before that subclass's own field
        // initialisers and must not rely on its instance state.
        int builderSetting = getBuilderSetting();
        if (builderSetting == USE_ORDERED_LIST) {
            aggregationBuilder = new AggregationBuilderPanel();
            
        } else if (builderSetting == USE_BUILDER) {
            aggBuilder = new AggregationBuilder();
            try {
                // If createBuilder throws, the error is logged and construction fails with an
                // IllegalStateException that carries the cause.
                syntaxBuilder = aggBuilder.createBuilder();
                
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Error instantiating AggregationBuilder", e);
                throw new IllegalStateException("Error instantiating AggregationBuilder", e);
            }

        } else if (builderSetting == USE_TABLE) {
            cubeAggregationDimensions = new ArrayList<CubeAggregationDimension>();
            
            aggregationOperatorPanel = new AggregationOperatorPanel();
            aggregationOperatorPanel.setName("aggregationOperatorPanel");
            aggregationHierarchyPanel = new AggregationHierarchyPanel();
            aggregationHierarchyPanel.setName("aggregationHierarchyPanel");
            // The operator panel receives its own property changes and the hierarchy panel's, and
            // the hierarchy panel receives the operator panel's, so an edit in either panel
            // reaches the other.
            aggregationOperatorPanel.addPropertyChangeListener(aggregationOperatorPanel);
            aggregationOperatorPanel.addPropertyChangeListener(aggregationHierarchyPanel);
            aggregationHierarchyPanel.addPropertyChangeListener(aggregationOperatorPanel);
        }
        int iRow = 0;
        layoutComponents(iRow);       
    }
    

    /**
     * Default mode for this panel; subclasses override it to pick the table or ordered-list
     * editor.
     */
    protected int getBuilderSetting() {
        return USE_BUILDER;
    }
    
    protected void initialisePanel() {
        Cube updatedCube = getUpdatedObject();
        DBObjectProvider nodeProvider = getProvider();
        String consistentSolveSpec = updatedCube.getConsistentSolveSpec();
        OracleDatabaseImpl provider = (OracleDatabaseImpl) getProvider();

        int builderSetting = getBuilderSetting();
        if (builderSetting == USE_TABLE) {
            aggregationOperatorPanel.getAggregationOperatorMap();
            int iCount = 0;
            cubeAggregationDimensions = new ArrayList<CubeAggregationDimension>();
            
            // An existing spec is parsed into per-dimension rules. Without one, each dimension
            // gets a default rule, numbered from 1 in the order getDimensions returns, so three
            // dimensions get orders 1, 2 and 3.
            if (consistentSolveSpec != null) {
                Object dimensionMap = getDataContext().get("dimensions");
                cubeAggregationDimensions = SolveSyntax.getInstance().fromSyntax(updatedCube, updatedCube.getDimensionMap(dimensionMap),
                                                                                 nodeProvider, consistentSolveSpec);
            } else {
                CubeDimension[] dimensions = updatedCube.getDimensions(getDataContext().get("dimensions"));
                for (CubeDimension dimension: dimensions) {
                    String dimensionName = dimension.getName();                
                    CubeAggregationDimension aggDimensionRule = null;
                    iCount++;               
                    aggDimensionRule = new CubeAggregationDimension(updatedCube, dimensionName);             
                    aggDimensionRule.setAggregationOrder(iCount);
                    cubeAggregationDimensions.add(aggDimensionRule);
                }
            }
           
            Object dimensionMap = getDataContext().get("dimensions");
            // Both panels are given the same list instance, built just above from the spec or the
            // defaults.
            aggregationOperatorPanel.initialisePanel(provider, (Cube)getUpdatedObject(),
                                                     dimensionMap, this.cubeAggregationDimensions);
            dimensionMap = getDataContext().get("dimensions");         

            aggregationHierarchyPanel.initialisePanel((Cube)getUpdatedObject(), dimensionMap, 
                                                      this.cubeAggregationDimensions);
        } else if (builderSetting == USE_ORDERED_LIST) {
            // The schema is looked up in the metadata cache by connection name and schema name.
            // Any failure is only logged, so the panel opens without its builder being initialised
            // instead of stopping the editor.
            try {
                String schemaName = ((Cube) getUpdatedObject()).getSchema().getName();
                String connectionName = Connections.getInstance().getConnectionName(provider);
                Schema schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName);

                aggregationBuilder.initializePanel(schema, updatedCube.getName(), 
                                                   provider.getConnection());
                
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Error initializing AggregationBuilder", e);
            }
        } else if (builderSetting == USE_BUILDER) {
                        Object dimensionMap = getDataContext().get("dimensions");           
                        // Builder mode hands the raw connection, the edited cube and the dimension
                        // map to aggBuilder, which fills the syntax builder.
                        aggBuilder.initialize(provider.getConnection(), updatedCube, dimensionMap);
        }
    }

    /**
     * A null original cube means no original spec is compared against. A TraversalException from
     * validation propagates before setConsistentSolveSpec, leaving the updated cube's spec
     * unchanged.
     */
    protected void commitPanel() throws TraversalException {
        Cube updatedCube = getUpdatedObject();
        Cube originalCube = getOriginalObject();
        
        String originalConsistentSolveSpec = null;
        if (originalCube != null) {
            originalConsistentSolveSpec = originalCube.getConsistentSolveSpec();        
        }
        updatedCube.setConsistentSolveSpec(getConsistentSolveSpec(originalConsistentSolveSpec)); 
    }

    protected String getConsistentSolveSpec(String originalConsistentSolveSpec) throws TraversalException {
        int builderSetting = getBuilderSetting();
        String solveSpec =  null;
        // The database compatibility level, used at the end to decide whether the original text is
        // kept.
        String version = CubeDDLSupport.getDatabaseCompatibleLevel(getProvider());

        Cube updatedCube = getUpdatedObject();
        
        if (builderSetting == USE_ORDERED_LIST) {
            solveSpec = aggregationBuilder.getExpression();
            
        } else if (builderSetting == USE_BUILDER) {
            // The builder supplies only the inner syntax, which is wrapped here in SOLVE(...). A
            // blank rule where there was none leaves none.
            if (originalConsistentSolveSpec == null && syntaxBuilder.getSyntax().trim().isEmpty()) {
                return null;
            }
            // For example, builder syntax X becomes SOLVE(X). Blank syntax with an existing
            // original spec gives SOLVE(), which is then validated below like any other spec.
            solveSpec = String.format("SOLVE(%s)", syntaxBuilder.getSyntax());
  
        } else if (builderSetting == USE_TABLE) {
            DBObjectProvider nodeProvider = getProvider();
            aggregationHierarchyPanel.getDimensionHierarchyTree();
            // Table mode reads the edited rules back from the operator panel, replacing the list
            // loaded in initialisePanel, and serialises them with the cube's dimension map.
            this.cubeAggregationDimensions = aggregationOperatorPanel.getAggregationDimensions();          
            Object dimensionMap = getDataContext().get("dimensions");
            solveSpec = SolveSyntax.getInstance().toSyntax(updatedCube, updatedCube.getDimensionMap(dimensionMap),
                                                           nodeProvider, cubeAggregationDimensions);            
        }
        
        // check to see the solve syntax is OK
        new ArrayList<CubeAggregationDimension>();
        // The new spec must parse. A SyntaxException or any other exception becomes a
        // TraversalException whose message holds the spec and the cause's localized message, which
        // blocks the commit.
        try {
            SolveSyntax.getInstance().fromSyntax(updatedCube, solveSpec);
        } catch (SyntaxException e) {
            String errorMsg =
                OLAPArb.format("CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR",
                               solveSpec) + "  " +
                e.getLocalizedMessage();
            throw new TraversalException(errorMsg);
        } catch (Exception e) {
            String errorMsg =
                OLAPArb.format("CUBE_VALIDATE_AGGRULES_SYNTAX_ERROR",
                               solveSpec) + "  " +
                e.getLocalizedMessage();
            throw new TraversalException(errorMsg);
        }
        // Both specs are parsed and re-serialised, so two texts that differ only in form compare
        // equal. Below level 12.2 the original text then replaces the new one. At a level starting
        // with "12.2" it replaces it only when the two strings are already identical.
        if (originalConsistentSolveSpec != null) {
            SyntaxObject o1 =
                SyntaxObject.fromSyntax(originalConsistentSolveSpec, null);
            SyntaxObject o2 = SyntaxObject.fromSyntax(solveSpec, null);

            if (o1.toSyntax().equals(o2.toSyntax())) {
                if (version.startsWith("12.2")) {
                    if (originalConsistentSolveSpec.equals(solveSpec)) {
                        solveSpec = originalConsistentSolveSpec;
                    }
                } else
                    solveSpec = originalConsistentSolveSpec;
            }
        }
        return solveSpec;        
    }

    /**
     * Lays out one column of rows from iRow down. Labels get no vertical weight and editors get
     * weight 1.0, so in table mode the operator and hierarchy panels share the extra height. The
     * chosen mode's components must already exist, which the constructor ensures by calling this
     * last.
     */
    protected void layoutComponents(int iRow) {
        int builderSetting = getBuilderSetting();
        JLabel aggOperatorLabel =
            new JLabel(OLAPArb.get("AGGREGATION.RULES.DESC"));
        aggOperatorLabel.setName("aggOperatorLabel");
        this.add(aggOperatorLabel,
                 new GridBagConstraints(0, iRow, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 5), 0, 0));

        if (builderSetting == USE_ORDERED_LIST) {
            iRow++;
            this.add(aggregationBuilder,
                     new GridBagConstraints(0, iRow, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 0, 5), 0, 0));
        } else if (builderSetting == USE_BUILDER) {
            iRow++;
            this.add(syntaxBuilder,
                     new GridBagConstraints(0, iRow, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 0, 5), 0, 0));
        } else if (builderSetting == USE_TABLE) {
            iRow++;
            this.add(aggregationOperatorPanel,
                     new GridBagConstraints(0, iRow, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 0, 5), 0, 0));
            
            JLabel aggHierarchyLabel =
                new JLabel(OLAPArb.get("AGGREGATION.RULES.HIER.DESC"));
            aggHierarchyLabel.setName("aggHierarchyLabel");
            iRow++;
            this.add(aggHierarchyLabel,
                     new GridBagConstraints(0, iRow, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 0, 5), 0, 0));
            iRow++;
    
            this.add(aggregationHierarchyPanel,
                     new GridBagConstraints(0, iRow, 1, 1, 1.0, 1.0,
                                            GridBagConstraints.EAST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5, 0, 5), 0, 0));
        }
    }
}
