/*
 * Loads the cube dimensions of one schema and analytic workspace as a background task. Callers
 * read the list with getCubeDimensions after run. On failure the exception is recorded and the
 * list stays empty. The progress bar is marked done either way.
 */
package oracle.olap.cube;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.CubeDimensionList;

public class CubeDimensionListRunnable extends BaseRunnable {
    private OracleDatabaseImpl db;
    private Schema schema;
    private String awName;
    private List<CubeDimension> dimensions;
    
    public CubeDimensionListRunnable(OracleDatabaseImpl db, Schema schema, String awName) {
        this.db = db;
        this.schema = schema;
        this.awName = awName;
        // Starts empty, so getCubeDimensions returns an empty list before run or after a failure.
        dimensions = new ArrayList<CubeDimension>();
    }

    @Override
    public void run() {
        try {
            CubeDimensionList list = new CubeDimensionList(db, schema, awName);
            dimensions = list.getCubeDimensions();
        } catch (Exception e) {
            setException(e);
        } finally {
            // The progress bar is marked done in finally, on success and on failure alike.
            getProgressBar().setDoneStatus();
        }
    }

    public List<CubeDimension> getCubeDimensions() {
        return dimensions;
    }

}
