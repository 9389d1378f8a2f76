/*
 * Framework hook that, when a cube build process is initialized, asks the object passed as the
 * last argument to generate its descriptions.
 */
package oracle.olap.cubebuildprocess;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.cubebuildprocess.model.CubeBuildProcess;
import oracle.olap.db.view.DBObjectInitializer;

public class CubeBuildProcessInitializer implements DBObjectInitializer<CubeBuildProcess> {

	public CubeBuildProcessInitializer() {
	}
	
	@Override
    public void init(DBObjectProvider dbObjectProvider,
            CubeBuildProcess cubeBuildProcess,
                               CubeBuildProcess cubeBuildProcess1) {
		cubeBuildProcess1.generateDescriptions();
	}
}
