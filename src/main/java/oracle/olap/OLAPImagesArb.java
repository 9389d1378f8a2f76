/*
 * Gives static access to one resource bundle of OLAP image and text entries through a single
 * shared MessagesBase instance. The public string constants are lookup keys to pass to getImage,
 * getIcon, getString and the other accessors. Each static method forwards to the matching Impl
 * method on INSTANCE, which is built once from the bundle name and this class's loader when the
 * class is initialized.
 */
package oracle.olap;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Aggregates all the access to image resources associated with OLAP.
 */
public class OLAPImagesArb extends MessagesBase { 
  /**
   * Each key constant's value is exactly its own identifier, so changing the string without the
   * bundle entry, or the reverse, breaks the lookup. Many keys come in families that share a base
   * name, such as CUT with the ENABLE, DISABLE, OVER and DOWN suffixes.
   */
  public static final String CUT_DISABLE = "CUT_DISABLE";
    public static final String CLEAR_DISABLE = "CLEAR_DISABLE";
    public static final String SHOW_SPEC_TREE = "SHOW_SPEC_TREE";
    public static final String TABLE_FOLDER_ICON = "TABLE_FOLDER_ICON";
    public static final String CLEAR_DOWN = "CLEAR_DOWN";
    public static final String SAVE_OVER = "SAVE_OVER";
    public static final String REDO_OVER = "REDO_OVER";
    public static final String DATA_SECURITY_ROLE = "DATA_SECURITY_ROLE";
    public static final String LEVEL_ICON = "LEVEL_ICON";
    public static final String CUT_DOWN = "CUT_DOWN";
    public static final String FOLDEROPEN_ENABLE = "FOLDEROPEN_ENABLE";
    public static final String CLEAR_MAP_ICON = "CLEAR_MAP_ICON";
    public static final String VIEW_EXCEPTION_ENABLE = "VIEW_EXCEPTION_ENABLE";
    public static final String TABLE_ICON = "TABLE_ICON";
    public static final String COLUMN_ICON = "COLUMN_ICON";
    public static final String FORMAT_ENABLE = "FORMAT_ENABLE";
    public static final String CLEAR_ENABLE = "CLEAR_ENABLE";
    public static final String REMOVE_CALCULATED_MEASURE = "REMOVE_CALCULATED_MEASURE";
    public static final String TEMPLATE_ADD_CHILD = "TEMPLATE_ADD_CHILD";
    public static final String FORMAT_DOWN = "FORMAT_DOWN";
    public static final String PASTE_DOWN = "PASTE_DOWN";
    public static final String SAVE_ENABLE = "SAVE_ENABLE";
    public static final String FORMAT_OVER = "FORMAT_OVER";
    public static final String FOLDER = "FOLDER";
    public static final String EXTENSION_NAME = "EXTENSION_NAME";
    public static final String OLAP_WORKSHEET_ICON = "OLAP_WORKSHEET_ICON";
    public static final String REDO_DISABLE = "REDO_DISABLE";
    public static final String UNDO_DISABLE = "UNDO_DISABLE";
    public static final String REDO_ENABLE = "REDO_ENABLE";
    public static final String CUT_ENABLE = "CUT_ENABLE";
    public static final String UNDO_ENABLE = "UNDO_ENABLE";
    public static final String REDO_DOWN = "REDO_DOWN";
    public static final String DATATYPE_NUMBER = "DATATYPE_NUMBER";
    public static final String COPY_DISABLE = "COPY_DISABLE";
    public static final String DATABASE_HEADER = "DATABASE_HEADER";
    public static final String UNDO_DOWN = "UNDO_DOWN";
    public static final String COPY_DOWN = "COPY_DOWN";
    public static final String HIERARCHY_ICON = "HIERARCHY_ICON";
    public static final String KEY = "KEY";
    public static final String VIEW_ICON = "VIEW_ICON";
    public static final String TEMPLATE_REMOVE_CHILD = "TEMPLATE_REMOVE_CHILD";
    public static final String COPY_ENABLE = "COPY_ENABLE";
    public static final String DATA_SECURITY_ROLE_FOLDER = "DATA_SECURITY_ROLE_FOLDER";
    public static final String AUTO_MAP_ICON = "AUTO_MAP_ICON";
    public static final String CUT_OVER = "CUT_OVER";
    public static final String SAVE_DISABLE = "SAVE_DISABLE";
    public static final String DATATYPE_DATE = "DATATYPE_DATE";
    public static final String COPY_OVER = "COPY_OVER";
    public static final String PASTE_DISABLE = "PASTE_DISABLE";
    public static final String FOLDEROPEN_DISABLE = "FOLDEROPEN_DISABLE";
    public static final String FOLDEROPEN_OVER = "FOLDEROPEN_OVER";
    public static final String SCHEMA = "SCHEMA";
    public static final String FORMAT_DISABLE = "FORMAT_DISABLE";
    public static final String SEARCH_FWD = "SEARCH_FWD";
    public static final String CLEAR_OVER = "CLEAR_OVER";
    public static final String SYNONYM_ICON = "SYNONYM_ICON";
    public static final String PASTE_OVER = "PASTE_OVER";
    public static final String UNDO_OVER = "UNDO_OVER";
    public static final String REFRESH_ICON = "REFRESH_ICON";
    public static final String FOLDEROPEN_DOWN = "FOLDEROPEN_DOWN";
    public static final String VIEW_FOLDER_ICON = "VIEW_FOLDER_ICON";
    public static final String SAVE_DOWN = "SAVE_DOWN";
    public static final String PASTE_ENABLE = "PASTE_ENABLE";
    public static final String DIMENSION_ICON = "DIMENSION_ICON";
    public static final String ADD_CALCULATED_MEASURE = "ADD_CALCULATED_MEASURE";
    public static final String SEARCH_BACK = "SEARCH_BACK";
    public static final String SCHEMA_FOLDER = "SCHEMA_FOLDER";
    public static final String SYNONYM_FOLDER_ICON = "SYNONYM_FOLDER_ICON";
    public static final String VALIDATE_ENABLE = "VALIDATE_ENABLE";
    public static final String DATATYPE_STRING = "DATATYPE_STRING";

    
    
    /**
     * Fully qualified base name of the bundle; it matches this class's own package and name.
     */
    private static final String BUNDLE_NAME = "oracle.olap.OLAPImagesArb";

  /**
   * Created during class initialization. BUNDLE_NAME is a compile-time constant, so its value is
   * already available to the constructor whatever order these fields appear in.
   */
  private static final OLAPImagesArb INSTANCE = new OLAPImagesArb();

  /**
   * Private so that INSTANCE stays the only object of this class. The bundle is located through
   * the class loader that loaded OLAPImagesArb, not through the thread's context loader.
   */
  private OLAPImagesArb() {
    super(BUNDLE_NAME, OLAPImagesArb.class.getClassLoader());
  }

  /**
   * Exposes the bundle held by the shared instance, for callers that need more than single-key
   * lookups.
   */
  public static ResourceBundle getBundle() {
    return INSTANCE.getResourceBundle();
  }

  /**
   * Every string lookup goes through the shared instance, so all callers see the same bundle.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }
    /**
     * A short alias that returns exactly what getString returns for the same key.
     */
    public static String get(String key) { return getString(key);  }
  /**
   * Looks up an image by one of the key constants above, for example getImage(TABLE_ICON).
   */
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

  /**
   * Format the message using the arguments.
   *
   * @param key message key
   * @param args variable args, usually an instance of object[]
   * @return formatted message
   */
  public static String format(String key, Object... args) {
    // Because args is varargs, a single Object[] argument is used as the argument array itself, so
    // format(k, new Object[]{a, b}) and format(k, a, b) give the same result.
    return INSTANCE.formatImpl(key, args);
  }
    /**
     * Icon counterpart of getImage, for Swing components that take an Icon.
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }
    /**
     * Returns the key's entry as a boxed Integer, through the same shared instance.
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
