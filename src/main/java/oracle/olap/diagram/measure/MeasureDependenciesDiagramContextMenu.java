/*
 * Builds one popup menu for the measure dependencies diagram with two actions that work on the
 * node graphic the menu was opened on. Each action finds that graphic through the popup context of
 * the menu item that fired, then reads what it needs from the graphic's properties: the measure,
 * the owning diagram and the connection. Viewing opens a details dialog chosen by whether the
 * measure is derived. Dropping works only in full diagram mode; it removes every dependency of the
 * measure in a modal background task, then reports the result on the Swing thread and refreshes
 * the diagram.
 */
package oracle.olap.diagram.measure;

import ilog.views.IlvGraphic;
import ilog.views.swing.IlvPopupMenuContext;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.ide.Ide;
import oracle.javatools.db.Schema;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.CalcReferences;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.cube.model.Cube;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.db.CubeCalcPersistSQL;
import oracle.olap.db.OLAPExceptionHandler;
import oracle.olap.measure.CalculatedMeasureDetailsDialog;
import oracle.olap.measure.MeasureDetailsDialog;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;

/**
 * Utility class responsible for storing the ILOG diagram pop-up menu items and related functions
 */
public class MeasureDependenciesDiagramContextMenu {

	/**
	 * Same value as the name MeasureDependenciesDiagram registers getMenu() under, though the
	 * diagram uses its own constant.
	 */
	public static final String POPUPMENU_NAME = "diagrammenu";

	/**
	 * Every diagram shares this menu, so the actions find the clicked node through the popup
	 * context, not through fields.
	 */
	private JPopupMenu menu = new JPopupMenu();

	private MeasureDependenciesDiagramContextMenu() {
		JMenuItem miViewDetails = new JMenuItem(new ViewDetailsAction());
		menu.add(miViewDetails);

		JMenuItem miDropDependencies = new JMenuItem(new DropDependenciesAction());
		menu.add(miDropDependencies);
	}

	private static MeasureDependenciesDiagramContextMenu _instance;

	/**
	 * Creates the menu on the first call and returns that same menu afterwards;
	 * MeasureDependenciesDiagram calls this while it initializes.
	 */
	public static MeasureDependenciesDiagramContextMenu getInstance() {
		if (null == _instance) {
			_instance = new MeasureDependenciesDiagramContextMenu();
		}

		return _instance;
	}

	public JPopupMenu getMenu() {
		return menu;
	}

	/**
	 * The pop-up menu clic action that opens a {@link oracle.olap.measure.CalculatedMeasureDetailsDialog} with the details of the currently selected diagram node
	 */
	private class ViewDetailsAction extends AbstractAction {
		public ViewDetailsAction() {
			setEnabled(true);
			putValue(Action.NAME, OLAPArb.getString("CALCULATED_MEASURES_DEPENDENCIES_DIAGRAM_MENU_VIEW_DETAILS"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Recovers the graphic the menu was opened on from the menu item; a null context means
			// there is no target, so the click does nothing.
			IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext((JMenuItem) e.getSource());

			if (null != context) {
				Measure measure = (Measure) context.getGraphic().getProperty("measure");
				MeasureDetailsDialog dlg = null;
				// Derived measures get the calculated-measure dialog and all others the plain
				// details dialog.
				if (measure.isDerived()) {
					dlg = new CalculatedMeasureDetailsDialog(measure);
				} else {
					dlg = new MeasureDetailsDialog(measure);
				}
				dlg.setVisible(true);
			}
		}
	}

	/**
	 * The pop-up menu clic action that deletes all the measures in the dependencies hierarchy of the measure represented by the currently selected diagram node. If the deletion is succeeded, the diagram is updated
	 */
	private class DropDependenciesAction extends AbstractAction {
		public DropDependenciesAction() {
			setEnabled(true);
			putValue(Action.NAME, OLAPArb.getString("CALCULATED_MEASURES_DEPENDENCIES_DIAGRAM_MENU_DROP_DEPENDENCIES"));
			putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Only YES goes on; No, Cancel or closing the dialog leaves everything as it is.
			int confirm = JOptionPane.showConfirmDialog(Ide.getMainWindow(), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_WARNING"), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_TITLE"), JOptionPane.YES_NO_CANCEL_OPTION);

			if (confirm == JOptionPane.YES_OPTION) {

				IlvPopupMenuContext context = IlvPopupMenuManager.getPopupMenuContext((JMenuItem) ae.getSource());

				if (null != context) {
					IlvGraphic sourceNode = context.getGraphic();
					Measure measure = (Measure) sourceNode.getProperty("measure");
					// Final so the taskFinished callback can refresh this diagram after the drop.
					final MeasureDependenciesDiagram diagram = (MeasureDependenciesDiagram) sourceNode.getProperty("diagram");

					AnalyticWorkspace ws = new AnalyticWorkspace();
					ws.setCubes(measure.getCube().getSchema().getCubes());
					OLAPISyntaxParser parser = new OLAPISyntaxParser(measure.getCube().getSchema(), new Properties());

					final List<Measure> dependencies = CalcReferences.getDependencies(ws, measure.getCube().getName(), measure.getName(), parser);

					// In partial mode the user is told and nothing is removed, even when
					// dependencies were found.
					if (!diagram.isFullDiagram()) {
						JOptionPane.showMessageDialog(Ide.getMainWindow(), OLAPArb.getString("DROP_DEPENDENCIES_NOT_FULL_DIAGRAM_WARNING"), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_TITLE"), JOptionPane.INFORMATION_MESSAGE);

					} else if (!dependencies.isEmpty()) {
						Database db = new DatabaseImpl();
						// Uses the java.sql.Connection stored on the node graphic under the
						// connection key.
						db.setConnection((Connection) sourceNode.getProperty("connection"));

						try {
							Cube propModel = new Cube();
							propModel.setSchema(new oracle.javatools.db.Schema(measure.getCube().getSchema().getName()));
							// Built outside the task, so construction errors reach the catch below
							// instead of taskFailed.
							final CubeCalcPersist calcPersist = new CubeCalcPersistSQL(db, measure.getCube(), propModel);

							final String titleMsg = OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_PROGRESS_MSG");

							// Modal and neither cancellable nor pausable, so the user cannot
							// interrupt it between the removals and the commit.
							RaptorTask task = new RaptorTask(titleMsg, true, IRaptorTaskRunMode.MODAL) {
								@Override
								protected Object doWork() throws TaskException {
									boolean status = true;
									try {
										// Each dependency is named with its own cube, which may
										// differ from the selected measure's cube; commit runs
										// once, after all of them.
										for (Measure dependency : dependencies) {
											calcPersist.addRemoveMeasure(dependency.getName(), dependency.getCube().getName());
										}

										calcPersist.commit();
									} catch (Exception e) {
										status = false;
										// Wrapping keeps the original exception as the cause that
										// taskFailed unwraps.
										throw new TaskException(e);
									}
									return status;
								}
							};

							task.setCancellable(false);
							task.setPausable(false);
							task.setMessage(titleMsg);

							RaptorTaskAdapter listener = new RaptorTaskAdapter() {
								@Override
								public void taskFailed(final RaptorTaskEvent event) {
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											Throwable th = event.getThrowable();
											// Passes on the wrapped cause, for example a database
											// error thrown by commit, and falls back to the
											// message when there is no cause.
											if (th.getCause() != null) {
												OLAPExceptionHandler.handleException(Ide.getMainWindow(), (Exception) th.getCause());
											} else {
												OLAPExceptionHandler.handleException(Ide.getMainWindow(), th.getMessage());
											}
										}
									});
								}

								@Override
								public void taskFinished(final RaptorTaskEvent event) {
									// The dialog and the redraw are posted to the Swing event
									// thread rather than run in the listener callback.
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											JOptionPane.showMessageDialog(Ide.getMainWindow(), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_CONFIRM_MSG"), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_TITLE"), JOptionPane.INFORMATION_MESSAGE);
											// Reloads the schema and rebuilds the diagram in its
											// current full mode, so the dropped measures no longer
											// appear.
											diagram.refreshDiagram();
										}
									});
								}
							};

							task.getDescriptor().addListener(listener);

							RaptorTaskManager.getInstance().addTask(task);
						} catch (Exception e) {
							// Catches failures while building the persistence object or scheduling
							// the task; errors inside doWork go to taskFailed instead.
							OLAPExceptionHandler.handleException(Ide.getMainWindow(), e);

						}
					} else {
						// Full mode, but the measure has no dependencies, so there is nothing to
						// drop.
						JOptionPane.showMessageDialog(Ide.getMainWindow(), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_NO_DEPENDENCIES_MSG"), OLAPArb.getString("DROP_DEPENDENCIES_DIAGRAM_TITLE"), JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		}
	}
}
