/*
 * Prepares a MeasureFolder for editing: a new folder (one with no original) gets its workspace
 * name from CubeAWUtil, and every folder then has generateDescriptions called.
 */
package oracle.olap.measurefolder;

import oracle.javatools.db.DBObjectProvider;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.db.view.DBObjectInitializer;
import oracle.olap.measurefolder.model.MeasureFolder;

public class MeasureFolderInitializer
        implements DBObjectInitializer<MeasureFolder> {

    public void init(DBObjectProvider provider, MeasureFolder original, MeasureFolder uninitialized) {
        MeasureFolder folder = uninitialized;
        if (original == null) {
            CubeAWUtil.setAWName(folder);
        }
        folder.generateDescriptions();
    }
}
