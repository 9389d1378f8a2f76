/*
 * Declares conversions between lists of PartitionHierarchyLevel, of HierarchyLevelWrapper and of
 * GroupCheckBoxSelection; each method takes one list and returns another form.
 */
package oracle.olap.cube.partition.model;

import java.util.List;

import oracle.olap.app.metadata.PartitionHierarchyLevel;
import oracle.olap.app.ui.GroupCheckBoxSelection;

/**
 * Converts between the partition model's hierarchy level forms.
 */
public interface PartitionConstructModelHelper {
    List<HierarchyLevelWrapper> buildHierarchyLevelWrapperFromPartitionHierarchyLevel(List<PartitionHierarchyLevel> plList);

    List<PartitionHierarchyLevel> buildPartitionHierarchyLevelFromHierarchyLevelWrapper(List<HierarchyLevelWrapper> wlList);

    List<GroupCheckBoxSelection> buildGroupCheckBoxSelectionFromPartitionHierarchyLevel(List<PartitionHierarchyLevel> plList);
}
