/*
 * Opens the data viewer for one measure. The cube and measure names come from the selected
 * navigator node. A modal background task then loads the cube metadata, marks the measure as
 * selected (and, for a derived measure, each measure it references), and builds the viewer dialog
 * into a field. A listener shows that dialog on the Swing event thread when the task finishes, or
 * reports the error when it fails. The schema field is assigned here before the task reads it.
 */
package oracle.olap.actions;

import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.cubeviewer.CubeDataViewerDialog;
import oracle.olap.data.CubeDataViewer;
import oracle.olap.data.CubeMetadataContext;
import oracle.olap.data.CubeMetadataContextImpl;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.util.OLAPHelpProvider;

/**
 * Class used to call a RaptorTask to invoke the CubeViewer
 * 
 * 
 * @see RaptorTask
 * @see CubeDataViewerDialog
 */
public class MeasureViewDataAction extends CubeViewDataAction {

	/**
	 * Private field to maintain the instance of CubeDataViewerDialog 
	 */
	private CubeDataViewer cubeDataViewerET;

	/**
	 * Invoke the instance of the CubeViewer Task
	 * @throws Exception 
	 */
	@Override
	public void showData(final DBObject dbObject) throws Exception {			
		showMeasureData(dbObject);
	}

	/**
	 * Show the Measure Data 
	 * 
	 * @param dbObject
	 */
	private void showMeasureData(final DBObject dbObject) throws Exception {
		dbObject.getConnection();
        final String connectionName = dbObject.getConnectionName();
        final String schemaName = dbObject.getSchemaName();
		String msrName = dbObject.getObjectName();
		String cubeName = null; 

        // For an ObjectNode only the cube name comes from the node, and the measure name stays the
        // DBObject's object name. A CalculatedMeasureNode supplies both names. Any other node
        // leaves cubeName null.
        if( (Object) dbObject.getNode() instanceof ObjectNode ) {
        	cubeName = (String) ( (ObjectNode) (Object) dbObject.getNode() ).getProperty("CUBE_NAME");
        } 
        else if( dbObject.getNode() instanceof CalculatedMeasureNode ) {
        	CalculatedMeasureNode node = (CalculatedMeasureNode) dbObject.getNode();
        	cubeName = (String) node.getProperty("CUBE_NAME");
        	msrName = (String) node.getProperty("MEASURE_NAME");
        }
        
        // When the database is null, no task is created and nothing is shown.
        final OracleDatabaseImpl oracleDb = (OracleDatabaseImpl) dbObject.getDatabase();
		if (oracleDb != null){
			schema = OLAPMetadataCache.getUpdatedSchema(connectionName, schemaName);
			final String buzyBarTitle = OLAPArb.get("MODELER.BIBEANS.INITIALIZING.BUZY.BAR.TITLE");
			// Final copies are needed because the anonymous task can only capture effectively
			// final locals, and cubeName and msrName may be reassigned above.
			final String finalCubeName = cubeName;
			final String finalMsrName = msrName;
			final RaptorTask raptorTask = new RaptorTask(buzyBarTitle, true, IRaptorTaskRunMode.MODAL){
				@Override
				protected Object doWork() throws TaskException {
					Boolean result = Boolean.TRUE;
					try {
						setMessage(OLAPArb.get("CUBE_DATA_VIEWER_READ_METADATA_MSG"));
						CubeMetadataContext ctx = new CubeMetadataContextImpl(oracleDb, schema.findCube(finalCubeName));
						Cube cube = ctx.getCube();
						// The cube is deselected first, so only the chosen measure and its
						// references end up selected.
						cube.setSelected(false);
						AnalyticWorkspace aw = new AnalyticWorkspace();
						aw.addCube(cube);
						Measure measure = cube.findMeasure(finalMsrName);
						// A measure name not found in the cube selects nothing, but the dialog is
						// still built.
						if (measure != null) {
							measure.setSelected(true);
							if (measure.isDerived()){
							    // References are resolved against a workspace holding only this
							    // cube.
							    for( Measure ref : CalcReferences.getReferences(measure, new OLAPISyntaxParser(schema, new Properties()), aw) ) {
							    	ref.setSelected(true);
							    }
							}
						}
						
						OLAPHelpProvider olapHelpProvider = new OLAPHelpProvider();
						setMessage(OLAPArb.get("CUBE_DATA_VIEWER_QUERYING_DATA_MSG"));
						String clause = generateCubeAndDimensionalityString(finalCubeName);
						// Descriptions are looked up only for dimension and cube objects, filtered
						// by the clause built from the cube name.
						List<String> availableLang = getAvailableLanguageDescriptions("'DIMENSION','CUBE'", clause);
						cubeDataViewerET = new CubeDataViewerDialog(Ide.getMainWindow(), olapHelpProvider, ctx, availableLang);
					} catch (Exception e) {
						result = Boolean.FALSE;
						// Wrapping the exception makes the task manager report the failure through
						// the taskFailed listener below.
						throw new TaskException(e);
					}
					return result;
				}
			};
			raptorTask.setCancellable(false);
			raptorTask.setPausable(false);
			raptorTask.getDescriptor().addListener(new RaptorTaskAdapter(){
				@Override
				public void taskFailed(final RaptorTaskEvent event) {
					// Error reporting is moved onto the event dispatch thread because the listener
					// runs on the task's thread.
					SwingUtilities.invokeLater(new Runnable() {			    		
			    		@Override
						public void run() {
			    			final Throwable throwable = event.getThrowable();
			    			warn(throwable);
			    			showErrorDialog(throwable);
			    		}
			    	});
				}
				
				@Override
				public void taskFinished(final RaptorTaskEvent event) {
					/**
					 * Define the raptor job that will be run on the event dispatch thread to show the dialog. 
					 * It can not be run on the worker manager thread.
					 * */
					SwingUtilities.invokeLater(new Runnable() {			    		
			    		@Override
						public void run() {
			    			// The viewer is null when doWork failed before the dialog was created.
			    			if(cubeDataViewerET != null) {
			    				cubeDataViewerET.showViewer();
			    			}
			    		}
			    	});					
				}
			});
 
			// The listener is attached before the task is queued, so the finish or failure event
			// has a receiver.
			RaptorTaskManager.getInstance().addTask(raptorTask); 
		}
	}
}
