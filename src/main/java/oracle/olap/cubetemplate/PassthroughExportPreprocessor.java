package oracle.olap.cubetemplate;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.olap.dml.DMLObject;

/**
 * This is an export preprocessor that passes through the objects directly.
 */
public class PassthroughExportPreprocessor implements ExportPreprocessor
{

	/*
	 * (non-Javadoc)
	 * @see oracle.olap.cubetemplate.ExportPreprocessor#getDMLObjects()
	 */
	@Override
	public List<DMLObject> getDMLObjects() 
	{
		return Collections.emptyList();
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.olap.cubetemplate.ExportPreprocessor#getQualifiedWorkspace()
	 */
	@Override
	public String getQualifiedWorkspace() 
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.olap.cubetemplate.ExportPreprocessor#isSupportsRecursive()
	 */
	@Override
	public boolean isSupportsRecursive() 
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.olap.cubetemplate.ExportPreprocessor#getBindMap()
	 */
	@Override
	public Map<Object, String> getBindMap() 
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.olap.cubetemplate.ExportPreprocessor#isImportingWorkspace()
	 */
	@Override
	public boolean isImportingWorkspace() 
	{
		return false;
	}

	private List<Object> dataObjs;
	@Override
	public void processObjects(List<Object> dataobjs) 
	{
		this.dataObjs = dataobjs;
	}

	@Override
	public List<Object> getOLAPObjects() 
	{
		return dataObjs;
	}

}
