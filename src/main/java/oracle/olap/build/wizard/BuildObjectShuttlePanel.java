/*
 * Runs a wizard page where the user moves cubes and cube dimensions between an available tree and
 * a selected tree, then validates the selection before the wizard may move on. onEntry reads the
 * object lists, the schema and the add-dimensions flag from the traversal context, and fills both
 * trees only on first entry. onExit walks the trees back into lists, writes them to the context
 * and runs a chain of checks; each check throws TraversalException to keep the user on the page.
 * The checks share state: getUnbuiltDimsRequired fills unSelectedDims, which getUnmapped and the
 * atomic-refresh decision read afterwards, and getCubesWithBadMappings fills cubeNamesToBeBuilt,
 * which getValue hands to the parameterised query text. SQL text comes from an XML query file
 * loaded lazily into a static field, and metadata lookups go through the schema taken from the
 * context.
 */
package oracle.olap.build.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.table.GenericTable;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.table.Queries;
import oracle.olap.app.templates.templateview.ItemElement;
import oracle.olap.build.BuildObject;
import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olap.stringexpr.ParamProperty;
import oracle.olap.stringexpr.ParamStringExpr;
import oracle.olap.stringexpr.ParamValue;
import oracle.olap.syntax.BuildSyntax;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.SyntaxObject;

/**
 * Serves as the ParamValue and ParamProperty source for ParamStringExpr, so the query template
 * expanded in getCubesWithBadMappings can pull the cube list and schema properties from this
 * panel.
 */
public class BuildObjectShuttlePanel extends DefaultTraversablePanel
                                     implements ParamValue, ParamProperty {

    /**
     * Displayed by toTree, the selected side, despite its name: createShuttle crosses the models,
     * and populateShuttle fills this one with the selected objects.
     */
    BuildObjectsTreeModel fromTreeModel;
    /**
     * Displayed by fromTree, the available side; populateShuttle fills it with the available
     * objects.
     */
    BuildObjectsTreeModel toTreeModel;
    private ListSelectionListener toListListener;
    private BuildObjectsTree fromTree;
    private BuildObjectTreePicker fromTreePicker;
    private BuildObjectTreePicker toTreePicker;
    private BuildObjectsTree toTree;
    /**
     * Set by onEntry; fixButtons reads it, so button updates from shuttle events expect onEntry to
     * have run first.
     */
    private TraversableContext m_ctx;
    /**
     * When checked, required dimensions the user did not select are treated as part of the build:
     * onExit skips the unbuilt-dimension error, getUnmapped also checks their mappings, and they
     * count toward the atomic-refresh decision.
     */
    private JCheckBox isAutoAddDimOn;
    /**
     * Names of selected cubes that appear in tree order before one of their own selected
     * dimensions; reset in onExit and filled by getUnbuiltDimsRequired.
     */
    private List<String> cubesInWrongBuildOrder = new ArrayList<String>();
    /**
     * Required dimensions that are not selected and whose metadata reports them empty; onExit
     * refuses to continue while this is non-empty and auto-add is off.
     */
    private List<String> unbuiltDims = new ArrayList<String>();
    /**
     * Every dimension of a selected cube that is not itself selected, whether empty or not;
     * getUnbuiltDimsRequired appends without clearing, so onExit resets it before each pass.
     */
    private List<String> unSelectedDims = new ArrayList<String>();
    private Shuttle shuttleSelector;
    /**
     * Guards populateShuttle so the trees are filled only on the first onEntry, which keeps the
     * user's moves when the page is revisited.
     */
    private boolean initialized;
    /**
     * Metadata read from the context on first entry only; used to find cubes with their measures
     * and dimensions, and to strip the schema prefix from mapped table names.
     */
    private Schema schema;
    /**
     * Rebuilt by each getCubesWithBadMappings call before the query template is expanded, because
     * getValue reads it during that expansion.
     */
    private List<String> cubeNamesToBeBuilt;
    /**
     * Built by getCubesWithBadMappings and used by onExit as the content of the TraversalException
     * when the user declines to continue past a data type mismatch.
     */
    private JPanel dataTypeMismatchPanel;
    /**
     * Static, so once the query file has been parsed the result is shared by every instance of the
     * panel.
     */
    private static Queries queries;
    private static final String XMLFILE = "buildobjectqueries.xml";

    private final static Logger LOG =
        Logger.getLogger(BuildObjectShuttlePanel.class.getName());


    /**
     * Places the instructions at the top, the shuttle in the centre and the add-dimensions check
     * box at the bottom; the trees stay empty until onEntry calls populateShuttle.
     */
    public BuildObjectShuttlePanel() {
        super();
        setLayout(new BorderLayout());

        JTextPane instructionsLabel = createInstructions();

        add(instructionsLabel, BorderLayout.NORTH);
        shuttleSelector = createShuttle();
        add(shuttleSelector, BorderLayout.CENTER);
        add(createCheckBoxPanel(), BorderLayout.SOUTH);

    }

    private JCheckBox createAutoOrderCheckBox() {
        JCheckBox checkBox = new JCheckBox();
        ResourceUtils.resButton(checkBox,
                                OLAPArb.get("BUILD_WIZARD_SEL_OBJ_AUTOMATIC_ORDER_LABEL"));
        return checkBox;
    }

    private JCheckBox createAutoAddCubeDimCheckBox() {
        JCheckBox checkBox = new JCheckBox();
        ResourceUtils.resButton(checkBox,
                                OLAPArb.get("BUILD_WIZARD_SEL_OBJ_ADD_DIMENSIONS_LABEL"));
        return checkBox;
    }

    /**
     * Stacks check boxes in a single column; the listener keeps the add-cube-dimensionality
     * setting of both trees equal to the check box state whenever the user toggles it.
     */
    private JPanel createCheckBoxPanel() {
        JPanel cbPanel = new JPanel();
        cbPanel.setLayout(new GridLayout(0, 1));
        isAutoAddDimOn = createAutoAddCubeDimCheckBox();
        isAutoAddDimOn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toTree.setAddCubeDimensionality(isAutoAddDimOn.isSelected());
                fromTree.setAddCubeDimensionality(isAutoAddDimOn.isSelected());
            }
        });
        cbPanel.add(isAutoAddDimOn);
        return cbPanel;
    }

    /**
     * Read-only, transparent and unfocusable, so the text pane reads as a label that keyboard
     * traversal skips.
     */
    private JTextPane createInstructions() {
        JTextPane instructionsLabel = new JTextPane();
        instructionsLabel.setText(OLAPArb.get("BUILD_WIZARD_SEL_OBJ_INSTRUCTION_MSG"));
        instructionsLabel.setEditable(false);
        instructionsLabel.setOpaque(false);
        instructionsLabel.setRequestFocusEnabled(false);
        instructionsLabel.setFocusable(false);
        return instructionsLabel;
    }

    /**
     * Creates the two trees, their models and their pickers, labels each side and routes shuttle
     * events to fixButtons.
     */
    private Shuttle createShuttle() {
        Shuttle shuttle = new Shuttle();
        toTree = new BuildObjectsTree("SELECTED");
        fromTree = new BuildObjectsTree("AVAILABLE");
        JLabel fromLabel = new JLabel();
        JLabel toLabel = new JLabel();
        fromTreeModel =
                new BuildObjectsTreeModel(new DefaultMutableTreeNode("root"));
        toTreeModel =
                new BuildObjectsTreeModel(new DefaultMutableTreeNode("root"));
        // The pairing is crossed and populateShuttle relies on it: fromTreeModel receives the
        // selected objects and shows in toTree, while toTreeModel receives the available objects
        // and shows in fromTree.
        toTree.setModel(fromTreeModel);
        fromTree.setModel(toTreeModel);
        // Make sure the 'next' button is set appropriately
        toListListener = new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                fixButtons();
            }
        };

        // Each picker wraps its tree in its own scroll pane; the shuttle moves items between the
        // from picker and the to picker.
        toTreePicker =
                new BuildObjectTreePicker(toTree,
                                          new JScrollPane(toTree));
        fromTreePicker =
                new BuildObjectTreePicker(fromTree,
                                          new JScrollPane(fromTree));
        shuttle.setToPicker(toTreePicker);
        shuttle.setFromPicker(fromTreePicker);
        ResourceUtils.resLabel(fromLabel, fromTree,
                               OLAPArb.get("BUILD_WIZARD_SEL_OBJ_AVAILABLE_OBJ_LABEL"));
        ResourceUtils.resLabel(toLabel, toTree,
                               OLAPArb.get("BUILD_WIZARD_SEL_OBJ_SELECTED_OBJ_LABEL"));
        // A move, removal or reorder can change whether the selected side holds anything, so the
        // wizard buttons are recomputed after each of them.
        shuttle.addShuttleListener(new ShuttleListener() {

            public void shuttleItemsMoved(ShuttleEvent e) {
                fixButtons();
            }

            public void shuttleItemsRemoved(ShuttleEvent e) {
                fixButtons();
            }

            public void shuttleItemsReordered(ShuttleEvent e) {
                fixButtons();
            }
        });
        shuttle.add(fromLabel, "FromHeader");
        shuttle.add(toLabel, "ToHeader");

        return shuttle;
    }

    /**
     * Passes true, false, false to the wizard callbacks when toTreePicker reports no selectable
     * item, and true for all three flags otherwise.
     */
    private void fixButtons() {
        if (!toTreePicker.isSelectableItemPresent()) {
            m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
        } else {
            m_ctx.getWizardCallbacks().wizardEnableButtons(true, true, true);
        }
    }

    /**
     * Fills the available objects into toTreeModel, shown by fromTree, and the selected ones into
     * fromTreeModel, shown by toTree, then gives both trees the schema and hides their roots. Only
     * the selected tree is fully expanded. The updateUI calls make the trees and the shuttle
     * redraw after the model contents change.
     */
    public void populateShuttle(List<BuildObject> availableObjects,
                                List<BuildObject> selectedObjects,
                                Schema schema) {
        toTreeModel.populate(availableObjects, schema);
        fromTreeModel.populate(selectedObjects, schema);
        toTree.setSchema(schema);
        fromTree.setSchema(schema);
        toTree.updateUI();
        fromTree.updateUI();
        expandRoot(toTree);
        expandRoot(fromTree);
        toTree.expandTree();
        shuttleSelector.updateUI();
    }

    /**
     * Expands row 0 before hiding the root, so the top-level objects show as the first rows; root
     * handles let the user collapse them again.
     */
    private void expandRoot(JTree tree) {
        tree.expandRow(0);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
    }

    /**
     * Clear the inline build specs of the cube objects.
     */
    private void clearInlineCubeTypeBuildSpecs(List<BuildObject> buildObjects) {
        // The type match here is case-sensitive, unlike the case-insensitive CUBE checks elsewhere
        // in the panel.
        for (BuildObject buildObject : buildObjects) {
            if (buildObject.getType().equals("CUBE")) {
                buildObject.setInlineBuildSpecification("");
            }
        }
    }

    /**
     * Returns the objects of the selected tree in depth-first pre-order, so a parent comes before
     * its children and the list follows the on-screen order. getUnbuiltDimsRequired later uses
     * that order to judge whether a cube comes before its dimensions.
     */
    public List<BuildObject> getSelected() {
        List<BuildObject> selectedObjects = new ArrayList<BuildObject>();
        getSelectedObjects((DefaultMutableTreeNode)toTree.getModel().getRoot(),
                           selectedObjects);
        return selectedObjects;
    }

    /**
     * Recurses from currentNode, adding each node whose user object is a BuildObject and skipping
     * nodes that hold anything else, such as the string root. Cube nodes get their inline build
     * spec filled as a side effect before they are added.
     */
    private void getSelectedObjects(DefaultMutableTreeNode currentNode,
                                    List<BuildObject> bldobjects) {
        if (currentNode.getUserObject() instanceof BuildObject) {
            BuildObject buildObject =
                (BuildObject)currentNode.getUserObject();
            if (buildObject.getType().equalsIgnoreCase("CUBE")) {
                addInLineBuildSpecToObject(currentNode, buildObject);
            }
            bldobjects.add(buildObject);
        }
        if (currentNode.getChildCount() > 0) {
            for (int iter = 0; iter < currentNode.getChildCount(); iter++) {
                final DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode)currentNode.getChildAt(iter);
                getSelectedObjects(node, bldobjects);
            }
        }

    }

    /**
     * Leaves a cube that already has an inline spec untouched. Otherwise it treats the cube node's
     * first child as the list of selected measures, counts the non-derived measures of the schema
     * cube, and writes a FOR MEASURES clause only when the node has children, the two counts
     * differ and MV rewrite is off; in every other case it stores an empty spec.
     */
    private void addInLineBuildSpecToObject(DefaultMutableTreeNode currentNode,
                                            BuildObject buildObject) {
        if (buildObject.getInlineBuildSpecification() == null ||
            buildObject.getInlineBuildSpecification().isEmpty()) {
            // Assumes the cube node has at least one child and that the children of that first
            // child hold Measure user objects.
            DefaultMutableTreeNode measuresNode =
                (DefaultMutableTreeNode)currentNode.getChildAt(0);
            int nodeCount = 0;
            Cube cubeMetadata = schema.findCube(buildObject.getName());
            for (Measure measureMetadata : cubeMetadata.getMeasures()) {
                if (!measureMetadata.isDerived()) {
                    nodeCount++;
                }
            }
            // Example: for a cube with three non-derived measures where M1 and M2 remain under the
            // measures node, 2 differs from 3 and the result is " FOR MEASURES (
            // OWN.CUBE.M1,OWN.CUBE.M2) BUILD ( LOAD,SOLVE)"; with all three left, the counts match
            // and the spec stays empty.
            if (measuresNode.getChildCount() > 0 &&
                nodeCount != measuresNode.getChildCount() && !buildObject.isMVRewriteEnabled()) {
                StringBuilder strBldr = new StringBuilder();
                strBldr.append(" FOR MEASURES ( ");
                for (int iter = 0; iter < measuresNode.getChildCount();
                     iter++) {
                    Measure measureSelected =
                        (Measure)(((DefaultMutableTreeNode)measuresNode.getChildAt(iter)).getUserObject());
                    strBldr.append(String.format("%s.%s.%s,",
                                                 buildObject.getOwner(),
                                                 buildObject.getName(),
                                                 measureSelected.getName()));
                }
                // Drops the comma left after the last measure; the loop has appended at least once
                // because the node was checked to have children.
                strBldr.deleteCharAt(strBldr.lastIndexOf(","));
                strBldr.append(") BUILD ( LOAD,SOLVE)");
                buildObject.setInlineBuildSpecification(strBldr.toString());
            } else {
                // An empty spec covers three cases: all non-derived measures selected, no measures
                // under the node, or MV rewrite enabled.
                buildObject.setInlineBuildSpecification("");
            }
        }
    }

    /**
     * Runs the same traversal over the available tree, so cubes left there also get inline specs
     * computed; onExit stores this list back as the available objects.
     */
    public List<BuildObject> getSelectableBuildObjects() {
        List<BuildObject> selectableObjects = new ArrayList<BuildObject>();
        getSelectedObjects((DefaultMutableTreeNode)fromTree.getModel().getRoot(),
                           selectableObjects);
        return selectableObjects;
    }

    /**
     * Expects the context to hold both object lists and a Boolean under ADDDIM; a missing ADDDIM
     * value fails at the unboxing below.
     */
    public void onEntry(TraversableContext ctx) {
        m_ctx = ctx;
        List<BuildObject> availableObjects =
            (List<BuildObject>)ctx.get("AVAIL_BUILD_OBJECTS");
        List<BuildObject> selectedObjects =
            (List<BuildObject>)ctx.get("BUILD_OBJECTS");
        // addInLineBuildSpecToObject recomputes a spec only when it is empty, so resetting every
        // cube's spec on each entry makes the specs reflect the measure selection at the next
        // onExit.
        clearInlineCubeTypeBuildSpecs(availableObjects);
        clearInlineCubeTypeBuildSpecs(selectedObjects);
        if (!initialized) {
            // The schema is read only here, on the first entry, so a later change to SCHEMA in the
            // context is not seen by this panel.
            schema = (Schema)ctx.get("SCHEMA");
            populateShuttle(availableObjects, selectedObjects, schema);
            initialized = true;
        }
        //Restore the add-dimensions checkbox from the context
        Boolean chkBox = ((Boolean)ctx.get("ADDDIM")).booleanValue();
        isAutoAddDimOn.setSelected(chkBox);
    }

    /**
     * Stores the page state in the context before validating, so the user's choices persist even
     * when a check throws and keeps the wizard on this page. The checks run in a fixed order, and
     * the first failure stops the pass: cubes with LOAD or SOLVE but no measures, then empty
     * required dimensions left out while auto-add is off, then unmapped objects, and last data
     * type mismatches the user declines to accept.
     */
    public void onExit(TraversableContext ctx) throws TraversalException {
        List<BuildObject> objectsBuilt = getSelected();
        List<BuildObject> availableObjects = getSelectableBuildObjects();
        ctx.put("BUILD_OBJECTS", objectsBuilt);
        ctx.put("AVAIL_BUILD_OBJECTS", availableObjects);
        ctx.put("ADDDIM", Boolean.valueOf(isAutoAddDimOn.isSelected()));

        // getUnbuiltDimsRequired appends to these fields without clearing them, so they are
        // replaced before each validation pass.
        cubesInWrongBuildOrder = new ArrayList<String>();
        unSelectedDims = new ArrayList<String>();
        List<String> cubesWithNoMeasureErrorLst =
            getCubesWithNoMeasures(objectsBuilt);

        if (cubesWithNoMeasureErrorLst.size() > 0) {

            // Joins names with ", " only between entries; for example A, B and C become "A, B, C"
            // with no trailing separator.
            StringBuffer cubeNamesList = new StringBuffer();
            int cubCntr = 1;
            for (String cubeName : cubesWithNoMeasureErrorLst) {
                cubeNamesList.append(cubeName);
                if (cubCntr < cubesWithNoMeasureErrorLst.size())
                    cubeNamesList.append(", ");
                cubCntr++;
            }
            String errorMessage =
                OLAPArb.format("BUILD_WIZARD_PAGE_SELECT_OBJECTS_CUBE_NO_MEASURE_ERROR",
                               cubeNamesList.toString());
            throw new TraversalException(errorMessage);
        }

        // Must run before getUnmapped and the atomic check, because it fills the unSelectedDims
        // that both of them read.
        unbuiltDims = getUnbuiltDimsRequired(objectsBuilt);

        // With auto-add on, the empty required dimensions are built along with the cubes, so this
        // error applies only when the box is off.
        if (!isAutoAddDimOn.isSelected() && unbuiltDims.size() > 0) {
            StringBuffer dimNames = new StringBuffer();
            int ctr = 1;
            for (String each : unbuiltDims) {
                dimNames.append(each);
                if (ctr < unbuiltDims.size())
                    dimNames.append(", ");
                ctr++;
            }
            String dimRebuildMsg =
                OLAPArb.format("BUILD_WIZARD_PAGE_SELECT_OBJECTS_DIM_REBUILD_REQUIRED_ERROR",
                               dimNames.toString());
            throw new TraversalException(dimRebuildMsg);
        }
        // The returned names may include dimensions as well as cubes; see getUnmapped for the
        // rules.
        List<String> cubes = getUnmapped(objectsBuilt);
        if (cubes.size() > 0) {
            StringBuffer cubeList = new StringBuffer();
            int ctr = 1;
            for (String cubeName : cubes) {
                cubeList.append(cubeName);
                if (ctr < cubes.size())
                    cubeList.append(", ");
                ctr++;
            }
            String unmappedMessage =
                OLAPArb.format("BUILD_WIZARD_MAPPINGERROR", cubeList.toString());
            throw new TraversalException(unmappedMessage);
        }
        // May open a modal dialog; the list comes back non-empty only when the user declines, and
        // then the panel holding the mismatch table becomes the exception content.
        cubes = getCubesWithBadMappings(objectsBuilt);
        // cubes are those that have a data type mismatch with their dimension attribute

        if (cubes.size() > 0) {
            throw new TraversalException(dataTypeMismatchPanel);

        }

        // With auto-add off, this point is reached only when unbuiltDims is empty, so just the
        // selected objects are checked. With auto-add on, each unselected required dimension whose
        // name matches an available object, ignoring case, is added as well.
        List<BuildObject> enabledCheckObjects =
            new ArrayList<BuildObject>();
        enabledCheckObjects.addAll(objectsBuilt);
        for (String dimName : isAutoAddDimOn.isSelected() ? unSelectedDims : unbuiltDims) {
            for (BuildObject each : availableObjects) {
                if (dimName.equalsIgnoreCase(each.getName())) {
                    enabledCheckObjects.add(each);
                }
            }
        }
        // ISATOMIC is forced to false only when atomic refresh is not allowed; otherwise the value
        // already stored in the context is left as it was.
        boolean isAtomicEnabled = isAtomicRefreshEnabled(enabledCheckObjects);
        ctx.put("ENABLE_ATOMIC", new Boolean(isAtomicEnabled));
        if (!isAtomicEnabled) {
            ctx.put("ISATOMIC", new Boolean(false));
        }


    }

    /**
     * Returns true when the list holds no MV-enabled cube or cube dimension, when every entry is
     * an MV-enabled dimension, when the only entry is an MV-enabled cube and auto-add is off, or
     * when two or more entries are all MV-enabled cubes and the dependency query finds no row.
     * Each later test can only set the flag to true, never clear it; an empty list returns true.
     */
    private boolean isAtomicRefreshEnabled(List<BuildObject> listOfStuffToBeRefreshed) {
        boolean mayRefreshIsEnabled = false;
        List<BuildObject> dimensions = new ArrayList<BuildObject>();
        List<BuildObject> cubes = new ArrayList<BuildObject>();
        for (BuildObject obj :
             listOfStuffToBeRefreshed) {
            if (obj.getType().equalsIgnoreCase("CUBE") && obj.isMVOn()) {
                cubes.add(obj);
            }
            if (obj.getType().equalsIgnoreCase("CUBE DIMENSION") &&
                obj.isMVOn()) {
                dimensions.add(obj);
            }
        }
        // no cube or dimension with MV enabled is being built
        if (cubes.isEmpty() && dimensions.isEmpty()) 
            mayRefreshIsEnabled = true;
        if (dimensions.size() == listOfStuffToBeRefreshed.size() ||
            (cubes.size() == listOfStuffToBeRefreshed.size() &&
             listOfStuffToBeRefreshed.size() == 1 &&
             !isAutoAddDimOn.isSelected())) {
            mayRefreshIsEnabled = true;
        }
        //Only cubes are being built; enabled if they have no dependencies on other cubes
        if (cubes.size() == listOfStuffToBeRefreshed.size() &&
            listOfStuffToBeRefreshed.size() > 1) {
            // Builds one bind placeholder per cube: for cubes A and B, subQuery becomes "in
            // (:cubename1,:cubename2)" and queryMap maps cubename1 to A and cubename2 to B. The
            // connection is taken from the last cube in the list.
            String subQuery = "in (";
            int ctr = 1;
            Connection conToAnalyticWorkspace = null;
            HashMap queryMap = new HashMap();
            for (BuildObject obj : cubes) {
                String cubName = obj.getName();
                if (ctr == cubes.size()) {
                    subQuery += ":cubename" + ctr + ")";
                    conToAnalyticWorkspace =
                            obj.getConnection();
                } else {
                    subQuery += ":cubename" + ctr + ",";
                }
                queryMap.put("cubename" + ctr, cubName);
                ctr++;
            }
            // Uses the same placeholder list twice, so the query returns cubes of the set that
            // reference a cube outside the set; any returned row leaves the flag as the earlier
            // tests set it.
            String query =
                "select name from user_dependencies where type = 'CUBE' and referenced_type = 'CUBE' and name " +
                subQuery + " and referenced_name not " + subQuery;
            List<String> checkFurtherList = new ArrayList<String>();
            for (Map record : (List<Map>)(List)DBUtil.getInstance(conToAnalyticWorkspace).executeReturnList(query,
                                                                                                               queryMap)) {
                // Names are upper-cased as they are collected, but only whether the list is empty
                // is tested afterwards.
                String name = ((String)record.get("NAME")).toUpperCase();
                checkFurtherList.add(name);
            }
            if (checkFurtherList.isEmpty()) {
                mayRefreshIsEnabled = true;
            }
        }
        return mayRefreshIsEnabled;
    }

    /**
     * Collects the selected cube and dimension names, taking the owner and connection from the
     * first object, then asks OLAPMetadataReader which dimensions are fully mapped and which cubes
     * have measure and dimensionality mappings. Each checked dimension that is not fully mapped is
     * reported. A cube is reported only when its MV flag is on and it lacks measure mappings,
     * lacks dimensionality mappings or has a mapped count different from its metadata dimension
     * count. Any failure becomes a TraversalException carrying the cause's message.
     */
    private List<String> getUnmapped(List<BuildObject> bldObjects) throws TraversalException {
        List<String> cubesInError = new ArrayList<String>();
        List<String> cubes = new ArrayList<String>();
        List<String> dims = new ArrayList<String>();
        Map<String, Integer> objectPosition = new HashMap<String, Integer>();
        Connection con = null;
        String objectOwner = null;
        try {
            Map<String, BuildObject> cubeDimMap = new HashMap<String, BuildObject>();
            int objPosition = 0;
            for (BuildObject bldObject : bldObjects) {
                String objectName = bldObject.getName();
                if (objectOwner == null)
                    objectOwner = bldObject.getOwner();
                if (con == null) {
                    con = bldObject.getConnection();
                }
                if (bldObject.getType().equalsIgnoreCase("CUBE")) {
                    cubes.add(objectName);
                    cubeDimMap.put(objectName, bldObject);
                }
                if (bldObject.getType().equalsIgnoreCase("CUBE DIMENSION")) {
                    dims.add(objectName);
                    cubeDimMap.put(objectName, bldObject);

                }
                objectPosition.put(objectName, objPosition);
                objPosition++;
            }
            DBUtil dbu = DBUtil.getInstance(con);
            //if User selects automatically add required dimensions
            //the unselected required dimensions must be mapped too
            if (isAutoAddDimOn.isSelected()) {
                dims.addAll(unSelectedDims);
            }
            List<String> fullyMappedDims = new ArrayList<String>();
            fullyMappedDims =
                    OLAPMetadataReader.getFullyMappedDimensions(dbu, objectOwner,
                                                                dims);
            List<String> cubesMappedToMeas = new ArrayList<String>();
            List<String> cubesMappedToDimensionality = new ArrayList<String>();
            cubesMappedToMeas =
                    OLAPMetadataReader.getCubesWithMeasuresMapped(dbu, objectOwner,
                                                                  cubes);
            cubesMappedToDimensionality =
                    OLAPMetadataReader.getCubesWithDimensionalityMapped(dbu, objectOwner,
                                                                        cubes);
            // The contains check keeps each name at most once in the result.
            for (String dimName : dims) {
                if (!fullyMappedDims.contains(dimName) &&
                    !cubesInError.contains(dimName)) {
                    cubesInError.add(dimName);
                }
            }
            for (String cubName : cubes) {
                BuildObject buildObj = cubeDimMap.get(cubName);
                if (!cubesMappedToMeas.contains(cubName) &&
                    buildObj.isMVOn() &&
                    !cubesInError.contains(cubName)) {
                    cubesInError.add(cubName);
                    continue;
                }
                if (!cubesMappedToDimensionality.contains(cubName) &&
                    buildObj.isMVOn() &&
                    !cubesInError.contains(cubName)) {
                    cubesInError.add(cubName);
                    continue;
                }
                //Cube dimensionality is mapped so there might
                //be multiple dimensions involved.
                //need to ensure that every dimension metadata is found in
                //cubesMappedToDimensionality
                //number of dimensions mapped for the cube should be equal to
                //the number of dimension available in cube metadata
                int dimCount = 0;
                // The entries equal to the cube name, ignoring case, are counted and compared with
                // the number of dimensions in the cube metadata; for example, a cube with three
                // metadata dimensions and two matching entries is reported when its MV flag is on.
                for (String cub : cubesMappedToDimensionality) {
                    if (cub.equalsIgnoreCase(cubName)) {
                        dimCount++;
                    }
                }
                Cube cubeMetadata =
                    schema.findCube(cubName);
                if (cubeMetadata.getDimensions().size() != dimCount &&
                    buildObj.isMVOn()) {
                    if (!cubesInError.contains(cubName))
                        cubesInError.add(cubName);
                }
            }

        } catch (Exception e) {
            throw new TraversalException(e.getMessage());
        }

        return cubesInError;
    }

    /**
     * For each selected cube, compares every dimension in its metadata with the selected
     * dimensions by exact name. An unselected dimension goes into unSelectedDims and, if its
     * metadata reports it empty, into the returned list. A selected dimension that comes after the
     * cube in tree order marks the cube in cubesInWrongBuildOrder. The returned list is a local
     * one that shadows the field, and onExit assigns it.
     */
    private List<String> getUnbuiltDimsRequired(List<BuildObject> bldObjects) throws TraversalException {
        List<String> unbuiltDims = new ArrayList<String>();
        List<String> cubes = new ArrayList<String>();
        List<String> dims = new ArrayList<String>();
        Map<String, Integer> objectPosition = new HashMap<String, Integer>();
        String objectOwner = null;
        Connection con = null;
        try {
            int objPosition = 0;
            for (BuildObject bldObject : bldObjects) {
                String objectName = bldObject.getName();
                if (objectOwner == null)
                    objectOwner = bldObject.getOwner();
                if (con == null) {
                    con = bldObject.getConnection();
                }
                if (bldObject.getType().equalsIgnoreCase("CUBE")) {
                    cubes.add(objectName);
                }
                if (bldObject.getType().equalsIgnoreCase("CUBE DIMENSION")) {
                    dims.add(objectName);
                }
                objectPosition.put(objectName, objPosition);
                objPosition++;
            }
            for (String cubName : cubes) {
                // Positions follow the selected-tree order; for example, with a SALES cube at 0
                // and its TIME dimension at 1, 0 < 1 records SALES in cubesInWrongBuildOrder.
                int cubePosition = objectPosition.get(cubName);
                Cube cubMetadata =
                    schema.findCube(cubName);
                for (Dimension dim :
                     cubMetadata.getDimensions()) {
                    String dimName = dim.getName();
                    if (!dims.contains(dimName)) {
                        if (dim.isEmpty() && !unbuiltDims.contains(dimName)) {
                            unbuiltDims.add(dimName);
                        }
                        if (!unSelectedDims.contains(dimName))
                            unSelectedDims.add(dimName);
                    } else {
                        //The selected dimension is ordered after its cube
                        int dimPosition = objectPosition.get(dimName);
                        if (cubePosition < dimPosition &&
                            !cubesInWrongBuildOrder.contains(cubName)) {
                            cubesInWrongBuildOrder.add(cubName);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while reading metadata is rethrown as a TraversalException carrying only
            // the message.
            throw new TraversalException(e.getMessage());
        }

        return unbuiltDims;
    }

    /**
     * Reports cubes whose build spec has a LOAD or SOLVE command while the cube metadata has no
     * measures. A cube without a build spec, or whose spec fails to parse (logged), is left out of
     * the result.
     */
    private List<String> getCubesWithNoMeasures(List<BuildObject> bldObjects) {
        List<String> cubesWithNoErrorLst = new ArrayList<String>();
        for (BuildObject bldObject : bldObjects) {
            if (bldObject.getType().equalsIgnoreCase("CUBE") && bldObject.getBuildSpecification() != null) {
                String buildSpec;
                try {
                    buildSpec = bldObject.getBuildSpecification();
                    String objectOwner = bldObject.getOwner();
                    String objectName = bldObject.getName();
                    Cube currCube = schema.findCube(objectName);
                    // The parsed map holds the command list under CUBE_BUILD_COMMANDS_KEY, and
                    // each command's type is matched ignoring case.
                    Map cubeBuildCommandMap =
                        BuildSyntax.getInstance().fromSyntax(objectOwner,
                                                             buildSpec);
                    List<CubeBuildCommand> buildCommandList =
                        (List<CubeBuildCommand>)cubeBuildCommandMap.get("CUBE_BUILD_COMMANDS_KEY");
                    for (CubeBuildCommand cmd : buildCommandList) {
                        String type = cmd.getType();
                        // The size counts derived measures too, so a cube whose only measures are
                        // derived is not reported.
                        List<Measure> measList = currCube.getMeasures();
                        if ((type.equalsIgnoreCase("LOAD") ||
                             type.equalsIgnoreCase("SOLVE")) &&
                            measList.size() == 0 &&
                            !cubesWithNoErrorLst.contains(objectName)) {
                            cubesWithNoErrorLst.add(objectName);
                        }
                    }
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        }
        return cubesWithNoErrorLst;
    }

    /**
     * Compares, for each dimensionality mapping of the selected cubes, the data type of the
     * cube-side source column with the type of the key column it maps to, and fills a table with
     * every mismatch. It runs two queries: CUBE_DIMENSIONALITY_MAPPINGS for the mapping
     * expressions, then TABLE_COLUMN_DATA_TYPES for the column types. A mismatch opens a Yes/No
     * warning; Yes clears the result, while No hides the closing message and returns the cube
     * names, one per mismatched row.
     */
    private List<String> getCubesWithBadMappings(List<BuildObject> bldObjects) throws TraversalException {
        List<String> cubesInError = new ArrayList<String>();
        Connection con = null;
        int cubeNameIdx = 0;
        StringBuffer cubeNames = new StringBuffer();
        cubeNamesToBeBuilt = new ArrayList<String>();
        JTextArea argumentLabel = new JTextArea();
        argumentLabel.setEditable(false);
        argumentLabel.setText(OLAPArb.get("BUILD_WIZARD_MAPPINGERROR3"));
        JTextArea errorMessage = new JTextArea();
        errorMessage.setEditable(false);
        errorMessage.setText(OLAPArb.get("BUILD_WIZARD_MAPPINGERROR4"));
        GenericTable table;
        DefaultTableModel model = new DefaultTableModel();
        Object[] colNamesArray =
        {
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_CUBE_NAME"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_NAME"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_HIER"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_LVL"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_CUBE_SRC"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_CUBE_SRC_DATATYPE"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_SRC"),
            OLAPArb.get("BUILD_WIZARD_MAPPINGERROR_COLUMN_HDR_DIM_SRC_DATATYPE")
        };
        model.setColumnIdentifiers(colNamesArray);
        table = new GenericTable(model);
        table.setName("errorMsgTable");
        table.setAutoResizeMode(GenericTable.AUTO_RESIZE_OFF);
        table.setColumnSelectorAvailable(false);
        table.getColumnModel().getColumn(0).setPreferredWidth(100);
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(100);
        table.getColumnModel().getColumn(5).setPreferredWidth(100);
        table.getColumnModel().getColumn(6).setPreferredWidth(100);
        table.getColumnModel().getColumn(7).setPreferredWidth(100);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(table);
        scrollPane.setName("errorScrollPane");

        // Rebuilt on every call and kept in the field so onExit can throw it when the user answers
        // No.
        dataTypeMismatchPanel = new JPanel();
        dataTypeMismatchPanel.setName("dataTypeMismatchPanel");
        dataTypeMismatchPanel.setLayout(new java.awt.GridBagLayout());
        // Content panel:
        int yPtr = 0;
        dataTypeMismatchPanel.add(argumentLabel,
                                  new java.awt.GridBagConstraints(0, yPtr, 1,
                                                                  1, 0.0,
                                                                  0.0,
                                                                  java.awt.GridBagConstraints.WEST,
                                                                  java.awt.GridBagConstraints.NONE,
                                                                  new java.awt.Insets(0,
                                                                                      0,
                                                                                      0,
                                                                                      0),
                                                                  0, 0));
        yPtr++;
        dataTypeMismatchPanel.add(scrollPane,
                                  new java.awt.GridBagConstraints(0, yPtr, 1,
                                                                  1, 1.0,
                                                                  1.0,
                                                                  java.awt.GridBagConstraints.WEST,
                                                                  java.awt.GridBagConstraints.BOTH,
                                                                  new java.awt.Insets(0,
                                                                                      0,
                                                                                      0,
                                                                                      0),
                                                                  0, 0));
        yPtr++;
        dataTypeMismatchPanel.add(errorMessage,
                                  new java.awt.GridBagConstraints(0, yPtr, 1,
                                                                  1, 0.0,
                                                                  0.0,
                                                                  java.awt.GridBagConstraints.WEST,
                                                                  java.awt.GridBagConstraints.NONE,
                                                                  new java.awt.Insets(0,
                                                                                      0,
                                                                                      0,
                                                                                      0),
                                                                  0, 0));

        // Collects the cube names twice: as a list for getValue and as a quoted comma list, such
        // as 'SALES','COSTS', for the mapping query. The connection comes from the first object.
        for (BuildObject bldObject : bldObjects) {
            if (con == null) {
                con = bldObject.getConnection();
            }
            if (bldObject.getType().equalsIgnoreCase("CUBE")) {
                String cubName = bldObject.getName();
                cubeNamesToBeBuilt.add(cubName);
                if (cubeNameIdx == 0) {
                    cubeNames.append("'" + cubName + "'");
                } else {
                    cubeNames.append(",'" + cubName + "'");
                }
                cubeNameIdx++;
            }
        }
        // With no cube selected no query runs, and the method returns an empty list without
        // showing a dialog.
        if (cubeNamesToBeBuilt.size() > 0) {
            String cubeDimnAndKeySQLID = "CUBE_DIMENSIONALITY_MAPPINGS";
            String cubeDimnAndKeySQL = getQuery(cubeDimnAndKeySQLID);
            ParamStringExpr expr = ParamStringExpr.getInstance();

            DBUtil dbu = DBUtil.getInstance(con);
            Map<String, String> keyNamesTypeMap = new HashMap<String, String>();
            Map<String, String> keyNamesPathTypeMap =
                new HashMap<String, String>();
            try {
                // Passes this panel as both value and property source, and getValue reads
                // cubeNamesToBeBuilt, so the list must be filled above before this call.
                String finalRequestedCubeDimQuery =
                    expr.getExpression(cubeDimnAndKeySQL, this, this, null, null,
                                       null);
                // The expanded template is then used as a format string with the quoted cube list
                // as its argument.
                List<Map> cubeDimMappingList =
                    (List<Map>)(List)dbu.executeReturnList(String.format(finalRequestedCubeDimQuery,
                                                                         cubeNames.toString()),
                                                           null);
                StringBuffer keyNames = new StringBuffer();
                boolean firstTime = true;
                String non_firstTimePOT =
                    "or (owner = '%s' and table_name = '%s' and column_name = '%s')";
                String firstTimePOT =
                    " ( owner = '%s' and table_name = '%s' and column_name = '%s')";
                // Both expression blocks below share firstTime, so only the first predicate
                // written lacks the leading "or".
                String POT = firstTimePOT;
                for (Map record : cubeDimMappingList) {
                    String tableOwner = (String)record.get("OWNER");
                    Clob dimClob =
                        (Clob)record.get("DIMENSIONALITY_EXPRESSION");
                    // Clob positions start at 1, so getSubString(1, length) reads the whole
                    // expression text.
                    String cubeDimKey =
                        dimClob.getSubString(1, (int)dimClob.length());
                    Clob keyClob = (Clob)record.get("KEY_EXPRESSION");
                    String tableKey =
                        keyClob.getSubString(1, (int)keyClob.length());
                    // Only an expression that parses to a column reference adds a predicate and a
                    // path entry; any other expression gets no path, so its later type lookup
                    // yields null.
                    SyntaxObject cubeDimrefObject =
                        SyntaxObject.fromSyntax(cubeDimKey, null,
                                                schema.getName());
                    if (cubeDimrefObject instanceof ColumnExpression) {
                        ColumnExpression cubeColumnExp =
                            (ColumnExpression)cubeDimrefObject;
                        String columnName =
                            cubeColumnExp.getColumnName();
                        String tableSchema =
                            cubeColumnExp.getQuery().toSyntax();
                        String modelSchemaName = schema.getName();
                        // Strips the model schema name plus the following character: with schema
                        // APP, the text APP.FACT_TBL becomes FACT_TBL, and the predicate reads " (
                        // owner = 'X' and table_name = 'FACT_TBL' and column_name = 'C')", where X
                        // is the record's OWNER.
                        if (tableSchema.startsWith(modelSchemaName)) {
                            tableSchema =
                                    tableSchema.substring(modelSchemaName.length() +
                                                          1,
                                                          tableSchema.length());
                        }
                        POT = non_firstTimePOT;
                        if (firstTime) {
                            POT = firstTimePOT;
                            firstTime = false;
                        }
                        keyNames.append(String.format(POT, tableOwner,
                                                      tableSchema, columnName));
                        //This map is used later when type_mismatch needs to be reported
                        keyNamesPathTypeMap.put(cubeDimKey,
                                                String.format("%s.%s.%s",
                                                              tableOwner,
                                                              tableSchema,
                                                              columnName));
                    }
                    // End of instanceof ColumnExpression
                    SyntaxObject tableKeyObject =
                        SyntaxObject.fromSyntax(tableKey, null,
                                                schema.getName());
                    if (tableKeyObject instanceof ColumnExpression) {
                        ColumnExpression columnExpObj =
                            (ColumnExpression)tableKeyObject;
                        // The key expression gets the same treatment, also using the record's
                        // OWNER value as the table owner.
                        String columnName = columnExpObj.getColumnName();
                        String tableSchema =
                            columnExpObj.getQuery().toSyntax();
                        String modelSchemaName = schema.getName();
                        if (tableSchema.startsWith(modelSchemaName)) {
                            tableSchema =
                                    tableSchema.substring(modelSchemaName.length() +
                                                          1, tableSchema.length());
                        }
                        if (firstTime) {
                            POT =
                                    " (owner = '%s' and table_name = '%s' and column_name = '%s')";
                            firstTime = false;
                        } else {
                            POT =
                                    " or (owner = '%s' and table_name = '%s' and column_name = '%s')";
                        }
                        keyNames.append(String.format(POT, tableOwner,
                                                      tableSchema, columnName));
                        //This map is used later when type_mismatch needs to be reported
                        keyNamesPathTypeMap.put(tableKey,
                                                String.format("%s.%s.%s",
                                                              tableOwner,
                                                              tableSchema,
                                                              columnName));
                    }
                }
                List<Map> dimKeyDetailsList;
                // If no column expressions were found the type query is skipped, the type map
                // stays empty and every lookup below returns null.
                if (keyNames.length() > 0) {
                    String sqlKeyDetails = getQuery("TABLE_COLUMN_DATA_TYPES");
                    String typeQuery =
                        String.format(sqlKeyDetails, keyNames.toString());
                    dimKeyDetailsList =
                            (List<Map>)(List)dbu.executeReturnList(typeQuery, null);
                    for (Map rec : dimKeyDetailsList) {
                        // Types are matched back through TABCOLREF, which has to use the same
                        // owner.table.column form as the paths stored in keyNamesPathTypeMap.
                        final String key = (String)rec.get("TABCOLREF");
                        final String dataType = (String)rec.get("DATA_TYPE");
                        keyNamesTypeMap.put(key, dataType);
                    }
                }
                // Second pass over the same rows, now that the column types are known. A row is
                // reported only when the cube-side type is known and differs from the key type
                // ignoring case; an unknown key type with a known cube type also counts, because
                // equalsIgnoreCase(null) is false. Each mismatching mapping adds one table row and
                // one cubesInError entry, so a cube can appear more than once.
                for (Map record : cubeDimMappingList) {
                    final String cubeName = (String)record.get("CUBE_NAME");
                    final Clob dimClob =
                        (Clob)record.get("DIMENSIONALITY_EXPRESSION");
                    final String cubeDimKey =
                        dimClob.getSubString(1, (int)dimClob.length());
                    final Clob keyClob = (Clob)record.get("KEY_EXPRESSION");
                    final String tableKey =
                        keyClob.getSubString(1, (int)keyClob.length());
                    String cubDimPath = keyNamesPathTypeMap.get(cubeDimKey);
                    final String cubDimType = keyNamesTypeMap.get(cubDimPath);
                    String tabKeyPath = keyNamesPathTypeMap.get(tableKey);
                    final String tabKeyType = keyNamesTypeMap.get(tabKeyPath);
                    if (cubDimType != null) {
                        if (!cubDimType.equalsIgnoreCase(tabKeyType)) {
                            cubesInError.add(cubeName);
                            int colCount = model.getColumnCount();
                            // Values are placed in the same order as the column headers set on the
                            // model above.
                            Object[] rowObj = new Object[colCount];
                            rowObj[0] = cubeName;
                            rowObj[1] = record.get("MAPPED_DIMENSION_NAME");
                            rowObj[2] = record.get("MAPPED_HIERARCHY_NAME");
                            rowObj[3] = record.get("MAPPED_LEVEL_NAME");
                            rowObj[4] = cubeDimKey;
                            rowObj[5] = cubDimType;
                            rowObj[6] = tableKey;
                            rowObj[7] = tabKeyType;
                            model.addRow(rowObj);
                        }
                    }
                }
            } catch (Exception e) {
                throw new TraversalException(e.getMessage());
            }
        }
        if (cubesInError.size() > 0) {
            StringBuffer cubeList = new StringBuffer();
            int ctr = 1;
            for (String cubeName : cubesInError) {
                cubeList.append(cubeName);
                if (ctr < cubesInError.size())
                    cubeList.append(", ");
                ctr++;
            }
            // The dialog is modal and parented to the IDE main window. Yes accepts the mismatches
            // and clears the list so onExit continues. Any other answer, including closing the
            // dialog, keeps the list and hides the trailing message, so the panel reused in the
            // exception shows only the intro text and the table.
            int result =
                JOptionPane.showConfirmDialog(Ide.getMainWindow(),dataTypeMismatchPanel, OLAPArb.get("BUILD_ERROR_DLG_TITLE"),
                                              JOptionPane.YES_NO_OPTION,
                                              JOptionPane.WARNING_MESSAGE);

            if (result == JOptionPane.YES_OPTION) {
                cubesInError.clear();
            } else {
                errorMessage.setVisible(false);
            }
        }
        return cubesInError;
    }

    /**
     * Returns the fixed transition key METHODS when the wizard leaves this page.
     */
    public Object getExitTransition() {
        return ("METHODS");
    }

    /**
     * Binds the query file on first use with this panel as the target; addQueries is the method
     * that stores a Queries object in the shared static field, and after that each instance reuses
     * it. A load failure is swallowed, leaving queries unset so the next call tries again.
     */
    private String getQuery(String id) {
        if (queries == null) {
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(),
                                                                   XMLFILE),
                                          "oracle.olap.app.table", this);
            } catch (Exception e) {
                // queries stay unset when the query file cannot be bound
            }
        }
        return (queries.getSQL(id));
    }

    public void addQueries(Queries q) {
        queries = q;
    }

    /**
     * Answers only cubes_to_be_built, ignoring case, and returns cubeNamesToBeBuilt as a quoted
     * comma list such as 'SALES','COSTS'. An empty list gives an empty string, and any other
     * property gives null.
     */
    public Object getValue(String property) throws SQLException, IOException {
        String val = null;
        if (property.equalsIgnoreCase("cubes_to_be_built")) {

            int counter = 0;
            StringBuffer cubeNames = new StringBuffer();
            for (String cubeName : cubeNamesToBeBuilt) {
                if (counter == 0) {
                    cubeNames.append("'" + cubeName + "'");
                } else {
                    cubeNames.append(",'" + cubeName + "'");
                }
                counter++;
            }
            val = cubeNames.toString();

        }
        return val;
    }

    /**
     * Ignores the measure, item and values arguments; returns the schema-level metadata property
     * as text, or null when the object type is not schema or the property has no value.
     */
    public String getParamPropertyValue(String rtObjectName,
                                        String rtPropertyName,
                                        Measure m, ItemElement elem,
                                        HashMap<String, String> values) throws SQLException,
                                                                               IOException {
        Object val = getMetadataProperty(rtObjectName, rtPropertyName);
        if (val != null) {
            return val.toString();
        }
        return null;
    }

    private Object getMetadataProperty(String objectType,
                                       String propertyName) {
        Object objValue = null;
        if (objectType.equalsIgnoreCase("schema")) {
            objValue = schema.getValue(propertyName);
        }
        return objValue;
    }
}
