package oracle.olap.cubetemplate;

import oracle.olap.app.metadata.OLAPPersistence;

/**
 * This behaves as a no-op persistence class for oracle.olap.app
 *
 */
public class PassthroughPersistence implements OLAPPersistence 
{

	@Override
	public void commit() throws Exception 
	{
	}

	@Override
	public void rollback() throws Exception 
	{
	}

	@Override
	public void clearCache() 
	{
	}

}
