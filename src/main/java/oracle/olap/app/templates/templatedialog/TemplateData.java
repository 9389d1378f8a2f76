package oracle.olap.app.templates.templatedialog;

import java.awt.datatransfer.DataFlavor;
import java.io.Serializable;

import oracle.olap.app.Resources;

/** 
 * Context class for the TemplateHelper interface.  This data is used to share information with the TemplateDialog about a template.
 * For example, external applications have the option of calling the template dialog with options to replace an existing expression, 
 * wrap a selection with the template, or delete an expression
 */
public class TemplateData implements Serializable {

  /**
   * The flavor's MIME type is the serialized-object type for this class, which is why TemplateData
   * implements Serializable. This lets instances travel through drag and drop or the clipboard.
   */
  public final static DataFlavor templateFlavor =
    new DataFlavor(TemplateData.class, "TemplateData");
  private final String syntax;
  private final int offset;
  private final int length;
  private final Mode mode;

  
  /**
   * Create a new instance of a template data for the given syntax.  Offset and length parameters will be default to -1.
   * Mode will default to REPLACE
   *
   * @param syntax The syntax from the template editor
   */
  public TemplateData(String syntax) {
    // Offset and length of -1 mean that no position or selection was given.
    this(syntax, Mode.REPLACE, -1, -1);
  }

  /**
   * Create a new instance of a template data for the given syntax and mode.  Offset and length parameters will default to -1.
   * @param syntax The syntax from the template editor
   * @param mode can be any of the Mode parameters
   */
  public TemplateData(String syntax, Mode mode) {
    this(syntax, mode, -1, -1);
  }

  /**
   * Create a new instance of a template data for the given parameters.
   * @param syntax The syntax from the template editor
   * @param mode can be any of the Mode parameters
   * @param offset The offset. Default to -1
   * @param length The length of the selection. Default to -1
   */
  public TemplateData(String syntax, Mode mode, int offset, int length) {
    this.syntax = syntax;
    this.mode = mode;
    this.offset = offset;
    this.length = length;
  }

  /**
   * Creates a new instance of template data based on an existing instance but with a new syntax as the parameter
   * @param syntax The syntax from the template editor
   * @param data The template data used for mode, offset, and length
   */
  public TemplateData(String syntax, TemplateData data) {
    // Copies mode, offset and length from data, which must not be null. Only the syntax is
    // replaced.
    this(syntax, data.mode, data.offset, data.length);
  }

  /**
   * Return the syntax string instance
   * @return The current syntax
   */
  public String getSyntax() {
    return syntax;
  }

  /**
   * Return the mode
   * @return The current mode
   * @see Mode
   */
  public Mode getMode() {
    return mode;
  }

  /**
   * Return the offset if provided
   * @return The offset, or -1 if not provided
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Returns the length of the selection if provided
   * @return The length, or -1 if not provided
   */
  public int getLength() {
    return length;
  }
  
  /**
   * An enumeration of possible modes that the Template Dialog can be called with
   */
  public enum Mode {
    INSERT("EXPRESSION_EDITOR.INSERT"), OK("EXPRESSION_EDITOR.OK"),
    APPEND("EXPRESSION_EDITOR.APPEND"), REPLACE("EXPRESSION_EDITOR.REPLACE"),
    REPLACEALL("EXPRESSION_EDITOR.REPLACEALL"),
    CANCEL("EXPRESSION_EDITOR.CANCEL"), WRAP("EXPRESSION_EDITOR.WRAP");
    /**
     * Stays null until setTranslations has run, so toString returns null before then.
     */
    private String value;
    private String key;

    private Mode(String oKey) {
      key = oKey;
    }
    /**
     * Sets the translations for this class
     * @param oResources The resources instance
     */
    public static void setTranslations(Resources oResources) {
      // Fills the translated text of every constant. This is static state shared by all users of
      // Mode, so it should run before any Mode is shown, for example in a combo box.
      for (int i = 0; i < Mode.values().length; i++) {
        Mode.values()[i].value = oResources.getString(Mode.values()[i].key);
      }
    }


    /**
     * Returns the translated string for this mode
     * @return The translated value of this mode
     */
    @Override
    public String toString() {
      // Null if setTranslations has not been called yet.
      return value;
    }
  }


}
