package oracle.olap.app.templates.templatedialog;

import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.templates.templatelist.Template;

/** 
 * Interface exposed to external mechanisms that may create a TemplateDialog based on a pattern match.  For example, in the Expression Editor,
 *   a pattern match of the given expression may display a template panel instead of a text panel for writing the expression.
 */
public interface TemplateHelper {

  /**
   * The implementation of this class is retrieved via the TemplateHelperFactory.  Internally the form or tree based templates will be loaded based
   * on the displayTree parameter.
   * @param displayTree When true, retrieves a hierarchical based TemplateGUI, otherwise retrieves a form based TemplateGUI.
   * @return The GUI instance
   * @see TemplateGUI
   */
    public TemplateGUI getGUI(boolean displayTree);
    
    /**
     * Matches the current pattern of the incoming parse node to the template pattern.  The match will differentiate between full matches and partial 
     * matches.  If a partial or several matches are determined within the syntax, the return will be zero.  If a full match is made, the return will be 1
     * If no match is determined, or the TemplateGUI instance does not support matching, return -1.  
     * @param oNode The node to match against
     * @return <ul><li />1  if the complete match of the given parse node to the template definition.
     * <li />0 if the match is part of the parse node but not the complete match (several possible matches exist within the parse node)
     * <li />-1 if there is no match, or the TemplateGUI implementation does not care
     */
    public int matchesPattern(ParseNode oNode);
    
    /**
     * Get the template instance
     * @return The template instance
     */
    public Template getTemplate();

    /**
     * Returns a title suggestion for this TemplateGUI
     * @return The title
     */
    public String getTitle();

    /**
     * Reinitalize should be called if the implementation requires external information to run.  This should be called only once to allow the GUI to be
     * displayed.
     *
     **/
    public void reinitalize();

    /**
     * Adds the specified template helper listener to be notified
     * when it is reinitialized by calling reinitialize.
     *
     * @param templateHelperListener listener to be notified
     * @see #removeTemplateHelperListener
     * @see TemplateHelperListener
     */
    public void addTemplateHelperListener(TemplateHelperListener templateHelperListener);

    /**
     * Removes the specified template helper listener.
     *
     * @param templateHelperListener listener to be removed
     * @see #addTemplateHelperListener
     * @see TemplateHelperListener
     */
    public void removeTemplateHelperListener(TemplateHelperListener templateHelperListener);

    /**
     * Returns a list of modes that the template dialog supports when a template is loaded.
     * This method allows the user of the template dialog to pick the modes available to the TemplateDialog based on criteria.  
     * @param defaultModes The default modes
     * @return The list to use instead of the default listing for supported modes
     */
    public TemplateData.Mode[] availableModes(TemplateData.Mode[] defaultModes);
}
