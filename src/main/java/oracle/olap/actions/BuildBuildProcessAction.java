/*
 * Turns a stored build process into the list of build targets that the build process wizard
 * receives. It reads the process XML with the BP_BUILD_ITEMS query from buildbpqueries.xml and
 * parses it into build items. Each item becomes a target carrying its named build script or its
 * inline commands. One ALL_OBJECTS query with a bind placeholder per item then supplies each
 * target's object type. The result is cached in the inherited buildObjects list, and launch passes
 * the whole list to the wizard, skipping the confirmation dialog.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.build.BuildObject;
import oracle.olap.build.wizard.BuildProcessWizard;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olapi.syntax.BuildCommand;
import oracle.olapi.syntax.BuildItem;
import oracle.olapi.syntax.BuildProcess;
import oracle.olapi.syntax.BuildSpecification;
import oracle.olapi.syntax.SyntaxObject;

public class BuildBuildProcessAction extends BuildAction {

    public BuildBuildProcessAction() {
        super();
    }

    public void launch() {
        // Unlike the base class, this passes the full target list to the wizard along with the
        // selected object.
        getBuildWizard().launchWizard(getDBObject(), getBuildObjects(getDBObject()));
    }
    
    protected String getXMLFile() {
        return BuildBuildProcessAction.XMLFILE;
    }
    
    protected List<BuildObject> getBuildObjects(DBObject dbobj) {
        String property = BuildBuildProcessAction.BP_BUILD_ITEMS;
        if (buildObjects.isEmpty()) {
            Connection conn = dbobj.getConnection();
            String schemaName = dbobj.getSchemaName();
            String bpName = dbobj.getObjectName();
            Map<String, String> buildScripts = new HashMap<String, String>();
            Map<String, String> inlineBuildSpecs = new HashMap<String, String>();
            Map<String, String> buildNames = new HashMap<String, String>();
            Map<String, String> buildObjTypes = new HashMap<String, String>();
            List<String> buildNameProperty = new ArrayList<String>();
            DBUtil util = DBUtil.getInstance(conn);
            Map<String, String> whereBindValue1 = new HashMap<String, String>();
            whereBindValue1.put("owner", schemaName);
            whereBindValue1.put("name", bpName);
            String clobXML = new String();
            // Binds owner and name to the loaded query and reads back a single column holding the
            // build process XML.
            clobXML = util.executeReturnOneCol(getQuery(property), whereBindValue1);
            // Parsing must yield a BuildProcess, or this cast throws.
            BuildProcess bp = (BuildProcess)SyntaxObject.fromSyntax(clobXML, null);
            BuildItem[] bItems = bp.getBuildItems();
            // The IN list is filled in below with one named bind placeholder per build item.
            String query = "SELECT OBJECT_NAME, OBJECT_TYPE FROM SYS.ALL_OBJECTS O WHERE O.OBJECT_NAME in (%s) AND O.OWNER = :owner"; 
            StringBuffer strObjNames = new StringBuffer();
            int n = 0;
            for (BuildItem bItem : bItems) {
                String id = bItem.getBuildObjectID();
                String name = id;
                String buildScript = bItem.getBuildSpecName();
                BuildSpecification inlineBuildSpecifier = bItem.getInlineBuildSpecification();
                // A qualified id such as SCOTT.UNITS keeps only UNITS. The owner part is dropped,
                // and the type lookup uses the selected schema instead.
                if (id.contains(".")) {
                    String[] ar = id.split("\\.");
                    name = ar[1];
                }
                // key is unique per build item, even when the same object appears more than once
                String key = name + "_" + n;
                // A null or empty script name is not recorded, so no script is set on that target.
                if (buildScript != null && buildScript.length() > 0) {
                    buildScripts.put(key, buildScript);
                }
                if (inlineBuildSpecifier != null) {
                    BuildCommand[] buildCmds = inlineBuildSpecifier.getCommands();
                    StringBuffer spec = new StringBuffer();
                    int i = 0;
                    // Inline commands are joined with commas in their listed order; two commands
                    // give "cmd1,cmd2".
                    for (BuildCommand cmd : buildCmds) {
                        String strCmd = cmd.toSyntax();
                        if (i>0) {
                            spec.append("," + strCmd);
                        } else {
                            spec.append(strCmd);
                        }
                        i++;
                    }
                    inlineBuildSpecs.put(key, spec.toString());
                }
                buildNames.put(key, name);
                buildNameProperty.add(key);
                // Three items give ":obj0,:obj1,:obj2". The bind loop below relies on
                // buildNameProperty being in this same order, so that index j matches placeholder
                // objj.
                if (n>0) {
                    strObjNames.append(",:obj" + n);
                } else {
                    strObjNames.append(":obj" + n);
                }
                n++;
            }
            String objNamesStr = strObjNames.toString();
            String objTypeQuery = String.format(query, objNamesStr);
            Map<String, String> bindValue = new HashMap<String, String>();
            bindValue.put("owner", schemaName);
            for (int j = 0; j < buildNameProperty.size(); j++) {
                bindValue.put("obj" + j, buildNames.get(buildNameProperty.get(j)));
            }
            // Each row comes back as a map keyed by column name.
            List<Map<String, String>> buildObjs = (List<Map<String, String>>)(List)util.executeReturnList(objTypeQuery, bindValue);
            for (int i=0; i<buildObjs.size(); i++) {
                Map<String, String> o = buildObjs.get(i);
                // Types are keyed by bare object name, so repeated items share one type. A name
                // absent from ALL_OBJECTS leaves its target with a null type.
                buildObjTypes.put(o.get("OBJECT_NAME"), o.get("OBJECT_TYPE"));           
            }
            // Iterating the keys in item order keeps the targets in build process order.
            for (String objName : buildNameProperty) {
                String name = buildNames.get(objName);
                String type = buildObjTypes.get(name);
                BuildObject buildObj = new BuildObject(conn, schemaName, name, type);
                if (buildScripts.containsKey(objName)) {
                    buildObj.setCubeScriptName(buildScripts.get(objName));
                }
                if (inlineBuildSpecs.containsKey(objName)) {
                    buildObj.setInlineBuildSpecification(inlineBuildSpecs.get(objName));
                }
                buildObjects.add(buildObj);
            }
        }
        return buildObjects;
    }

    protected BuildWizMain getBuildWizard() {
        return BuildProcessWizard.getInstance();
    }
    
    private static final String XMLFILE = "buildbpqueries.xml";
    private static final String BP_BUILD_ITEMS = "BP_BUILD_ITEMS";
}
