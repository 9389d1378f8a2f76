/*
 * Edits a consistent solve spec for each measure of a cube. A combo box picks the measure, and a
 * check box chooses between the cube's own spec and a measure-specific one typed into the
 * inherited syntax builder. Specs are kept in a map keyed by measure name while the user moves
 * between measures. Leaving a measure validates and stores the builder's text, and an invalid spec
 * puts the combo back on the old measure. commitPanel validates the visible measure, then writes
 * every map entry to its measure. layoutComponents must run before initialisePanel, because
 * initialisePanel uses the combo, model, check box and listener that layoutComponents creates.
 */
package oracle.olap.cube.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.Ide;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cube.panels.aggregation.AggregationSyntaxChecker;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.syntax.AggregationOperatorMap;
import oracle.olap.syntax.CubeAggregationDimension;
import oracle.olap.syntax.SolveSyntax;

/**
 * This class represents the UI for setting aggregation on measure graph
 */
public class CubeMeasureAggregationPanel extends CubeAggregationPanel {

    private static final Logger LOG = Logger.getLogger(CubeMeasureAggregationPanel.class.getName());
    private JComboBox measureComboBox;
    private DefaultComboBoxModel measureComboBoxModel;
    private JCheckBox useCubeAggChkBox;
    /**
     * Measures of the cube as read in initialisePanel; commitPanel writes a spec to each of them.
     */
    private CubeMeasure[] measures;
    /**
     * Maps a measure name to the spec being edited for it: the measure's own spec at start, then
     * the validated builder text, an empty string or null, as saveMeasureCSS decides.
     */
    private Map<String, String> mapMeasureCSS;
    /**
     * Set only by setEnablePanel; while false, commitPanel writes nothing back.
     */
    private boolean isPanelEnabled;
    /**
     * Measure whose spec the syntax builder shows, and so the map entry the next save writes to.
     */
    private String currentMeasureName;
    /**
     * Kept in a field so initialisePanel can detach it while refilling the combo and attach it
     * again.
     */
    private ItemListener measureComboBoxItemListener;
    /**
     * Provider cast to the Oracle implementation; initAggPanels passes it to the operator panel.
     */
    private OracleDatabaseImpl oraDb;

    /**
     * Create a new measure aggregation UI panel object
     */
    public CubeMeasureAggregationPanel() {
        super();
    }

    /**
     * Get the builder setting
     * @return the measure aggregation builder setting
     */
    @Override
    protected int getBuilderSetting() {
        return 2;
    }

    /**
     * Initialise the measure aggregation panel
     */
    @Override
    protected void initialisePanel() {
        super.initialisePanel();

        Cube cube = (Cube) getUpdatedObject();
        // Cube-level spec, shown when the first measure has none of its own.
        String syntaxToUpdate = cube.getConsistentSolveSpec();
        String syntax = null;
        oraDb = (OracleDatabaseImpl) getProvider();

        // Each initialisation starts with no aggregation dimensions and an empty spec map.
        cubeAggregationDimensions = new ArrayList<oracle.olap.syntax.CubeAggregationDimension>();
        mapMeasureCSS = new HashMap<String, String>();

        // Detached so the removals, additions and setSelectedIndex below don't run the
        // save-and-load logic for measures that are being replaced; it is attached again at the
        // end.
        measureComboBox.removeItemListener(measureComboBoxItemListener);
        // The check box starts selected and is cleared only when the first measure has its own
        // non-empty spec.
        useCubeAggChkBox.setSelected(true);
        measureComboBoxModel.removeAllElements();
        measures = cube.getMeasures();
        // With no measures, the builder text is left as it was and the panel is disabled below.
        if (measures.length > 0) {
            for (CubeMeasure m : measures) {
                // Each measure's own spec, possibly null, seeds the map that the combo and commit
                // work from.
                mapMeasureCSS.put(m.getName(), m.getConsistentSolveSpec());
                measureComboBoxModel.addElement(m.getName());
            }
            measureComboBox.setSelectedIndex(0);
            CubeMeasure firstMeasure = measures[0];
            String meaCSS = firstMeasure.getConsistentSolveSpec();
            // For example, a first measure whose spec is null or empty keeps the cube spec and the
            // selected check box; any other text is shown instead and makes the builder editable.
            if (meaCSS != null && meaCSS.length() > 0) {
                syntaxToUpdate = meaCSS;
                useCubeAggChkBox.setSelected(false);
            }

            // The chosen spec, when not null, must contain a closing parenthesis, or extraction
            // throws.
            syntax = extractConsistentSolveExpression(syntaxToUpdate);
            // A builder left read-only by the last entry ignores new text.
            syntaxBuilder.setEnabled(true);
            syntaxBuilder.setText(syntax);
            // Ties the shown text to the first measure, so the next combo change saves it under
            // that name.
            currentMeasureName = firstMeasure.getName();
            // The builder is editable only when the measure uses its own spec.
            syntaxBuilder.setEnabled(!useCubeAggChkBox.isSelected());
        }

        // A compressed cube, or one without measures, gets a disabled panel, which also makes
        // commitPanel write nothing.
        setEnablePanel(!cube.isCompress() && measures.length > 0);
        measureComboBox.addItemListener(measureComboBoxItemListener);
    }

    /**
     * Initialise the aggregation panel
     * @param syntax the syntax string
     */
    private void initAggPanels(String syntax) {
        // Builds the aggregation dimensions from the given syntax, or with no aggregation
        // for every cube dimension when editing.

        Cube cube = (Cube) getUpdatedObject();
        DBObjectProvider pro = getProvider();
        // Operator map used to look up the NOAGG operator below.
        AggregationOperatorMap map = aggregationOperatorPanel.getAggregationOperatorMap();
        int aggOrder = 0;
        cube.getDimensions();
        // Parses the given syntax into aggregation dimensions against the cube's dimension map
        // from the data context.
        if (syntax != null) {
            Object lock = getDataContext().get("dimensions");

            Map dimensionMap = cube.getDimensionMap(lock);
            cubeAggregationDimensions = SolveSyntax.getInstance().fromSyntax(cube, dimensionMap, pro, syntax);
        } else if (isEditing()) {
            CubeDimension[] cubeDimensions = cube.getDimensions(getDataContext().get("dimensions"));
            for (CubeDimension dimension : cubeDimensions) {
                String cubeDimName = dimension.getName();
                aggOrder = aggOrder + 1;
                CubeAggregationDimension cubeAggDim = new CubeAggregationDimension(cube, cubeDimName);
                cubeAggDim.setAggregationOrder(aggOrder);
                cubeAggDim.setAggregationOperator(map.get("NOAGG"));
                cubeAggregationDimensions.add(cubeAggDim);
            }
        }
        Object lock = getDataContext().get("dimensions");

        // Both sub-panels are initialised from the same dimension list, the operator panel first.
        aggregationOperatorPanel.initialisePanel(oraDb, cube, lock, cubeAggregationDimensions);
        lock = getDataContext().get("dimensions");
        aggregationHierarchyPanel.initialisePanel(cube, lock, cubeAggregationDimensions);
    }

    /**
     * Commit the panels to the underlying domain object
     * @throws oracle.ide.panels.TraversalException If an error is found
     */
    @Override
    protected void commitPanel() throws TraversalException {
        // A disabled panel leaves every measure's spec untouched.
        if (!this.isPanelEnabled) {
            return;
        }

        // Validates and stores the visible text first; a TraversalException here stops the commit
        // before any measure is changed.
        saveMeasureCSS(currentMeasureName);

        // Commit the updated CSS String to the measures
        for (CubeMeasure measure : measures) {
            String name = measure.getName();
            // Every measure gets its map entry, so one that uses the cube spec receives the empty
            // string or null stored by saveMeasureCSS.
            measure.setConsistentSolveSpec(mapMeasureCSS.get(name));
        }
    }

    /**
     * The checker returns an error message for an invalid spec and null for a valid one; a message
     * becomes a TraversalException carrying that text.
     */
    private void validateConsistentSolveSpec(String syntax) throws TraversalException {
        // Validate the consistent solve string via the aggregation syntax checker
        Cube cube = (Cube) this.getUpdatedObject();
        AggregationSyntaxChecker aggregationSyntaxChecker = new AggregationSyntaxChecker(cube);
        String msg = null;
        msg = aggregationSyntaxChecker.isValid(syntax);
        if (msg != null) {
            throw new TraversalException(msg);
        }
    }

    /**
     * Set up the layout of the members of the panels
     * @param startRow Starting row
     */
    @Override
    protected void layoutComponents(int startRow) {
        JLabel aggOperatorLbl = new JLabel(OLAPArb.get("AGGREGATION.RULES.DESC"));
        aggOperatorLbl.setName("aggOperatorLabel");
        JLabel aggHierarchyLbl = new JLabel(OLAPArb.get("MEASURE_AGGREGATION_RULES_HIER_DESC"));
        aggHierarchyLbl.setName("aggHierarchyLabel");
        JLabel measureLabel = new JLabel(OLAPArb.get("MEASURE_AGGREGATION_RULES_MEASURE_LABEL"));
        measureLabel.setName("measureLabel");
        measureComboBoxModel = new DefaultComboBoxModel();
        measureComboBox = new JComboBox(measureComboBoxModel);
        measureComboBox.setName("measureComboBox");
        // resetItem makes the next call do nothing, and each call clears it at the end, so only
        // one event is skipped after a failed save puts the old selection back.
        measureComboBoxItemListener = new ItemListener() {
            private boolean resetItem = false;

            public void itemStateChanged(ItemEvent e) {
                if (!resetItem) {

                    Cube cube = (Cube) getUpdatedObject();
                    String w_measureName = (String) measureComboBox.getSelectedItem();
                    // Names are compared ignoring case. The first event of a change saves the text
                    // of the measure being left; later events for the same selection find equal
                    // names and skip the save. A null current name also skips it.
                    if (currentMeasureName != null && w_measureName != null && !w_measureName.equalsIgnoreCase(currentMeasureName)) {
                        try {

                            // May throw the validation error for the text of the measure being
                            // left.
                            saveMeasureCSS(currentMeasureName);
                        } catch (Exception ex) {

                            String msg = ex.getLocalizedMessage();
                            String title = OLAPArb.get("MEASURE_AGGREGATION_RULES_ERROR_TITLE");
                            if (msg == null || msg.length() == 0) {
                                msg = ex.getClass().toString();
                            }
                            LOG.log(Level.SEVERE, ex.getMessage(), ex);
                            MessageDialog.error(Ide.getMainWindow(), msg, title, null);
                            // Set before reselecting the old measure, so the event that
                            // reselection raises is ignored.
                            resetItem = true;

                            String boldMeasureName = currentMeasureName;
                            measureComboBox.getModel().setSelectedItem(boldMeasureName);
                            return;
                        }
                    }

                    // A measure with no spec, or an empty one, shows the cube spec and locks the
                    // builder.
                    String measureCSS = mapMeasureCSS.get(w_measureName);
                    if (measureCSS != null && measureCSS.length() > 0) {
                        useCubeAggChkBox.setSelected(false);
                    } else {
                        measureCSS = cube.getConsistentSolveSpec();
                        useCubeAggChkBox.setSelected(true);
                    }

                    String syntax = extractConsistentSolveExpression(measureCSS);
                    syntaxBuilder.setText(syntax);
                    syntaxBuilder.setEnabled(!useCubeAggChkBox.isSelected());
                    // Only after loading does the builder text belong to the new measure.
                    currentMeasureName = w_measureName;
                }
                resetItem = false;
            }
        };
        measureComboBox.addItemListener(measureComboBoxItemListener);
        // Starts selected, matching initialisePanel's default of using the cube spec.
        useCubeAggChkBox = new JCheckBox(OLAPArb.get("MEASURE_AGGREGATION_RULES_USE_CUBE_AGG"), true);
        useCubeAggChkBox.setName("useCubeAggChkBox");
        useCubeAggChkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Checking the box replaces the builder text with the cube spec and saves the
                // measure as using it. Clearing the box only unlocks the builder; that text is
                // saved on the next measure change or commit.
                boolean isUseCubeCSS = useCubeAggChkBox.isSelected();
                if (isUseCubeCSS) {
                    Cube cube = (Cube) getUpdatedObject();
                    String cubeCSS = cube.getConsistentSolveSpec();
                    String cubeCSSExpression = extractConsistentSolveExpression(cubeCSS);
                    syntaxBuilder.setText(cubeCSSExpression);
                    String w_measureName = (String) measureComboBox.getSelectedItem();
                    try {
                        // With the check box selected, this takes the branch of saveMeasureCSS
                        // that does no validation.
                        saveMeasureCSS(w_measureName);
                    } catch (Exception ex) {

                        String msg = ex.getLocalizedMessage();
                        String title = OLAPArb.get("MEASURE_AGGREGATION_RULES_ERROR_TITLE");
                        if (msg == null || msg.length() == 0) {
                            msg = ex.getClass().toString();
                        }
                        LOG.log(Level.SEVERE, ex.getMessage(), ex);
                        MessageDialog.error(Ide.getMainWindow(), msg, title, null);
                    }
                }
                syntaxBuilder.setEnabled(!isUseCubeCSS);
            }
        });

        // The measure row and check box sit in their own grid at startRow; the base class lays out
        // its parts from the next row.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(measureLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(measureComboBox, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(useCubeAggChkBox, new GridBagConstraints(0, 1, 2, 1, .5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        add(panel, new GridBagConstraints(0, startRow, 1, 1, .5, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        startRow++;
        super.layoutComponents(startRow);
    }

    /**
     * Method to save the consistent solve spec value for giving measures
     *
     * @param measureName The measure name for the consistent solve spec to be saved against
     */
    private void saveMeasureCSS(String measureName) throws TraversalException {
        // Original cube, which may be null; its measures supply the original spec passed on and
        // decide whether an empty string or null is stored.
        Cube oriCube = (Cube) getOriginalObject();
        // A null name saves nothing.
        if (measureName != null) {
            if (!useCubeAggChkBox.isSelected()) {
                String oriMeaCSS = null;
                CubeMeasure oriMeasure = null;
                if (oriCube != null) {
                    oriMeasure = oriCube.findMeasure(measureName);
                    if (oriMeasure != null) {
                        oriMeaCSS = oriMeasure.getConsistentSolveSpec();
                    }
                }

                // Save the CSS based on the syntax specified in the syntax builder
                String w_CSS = getConsistentSolveSpec(oriMeaCSS);

                // Validate the consistent solve spec
                validateConsistentSolveSpec(w_CSS);

                // Reached only when validation passed, so an invalid spec never replaces the
                // stored one.
                mapMeasureCSS.put(measureName, w_CSS);
            } else {
                String w_CSS = null;
                if (oriCube != null) {
                    CubeMeasure oriMeasure = oriCube.findMeasure(measureName);
                    if (oriMeasure != null && oriMeasure.getConsistentSolveSpec() != null) {
                        // An empty string is stored only for a measure that had a spec in the
                        // original cube. Other measures go back to having no spec (null).
                        w_CSS = "";
                    }
                }
                mapMeasureCSS.put(measureName, w_CSS);
            }
        }
    }

    /**
     * Enable the panel
     * @param enablePanel whether it is enabled
     */
    private void setEnablePanel(boolean enablePanel) {
        // The only place isPanelEnabled changes.
        this.isPanelEnabled = enablePanel;
        measureComboBox.setEnabled(enablePanel);
        useCubeAggChkBox.setEnabled(enablePanel);
    }

    /**
     * Extract the consistent string solve expression
     * @param consistentSolveSpec the consistent solve spec string
     * @return The consistent string solve expression
     */
    private String extractConsistentSolveExpression(String consistentSolveSpec) {
        String cubeAggregationSyntax = null;
        // Returns the trimmed text between the first "(" and the last ")". For example, "F( a (b)
        // )" gives "a (b)". Without "(" the text starts at index 0. Without ")" this throws
        // StringIndexOutOfBoundsException. A cube with no rule (null) shows a blank rule.
        if (consistentSolveSpec == null) {
            return "";
        }
        cubeAggregationSyntax = consistentSolveSpec.substring(consistentSolveSpec.indexOf("(") + 1, consistentSolveSpec.lastIndexOf(")")).trim();
        return cubeAggregationSyntax;
    }
}
