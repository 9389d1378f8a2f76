package oracle.olap.actions;

import java.util.Map;

import javax.swing.DefaultListModel;
import javax.xml.xpath.XPath;

import oracle.javatools.db.DBUtil;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.measurefolder.model.MeasureFolder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class responsible to generate a "clone" model object measure folder starting
 * from the measure folder implementation specific Language Description XML. 
 * The cloned measure folder object is put in the updated objects map.
 */
public class MeasureFolderUpdatedObjectGenerator extends AbstractUpdatedObjectGenerator {
	
	/**
	 * Holds the name of the last MeasureFolderObject node visited. The value persists between
	 * recursive calls.
	 */
	private String measureFolderName;
	
	public MeasureFolderUpdatedObjectGenerator(DefaultListModel languages, String[] initialLangs){
		super(languages, initialLangs);
	}
	
	@Override
	protected void traverse(Node node, 
			XPath xPath,
			Map<String, AbstractSchemaObjectWithDesc> originalObjects,
			Map<String, AbstractSchemaObjectWithDesc> updatedObjects) throws Exception{
        // The walk is depth-first over every descendant. Nodes whose name gives no AWNodeType are
        // only descended into.
        if( node != null ){
            AWNodeType type = AWNodeType.valueFrom(node.getNodeName());  
        	if ( type != null ){
        		// key - index of key
        		// value - index of value
        		Map<Integer, Integer> mapIndex = null;
        		String[] keys = null;
        		MeasureFolder alvo = null;
        		if(type.equals(AWNodeType.MEASURE_FOLDER_OBJECT)){
        			// The name comes from the node's name attribute and must match a key in
        			// originalObjects, which is keyed by folder name.
        			measureFolderName = xPath.compile("@name").evaluate(node);
        			AbstractSchemaObjectWithDesc srcObj = originalObjects.get(measureFolderName);
        			// Descriptions are set on a temporary copy so the stored original stays
        			// unchanged for the diff. The copy is stored under the same name so the two
        			// can be paired.
        			alvo = (MeasureFolder)DBUtil.makeTemporaryCopy((MeasureFolder)srcObj);
        			updatedObjects.put(measureFolderName, alvo);
        			setDescriptions(node, xPath, alvo, alvo);
        		} 
        	}
        	
        	// Children are walked even after a match, so nested nodes are also visited.
        	if (node.hasChildNodes()) {
	        	NodeList nl = node.getChildNodes();
	    		for ( int i = 0 ; i < nl.getLength(); i++ ) {
	    			Node nd = nl.item(i);
	    			traverse(nd, xPath, originalObjects, updatedObjects);
	    		}
	        }
        }		
	}
}
