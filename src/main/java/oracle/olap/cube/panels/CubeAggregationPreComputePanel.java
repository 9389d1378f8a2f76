/*
 * Edits a cube's precompute settings: a percentage for compressed, non-partitioned cubes, or a set
 * of selected dimension levels for uncompressed cubes. layoutComponents builds the widgets once in
 * the constructor. initialisePanel caches the cube's compression and partitioning flags, fills the
 * percent field and level tree, and enables only the controls valid for that combination.
 * commitPanel reads those cached flags to decide whether to write the percent, rebuild the
 * precompute condition from the tree's selection, or clear the condition. initialisePanel must
 * therefore run before commitPanel.
 */
package oracle.olap.cube.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.olap.OLAPArb;
import oracle.olap.app.ui.RestrictedTextField;
import oracle.olap.cube.model.Cube;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.db.view.DimensionDisplay;
import oracle.olap.db.view.DimensionTree;
import oracle.olap.syntax.CubePrecomputeDimension;
import oracle.olap.syntax.PrecomputeConditionSyntax;
import oracle.olapi.syntax.SyntaxObject;

public class CubeAggregationPreComputePanel extends BaseEditorPanel<Cube>{
    private JLabel infoTextLabel;
    private JLabel pctBottomLabel;
    private JLabel levelLabel;
    private JLabel pctLabel;
    private JLabel levelPrecomputeLabel;
    
    private RestrictedTextField pctBottomTextField;
    
    private DimensionTree levelTree;
    /**
     * Cached from the cube by initialisePanel; they decide which controls are enabled and what
     * commitPanel writes.
     */
    private boolean isCompressed;
    private boolean isPartitioned;
    
    
    public CubeAggregationPreComputePanel() {
        super();
        this.layoutComponents();
    }
    protected void initialisePanel() {
        Cube cube = (Cube)getUpdatedObject();

        this.isCompressed = cube.isCompress();
        this.isPartitioned = cube.isPartitioned();
        // A null percent leaves the field's current text in place, which is empty on first use.
        Integer pct = cube.getPrecomputePercent();
        if (pct != null) {
            this.pctBottomTextField.setText(String.valueOf(pct));
        }
        this.setAggModeUI();
        initialiseTree(cube);
    }
    
    /**
     * Clears every selection, then for an uncompressed cube with a non-empty condition parses it
     * and reselects each listed level. A compressed cube's tree therefore shows nothing selected.
     * The map key must match the one commitPanel writes under.
     */
    public void initialiseTree(Cube cube) {
        Object dimensionsContext = getDataContext().get("dimensions");        
        CubeDimension[] dimensions = cube.getDimensions(dimensionsContext);
        this.levelTree.init(dimensions);
        this.levelTree.setSelectedAll(false);
        if (!isCompressed) {
            String precomputeCondition = cube.getPrecomputeCondition();
            if (precomputeCondition != null &&
                precomputeCondition.length() > 0) {
                Map map =
                    PrecomputeConditionSyntax.getInstance().fromSyntax(cube,
                                                                       cube.getDimensionMap(dimensionsContext),
                                                                       precomputeCondition);
                String cubeAggregationPreCompKey = "CUBE_PRECOMPUTE_DIMENSIONS_KEY";
                List<CubePrecomputeDimension> preCompDimensionList =
                    (List<CubePrecomputeDimension>)map.get(cubeAggregationPreCompKey);
                          
                // Relies on the parsed map holding a list under the key above; a missing entry
                // would make this loop fail on null.
                for (CubePrecomputeDimension prcomputeDimension:preCompDimensionList) {
                    for (CubeDimensionLevel level:prcomputeDimension.getPrecomputeLevels()) {
                        this.levelTree.setSelected(level, true);
                    }                    
                }
            }
        }       
        // The tree is expanded after selection so every selected level is visible.
        this.levelTree.setExpandAll();
     }
    
    protected void commitPanel() {
        Cube updatedCube = getUpdatedObject();
        Cube originalCube = getOriginalObject();
        String condition = null;
        if (!isCompressed) {
            List<CubePrecomputeDimension> preCompDimensionList = new ArrayList<CubePrecomputeDimension>();
            boolean levelSelected = false;
            // levelSelected starts from the dimension node's state, but the level loop overwrites
            // it. A dimension with levels therefore counts only when one of its levels is
            // selected, and one with no levels counts by its own node.
            for (CubeDimension dimension:updatedCube.getDimensions(getDataContext().get("dimensions"))) {
                levelSelected = this.levelTree.isSelected(dimension);
                for (CubeDimensionLevel level:dimension.getLevels()) {
                    levelSelected = this.levelTree.isSelected(level);
                    if (levelSelected)
                        break;
                }
                // A counted dimension yields one CubePrecomputeDimension holding only its selected
                // levels, in the order getLevels returns them.
                if (levelSelected){
                    List<CubeDimensionLevel> selectedLevels = new ArrayList<CubeDimensionLevel>();
                    CubePrecomputeDimension precomputeDimension =
                        new CubePrecomputeDimension(updatedCube, dimension.getName());
                    for (CubeDimensionLevel level:dimension.getLevels()) {
                        if (this.levelTree.isSelected(level)){   
                            selectedLevels.add(level);                   
                        }  
                    }
                    precomputeDimension.setPrecomputeLevels(selectedLevels);
                    preCompDimensionList.add(precomputeDimension);
                }
            }             
            // A non-empty selection is serialised under the same key initialiseTree reads. An
            // empty selection clears the condition in the else branch.
            if (preCompDimensionList.size() > 0) {
                Map precompDimensionsMap = new HashMap();
                String key = "CUBE_PRECOMPUTE_DIMENSIONS_KEY";
                precompDimensionsMap.put(key, preCompDimensionList);
                Object dimensionsContext = getDataContext().get("dimensions");                 
                condition = PrecomputeConditionSyntax.getInstance().toSyntax(updatedCube, 
                                                                             updatedCube.getDimensionMap(dimensionsContext),
                                                                             precompDimensionsMap);
                
                // When the original and new conditions have the same canonical form after parsing
                // and re-serialising, the original text is kept. A new cube or a missing original
                // condition always takes the new text.
                if (originalCube != null) {
                    String originalPrecomputeCondition =
                        originalCube.getPrecomputeCondition();
                    if (originalPrecomputeCondition != null) {
                        SyntaxObject o1 =
                            SyntaxObject.fromSyntax(originalPrecomputeCondition,
                                                    null);
                        SyntaxObject o2 =
                            SyntaxObject.fromSyntax(condition, null);
                        if (!o1.toSyntax().equals(o2.toSyntax())) {
                            updatedCube.setPrecomputeCondition(condition);
                        } else {
                            updatedCube.setPrecomputeCondition(originalPrecomputeCondition);
                        }
                    } else {
                        updatedCube.setPrecomputeCondition(condition);
                    }
                } else {
                    updatedCube.setPrecomputeCondition(condition);
                }            
            } else {
                // should only get here if the user wants to unset the property
                updatedCube.setPrecomputeCondition(null);
            }    
        } 
        // The percent is written only for compressed, non-partitioned cubes, and only when the
        // field is not empty. Non-numeric text makes Integer.valueOf throw NumberFormatException.
        if (isCompressed && !isPartitioned && pctBottomTextField.getText().trim().length() > 0)
          updatedCube.setPrecomputePercent(Integer.valueOf(pctBottomTextField.getText()).intValue());   
        
        // A compressed cube always ends with no condition, whatever the tree holds.
        if (isCompressed) {
            updatedCube.setPrecomputeCondition(null);
        }     
    }
    
    /**
     * Three cases. Uncompressed: the level controls are enabled and the percent controls disabled.
     * Compressed and not partitioned: only the percent controls are enabled. Compressed and
     * partitioned: both sets are disabled and the info label is shown.
     */
    private void setAggModeUI(){       
        // isCompressedMode is true only when the cube is not compressed, and it drives the level
        // controls.
        boolean isCompressedMode =
            (!this.isCompressed) ? true : false; // this is not compressed mode
        boolean isPercentEnabled =
            (this.isCompressed && !this.isPartitioned) ? true : false;
                      
        this.infoTextLabel.setVisible(this.isCompressed &&
                                      this.isPartitioned);

        this.pctLabel.setEnabled(isPercentEnabled);
        this.pctBottomLabel.setEnabled(isPercentEnabled);
        this.pctBottomTextField.setEnabled(isPercentEnabled);

        this.levelLabel.setEnabled(isCompressedMode);
        this.levelPrecomputeLabel.setEnabled(isCompressedMode);
        this.levelTree.setEnabled(isCompressedMode);
    }
    
    private void layoutComponents() {
        this.infoTextLabel = new JLabel(OLAPArb.get("CUBE_AGGREGATION_PRECOMPUTE_VALUES_INSTRUCTIONS_TEXT"));
        this.infoTextLabel.setName("infoTextLabel");
        String percentLabelTxt = OLAPArb.get("CUBE_AGGREGATION_PRECOMPUTE_LEVEL");
        this.levelLabel = new JLabel(percentLabelTxt);
        this.levelLabel.setName("levelLabel");
        percentLabelTxt = OLAPArb.get("CUBE_AGGREGATION_PRECOMPUTE_COST");
        this.pctLabel = new JLabel(percentLabelTxt);
        this.pctLabel.setName("pctLabel");
        this.levelPrecomputeLabel = new JLabel(OLAPArb.get("CUBE_AGGREGATION_PRECOMPUTE_DESC"));
        this.levelPrecomputeLabel.setName("levelPrecomputeLabel");
        String pctBottomLabelTxt = OLAPArb.get("CUBE_AGGREGATION_PRECOMPUTE_BOTTOM_PCT");
        this.pctBottomLabel = new JLabel(pctBottomLabelTxt);
        this.pctBottomLabel.setName("pctBottomLabel");
        // The field holds at most three characters, so values up to 999 fit; commitPanel parses
        // its text as an integer.
        this.pctBottomTextField = new RestrictedTextField(3);
        this.pctBottomTextField.setName("pctBottomTextField");
        this.pctBottomTextField.setFilterMode(2);
        this.pctBottomTextField.setMaximumLength(3);
        this.pctBottomTextField.setEditable(true);
        
        this.pctBottomTextField.setMaximumSize(new Dimension(300,300));
        this.pctBottomLabel.setLabelFor(this.pctBottomTextField);
        this.levelTree = new DimensionTree();
        this.levelTree.remove(DimensionDisplay.HIERARCHIES);

        // Two grid columns: only the percent row puts its text field in column 1. The level
        // description and the tree span both columns, and the tree's scroll pane takes all extra
        // height through weighty 1.0.
        this.setLayout(new GridBagLayout());
        int iRow = 0;
        this.add(this.infoTextLabel,
                 new GridBagConstraints(0, iRow, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 5), 0, 0));
           
        iRow++;  
        
        this.add(this.pctLabel,
                 new GridBagConstraints(0, iRow, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 5), 0, 0));
        iRow++;  
        this.add(this.pctBottomLabel,
                 new GridBagConstraints(0, iRow, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 12), 0, 0));
        this.add(this.pctBottomTextField,
                         new GridBagConstraints(1, iRow, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 0, 0, 5), 0, 0));       
        iRow++;    
        this.add(this.levelLabel,
                 new GridBagConstraints(0, iRow, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 5), 0, 0));  
        iRow++;  
        this.add(this.levelPrecomputeLabel,
                 new GridBagConstraints(0, iRow, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 0, 5), 0, 0));                        
        JScrollPane treeScrollPane = new JScrollPane(this.levelTree);
        treeScrollPane.setName("levelTreePane");
        iRow++;    
        this.add(treeScrollPane,
                 new GridBagConstraints(0, iRow, 2, 1, 1.0, 1.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 5, 0, 5), 0, 0));   
    }
}
