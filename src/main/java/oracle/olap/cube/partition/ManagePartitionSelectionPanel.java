/*
 * Builds a vertical stack of titled groups, one per hierarchy of the current dimension, with one
 * check box per level, and keeps the checked levels per dimension as the ordered partition list.
 * showSelectedDimension rebuilds the boxes from selections, hierarchyOrders and counts; toggle,
 * reorderPartitionSelections and clearSelections change the list and push it to mainPanel.
 * current() supplies the list of the dimension last shown, so showSelectedDimension must run
 * before edits reach the intended dimension. Level order always comes from the metadata helper,
 * and hierarchy order from getOrderedHierarchies.
 */
package oracle.olap.cube.partition;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.olap.app.Resources;
import oracle.olap.app.ui.GroupCheckBoxSelection;
import oracle.olap.cube.partition.model.HierarchyLevelWrapper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelHelper;
import oracle.olap.cube.partition.model.PartitionHierarchyLevelMetadataHelper;

/**
 * The hierarchies of the partition dimension, each with a check box per level; the checked levels
 * are the partition selections, kept per dimension and shown in the precompute table.
 */
public class ManagePartitionSelectionPanel extends JPanel {
    private final MainPartitionPanel mainPanel;
    private final Resources resources;
    private PartitionHierarchyLevelMetadataHelper metadataHelper;
    private PartitionHierarchyLevelHelper levelHelper;
    /**
     * Checked levels per dimension name, in partition order; switching dimensions keeps each list,
     * so coming back shows the earlier choices.
     */
    private final Map<String, List<HierarchyLevelWrapper>> selections = new HashMap<String, List<HierarchyLevelWrapper>>();
    /**
     * Per dimension, the hierarchy order used for the groups on screen and for automatic sorting;
     * filled lazily by getOrderedHierarchies.
     */
    private final Map<String, List<String>> hierarchyOrders = new HashMap<String, List<String>>();
    /**
     * Level member counts keyed "dimension.hierarchy", each array in the metadata helper's level
     * order.
     */
    private final Map<String, Integer[]> counts = new HashMap<String, Integer[]>();
    /**
     * Boxes of the shown dimension only, keyed "hierarchy.level"; cleared and refilled on every
     * showSelectedDimension.
     */
    private final Map<String, JCheckBox> checkBoxes = new LinkedHashMap<String, JCheckBox>();
    private String dimension;
    /**
     * Remembered so boxes built later by showSelectedDimension take the last state passed to
     * enableUI.
     */
    private boolean enabled = true;
    /**
     * While set, toggle ignores check box actions.
     */
    private boolean updating;

    public ManagePartitionSelectionPanel(MainPartitionPanel mainPanel, PartitionHierarchyLevelMetadataHelper metadataHelper,
                                         PartitionHierarchyLevelHelper levelHelper, Resources resources) {
        this.mainPanel = mainPanel;
        this.metadataHelper = metadataHelper;
        this.levelHelper = levelHelper;
        this.resources = resources;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void setPartitionHierarchyLevelMetadataHelper(PartitionHierarchyLevelMetadataHelper helper) {
        metadataHelper = helper;
    }

    public void setPartitionHierarchyLevelHelper(PartitionHierarchyLevelHelper helper) {
        levelHelper = helper;
    }

    /** Starts over with the saved selections of one dimension (none when the dimension is null). */
    public void initializePartitionSelections(String dimensionName, List<HierarchyLevelWrapper> saved) {
        // Orders and counts of every dimension go too. The saved list is copied, so later toggles
        // leave the caller's list as it was; saved must not be null when a dimension is given.
        selections.clear();
        hierarchyOrders.clear();
        counts.clear();
        if (dimensionName != null)
            selections.put(dimensionName, new ArrayList<HierarchyLevelWrapper>(saved));
    }

    /** Shows the hierarchies and levels of a dimension; a dimension chosen anew gets the default partitions. */
    public void showSelectedDimension(String dimensionName, boolean isEditInitializing) {
        dimension = dimensionName;
        removeAll();
        checkBoxes.clear();
        if (dimensionName != null) {
            // Only a dimension with no entry yet gets one; while edit-initializing, or without a
            // level helper, it starts empty instead of taking the defaults.
            if (!selections.containsKey(dimensionName)) {
                List<HierarchyLevelWrapper> defaults = isEditInitializing || levelHelper == null ? null
                    : levelHelper.getDefaultPartitions(dimensionName);
                selections.put(dimensionName, defaults == null ? new ArrayList<HierarchyLevelWrapper>()
                                                                : new ArrayList<HierarchyLevelWrapper>(defaults));
            }
            for (String hierarchy : getOrderedHierarchies())
                addHierarchy(hierarchy);
        }
        // Newly built boxes would otherwise all be enabled regardless of the remembered state.
        enableUI(enabled);
        revalidate();
        repaint();
    }

    private void addHierarchy(final String hierarchy) {
        List<String> levels = metadataHelper.getHierarchyLevelNames(dimension, hierarchy);
        JPanel group = new JPanel(new GridLayout(0, 1));
        group.setBorder(BorderFactory.createTitledBorder(hierarchy));
        for (final String level : levels) {
            final JCheckBox box = new JCheckBox(level);
            // Checked when the level is already in the current list, names compared ignoring case.
            box.setSelected(indexOf(hierarchy, level) >= 0);
            box.addActionListener(e -> toggle(box, hierarchy, level));
            checkBoxes.put(hierarchy + "." + level, box);
            group.add(box);
        }
        add(group);
        // Reapplies counts stored earlier so a rebuilt group still shows them in its labels.
        showCounts(hierarchy);
    }

    private void toggle(JCheckBox box, String hierarchy, String level) {
        if (updating)
            return;
        List<HierarchyLevelWrapper> current = current();
        int i = indexOf(hierarchy, level);
        if (box.isSelected() && i < 0) {
            // At the cap the click is undone: with a maximum of 3 and 3 levels chosen, a fourth
            // box goes back to unchecked and nothing else changes.
            if (current.size() >= mainPanel.getMaxNumberOfPartitions()) {
                box.setSelected(false);
                return;
            }
            current.add(new HierarchyLevelWrapper(metadataHelper.getPartitionHierarchyLevelFromNames(dimension, hierarchy, level)));
        } else if (!box.isSelected() && i >= 0) {
            // The wrapper is found by name, so a level matching in another case is still removed.
            current.remove(i);
        }
        if (mainPanel.autoManagePartitionOrder())
            sortAutomatically();
        // Runs after the optional sort so the table receives the final order.
        selectionsChanged();
    }

    private void selectionsChanged() {
        // Table first, then the level name lists built from the same selections, then the change
        // notice to the main panel.
        mainPanel.populatePartitionTable(getPartitionSelections());
        refreshPartitionLevelNames();
        mainPanel.fieldValueChanged();
    }

    private List<HierarchyLevelWrapper> current() {
        // With no dimension the new list is not stored, so anything added to it is lost on the
        // next call.
        List<HierarchyLevelWrapper> l = dimension == null ? null : selections.get(dimension);
        if (l == null) {
            l = new ArrayList<HierarchyLevelWrapper>();
            if (dimension != null)
                selections.put(dimension, l);
        }
        return l;
    }

    private int indexOf(String hierarchy, String level) {
        List<HierarchyLevelWrapper> l = current();
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).getHierarchyName().equalsIgnoreCase(hierarchy) && l.get(i).getLevelName().equalsIgnoreCase(level))
                return i;
        return -1;
    }

    public List<HierarchyLevelWrapper> getPartitionSelections() {
        // A copy, so callers may change it without touching the stored selections.
        return new ArrayList<HierarchyLevelWrapper>(current());
    }

    /** The hierarchies of the current dimension: those of the selections first, then the rest. */
    public List<String> getOrderedHierarchies() {
        if (dimension == null)
            return new ArrayList<String>();
        List<String> order = hierarchyOrders.get(dimension);
        if (order == null) {
            List<GroupCheckBoxSelection> groups = new ArrayList<GroupCheckBoxSelection>();
            // Hierarchies of the selections come first, each once, in selection order: [TIME.YEAR,
            // GEO.REGION, TIME.MONTH] gives TIME, GEO, then the metadata's other hierarchies.
            for (HierarchyLevelWrapper w : current())
                groups.add(new GroupCheckBoxSelection(w.getHierarchyName(), w.getLevelName()));
            order = new ArrayList<String>();
            for (GroupCheckBoxSelection g : groups)
                if (!order.contains(g.getColumnName()))
                    order.add(g.getColumnName());
            for (String h : metadataHelper.getHierarchyNames(dimension))
                if (!order.contains(h))
                    order.add(h);
            // Cached until initializePartitionSelections clears it or reorderPartitionSelections
            // replaces it.
            hierarchyOrders.put(dimension, order);
        }
        return new ArrayList<String>(order);
    }

    /** The order of the hierarchies, and within one the top level first. */
    private List<HierarchyLevelWrapper> automaticOrder() {
        final List<String> order = getOrderedHierarchies();
        List<HierarchyLevelWrapper> l = new ArrayList<HierarchyLevelWrapper>(current());
        // Sorts by hierarchy position, then by the level's position in the metadata list: with
        // order [TIME, GEO] and TIME levels YEAR, QUARTER, MONTH, [GEO.REGION, TIME.MONTH,
        // TIME.YEAR] becomes [TIME.YEAR, TIME.MONTH, GEO.REGION].
        l.sort(Comparator.<HierarchyLevelWrapper>comparingInt(w -> order.indexOf(w.getHierarchyName()))
               .thenComparingInt(w -> metadataHelper.getHierarchyLevelNames(dimension, w.getHierarchyName()).indexOf(w.getLevelName())));
        return l;
    }

    private void sortAutomatically() {
        List<HierarchyLevelWrapper> sorted = automaticOrder();
        // sorted is a separate list, so clearing the stored one first does not lose its contents.
        current().clear();
        current().addAll(sorted);
    }

    public boolean arePartitionSelectionsCustom() {
        List<HierarchyLevelWrapper> auto = automaticOrder();
        List<HierarchyLevelWrapper> l = current();
        // Compares by identity, which works because automaticOrder holds the same wrapper objects;
        // any position that differs makes the order custom.
        for (int i = 0; i < l.size(); i++)
            if (auto.get(i) != l.get(i))
                return true;
        return false;
    }

    public void showAutomaticPartitionOrder() {
        // Sorts only when the main panel manages the order; the table and level names are
        // refreshed either way.
        if (mainPanel.autoManagePartitionOrder())
            sortAutomatically();
        mainPanel.populatePartitionTable(getPartitionSelections());
        refreshPartitionLevelNames();
    }

    public void reorderPartitionSelections(List<String> hierarchyList) {
        if (dimension == null)
            return;
        // Hierarchies given by the caller go first; any left out follow in their previous order.
        List<String> order = new ArrayList<String>(hierarchyList);
        for (String h : getOrderedHierarchies())
            if (!order.contains(h))
                order.add(h);
        hierarchyOrders.put(dimension, order);
        // Sorts to the new order whether or not the main panel manages the order automatically.
        sortAutomatically();
        // Rebuilds the groups so they appear in the new hierarchy order.
        showSelectedDimension(dimension, true);
        selectionsChanged();
    }

    public void refreshPartitionLevelNames() {
        List<HierarchyLevelWrapper> l = getPartitionSelections();
        List<String> names = new ArrayList<String>();
        for (HierarchyLevelWrapper w : l)
            names.add(levelHelper.getLevelNamesAsListFromStartingLevel(dimension, w.getHierarchyName(), w.getLevelName()));
        mainPanel.refreshPartitionLevelNames(l, names);
    }

    public void enableUI(boolean enable) {
        enabled = enable;
        for (JCheckBox box : checkBoxes.values())
            box.setEnabled(enable);
    }

    public Integer[] getQueryCounts(String hierarchy) {
        // Null when no counts were stored for this hierarchy of the current dimension.
        return counts.get(dimension + "." + hierarchy);
    }

    /** Keeps the member counts of the levels of a hierarchy and shows them beside the levels. */
    public void showQueryCounts(String hierarchy, Integer[] levelCounts) {
        counts.put(dimension + "." + hierarchy, levelCounts);
        showCounts(hierarchy);
    }

    private void showCounts(String hierarchy) {
        // Each label is rebuilt from the level name, so a repeated call replaces the count instead
        // of adding a second one.
        Integer[] c = counts.get(dimension + "." + hierarchy);
        if (c == null)
            return;
        List<String> levels = metadataHelper.getHierarchyLevelNames(dimension, hierarchy);
        // Count i belongs to level i, and the loop stops at the shorter of the two; a MONTH count
        // of 36 gives the label "MONTH (36)", and null entries leave labels as they are.
        for (int i = 0; i < levels.size() && i < c.length; i++) {
            JCheckBox box = checkBoxes.get(hierarchy + "." + levels.get(i));
            if (box != null && c[i] != null)
                box.setText(levels.get(i) + " (" + c[i] + ")");
        }
    }

    /** Unchecks every level; true when there was a selection to clear. */
    public boolean clearSelections() {
        // Nothing selected: returns false and leaves the boxes and the table untouched.
        if (current().isEmpty())
            return false;
        current().clear();
        // Keeps toggle from acting on any check box actions while the boxes are unchecked here.
        updating = true;
        for (JCheckBox box : checkBoxes.values())
            box.setSelected(false);
        updating = false;
        // Only the table is refreshed here; the level name lists and the change notice are left
        // alone.
        mainPanel.populatePartitionTable(getPartitionSelections());
        return true;
    }
}
