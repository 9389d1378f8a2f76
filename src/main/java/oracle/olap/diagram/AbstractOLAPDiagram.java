package oracle.olap.diagram;

import oracle.diagram.sdm.editor.SDMDiagram;
import oracle.ide.Context;

/**
 * Base for OLAP diagrams; each subclass supplies the SDM engine for a given IDE context.
 */
public abstract class AbstractOLAPDiagram extends SDMDiagram {
	/**
	 * Creates the SDM Engine
	 * 
	 * @param ctx the IDE Context
	 * @return the SDM Engine UI component
	 * @throws Exception
	 */
	protected abstract Object findOrCreateGraphSystemFromContext(Context ctx) throws Exception;
}
