/*
 * Shows a cube's dimensions and hierarchies as a tree for choosing which hierarchies an
 * aggregation covers. initialisePanel fills the tree with every node selected, then clears the
 * hierarchies that a saved aggregation dimension's list leaves out. The panel also handles
 * property changes carrying a CubeAggregationDimension by selecting or clearing that dimension's
 * node. propertyChange reads the stored cube, so initialisePanel must run first. Listeners added
 * to the panel are also attached to the tree.
 */
package oracle.olap.cube.panels.aggregation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.db.view.DimensionDisplay;
import oracle.olap.db.view.DimensionTree;
import oracle.olap.syntax.CubeAggregationDimension;

public class AggregationHierarchyPanel extends JPanel implements PropertyChangeListener {
    private DimensionTree hierarchyTree;
    private JScrollPane hierarchyScrollPane;
    private Cube cube;
    /**
     * Passed again to the cube's dimension lookups so that propertyChange resolves dimensions the
     * same way initialisePanel did.
     */
    private Object allDimensionListObject;

    public AggregationHierarchyPanel() {
        layoutComponents();
    }

    /**
     * Delegates with the measure's cube.
     */
    public void initialisePanel(CubeMeasure measure, Object allDimensionListObject, List<CubeAggregationDimension> cubeAggregationDimensions) {
        initialisePanel(measure.getCube(), allDimensionListObject, cubeAggregationDimensions);
    }

    public void initialisePanel(Cube cube, Object allDimensionListObject, List<CubeAggregationDimension> cubeAggregationDimensions) {
        this.cube = cube;
        this.allDimensionListObject = allDimensionListObject;
        CubeDimension[] cdms = cube.getDimensions(allDimensionListObject);
        hierarchyTree.init(cube.getDimensions(allDimensionListObject));
        hierarchyTree.setSelectedAll(true);
        hierarchyTree.setExpandAll();

        // A null or empty list leaves every node selected.
        if (cubeAggregationDimensions != null && cubeAggregationDimensions.size()>0) {
            for (CubeAggregationDimension cad : cubeAggregationDimensions) {
                String dimName = cad.getName();
                List aggrHiers = cad.getAggregationHierarchies();
                for (CubeDimension cdm : cdms) {
                    // Dimension names are matched ignoring case.
                    if (cdm.getName().equalsIgnoreCase(dimName)) {
                        CubeDimensionHierarchy[] chs = cdm.getHierarchies();
                        for (int i=0; i<chs.length; i++) {
                            // A hierarchy is cleared only when the aggregation gives a non-empty
                            // list that lacks it. For a dimension with hierarchies A and B whose
                            // aggregation lists only A, B is cleared and A stays selected. A null
                            // or empty list clears nothing.
                            if (aggrHiers != null && !aggrHiers.isEmpty() && !aggrHiers.contains(chs[i])) {
                                hierarchyTree.setSelected(chs[i], false);
                            }
                        }
                    }
                }
            }
        }
    }

    public DimensionTree getDimensionHierarchyTree() {
        return hierarchyTree;
    }

    /**
     * Switches the tree's listener setting, editing and enabled state together. propertyChange
     * later reads isEnabled to restore the listener setting.
     */
    public void setEnablePanel(boolean newEnable) {
        hierarchyTree.enablePropertyChangeListeners(newEnable);
        hierarchyTree.setEditable(newEnable);
        hierarchyTree.setEnabled(newEnable);
    }

    private void layoutComponents() {
        hierarchyTree = new DimensionTree();
        hierarchyTree.setName("hierarchyTree");
        hierarchyTree.remove(DimensionDisplay.LEVELS);
        hierarchyTree.remove(DimensionDisplay.HIERARCHY_LEVELS);
        hierarchyScrollPane = new JScrollPane(hierarchyTree);
        hierarchyScrollPane.setName("hierarchyScrollPane");

        setLayout(new GridBagLayout());
        // One cell with weights 1 and fill BOTH gives the scroll pane all of the panel's space. It
        // is inset 5 pixels on each side except the bottom.
        add(hierarchyScrollPane, new GridBagConstraints
                (0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, 
                new Insets(5,5,0,5), 0, 0));
    }

    /**
     * Events whose new value is not a CubeAggregationDimension are ignored. The tree node comes
     * from findDimensionality and then from the dimension map, keyed by that result's name.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        Object newObj = evt.getNewValue();
        if (newObj instanceof CubeAggregationDimension) {
            String propName = evt.getPropertyName();
            CubeAggregationDimension cad = (CubeAggregationDimension)newObj;
            String dimName = cad.getName();
            CubeDimensionality cdm = cube.findDimensionality(dimName);
            CubeDimension aggrCD = cube.getDimensionMap(allDimensionListObject).get(cdm.getName());

            // Listeners are switched off around the selection change so it is not relayed as a new
            // tree event. Any property name other than the two below changes nothing in the tree.
            hierarchyTree.enablePropertyChangeListeners(false);
            if(propName.equalsIgnoreCase("NODE_SELECTED")) {
                hierarchyTree.setSelected(aggrCD, true);
                hierarchyTree.treeDidChange();
            } else if (propName.equalsIgnoreCase("NODE_UNSELECTED")) {
                hierarchyTree.setSelected(aggrCD, false);
                hierarchyTree.treeDidChange();
            }
            // Listeners are restored to match the enabled state last set by setEnablePanel.
            hierarchyTree.enablePropertyChangeListeners(hierarchyTree.isEnabled());
        }
    }

    /**
     * Calls made before layoutComponents has created the tree register on the panel only.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        super.addPropertyChangeListener(l);
        if(hierarchyTree != null)
            hierarchyTree.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        super.removePropertyChangeListener(l);
        if(hierarchyTree != null)
            hierarchyTree.removePropertyChangeListener(l);
    }
}
