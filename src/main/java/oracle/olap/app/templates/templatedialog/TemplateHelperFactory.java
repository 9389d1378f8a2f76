package oracle.olap.app.templates.templatedialog;

/** 
 * Interface to retrieve a TemplateHelper object for a given template and GUI type.
 */
public interface TemplateHelperFactory {
  /**
   * Get a TemplateHelper instance based on the given parameters.  The TemplateHelper interface will retrieve the TemplateGUI once the getGUI() method is called.
   * Parameters should be one of TemplateGroup or Template objects.  
   * @param params The parameters
   * @return The TemplateHelper object. May return null when no information was provided
   */
  public TemplateHelper getInstance(Object ... params);

  /**
   * Returns the template helper instance corresponding to an object type.
   * @param objectType The object type, such as CUBE or DIMENSION
   * @param params The parameters
   * @return The instance that the helper is valid for
   */
  public TemplateHelper getInstance(String objectType, Object ... params);

  
  /**
   * Refreshes the data the factory built its helpers from. The implementation here runs a full
   * initialization instead if none has run yet.
   */
  public void reinitialize();
}
