/*
 * Gives static access to the localized strings, images, icons and integers in the bundle named by
 * BUNDLE_NAME. One private instance is created when the class is initialized and is given the
 * bundle name and this class's class loader. Each static method forwards its id to the matching
 * Impl method of that instance. The constants below are lookup keys, each equal to its own name,
 * and are meant to be passed as the id argument.
 */
package oracle.olap.navigator;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Resource Strings.
 */
public class OLAPNavigatorResource extends MessagesBase {

	/**
	 * A compile-time constant, so it already has its value when INSTANCE is built below, whatever
	 * the field order.
	 */
	private static final String BUNDLE_NAME = "oracle.olap.navigator.OLAPNavigatorResource";

	/**
	 * Private, so INSTANCE stays the only object; the bundle name and this class's loader are
	 * passed to MessagesBase.
	 */
	private OLAPNavigatorResource() {
		super(BUNDLE_NAME, OLAPNavigatorResource.class.getClassLoader());
	}

    /**
     * Created eagerly at class initialization; every static accessor dereferences it, so it exists
     * before any of them can run.
     */
    private static final OLAPNavigatorResource INSTANCE = new OLAPNavigatorResource();

    /**
     * Exposes the underlying bundle to callers that need the ResourceBundle API itself rather than
     * a single lookup.
     */
    public static ResourceBundle getBundle() {
        return INSTANCE.getResourceBundle();
    }

	/**
	 * id is normally one of the key constants below, for example getString(OLAPCUBE_LABEL).
	 */
	public static String getString(String id) {
		return INSTANCE.getStringImpl(id);
	}

    /**
     * Short alias that gives the same result as getString for the same id.
     */
    public static String get(String id) {
        return getString(id);
    }

    /**
     * Forwards to getImageImpl with the same id; the image keys here are the ones ending in ICON.
     */
    public static Image getImage(String id) {
        return INSTANCE.getImageImpl(id);
    }

	/**
	 * The varargs reach formatImpl as one array, which fills the placeholders in the string for
	 * id; a call with no args passes an empty array.
	 */
	public static String format(String id, Object... args) {
		return INSTANCE.formatImpl(id, args);
    }

    /**
     * For example, getIcon(OLAPCUBE_ICON) looks up the entry stored under the key OLAPCUBE_ICON.
     */
    public static Icon getIcon(String id) {
        return INSTANCE.getIconImpl(id);
    }

    /**
     * Returns the boxed value that getIntegerImpl gives for id.
     */
    public static Integer getInteger(String id) {
        return INSTANCE.getIntegerImpl(id);
    }

	/**
	 * Each value equals its constant's name, so renaming a constant while keeping its value leaves
	 * the bundle key unchanged; renaming the value requires a matching bundle entry.
	 */
	public static final String DOWN_ARROW_ICON = "DOWN_ARROW_ICON";
    public static final String COLLAPSE_ALL = "COLLAPSE_ALL";
    public static final String OLAPJOBHISTORY_FOLDER_LABEL = "OLAPJOBHISTORY_FOLDER_LABEL";
    public static final String OLAPDMLPROGRAM_FOLDER_ICON = "OLAPDMLPROGRAM_FOLDER_ICON";
    public static final String OLAPTEMPLATESORCASC = "OLAPTEMPLATESORCASC";
    public static final String OLAPOPTION_LABEL = "OLAPOPTION_LABEL";
    public static final String OLAPJOBS_FOLDER_LABEL = "OLAPJOBS_FOLDER_LABEL";
    public static final String OLAPAW_FOLDER_ICON = "OLAPAW_FOLDER_ICON";
    public static final String OLAPBUILD_ICON = "OLAPBUILD_ICON";
    public static final String OLAPLEVEL_LABEL = "OLAPLEVEL_LABEL";
    public static final String OLAPTEMPLATESORTDESC = "OLAPTEMPLATESORTDESC";
    public static final String OLAPCALCMEASURE_FOLDER_ICON = "OLAPCALCMEASURE_FOLDER_ICON";
    public static final String OLAPCUBE_ICON = "OLAPCUBE_ICON";
    public static final String OLAPBUILD_FOLDER_LABEL = "OLAPBUILD_FOLDER_LABEL";
    public static final String OLAPJOBSCHEDULED_FOLDER_LABEL = "OLAPJOBSCHEDULED_FOLDER_LABEL";
    public static final String OLAPCUBE_FOLDER_ICON = "OLAPCUBE_FOLDER_ICON";
    public static final String OLAPLEVEL_ICON = "OLAPLEVEL_ICON";
    public static final String OLAPMEASUREFOLDER_LABEL = "OLAPMEASUREFOLDER_LABEL";
    public static final String OLAPDIMENSION_ICON = "OLAPDIMENSION_ICON";
    public static final String OLAPMEASUREFOLDER_FOLDER_ICON = "OLAPMEASUREFOLDER_FOLDER_ICON";
    public static final String OLAPACL_LABEL = "OLAPACL_LABEL";
    public static final String OLAPATTRIBUTE_LABEL = "OLAPATTRIBUTE_LABEL";
    public static final String OLAPJOBRUNNING_FOLDER_LABEL = "OLAPJOBRUNNING_FOLDER_LABEL";
    public static final String OLAPDMLPROGRAM_ICON = "OLAPDMLPROGRAM_ICON";
    public static final String OLAPDIMENSION_LABEL = "OLAPDIMENSION_LABEL";
    public static final String OLAPDATASECURITYROLE_FOLDER_ICON = "OLAPDATASECURITYROLE_FOLDER_ICON";
    public static final String OLAPACL_ICON = "OLAPACL_ICON";
    public static final String UP_ARROW_ICON = "UP_ARROW_ICON";
    public static final String OLAPNAMECONFLICTERROR = "OLAPNAMECONFLICTERROR";
    public static final String OLAPAW_LABEL = "OLAPAW_LABEL";
    public static final String OLAPHIERARCHY_ICON = "OLAPHIERARCHY_ICON";
    public static final String OLAPDMLPROGRAM_LABEL = "OLAPDMLPROGRAM_LABEL";
    public static final String MEMBER_FOLDER = "MEMBER_FOLDER";
    public static final String OLAPDIMENSION_FOLDER_ICON = "OLAPDIMENSION_FOLDER_ICON";
    public static final String OLAPCALCMEASURE_ICON = "OLAPCALCMEASURE_ICON";
    public static final String OLAPDATASECURITYROLE_LABEL = "OLAPDATASECURITYROLE_LABEL";
    public static final String OLAPBUILD_FOLDER_ICON = "OLAPBUILD_FOLDER_ICON";
    public static final String OLAPATTRIBUTE_ICON = "OLAPATTRIBUTE_ICON";
    public static final String MEMBER = "MEMBER";
    public static final String OLAPACL_FOLDER_ICON = "OLAPACL_FOLDER_ICON";
    public static final String OLAPCALCMEASURE_LABEL = "OLAPCALCMEASURE_LABEL";
    public static final String OLAPHIERARCHY_LABEL = "OLAPHIERARCHY_LABEL";
    public static final String OLAPLEVEL_FOLDER_ICON = "OLAPLEVEL_FOLDER_ICON";
    public static final String OLAPMEASURE_ICON = "OLAPMEASURE_ICON";
    public static final String OLAPDATASECURITYROLE_ICON = "OLAPDATASECURITYROLE_ICON";
    public static final String OLAPHIERARCHY_FOLDER_ICON = "OLAPHIERARCHY_FOLDER_ICON";
    public static final String OLAPMEASURE_FOLDER_ICON = "OLAPMEASURE_FOLDER_ICON";
    public static final String OLAPJOB_FOLDER_ICON = "OLAPJOB_FOLDER_ICON";
    public static final String OLAPAW_ICON = "OLAPAW_ICON";
    public static final String OLAPATTRIBUTE_FOLDER_ICON = "OLAPATTRIBUTE_FOLDER_ICON";
    public static final String EXPAND_ALL = "EXPAND_ALL";
    public static final String OLAPCUBE_LABEL = "OLAPCUBE_LABEL";
    public static final String OLAPNAMECONFLICTOK = "OLAPNAMECONFLICTOK";
    public static final String OLAPJOB_ICON = "OLAPJOB_ICON";
    public static final String OLAPMEASUREFOLDER_ICON = "OLAPMEASUREFOLDER_ICON";
    public static final String OLAPMEASURE_LABEL = "OLAPMEASURE_LABEL";

	
}
