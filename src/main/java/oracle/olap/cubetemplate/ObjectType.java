/*
 * Lists the kinds of OLAP object the template code works with and gives each its icons, display
 * label, filter string and child kinds. Icons and the resource bundle are static fields that
 * setUpIcons and setResources must fill before getIcon, getDisplayName or localized toString
 * results are usable. getChildTypes defines the tree ALL to WORKSPACE, WORKSPACE to CUBE,
 * DIMENSION and MEASURE_FOLDER, and CUBE to MEASURE and DERIVED_MEASURE, which ObjectPreviewPanel
 * walks to build its preview. fromNodeType maps node-type strings back to constants.
 */
package oracle.olap.cubetemplate;

import javax.swing.Icon;

import oracle.olap.app.Resources;
import oracle.olap.app.util.FetchIcon;

public enum ObjectType {
    /**
     * The constructor argument is only returned by getFilterString; ALL holds a percent sign
     * rather than a type name.
     */
    WORKSPACE("WORKSPACE"), DIMENSION("DIMENSION"), CUBE("CUBE"), DERIVED_MEASURE("CALCULATED MEASURE"), MEASURE("MEASURE"), MEASURE_FOLDER("MEASURE FOLDER"), ALL("%");

    private final String filterString;
    /**
     * Per-constant cache, filled on the first getChildTypes call.
     */
    private ObjectType[] children = null;

    /**
     * Shared by all constants and null until setResources runs; while null, toString falls back to
     * the constant name.
     */
    private static Resources resources;

    private static Icon workspaceIcon;
    private static Icon workspaceFIcon;
    private static Icon cubeIcon;
    private static Icon cubeFIcon;
    private static Icon measureIcon;
    private static Icon measureFIcon;
    private static Icon dMeasureIcon;
    private static Icon dMeasureFIcon;
    private static Icon dimIcon;
    private static Icon dimFIcon;

    ObjectType(String filterString) {
        this.filterString = filterString;
    }

    /**
     * isFolder picks the folder variant; MEASURE and MEASURE_FOLDER share icons, ALL gets null,
     * and every icon is null until setUpIcons has run.
     */
    public Icon getIcon(boolean isFolder) {
        if (!isFolder)
            switch (this) {
            case WORKSPACE:
                return workspaceIcon;
            case CUBE:
                return cubeIcon;
            case DIMENSION:
                return dimIcon;
            case MEASURE:
            case MEASURE_FOLDER:
                return measureIcon;
            case DERIVED_MEASURE:
                return dMeasureIcon;
            default:
                return null;
            }
        else
            switch (this) {
            case WORKSPACE:
                return workspaceFIcon;
            case CUBE:
                return cubeFIcon;
            case DIMENSION:
                return dimFIcon;
            case MEASURE:
            case MEASURE_FOLDER:
                return measureFIcon;

            case DERIVED_MEASURE:
                return dMeasureFIcon;
            default:
                return null;
            }
    }

    /**
     * Must run before getIcon is used, since getIcon only reads these fields.
     */
    public static void setUpIcons(FetchIcon fetchIcon) {
        workspaceIcon = fetchIcon.getIcon("OLAPAW_ICON");
        workspaceFIcon = fetchIcon.getIcon("OLAPAW_FOLDER_ICON");
        cubeIcon = fetchIcon.getIcon("OLAPCUBE_ICON");
        cubeFIcon = fetchIcon.getIcon("OLAPCUBE_FOLDER_ICON");
        measureIcon = fetchIcon.getIcon("OLAPMEASURE_ICON");
        measureFIcon = fetchIcon.getIcon("OLAPMEASURE_FOLDER_ICON");
        dMeasureIcon = fetchIcon.getIcon("OLAPCALCMEASURE_ICON");
        dMeasureFIcon = fetchIcon.getIcon("OLAPCALCMEASURE_FOLDER_ICON");
        dimIcon = fetchIcon.getIcon("OLAPDIMENSION_ICON");
        dimFIcon = fetchIcon.getIcon("OLAPDIMENSION_FOLDER_ICON");
    }
    
    /**
     * Builds the array once per constant and returns that same array on every call, so callers
     * must not change its contents; DIMENSION, MEASURE, DERIVED_MEASURE and MEASURE_FOLDER have no
     * child types.
     */
    public ObjectType[] getChildTypes() {
        if (children == null) {
            switch (this) {
            case WORKSPACE:
                children = new ObjectType[] { CUBE, DIMENSION, MEASURE_FOLDER };
                break;
            case CUBE:
                children = new ObjectType[] { MEASURE, DERIVED_MEASURE };
                break;
            case ALL:
                children = new ObjectType[] { WORKSPACE };
                break;
            default:
                children = new ObjectType[] { };
                break;

            }
        }
        return children;
    }

    public String getFilterString() {
        return filterString;
    }

    /**
     * Reads resources directly, so setResources must have run first; ALL maps to an empty string.
     */
    public String getDisplayName() {
        switch (this) {
        case WORKSPACE:
            return resources.getString("OLAPAW_LABEL");
        case DIMENSION:
            return resources.getString("OLAPDIMENSION_LABEL");
        case CUBE:
            return resources.getString("OLAPCUBE_LABEL");
        case DERIVED_MEASURE:
            return resources.getString("OLAPCALCMEASURE_LABEL");
        case MEASURE_FOLDER:
            return resources.getString("OLAPMEASUREFOLDER_LABEL");
        case MEASURE:
            return resources.getString("OLAPMEASURE_LABEL");
        default:
            return "";
        }
    }

    @Override
    public String toString() {
        // ObjectPreviewPanel labels its type folders with this text, so without resources they
        // show raw constant names such as MEASURE_FOLDER.
        if (resources != null) {
            if (this == ALL)
                return resources.getString("EXPORT_TO_TABLE.DIALOG.FORM.OBJECT_TYPE.ALL");
            else
                return getDisplayName();
        }
        return super.toString();
    }

    /**
     * Each kind accepts its node-type string and the same string with _FOLDER appended, and
     * MEASURE_FOLDER also accepts its own constant name; type must not be null because equals is
     * called on it.
     */
    public static ObjectType fromNodeType(String type) {
        if (type.equals("OLAPAW") || type.equals("OLAPAW_FOLDER"))
            return WORKSPACE;
        else if (type.equals("CUBE") || type.equals("CUBE_FOLDER"))
            return CUBE;
        else if (type.equals("CUBE DIMENSION") || type.equals("CUBE DIMENSION_FOLDER"))
            return DIMENSION;
        else if (type.equals("CUBEMEASURE") || type.equals("CUBEMEASURE_FOLDER"))
            return MEASURE;
        else if (type.equals("CALCMEASURE") || type.equals("CALCMEASURE_FOLDER"))
            return DERIVED_MEASURE;
        else if (type.equals("MEASURE FOLDER") || type.equals("MEASURE FOLDER_FOLDER") || type.equals("MEASURE_FOLDER"))
            return MEASURE_FOLDER;
        // Any unrecognised string maps to ALL rather than failing.
        return ALL;
    }

    public static void setResources(Resources resources) {
        ObjectType.resources = resources;

    }

}
