/*
 * Gathers the names a template import could clash on and lets the user rename them before the
 * import goes ahead. resolveConflict asks the TemplatePreprocessor for the template type and its
 * partial cubes, picks which object types to check, and fills a ConflictRenameMap through
 * addToConflictMap. For an ALL template, the NamespaceValidator decides whether any objects under
 * those cubes already collide. The map, the validator and that collision flag go to an
 * ImportConflictDialog, and the map is returned only if the dialog reports success.
 */
package oracle.olap.cubetemplate;

import java.awt.Frame;
import java.sql.SQLException;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import oracle.olap.app.Resources;
import oracle.olap.app.ui.HelpProvider;

public class ImportNameConflictResolver {
     private final Frame parentFrame;
     private final Resources resources;
     private final NamespaceValidator checker;
     private final TemplatePreprocessor preprocessor;
     private final HelpProvider helpProvider;
    
    public ImportNameConflictResolver(NamespaceValidator checker, TemplatePreprocessor preprocessor, Frame parentFrame, Resources resources, HelpProvider helpProvider) {
        super();
        this.parentFrame = parentFrame;
        this.resources = resources;
        this.checker = checker;
        this.preprocessor = preprocessor;
        this.helpProvider = helpProvider;
    }

    /**
     * Adds one rename entry for each object that getObjects returns for the type and key, skipping
     * any node already in allObjects (List.contains, so matched by equals); resolveConflict passes
     * a null key for its per-type pass and a cube's name for its per-cube pass.
     */
    private void addToConflictMap(ConflictRenameMap renameMap, ObjectType type, List<TreeNode> allObjects, String key) throws XPathExpressionException {
        for(TreeNode node : preprocessor.getObjects(type, key)) {
            if(!allObjects.contains(node))
                renameMap.addEntry(node.getType(), (String)node.getUserObject(), node.getParentName());           
        }
    }

    public ConflictRenameMap resolveConflict(boolean allowModify) throws XPathExpressionException, SQLException {
        ConflictRenameMap renameMap = new ConflictRenameMap();
        // Each case of the switch below sets the types again, so this default only stands if none
        // of those cases matches; only measure templates narrow the check to measure types.
        ObjectType[] conflictTypes = new ObjectType[] {ObjectType.WORKSPACE, ObjectType.CUBE, ObjectType.DIMENSION, ObjectType.MEASURE_FOLDER};
        boolean needToChangeName = false;
        List<TreeNode> allObjects = preprocessor.getPartialCubes();
        
        switch(preprocessor.getTemplateType()) {
        case MEASURE :
        case DERIVED_MEASURE :
            // Measure templates check only measure names and always turn on the per-cube rename
            // pass further down.
            conflictTypes = new ObjectType[] {ObjectType.MEASURE, ObjectType.DERIVED_MEASURE };
            needToChangeName = true;
            break;
        case ALL :
            //check for collisions with measures/derivedmeasures
            for(TreeNode node : allObjects) {
                needToChangeName = checker.checkForCollisions(preprocessor.getObjects(ObjectType.ALL, (String)node.getUserObject()));
                if(needToChangeName) {                    
                    break;
                }
            }
            conflictTypes = new ObjectType[] { ObjectType.WORKSPACE, ObjectType.CUBE, ObjectType.DIMENSION, ObjectType.MEASURE_FOLDER};
            break;                
        case WORKSPACE :
        case CUBE :
        case DIMENSION :
        case MEASURE_FOLDER :
            conflictTypes = new ObjectType[] {ObjectType.WORKSPACE, ObjectType.CUBE, ObjectType.DIMENSION, ObjectType.MEASURE_FOLDER};
            break;
        }

        // First pass: every object of each conflict type that is not itself one of the partial
        // cubes.
        for (int i = 0; i< conflictTypes.length; i++) {
            addToConflictMap(renameMap, conflictTypes[i], allObjects,null);
        }
        
        //add rename entries for items conflicting with CUBE shell
        if(needToChangeName && allObjects != null) {
            // Second pass: for each partial cube, adds the ALL-type objects that getObjects
            // returns with that cube's name as key.
            for(TreeNode node : allObjects)
            addToConflictMap(renameMap, ObjectType.ALL, allObjects, (String)node.getUserObject());
        }
        
        String title = "";
        // Only dimension templates get their own dialog title; every other template type uses the
        // workspace-template title.
        if(preprocessor.getTemplateType() == ObjectType.DIMENSION)
            title = resources.getString("NAMESPACE_CONFLICT_DIALOG_RESOLVE_DIM_TEMPLATE_TITLE"); 
        else
            title = resources.getString("NAMESPACE_CONFLICT_DIALOG_RESOLVE_AW_TEMPLATE_TITLE");
        
        ImportConflictDialog dialog = new ImportConflictDialog(parentFrame, title, resources, 
            helpProvider, renameMap, checker, needToChangeName, allowModify);
        
        dialog.setVisible(true);
        // Null is returned whenever isSuccesful is false after setVisible, so callers must check
        // for null before using the map.
        if(dialog.isSuccesful())
            return renameMap;
        
        return null;
    }
}
