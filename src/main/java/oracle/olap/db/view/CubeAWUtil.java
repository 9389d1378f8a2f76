/*
 * Reads names stored as properties on the element selected in the database navigator, or on the
 * element behind a given DBObject, and passes them to model objects. Each navigator lookup fetches
 * the navigator window and its context element at call time, so the result depends on what is
 * selected when the method runs. With no navigator window, or an element of a kind not handled,
 * the methods return null or false, and setAWName leaves the object unchanged.
 */
package oracle.olap.db.view;

import oracle.dbtools.raptor.navigator.core.NavigatorWindow;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Element;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class CubeAWUtil 
  {

    /**
     * This method sets the AW name attribute of the given object,
     * extracting it from the folder selected by the user.
     * 
     * @param dbObject
     */
    public static void setAWName (AbstractSchemaObjectWithDesc dbObject)
    {
    	// When the selection is not a folder, the object's workspace is left as it was rather than
    	// cleared.
    	ObjectFolder folder = CubeAWUtil.getChildFolder();
    	if (folder != null) 
    	    dbObject.setAnalyticWorkspace((String)folder.getProperty("AW_NAME"));      
    }
    
    
    /**
     * Returns true when a folder is selected and its AW_NAME property is set.
     */
    public static boolean isInvokedFromAW() 
    {
        ObjectFolder folder = CubeAWUtil.getChildFolder();
        if (folder != null) {
            // A folder without an AW_NAME property gives false, which separates workspace folders
            // from other folders.
            return folder.getProperty("AW_NAME") != null;
         }
         else return false;
    }
    
    
    public  static ObjectFolder getChildFolder()
    {
    	// Only an ObjectFolder selection counts here; a selected node or a missing navigator
    	// window gives null.
    	final NavigatorWindow navigatorWindow = DBNavigatorManager.getInstance().getNavigatorWindow();
    	if (navigatorWindow != null) {
    		final Element element = navigatorWindow.getContext().getElement();
    	    if (element instanceof ObjectFolder) {
    		    return (ObjectFolder) element;
    	    }
        }
    	return null;
    }
    
    //gets the AW name from the DB object context
    public static String getAnalyticWorkspaceName(DBObject dbObject){
          String awName = null;
          // Three element kinds are read for AW_NAME; any other element, including null, leaves
          // awName null.
          Element el = dbObject.getElement();
          if (el instanceof ObjectFolder) {
              awName = (String)((ObjectFolder)el).getProperty("AW_NAME");
          } else if (el instanceof ObjectNode) {
              awName = (String)((ObjectNode)el).getProperty("AW_NAME");
          } else if (el instanceof OLAPDMLNode) {
              awName = (String)((OLAPDMLNode)el).getProperty("AW_NAME");
          }
          return awName;
    }
    
    //gets the AW name from the navigator context
    public static String getAnalyticWorkspaceName(){
          String awName = null;
          Element el = null; 
          final NavigatorWindow navigatorWindow = DBNavigatorManager.getInstance().getNavigatorWindow();
          // Without a navigator window el stays null, fails every instanceof test below, and the
          // method returns null.
          if (navigatorWindow != null)
              el = navigatorWindow.getContext().getElement();
          if (el instanceof ObjectFolder) {
              awName = (String)((ObjectFolder)el).getProperty("AW_NAME");
          } else if (el instanceof ObjectNode) {
              awName = (String)((ObjectNode)el).getProperty("AW_NAME");
          } else if (el instanceof OLAPDMLNode) {
              awName = (String)((OLAPDMLNode)el).getProperty("AW_NAME");
          }
          return awName;
    }
    
    //gets the parent dimension name from the navigator context
    public static String getParentDimensionName(){
        String parentDimName = null;
        Element el = null; 
        final NavigatorWindow navigatorWindow = DBNavigatorManager.getInstance().getNavigatorWindow();
        if (navigatorWindow != null)
            el = navigatorWindow.getContext().getElement();
        // Unlike the workspace lookup, OLAPDMLNode is not checked here, so a DML node selection
        // gives null.
        if (el instanceof ObjectFolder) {
              parentDimName = (String)((ObjectFolder)el).getProperty("DIMENSION_NAME");
        } else if (el instanceof ObjectNode) {
              parentDimName = (String)((ObjectNode)el).getProperty("DIMENSION_NAME");
        }
        return parentDimName;
  }
    

}
