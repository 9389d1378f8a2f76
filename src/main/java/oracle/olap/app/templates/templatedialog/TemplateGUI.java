package oracle.olap.app.templates.templatedialog;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

import javax.swing.event.EventListenerList;

import oracle.olap.app.syntaxparser.ParseNode;

/** 
 * Abstract class that encapsulates the GUI of a template.  Provides the client with only what it needs to display the GUI, set and get the syntax.
 */
public abstract class TemplateGUI {
    /**
     * A list of Listener classes for various events
     */
    protected EventListenerList listenerList = new EventListenerList();
    
    /**
     * The constant TEMPLATEGUI_CONTAINER 
     */
    public static final String CONTAINER_NAME = "TEMPLATEGUI_CONTAINER";
    

    /**
    * Adds the specified syntax listener to receive
    * syntaxChanged events when the template syntax changes.
    *
    * @param l listener to be notified
    * @see #removeSyntaxListener
    * @see SyntaxListener
    */
    public void addSyntaxListener(SyntaxListener l) {
        // EventListenerList ignores a null listener and keeps duplicates, so a listener added
        // twice is notified twice.
        listenerList.add(SyntaxListener.class, l);
    }


    /**
     * Removes the specified syntax listener so that it no
     * longer receives syntaxChanged events.
     *
     * @param l listener to be removed
     * @see #addSyntaxListener
     * @see SyntaxListener
     */
    public void removeSyntaxListener(SyntaxListener l) {
        // Removes one registration of l. If l was added twice, it still gets events.
        listenerList.remove(SyntaxListener.class, l);
    }

    /**
     * Notify all listeners that have registered that the template syntax has
     * changed.
     *
     * @param source The component that caused the event.
     * @throws SQLException  
     * @throws IOException 
     */
    protected void fireSyntaxChanged(Object source)
        throws SQLException, IOException {
        // The array holds pairs of listener class and listener, so the loop steps by 2. Walking
        // from the end notifies the most recently added listener first. getSyntax is called again
        // for each listener, and an exception there stops the remaining listeners.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == SyntaxListener.class) {
                ((SyntaxListener)listeners[i + 1]).syntaxChanged(source,getSyntax());
            }
        }
    }


    /**
     * Return the syntax expression that is currently being edited in this template gui
     * @return The syntax string
     * @throws SQLException 
     * @throws IOException 
     */
    public abstract String getSyntax() throws SQLException, IOException;

    /**
     * Return the syntax expression that is currently being edited in this template gui, but associated with the given mode which can be one of several supported parameters
     * @param mode The selected enum value for the mode
     * @throws SQLException 
     * @throws IOException 
     * @return The syntax
     * @see TemplateData.Mode
     */
    public abstract TemplateData getSyntax(TemplateData.Mode mode) throws SQLException, IOException;

    /**
     * Get the Component for the TemplateGUI.  In the implementation, this will return the panel containing the updatable hyperlinks.  The GUI can
     * be created externally from the TemplateDialog
     * @return The Component
     */
    public abstract Component getComponent();

    /**
     * Load the template with the information contained within the ParseNode instance.  Loading will go through each of the template parameters and set
     * their values based on matches in the parse node tree.  Before loading, the template parameters must be initialized through the getComponent call.
     * @param oNode The node that contains information to intialize the parameters
     * @param sSyntax The original syntax
     */
    public abstract void loadParseNode(ParseNode oNode, String sSyntax);

  /**
   * Applies a map that will set values for UI requested parameters. For internal use only
   * @param map The map containing the keys of the paramaters and their values.
   */
    public abstract void setValueMap(Map<String, String> map);

    public abstract void dispose();
}
