/*
 * Exports the selected OLAP object's definition as XML or PL/SQL. The destination and format come
 * from setArgs. A destination other than the catalog dialog's TO_BOTH, TO_FILE or TO_TABLE values
 * runs a modal background task that writes the text into the shared writer field. Its finish
 * listener then sends that text to a new SQL worksheet, to an editor on a temporary file, or to
 * the system clipboard. Catalog destinations instead run a task that builds a template dialog,
 * which the finish listener shows modally. Without setArgs, the XML and TO_BOTH defaults apply.
 */
package oracle.olap.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.net.URLFactory;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Version;
import oracle.olap.cubetemplate.CubeCatalogDialog;
import oracle.olap.cubetemplate.CubeTemplateManager;
import oracle.olap.cubetemplate.CubeTemplateManager.OutputFormat;
import oracle.olap.cubetemplateimpl.TemplateFactory;
import oracle.olap.util.OLAPErrorDisplay;

public class ExportXMLAction extends AbstractMenuAction {

	/**
	 * Holds either a Destination constant's string or another value such as "worksheet". Any
	 * non-catalog value selects the direct-generation path in launch.
	 */
	private String where;	
	private OutputFormat format;
	/**
	 * Built by the catalog-path task and read by its finish listener. If the factory returns null,
	 * nothing is shown.
	 */
	private JDialog dialog;
	/**
	 * Created at the start of the direct path, or on first failure in the catalog path. The
	 * failure listeners share it.
	 */
	private ErrorDisplay errorDisplay = null;

	/**
	 * Written by the direct-path task on the background thread and read afterwards by the finish
	 * listener.
	 */
	private StringWriter writer = null;

	
	/**
	 * With these defaults, launch takes the catalog path and exports XML.
	 */
	public ExportXMLAction() {
		where = CubeCatalogDialog.Destination.TO_BOTH.toString();
		format = CubeTemplateManager.OutputFormat.XML;
	}

	@Override
	public void launch() {

		/* where names the destination */

		String title = OLAPArb.get("QUICK_DDL_PROGRESSBAR_TITLE");

		// The test is negated. Any destination other than the three catalog values, such as
		// "worksheet" or a clipboard value, generates the text here directly.
		if (!(where.equals(CubeCatalogDialog.Destination.TO_BOTH.toString())
				|| where.equals(CubeCatalogDialog.Destination.TO_FILE
						.toString()) || where
					.equals(CubeCatalogDialog.Destination.TO_TABLE.toString()))) {

			errorDisplay = new OLAPErrorDisplay();
			final CubeTemplateManager ctm = TemplateFactory
					.getCubeTemplateManagerInstance(new OLAPResources(),
							errorDisplay, getDBObject().getConnection());
			final ArrayList<Object> dataObjs = new ArrayList<Object>();
			dataObjs.add(this.getDBObject());

			// version string of the current database
			final String dbVersionText = getDBObject().getDBVersion();
			// Parsed once on the calling thread and captured by the task to choose the DDL target
			// version.
			final Version dbVersion = new Version(dbVersionText); // This is
																	// the
																	// current
																	// (connected)
																	// database
																	// version


			RaptorTask task = new RaptorTask(title, true, IRaptorTaskRunMode.MODAL) {
				@Override
				protected Object doWork() throws TaskException {
					Boolean rval = Boolean.TRUE;
					String ownerOption = null;
					boolean isAWObjCol = false;
					boolean isSqlSyntaxShown = true;
					String targetVersion = null;

					// Translate XSU version string into ddl target version (XSU
					// versions below
					// 12.2.0.0.0 can only generate 12.1 ddl)
					targetVersion = "12.1"; // Default value
					ownerOption = "NON_OWNER_MAPPED_QUALIFIED";

					// A database whose Version compares at or above 12.2.0.0.0 gets the "12.2"
					// target. Anything lower keeps the "12.1" default.
					final Version version_12_2_0_0_0 = new Version("12.2.0.0.0");
					// Compare the version of the current database with the
					// version where 12.2 tags were added
					if (dbVersion.compareTo(version_12_2_0_0_0) >= 0) { // database
																		// is
																		// XSU12.2
																		// or
																		// higher
						targetVersion = "12.2";
						
					}

					// Replaced on every run, so the finish listener reads only this run's output.
					writer = new StringWriter();

					try {
						if (format == OutputFormat.PLSQL) { // export to PLSQL
							setMessage(OLAPArb.get(
									"QUICK_DDL_PROGRESSBAR_GEN_PLSQL_MSG"));
							ctm.saveToPLSQL(dataObjs, isAWObjCol, ownerOption,
									isSqlSyntaxShown, targetVersion, writer);
						} else { // export to XML
							setMessage(OLAPArb.get(
									"QUICK_DDL_PROGRESSBAR_GEN_XML_MSG"));
							ctm.saveToXML(dataObjs, isAWObjCol, ownerOption,
									isSqlSyntaxShown, targetVersion, writer);
						}
						return rval;
					} catch (Exception e) {

						rval = Boolean.FALSE;
						// Rethrown as TaskException, the only checked type doWork may throw, with
						// the original exception kept as cause.
						throw new TaskException(e);
					}

				}

			};
			task.setCancellable(false);
			task.setPausable(false);
			task.setMessage(title);

			task.getDescriptor().addListener(new RaptorTaskAdapter() {
				public void taskFailed(final RaptorTaskEvent event) {

					// The error dialog is Swing UI, so it is posted to the event dispatch thread.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {

							Throwable exception = event.getThrowable();
							warn(exception);						

							// A SQLException, whether bare or wrapped by doWork's TaskException,
							// gets the not-attached message. Other Exceptions get the generic
							// display. Any other Throwable is only passed to warn.
							if (exception instanceof SQLException || (exception instanceof TaskException && exception.getCause() instanceof SQLException)) {

								String title = OLAPArb.get("QUICK_DDL_TITLE");
								String message = OLAPArb
										.get("QUICK_DDL_NOT_ATTACHED");

								errorDisplay.show(exception, title, message,
										Ide.getMainWindow());
							} else if (exception instanceof Exception) {
								errorDisplay.show(exception);
							}

						}

					});
				}
				public void taskFinished(final RaptorTaskEvent event) {

					// Read once here, so each runnable below captures the finished text.
					final String plsql = writer.toString();

					// Only the exact value "worksheet" opens an editor. Every other non-catalog
					// destination falls to the clipboard branch.
					if (where.equals("worksheet")) {

						if (format == OutputFormat.PLSQL) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {


									// Opens a new SQL worksheet holding the PL/SQL, bound to the
									// selected object's connection.
									RaptorDBAddin.getSqlOpener().openNewEditor(plsql,
											Connections.getInstance().getConnectionName(getDBObject().getConnection()));

								}

							});
						} else {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {

									try {
										// XML is shown in an editor opened on an empty temporary
										// .xml file, which is deleted when the JVM exits. The text
										// is inserted through the editor, not written to the file.
										File matFile = File
												.createTempFile("template",
														".xml");
										matFile.deleteOnExit();
										Editor ed = EditorManager
												.getEditorManager()
												.openDefaultEditorInFrame(
														URLFactory
																.newFileURL(matFile));
										((CodeEditor) ed).replaceSelection(plsql);
										ed.open();
									} catch (IOException e1) {
										warn(e1);
										
									}
								}

							});
						}
					} else { // destination is clipboard

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {

								// copy to clipboard
								Transferable transferable = new Transferable() {
									public DataFlavor[] getTransferDataFlavors() {
										return new DataFlavor[] { DataFlavor.stringFlavor };
									}

									public boolean isDataFlavorSupported(
											DataFlavor flavor) {
										return DataFlavor.stringFlavor.equals(flavor);
									}

									public Object getTransferData(
											DataFlavor flavor) {
										return plsql;
									}

								};
								// The Transferable offers only the string flavor and returns the
								// text for any flavor asked. The null owner means no callback when
								// the clipboard contents are replaced.
								Toolkit.getDefaultToolkit().getSystemClipboard()
										.setContents(transferable, null);

								// end of copy to clipboard

							}

						});
					}
				}
			});

			RaptorTaskManager.getInstance().addTask(task);

		} else {

			// For catalog destinations the task only builds the template dialog for the chosen
			// destination and format. The dialog is shown after the task finishes.
			RaptorTask task = new RaptorTask(title, true, IRaptorTaskRunMode.MODAL) {
				@Override
				protected Object doWork() throws TaskException {

					Boolean rval = Boolean.TRUE;

					if (format == OutputFormat.PLSQL) {
						setMessage(OLAPArb.get("QUICK_DDL_PROGRESSBAR_GEN_PLSQL_MSG"));
					} else {
						setMessage(OLAPArb.get("QUICK_DDL_PROGRESSBAR_GEN_XML_MSG"));
					}

						// Destination.valueOf turns the stored string back into an enum constant.
						// It throws if the string matches no constant name.
						dialog = TemplateFactory
								.doTemplateProcessing(
										CubeCatalogDialog.Mode.EXPORT,
										CubeCatalogDialog.Destination
												.valueOf(where), format, getDBObject());
						return rval;									
					
				}

			};
			task.setCancellable(false);
			task.setPausable(false);
			task.setMessage(title);


			task.getDescriptor().addListener(new RaptorTaskAdapter() {
				public void taskFailed(final RaptorTaskEvent event) {

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {

							Throwable exception = event.getThrowable();
							String description = RaptorTaskUtils
									.getErrorMessage(exception);

							warn(exception);
							// Only the direct path sets errorDisplay, so it is created here when
							// still null.
							if (errorDisplay == null) {
								errorDisplay = new OLAPErrorDisplay();
							}
							errorDisplay.show(exception);

						}

					});
				}
				
				public void taskFinished(final RaptorTaskEvent event) {

					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							// Shown modally only after the progress task ends, and skipped when
							// the factory returned no dialog.
							if (dialog != null) {
								dialog.setModal(true);
								dialog.setVisible(true);
							}

						}

					});

				}
			});
			RaptorTaskManager.getInstance().addTask(task);
		}

	}
	@Override
	public void setArgs(String args) {

		if (args != null) {
			// Expects "where;format". For example, "worksheet;PLSQL" sets where to "worksheet" and
			// format to PLSQL. The format part must name an OutputFormat constant. A null args
			// keeps the current values.
			String[] arr = args.split(";"); // "where;format"

			where = arr[0];
			format = OutputFormat.valueOf(arr[1]);
		}

	}

}
