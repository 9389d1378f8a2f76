/*
 * Builds the grant and revoke SQL for the privilege dialog when it is opened on a cube or cube
 * dimension, so that privileges also reach the analytic workspace behind the object and its
 * generated views. getCustomControls runs first: it stores the connection and the operation from
 * the action arguments, and adds two checkboxes for workspace and views. getCustomSql later reads
 * those dialog values and picks the grant or revoke path. Each path emits one statement on the
 * workspace table, then one statement per view, each ended by ";\r". The helper queries use the
 * stored connection and the object's schema as owner.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.privs.PrivAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.help.HelpSystem;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;

public class OLAPPrivAction extends PrivAction {

	
	    private enum Operation {
	        GRANT, REVOKE
	    };  
	    /**
	     * Holds the first comma-separated action argument, set only by loadArgs, so getOperation
	     * gives null until getCustomControls has run.
	     */
	    private String op; 
	    /**
	     * Set only in getCustomControls and used by every catalog query below, so those helpers
	     * need that call to have happened first.
	     */
	    private Connection connection;
		
		Resources resources = new OLAPResources();
	   
	    private static final String EXTEND_TO_AW = "extendToAW";
	    private static final String GRANT_ALL = "grantAll";
	    private static final String REVOKE_ALL = "revokeAll";
	    private static final String USERS = "users";
	    private static final String OBJECT = "object";
	    private static final String EXTEND_TO_VIEW = "extendToView";
	    private static final String WITH_GRANT = "withGrant";
	    private static final String SCHEMA = "schema";
	    private static final String SHUTTLE = "shuttle";
	    private static final String ADDED = "added";
	    private static final String REMOVED = "removed";
	    private static final String SELECTED = "selected";
	    private static final String TRUE = "true";

	    private static final String CUBE_NODE = "CUBE_NODE";
	    private static final String CUBE_DIMENSION_NODE = "CUBE_DIMENSION_NODE";
	   
	    private void loadArgs() {
	        String[] args = getArgs().split(",");
	        // Only the first argument is kept; for example "GRANT,x" gives "GRANT".
	        op = args[0];               
	    }

	    private Operation getOperation() {
	        try {
	            // valueOf is case-sensitive, so "grant" or an empty op falls into the catch and
	            // gives null, and getCustomSql then returns "".
	            return Operation.valueOf(op);
	        } catch (Exception e) {
	            // not a valid operation
	        }
	        return null;
	    }

	    public String getDBObjectName() {
	        String objName = super.getDBObjectName();

	        // Workspace objects are stored as tables named with an AW$ prefix, so "SALES" of type
	        // OLAPAW becomes "AW$SALES".
	        if (this.getDbObjectType().equalsIgnoreCase("OLAPAW")){
	            objName = "AW$" + super.getDBObjectName();
	        }
	        return (objName);
	    }

	    protected List<ActionControl> getCustomControls(Connection c) {
	    	connection = c;
	        loadArgs();

	        String dbObjType = this.getDbObjectType();
	        boolean isCubeDim = false;
	        boolean isCube = false;
	        // Both the catalog type names and the navigator node type names are accepted, so the
	        // same controls appear from either entry point.
	        if (dbObjType.equalsIgnoreCase("CUBE") || dbObjType.equalsIgnoreCase(CUBE_NODE)){
	        	isCube = true;
	        }
	        if (dbObjType.equalsIgnoreCase("CUBE DIMENSION") || dbObjType.equalsIgnoreCase(CUBE_DIMENSION_NODE)){
	        	isCubeDim = true;
	        }
	        if (!isCubeDim && !isCube){
	        	// Any other object type gets no extra controls, and the base dialog shows only its
	        	// own.
	        	return null;
	        }
	             
	        String extendToAWLabel = "";
	        String extendToViewLabel = "";
	        if (isCube){
	        	// The label is filled with the workspace name looked up from the catalog, so this
	        	// runs a query on the stored connection.
	        	extendToAWLabel = resources.getString("OBJECT_SECURITY_CUBE_EXTEND_PRIVS_TO_AW_LABEL", 
	        			getAWName(getDBObject()));
	        	extendToViewLabel = resources.getString("OBJECT_SECURITY_CUBE_EXTEND_PRIVS_TO_ET_VIEWS_LABEL");
            } else if (isCubeDim){
        	    extendToAWLabel = resources.getString("OBJECT_SECURITY_DIM_EXTEND_PRIVS_TO_AW_LABEL", 
        	    		getAWName(getDBObject()));
        	    extendToViewLabel = resources.getString("OBJECT_SECURITY_DIM_EXTEND_PRIVS_TO_ET_VIEWS_LABEL");
            }

	         List<ActionControl> controls = new ArrayList();    
	        // The keys EXTEND_TO_AW and EXTEND_TO_VIEW are the ones the grant and revoke builders
	        // later read back as "true" to decide which statements to emit.
	        controls.add(new CheckBoxActionControl(EXTEND_TO_AW, extendToAWLabel, true));
	        controls.add(new CheckBoxActionControl(EXTEND_TO_VIEW, extendToViewLabel, true));
	        return controls;
	    }
	    
        protected String getCustomSql(ActionDialog.Values values) {
            Operation o = this.getOperation();
            String sql = "";            
            // A null operation matches neither branch, so no SQL is produced.
            if (o == Operation.GRANT) { 
                sql = getGrantCommands(values);
            } else if (o == Operation.REVOKE) {
                sql = getRevokeCommands(values);
            }
            return sql;
        }

		private String getGrantCommands(ActionDialog.Values values) {
            StringBuilder sb = new StringBuilder();
            String aw ="";
            String toUsers = values.get(USERS);
            List list = values.getList(SHUTTLE, ADDED);
            
            // Grant-all is set only when the value is exactly "true"; any other value or an absent
            // value means the shuttle list is used.
            boolean isAll = ((values.get(GRANT_ALL)!=null && values.get(GRANT_ALL).equals(TRUE))?true:false);
            
            
            // A workspace grant is built only when the extend box is checked, a grantee is named,
            // and either privileges were added or grant-all is set.
            if ((values.get(EXTEND_TO_AW)!=null && values.get(EXTEND_TO_AW).equals(TRUE))&&
            	!values.get(USERS).equals("") && (values.getList(SHUTTLE, ADDED).size()>0 || isAll)){
                sb.append("grant ");
                if (isAll){
                    sb.append("all ");
                } else {
                    for (Object privName : list) {
                        sb.append(privName + ", ");
                    }
                    // Each name was appended with ", ", so the last comma is cut out: for [SELECT,
                    // INSERT] the text "grant SELECT, INSERT, " becomes "grant SELECT, INSERT  ",
                    // leaving a space before "on".
                    if (sb.lastIndexOf(",") > -1) {
                        sb.replace(sb.lastIndexOf(","), sb.lastIndexOf(",") + 1, "");
                    }
                }
                
                aw = "on \"%s\".%s to \"%s\"";
                // For schema HR, workspace SALESAW and user SCOTT this gives on "HR"."AW$SALESAW"
                // to "SCOTT"; the workspace name is quoted, so it must match its stored case.
                aw = String.format(aw, values.get(SCHEMA), "\"AW$" + getAWName(getDBObject()) + "\"", toUsers);
                if (values.get(WITH_GRANT).equals(TRUE)) {
                    aw += " with grant option";
                }
                sb.append(aw);
                sb.append(";\r");
            }

            if (values.get(USERS)!=null){
            	if (!values.get(USERS).equals("")
                  && (values.get(EXTEND_TO_VIEW)!=null && values.get(EXTEND_TO_VIEW).equals(TRUE))){
                    // Views only take SELECT, so view grants are added only when SELECT is among
                    // the added privileges or grant-all is set; && binds before ||, so isAll alone
                    // is enough.
                    if (list!=null && list.contains("SELECT") || isAll){
                    	sb.append(getETGrantCommands(values));
                	}
                }
            }
            if (sb.toString() == null){
            	return "";
            } else {
            	return sb.toString();
            }
		}

		/**
		 * Revoke produces the workspace statement as getGrantCommands does (revoke ... from), then
		 * the view statements, only when SELECT is selected or revoke-all is set. The output starts
		 * with ";\r" ahead of them; with neither, "" is returned.
		 */
		private String getRevokeCommands(ActionDialog.Values values){
            StringBuilder sb = new StringBuilder();

            // Revoke reads the shuttle's selected entries, while grant reads its added entries.
            List rmList = values.getList(SHUTTLE, SELECTED);
            
        	sb.append(";\r");
            boolean isAll = values.get(REVOKE_ALL)!=null && values.get(REVOKE_ALL).equals(TRUE);
            if ((values.get(EXTEND_TO_AW)!=null && values.get(EXTEND_TO_AW).equals(TRUE)) &&
            	!values.get(USERS).equals("") && (rmList.size()>0 || isAll)){
                // With [SELECT, INSERT] and no revoke-all this appends "revoke SELECT, INSERT ";
                // the cast assumes every shuttle entry is a String.
                sb.append(isAll ? "revoke all " : "revoke " + String.join(", ", (List<String>) rmList) + " ");
                sb.append(String.format("on \"%s\".%s from \"%s\"", values.get(SCHEMA), "\"AW$" + getAWName(getDBObject()) + "\"", values.get(USERS)));
                sb.append(";\r");
            }
            boolean getET = false;
            if ((rmList.contains("SELECT"))||
            	(values.get(REVOKE_ALL)!=null && values.get(REVOKE_ALL).equals(TRUE))){
            	getET = true;
            }
            if (getET && !values.get(USERS).equals("")){
            	sb.append(getETRevokeCommands(values));
            } else if (sb.length() == 2) {
            	return "";
            }
            
            return sb.toString();
        }
        private String getETGrantCommands(ActionDialog.Values values){
        	StringBuilder sb = new StringBuilder();
        	String objString="grant SELECT on ";
        	List<String> list=null;
        		// Under grant-all, SELECT is granted on every view of the object, whatever the
        		// shuttle holds.
        		if (values.get(GRANT_ALL)!=null && values.get(GRANT_ALL).equals(TRUE)){
            		list = getViewNames(getDBObject());
            		for (String viewName : list){
        				sb.append(objString);
    					sb.append(String.format("\"%s\".\"%s\"",values.get(SCHEMA), viewName));
    					sb.append(String.format(" to \"%s\"", values.get(USERS)));
    	        		if (values.get(WITH_GRANT).equals(TRUE)) {
    	        			sb.append(" with grant option");
    	        		}
    	        		sb.append(";\r");
            		}
            	} else {
		
        			// The view list is fetched again for each added privilege, but statements are
        			// emitted only for entries equal to SELECT in any case; the other privileges
        			// add nothing here.
        			for (String priv : (List<String>) (List) values.getList(SHUTTLE, ADDED)){
        				list = getViewNames(getDBObject());
        				for (String viewName : list){
        					if (priv.equalsIgnoreCase("SELECT")){
        						sb.append(objString);
        						sb.append(String.format("\"%s\".\"%s\"",values.get(SCHEMA), viewName));
        						sb.append(String.format(" to \"%s\"", values.get(USERS)));
        						if (values.get(WITH_GRANT).equals(TRUE)) {
        							sb.append(" with grant option");
        						}
        						sb.append(";\r");
        					}
        				}
        			}
        	}
        	return sb.toString();
        }
        private String getETRevokeCommands(ActionDialog.Values values){
        	StringBuilder sb = new StringBuilder();
    		List<String> list;
    		List<String> aList;
        	// Under revoke-all, revokes are limited to views where the grantee holds SELECT from
        	// the schema owner, so views that were never granted get no revoke.
        	if (values.get(REVOKE_ALL)!=null && values.get(REVOKE_ALL).equals(TRUE)){
    			list = getViewNames(getDBObject());
        		aList = verifyGrantEnabledOnViews(getDBObject(),values,list);
    			for (String revokeView : aList){
    				sb.append("revoke SELECT on ");
    				sb.append(String.format("\"%s\".\"%s\"", values.get(SCHEMA), revokeView));
    				sb.append(String.format(" from \"%s\"", values.get(USERS)));
    				sb.append(";\r");
    			}
    			return sb.toString();

        	} else {
        		for (String priv : (List<String>) (List) values.getList(SHUTTLE, SELECTED)){
        			// The method returns at the first SELECT entry, so a repeated SELECT in the
        			// selection yields one set of revokes, and a selection without SELECT yields
        			// "".
        			if (priv.equalsIgnoreCase("SELECT")){
        				list = getViewNames(getDBObject());
        				aList = verifyGrantEnabledOnViews(getDBObject(),values,list);
            			for (String revokeView : aList){
            				sb.append("revoke SELECT on ");
            				sb.append(String.format("\"%s\".\"%s\"", values.get(SCHEMA), revokeView));
            				sb.append(String.format(" from \"%s\"", values.get(USERS)));
            				sb.append(";\r");
            			}
        				return sb.toString();
        			}
        		}
        	}
    		return "";  
        }
        
		private List<String> getViewNames(DBObject object){           
            String name = object.getObjectName();
            DBUtil dbu =DBUtil.getInstance(this.connection);
            String awname = object.getSchemaName();
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("owner", awname);
            hashMap.put("name", name);
            List<String> viewNames = new ArrayList<String>();
            if (object.getObjectType().equals("CUBE DIMENSION")) {
            	// A dimension has one dimension view, added as a single value, plus any number of
            	// hierarchy views; each hierarchy row comes back as a map and all of its values
            	// are added.
            	viewNames.add(dbu.executeReturnOneCol("select view_name from all_cube_dim_views where owner = :owner and dimension_name = :name",hashMap));
                List rtnList = dbu.executeReturnList("select view_name from all_cube_hier_views where owner = :owner and dimension_name =:name",hashMap);
                
                for (Object s : rtnList){
                	for (String s2 : (Collection<String>) ((Map) s).values()){
                		viewNames.add(s2);
                	}
                }
            }
            // The object type is compared exactly and case-sensitively here, unlike the
            // case-insensitive checks in getCustomControls; a type that matches neither string
            // returns an empty list.
            if (object.getObjectType().equals("CUBE")) {
            	viewNames.add(dbu.executeReturnOneCol("select view_name from all_cube_views where owner = :owner and cube_name = :name",hashMap));
            }
            return viewNames;
		}

    	// Drops from the list the views on which the user holds no SELECT granted by the schema owner
    	private List<String> verifyGrantEnabledOnViews(DBObject object, ActionDialog.Values values, List list){
    		List<String> toRemove=new ArrayList();
            String userName = values.get(USERS);
            DBUtil dbu = DBUtil.getInstance(this.connection);
            String awname = object.getSchemaName();
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("owner", awname);
            hashMap.put("grantee", userName);
            hashMap.put("grantor", awname);
            // The count is converted to text so the single-column helper returns a string that can
            // be compared with "0".
            String sql = "select TO_CHAR(count(*)) count from user_tab_privs where grantee = :grantee and grantor = :grantor and table_name = :table_name and owner = :owner and privilege = 'SELECT'";
    		for (String s : (List<String>) list){
    			hashMap.put("table_name", s);
    			// Each view is checked with its own query, reusing the bind map with only
    			// table_name replaced.
    			String cnt = dbu.executeReturnOneCol(sql, hashMap);
    			if (cnt.trim().equals("0")){
    				toRemove.add(s);
    			}
    		}
    		// Removals are gathered first and applied after the loop, because removing from the
    		// list while iterating it would throw ConcurrentModificationException.
    		for (String s2 : toRemove){
    			list.remove(s2);
    		}
			// The caller's list is changed in place and also returned.
			return list;
    	}
    	
		private String getAWName(DBObject object){           
            String name = object.getObjectName();
            DBUtil dbu =DBUtil.getInstance(this.connection);
            
            String awname = object.getSchemaName();
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("owner", awname);
            hashMap.put("name", name);
            
            // The workspace name comes from the cube or dimension catalog row; for any other type
            // the object's own name is returned unchanged.
            if (object.getObjectType().equals("CUBE DIMENSION")) { 
                name = dbu.executeReturnOneCol("select aw_name from all_cube_dimensions where owner = :owner and dimension_name = :name",hashMap);
            }
            if (object.getObjectType().equals("CUBE")) {
                name = dbu.executeReturnOneCol("select aw_name from all_cubes where owner = :owner and cube_name = :name",hashMap);
            }
            return name;
		}

        protected void initializeValues(JEWTDialog dialog) {
            dialog.setButtonMask(dialog.getButtonMask() | 4);
            Operation o = this.getOperation();
            String helpTopic = null;

    		String objType = this.getDbObjectType();

            if (o == Operation.GRANT) { 
            	helpTopic = "olap_perform_grant_action_analytic_workspace";
        		// The workspace help topic is the default; cube and dimension types, in catalog or
        		// node spelling, replace it with their own topic.
        		if (objType.equalsIgnoreCase("CUBE") || objType.equalsIgnoreCase("CUBE_NODE")){
        			helpTopic = "olap_perform_grant_action_cube";
        		} else if (objType.equalsIgnoreCase("CUBE DIMENSION") || objType.equalsIgnoreCase("CUBE_DIMENSION_NODE")){
        			helpTopic = "olap_perform_grant_action_dimension";
        		}
            	HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), helpTopic);
            } else if (o == Operation.REVOKE) {
            	helpTopic = "olap_perform_revoke_action_analytic_workspace";
        		if (objType.equalsIgnoreCase("CUBE") || objType.equalsIgnoreCase("CUBE_NODE")){
        			helpTopic = "olap_perform_revoke_action_cube";
        		} else if (objType.equalsIgnoreCase("CUBE DIMENSION") || objType.equalsIgnoreCase("CUBE_DIMENSION_NODE")){
        			helpTopic = "olap_perform_revoke_action_dimension";
        		}
            	HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(), helpTopic);
            }
        }      
        
    
	
}
