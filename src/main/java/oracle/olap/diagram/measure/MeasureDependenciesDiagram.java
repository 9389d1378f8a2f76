package oracle.olap.diagram.measure;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout;
import ilog.views.interactor.IlvSelectInteractor;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.swing.IlvPopupMenuManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Stack;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.diagram.core.manager.CoreGrapher;
import oracle.diagram.sdm.node.SDMEngineNode;
import oracle.ide.Context;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.diagram.AbstractOLAPDiagramNode;
import oracle.olap.diagram.AbstractOLAPDiagram;
import oracle.olap.diagram.ManagerViewReadyCallback;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;

/**
 * Shows one calculated measure with what it references and what depends on it, or, in full mode,
 * the dependency graph of the whole cube.
 */
public class MeasureDependenciesDiagram extends AbstractOLAPDiagram {

	private IlvGraphLayout layout;
	private IlvSDMEngine engine;
	private Context context;

	private CalculatedMeasureNode calcNode;
	private Schema schema;
	private OLAPISyntaxParser parser;
	private AnalyticWorkspace aw;

	/**
	 * One model instance is reused; switchDiagram clears it before each repopulation.
	 */
	private MeasureDependenciesDiagramModel model = new MeasureDependenciesDiagramModel();

	private ManagerViewReadyCallback callback;

	/**
	 * Every node starts at the same point; the layout spreads them out afterwards.
	 */
	private static final float INIT_POS = 100;
	private static final String ADDED_BY_DEPENDENCY = "addedByDependency";
	/**
	 * Holds the same value as MeasureDependenciesDiagramContextMenu.POPUPMENU_NAME; keep the two
	 * equal.
	 */
	private static final String POPUPMENU = "diagrammenu";

	/**
	 * False means context mode; switchDiagram sets it and refreshDiagram reuses it.
	 */
	private boolean fullDiagram;

	/**
	 * Engine and layout exist from construction; schema data arrives later, in
	 * findOrCreateGraphSystemFromContext.
	 */
	public MeasureDependenciesDiagram() {
		try {
			initDiagram();
		} catch (Exception e) {

		}
	}
	
	public void setManagerViewCallback(ManagerViewReadyCallback callback) {
		this.callback = callback;
	}

	/**
	 * Initializes the ILOG SDM diagram engine and related objects
	 * 
	 * @throws Exception
	 */
	private void initDiagram() throws Exception {
		// The engine and its grapher must exist before setDiagramLayout, which attaches the layout
		// to that grapher.
		engine = new SDMEngineNode().getEngine();
		engine.setGrapher(new CoreGrapher());
		engine.setRenderer(new MeasureDependenciesDiagramRenderer());

		IlvHierarchicalLayout layout = new IlvHierarchicalLayout();
		layout.setBacktrackCrossingReductionEnabled(true);
		layout.setGlobalLinkStyle(2);

		setDiagramLayout(layout);

		IlvPopupMenuManager.registerMenu(POPUPMENU, MeasureDependenciesDiagramContextMenu.getInstance().getMenu());
	}

	/**
	 * Finds the diagram's SDM engine based on the current cube object selection
	 */
	@Override
	protected Object findOrCreateGraphSystemFromContext(Context ctx) throws Exception {
		// Stored first because initSchemaData reads the node from it.
		this.context = ctx;
		initSchemaData();

		return engine;
	}

	/**
	 * Initializes the required data structures to fetch calculated measure
	 * information from the model
	 */
	private void initSchemaData() throws Exception {
		// The context node must be a CalculatedMeasureNode, or this cast throws.
		calcNode = (CalculatedMeasureNode) context.getNode();
		// Schema, parser and workspace are replaced together so the parser and the workspace
		// always match the same schema.
		schema = OLAPMetadataCache.getUpdatedSchema(calcNode.getConnectionName(), calcNode.getSchemaName());
		parser = new OLAPISyntaxParser(schema, new Properties());
		aw = new AnalyticWorkspace();
		aw.setCubes(schema.getCubes());
	}

	/**
	 * Filters the current cube measures to find the current measure referenced measures and populates the diagram's data structures with these values
	 */
	private void populateContextMeasureDependenciesModel() {
		// References become nodes linked into the context node; dependencies are linked out from
		// it.
		Measure calcMeasure = schema.findCube(calcNode.getCubeName()).findMeasure(calcNode.getMeasureName());
		List<Measure> validCalculatedMeasures = CalcReferences.getReferences(calcMeasure, parser, aw);

		MeasureNode contextNode = createNode(calcMeasure, false);
		model.addObjectImpl(contextNode, null, null);

		for (Measure measure : validCalculatedMeasures) {
			// A measure from another cube gets the ID "cube.measure", such as SALES.PROFIT, so it
			// cannot collide with a same-named measure of this cube.
			boolean useCubeSpecifier = !measure.getCube().getName().equals(calcNode.getCubeName());
			String measureName = useCubeSpecifier ? String.format("%s.%s", measure.getCube().getName(), measure.getName()) : measure.getName();

			// A reference already in the model under this ID gets neither a second node nor a
			// second link.
			if (model.getObject(measureName) != null)
				continue;

			MeasureNode node = createNode(measure, useCubeSpecifier);
			model.addObjectImpl(node, null, null);

			MeasureLink link = new MeasureLink(node, contextNode);
			model.addObjectImpl(link, null, null);
		}

		// Dependencies are added without the ID check applied to references above.
		List<Measure> measureDependencies = CalcReferences.getDependencies(aw, calcNode.getCubeName(), calcMeasure.getName(), parser);
		for (Measure dependencyMeasure : measureDependencies) {
			MeasureNode node = createNode(dependencyMeasure, false);
			model.addObjectImpl(node, null, null);

			MeasureLink link = new MeasureLink(contextNode, node);
			model.addObjectImpl(link, null, null);
		}
	}

	/**
	 * Creates the diagram node body
	 * 
	 * @param measure the measure to be represented in the node
	 * @param useCubeSpecifier when true, the node name contains a prefix circumscribed to its reference cube
	 * @return the created node
	 */
	private MeasureNode createNode(Measure measure, boolean useCubeSpecifier) {
		// ID and name are the same string; later lookups by name rely on that.
		MeasureNode node = new MeasureNode(this, measure);
		node.setIncludeCubeName(useCubeSpecifier);

		if (useCubeSpecifier) {
			node.setID(String.format("%s.%s", measure.getCube().getName(), measure.getName()));
			node.setName(String.format("%s.%s", measure.getCube().getName(), measure.getName()));
		} else {
			node.setID(measure.getName());
			node.setName(measure.getName());
		}

		// Line breaks become HTML breaks, so "A\nB" yields "<html><center>A<br>B</center></html>".
		String tooltip = String.format("<html><center>%s</center></html>", node.getFullDisplayLabel().replace("\n", "<br>"));
		node.setProperty(AbstractOLAPDiagramNode.TOOLTIP, tooltip);
		node.setProperty(AbstractOLAPDiagramNode.X_POSITION, INIT_POS);
		node.setProperty(AbstractOLAPDiagramNode.Y_POSITION, INIT_POS);

		try {
			// The context menu's drop action reads this connection to reach the database.
			node.setProperty(AbstractOLAPDiagramNode.CONNECTION, Connections.getInstance().getConnection(calcNode.getConnectionName()));
		} catch (Exception e) {

		}

		return node;
	}

	@Override
	public void open() {
		// The model is filled before loadData, and loadData runs before layout so that the layout
		// positions the loaded graphics.
		super.open();
		populateContextMeasureDependenciesModel();

		engine.setModel(model);
		engine.loadData();
		layoutDiagram();
	}

	/**
	 * Sets the layout for this diagram
	 * 
	 * @param layout the layout
	 */
	public void setDiagramLayout(IlvGraphLayout layout) {
		this.layout = layout;
		layout.attach(engine.getGrapher());
	}

	/**
	 * Uses the current layout to compute the required nodes and links positions
	 */
	public void layoutDiagram() {
		try {
			layout.performLayout();
		} catch (Exception e) {

		}
	}

	/**
	 * Filters the current cube measures to find spefic model measures dependencies in case all measure dependencies are requested and populates the diagram's related data structures
	 */
	private void populateFullCubeMeasureDependenciesModel() {
		// Full mode seeds a node for every non-derived measure of the cube before any links are
		// made, so the next loop can find each seed by its plain name.
		Cube referenceCube = schema.findCube(calcNode.getCubeName());
		List<Measure> measures = new ArrayList<Measure>();

		for (Measure measure : referenceCube.getMeasures()) {
			if (!measure.isDerived())
				measures.add(measure);
		}
		
		for (Measure measure : measures) {
			MeasureNode node = createNode(measure, false);
			model.addObjectImpl(node, null, null);
		}
		
		for (Measure measure : measures) {
			MeasureNode currentNode = (MeasureNode) model.getObject(measure.getName());
			List<Measure> measureDependencies = CalcReferences.getDependencies(aw, referenceCube.getName(), currentNode.getName(), parser);
			// The dependencies list is transitive; a node already in the model that another of
			// this measure's dependencies leads to is reached through it and gets no link from here.
			List<Measure> indirectDependencies = indirectDependencies(measureDependencies, aw, referenceCube.getName(), parser);
			
			for (Measure dependencyMeasure: measureDependencies) {
				MeasureNode addedNode = null;
				
				if (model.getObject(dependencyMeasure.getName()) != null) {
					MeasureNode node = (MeasureNode) model.getObject(dependencyMeasure.getName());
					if(!indirectDependencies.contains(dependencyMeasure)) {
						MeasureLink link = new MeasureLink(currentNode, node);
						model.addObjectImpl(link, null, null);
					}
				} else {
					addedNode = createNode(dependencyMeasure, false);
					model.addObjectImpl(addedNode, null, null);
					
					MeasureLink link = new MeasureLink(currentNode, addedNode);
					model.addObjectImpl(link, null, null);
				}
				
				// Only a node created just now has its own dependencies walked, so each one is
				// expanded once from this loop.
				if (addedNode != null) {
					addCurrentNodeDependencies(dependencyMeasure, aw, calcNode.getCubeName(), parser);
				}
			}
		}	
	}
	
	/**
	 * The measures that the given dependencies lead to in turn: these are reached through them.
	 */
	private List<Measure> indirectDependencies(List<Measure> dependencies, AnalyticWorkspace aw, String cubeName, OLAPISyntaxParser parser) {
		List<Measure> indirectDependencies = new ArrayList<Measure>();
		for (Measure dependencyMeasure: dependencies)
			indirectDependencies.addAll(CalcReferences.getDependencies(aw, cubeName, dependencyMeasure.getName(), parser));
		return indirectDependencies;
	}

	/**
	 * Adds the diagram nodes that represents third-level calculated measures in the dependencies hierarchy and secondary-level dependencies that were added as nodes, before redrawing the diagram
	 * 
	 * @param measure the first-level dependency measure
	 * @param aw the workspace where the measure is declared
	 * @param cubeName the reference cube name
	 * @param parser the OLAPI syntax parser used to parse the cube's calculated measures definitions
	 */
	private void addCurrentNodeDependencies(Measure measure, AnalyticWorkspace aw, String cubeName, OLAPISyntaxParser parser) {
		// Depth-first walk on an explicit stack. Only a dependency that gets its node here is
		// pushed, so each measure is expanded once and a cycle ends the walk. A dependency that
		// another dependency of the same measure leads to is reached through it and gets no link.
		Stack<Measure> nextLeafMeasures = new Stack<Measure>();
		nextLeafMeasures.push(measure);
		
		while (!nextLeafMeasures.isEmpty()) {
			Measure currentMeasure = nextLeafMeasures.pop();
			MeasureNode node = (MeasureNode) model.getObject(currentMeasure.getName());
			
			List<Measure> dependencies = CalcReferences.getDependencies(aw, cubeName, currentMeasure.getName(), parser);
			List<Measure> indirectDependencies = indirectDependencies(dependencies, aw, cubeName, parser);
			
			for (Measure dependencyMeasure: dependencies) {
				
				if (model.getObject(dependencyMeasure.getName()) != null) {
					MeasureNode nextNode = (MeasureNode) model.getObject(dependencyMeasure.getName());
					if (!indirectDependencies.contains(dependencyMeasure)) {
						MeasureLink link = new MeasureLink(node, nextNode);
						model.addObjectImpl(link, null, null);
					}
				} else {
					MeasureNode nextNode = createNode(dependencyMeasure, false);
					// Marks nodes created by the walk.
					nextNode.setProperty(ADDED_BY_DEPENDENCY, true);
					
					model.addObjectImpl(nextNode, null, null);
					
					if (!indirectDependencies.contains(dependencyMeasure)) {
						MeasureLink link = new MeasureLink(node, nextNode);
						model.addObjectImpl(link, null, null);
					}
					nextLeafMeasures.push(dependencyMeasure);
				}
			}
		}
	}

	/**
	 * Creates the diagram's view
	 * 
	 * @param manager the diagram's IlvManager
	 * @return the created view
	 */
	@Override
	protected IlvManagerView createManagerView(IlvManager manager) {
		IlvManagerView view = super.createManagerView(manager);

		IlvSelectInteractor interactor = new IlvSelectInteractor();
		interactor.setDragAllowed(true);
		interactor.setMoveAllowed(true);
		interactor.setMultipleSelectionMode(true);
		view.setInteractor(interactor);
		// Zoom is limited to between half size and one and a half times the normal size.
		view.setZoomFactorRange(0.5, 1.5);

		// setManagerViewCallback must have been called before the view is created.
		callback.setManagerView(view);
		callback.registerViewToPopupManager(view);

		return view;
	}

	/**
	 * Switches between diagram types: in the Full mode all calculated measure dependencies within the cube are displayed in the diagram, while in the partial mode just the referenced measures and the measure that uses them are displayed
	 * 
	 * @param complete the type of diagram to be displayed
	 */
	public void switchDiagram(boolean complete) {
		// The mode is recorded before loading, so isFullDiagram and refreshDiagram see the
		// requested mode.
		fullDiagram = complete;
		
		// Cleared before the task runs, so each population starts from an empty model.
		engine.getModel().clear();
		
		final String loadingMsg = OLAPArb.getString("CALCULATED_MEASURES_LOADING_DIAGRAM");
		RaptorTask task = new RaptorTask(loadingMsg, true, IRaptorTaskRunMode.MODAL) {
			@Override
			protected Object doWork() throws TaskException {
				boolean status = true;
				
				if (complete) {
					populateFullCubeMeasureDependenciesModel();
				} else {
					populateContextMeasureDependenciesModel();
				}
				
				return status;
			}
		};
		
		task.setCancellable(false);
		task.setPausable(false);
		task.setMessage(loadingMsg);
		
		RaptorTaskAdapter listener = new RaptorTaskAdapter() {
			@Override
			public void taskFailed(final RaptorTaskEvent event) {
				// The listener callbacks hand their work to the Swing thread through invokeLater.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						Throwable th = event.getThrowable();
						Logger.getLogger(this.getClass().getName()).severe(th.toString());
					}
				});
			}
			@Override
			public void taskFinished(final RaptorTaskEvent event) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Reload comes before layout, so the layout works on the new graphics.
						engine.loadData();
						layoutDiagram();						
					}
				});
			}
		};
		
		task.getDescriptor().addListener(listener);
		
		RaptorTaskManager.getInstance().addTask(task);
	}
	
	/**
	 * Reloads model structures to fetch recent elements and redraws the diagram
	 */
	public void refreshDiagram() {
		try {
			// The schema is reread before repopulating, so measures dropped through the context
			// menu leave the diagram.
			initSchemaData();
			switchDiagram(fullDiagram);
		} catch (Exception e) {

		}
	}
	
	/**
	 * @return the current diagram's type: full or partial cube  mode
	 */
	public boolean isFullDiagram() {
		return fullDiagram;	
	}
}
