/*
 * Imports and exports OLAP object templates. createFromXML runs the import on a progress-bar
 * worker: it checks the target schema for name collisions, lets the user choose new names through
 * ImportNameConflictResolver, then processXMLTemplate imports the XML through OLAPXML, commits,
 * and optionally creates and loads DML programs into the analytic workspace. saveToXML and
 * saveToPLSQL go the other way, passing selected objects through the ExportPreprocessor and
 * writing either XML or a PL/SQL script assembled from named SQL fragments. saveToPLSQL reads
 * those fragments from the Queries object, so addQueries must have supplied it first.
 */
package oracle.olap.cubetemplate;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import oracle.ide.dialogs.ProgressBar;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.Resources;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.metadata.ErrorLocalizer;
import oracle.olap.app.metadata.OLAPPersistence;
import oracle.olap.app.metadata.OLAPXML;
import oracle.olap.app.metadata.OLAPXMLExportOptions;
import oracle.olap.app.table.Queries;
import oracle.olap.app.ui.HelpProvider;
import oracle.olap.dml.DMLObject;

public class CubeTemplateManager {
	public static final String CUBE_BIND_VARIABLE = "CUBE_NAME";
	public static final String AW_BIND_VARIABLE = "AW_NAME";
	public static final String CUBE_RENAME_VARIABLE = "__CUBE_NAME__";
	public static final String AW_RENAME_VARIABLE = "__AW_NAME__";

	/**
	 * Output formats for saved templates; toString gives the display name and getExtension the
	 * file suffix, for example PLSQL shows as "PL/SQL" with ".sql".
	 */
	public enum OutputFormat {

		XML("XML", ".xml"), PLSQL("PL/SQL", ".sql");

		private String name;
		private String extension;

		OutputFormat(String name, String extension) {
			this.name = name;
			this.extension = extension;
		}

		@Override
		public String toString() {
			return name;
		}

		public String getExtension() {
			return extension;
		}
	}

	/**
	 * Resource loaded relative to this class in the constructor and bound onto this instance.
	 */
	private static final String XMLFILE = "cubetemplatemanager.xml";

	/**
	 * Keys passed to queries.getSQL in saveToPLSQL to fetch the script fragments written around
	 * the XML and DML pieces.
	 */
	private static final String TEMPLATE_HEAD = "TEMPLATE_HEAD";
	private static final String APPEND_XML = "APPEND_XML";
	private static final String APPEND_XML_END = "APPEND_XML_END";
	private static final String IMPORT = "IMPORT";
	private static final String START_DML = "START_DML";
	private static final String APPEND_DML = "APPEND_DML";
	private static final String APPEND_DML_END = "APPEND_DML_END";
	private static final String DML_PROGRAM = "DML_PROGRAM";
	private static final String TEMPLATE_END = "TEMPLATE_END";
	private static final String ATTACH = "ATTACH";
	private static final String DETACH = "DETACH";

	private final OLAPPersistence olapPersistence;
	private final Resources resources;
	private final ErrorDisplay errorDisplay;
	private final OLAPXML olapXML;
	private final Connection conn;
	private final ExportPreprocessor dta;
	private final JFrame parentFrame;
	private final HelpProvider helpProvider;
	/**
	 * Not set in the constructor body and not final; saveToPLSQL dereferences it, so it must be
	 * provided through addQueries before that call.
	 */
	private Queries queries;

	public CubeTemplateManager(ErrorDisplay errorDisplay, Resources resources,
			HelpProvider helpProvider, JFrame parentFrame,
			OLAPPersistence olapPersistence, OLAPXML olapXML,
			ExportPreprocessor dta, Connection conn) {
		this.olapPersistence = olapPersistence;
		this.errorDisplay = errorDisplay;
		this.resources = resources;
		this.helpProvider = helpProvider;
		this.olapXML = olapXML;
		this.conn = conn;
		this.dta = dta;
		this.parentFrame = parentFrame;
		// Any failure to load or bind the XML resource is swallowed, so construction still
		// succeeds.
		try {
			JavaXMLBind.BindToJavaStr(
					JavaXMLBind.LoadDocument(getClass(), XMLFILE),
					"oracle.olap.app.table", this);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Returns true when the import must not go ahead: a collision was found and the resolver
	 * returned no rename map. When the resolver does return a map it is stored on the preprocessor
	 * and the result is false.
	 */
	private boolean hasCollisions(String schema,
			TemplatePreprocessor preprocessor, boolean modifyIfExists)
			throws XPathExpressionException,
			TransformerConfigurationException, TransformerException,
			SQLException {
		NamespaceValidator validator = new NamespaceValidator(conn, schema);
		boolean hasCollisions = false;

		// With modifyIfExists the name check is skipped, hasCollisions stays false and no
		// rename dialog appears.
		if (!modifyIfExists) {
			// Measure and derived-measure templates are checked only against those two object
			// kinds; every other template checks all objects except the partial cubes. Any
			// exception during the check counts as a collision, so the rename dialog still runs.
			try {
				ObjectType type = preprocessor.getTemplateType();
				if (type == ObjectType.DERIVED_MEASURE
						|| type == ObjectType.MEASURE) {
					hasCollisions = validator
							.checkForCollisions(preprocessor.getObjects(
									ObjectType.DERIVED_MEASURE, null))
							|| validator
									.checkForCollisions(preprocessor
											.getObjects(ObjectType.MEASURE,
													null));
				} else {
					List objects = preprocessor.getObjects(ObjectType.ALL,
							null);
					objects.removeAll(preprocessor.getPartialCubes());
					hasCollisions = validator.checkForCollisions(objects);
				}
			} catch (Exception e) {
				hasCollisions = true;
			}
		}

		// A null map from the resolver keeps hasCollisions true and stops the import; otherwise
		// the map goes onto the preprocessor, where createFromXML reads it back.
		if (hasCollisions) {
			ConflictRenameMap collisionMap = new ImportNameConflictResolver(
					validator, preprocessor, parentFrame, resources,
					helpProvider).resolveConflict(modifyIfExists);
			if (collisionMap == null)
				hasCollisions = true;
			else {
				preprocessor.setRenameMap(collisionMap);
				hasCollisions = false;
			}
		}
		return hasCollisions;
	}

	/**
	 * Returns the first DML file name only when loading is requested, createDMLAskUser returns
	 * true and at least one name exists; otherwise null. With loadDml false, createDMLAskUser is
	 * still called, with an empty list.
	 */
	private String getAsociatedDMLFile(String file, boolean loadDml) {

		List<String> dmlFiles;
		DMLTemplate dmlTemplate = new DMLTemplate(errorDisplay, resources);
		dmlFiles = loadDml ? DMLTemplate.getDMLFileNames(new String[] { file })
				: new ArrayList<String>();
		if (dmlTemplate.createDMLAskUser(dmlFiles, parentFrame)
				&& dmlFiles.size() > 0)
			return dmlFiles.get(0);
		else
			return null;
	}

	/**
	 * Fatal ErrorLocalizer errors are shown and persistence is rolled back, with any failure in
	 * either swallowed; non-fatal ones appear in an information dialog. A plain Exception is
	 * rethrown, and null or any other object is ignored.
	 */
	private void processErrors(Object obj) throws Exception {
		if (obj != null && obj instanceof ErrorLocalizer) {

			ErrorLocalizer loc = (ErrorLocalizer) obj;
			if (loc.hasError()) {
				if (loc.isFatal()) {
					try {
						errorDisplay.show(loc.getException(),
								loc.getLocalizedMessage(), parentFrame);
						olapPersistence.rollback();
					} catch (Exception e1) {
					}
				} else
					JOptionPane.showMessageDialog(parentFrame,
							loc.getLocalizedMessage(),
							loc.getLocalizedTitle(),
							JOptionPane.INFORMATION_MESSAGE);

			}
		} else if (obj != null && obj instanceof Exception)
			throw (Exception) obj;
	}

	/**
	 * The whole rename map is scanned and the last type 3 entry wins. When no such entry exists
	 * and awName is null, the first workspace object in the template supplies the name.
	 */
	private String getNewAwName(TemplatePreprocessor preprocessor, String awName)
			throws XPathExpressionException {
		ConflictRenameMap collisionMap = preprocessor.getRenameMap();
		if (collisionMap != null) {
			collisionMap.resetIterator();
			while (collisionMap.getNextObjectName() != null) {
				// rename entries of type 3 carry the workspace name
				if (collisionMap.getType() == 3)
					awName = collisionMap.getRenameEntry(3,
							collisionMap.getCurrentObjectName());
			}
		}
		if (awName == null) {
			awName = String.valueOf(preprocessor.getObjects(
					ObjectType.WORKSPACE, null).get(0).getUserObject());
		}
		return awName;
	}

	public void createFromXML(final String schema, final String awName,
			final TemplatePreprocessor preprocessor,
			final boolean modifyIfExists, final boolean loadDml,
			final String templateName) {

		if (preprocessor == null)
			return;

		// The DML file is chosen on the calling thread before the worker starts, so any DML prompt
		// appears before the progress bar.
		final String dmlFile = getAsociatedDMLFile(templateName, templateName != null
				&& loadDml);
		// Carries the worker's ErrorLocalizer out of the runnable so it can be handled after the
		// progress bar finishes; it holds at most one entry.
		final List objects = new ArrayList(1);

		olapPersistence.clearCache();

		try {

			BaseRunnable runnable = new BaseRunnable() {

				@Override
				public void run() {

					ConflictRenameMap collisionMap = null;

					try {
						ErrorLocalizer loc = null;
						if (!hasCollisions(schema, preprocessor,
								modifyIfExists)) {
							collisionMap = preprocessor.getRenameMap();
							// The owner attribute is rewritten only when the target schema
							// differs, ignoring case, from the connection's user name.
							if (!schema
									.toUpperCase()
									.equals(conn.getMetaData().getUserName()
											.toUpperCase()))
								preprocessor.setOwnerXmlAttribute(schema);

							loc = processXMLTemplate(schema, preprocessor,
									getNewAwName(preprocessor, awName),
									dmlFile, modifyIfExists, loadDml,
									collisionMap);
							if (loc != null) {
								objects.add(loc);
							}
						}
					} catch (Exception ex) {
						setException(ex);
					}
					// Done status is set even after an exception, which setException stores for
					// the checks after bar.start.
					getProgressBar().setDoneStatus();
				}
			};
			ProgressBar bar = new ProgressBar(parentFrame,
					resources.getString("EXPORT_TO_TABLE.DIALOG.BAR.TITLE"),
					runnable, true);
			bar.setCancelable(false); // no calling the interrupt
			runnable.setProgressBar(bar);
			bar.start(
					resources.getString("EXPORT_TO_TABLE.DIALOG.BAR.MESSAGE"),
					null);

			// A SQLException on a template with any MVOption other than NONE offers a retry: on
			// yes every MVOption becomes NONE and createFromXML runs again, repeating the DML
			// prompt and collision check.
			if (runnable.getException() != null) {
				if (runnable.getException() instanceof java.sql.SQLException
						&& preprocessor.getXPath("//*[@MVOption!='NONE'] ")
								.getLength() > 0) {

					String question = null;
					// Only workspace, dimension and cube templates get a question; for other types
					// question stays null and the confirm dialog has no message.
					if (preprocessor.getTemplateType() == ObjectType.WORKSPACE) {
						question = "EXPORT_TO_TABLE_DIALOG_RETRY_MESSAGE_AW";
					} else if (preprocessor.getTemplateType() == ObjectType.DIMENSION) {
						question = "EXPORT_TO_TABLE_DIALOG_RETRY_MESSAGE_DIMENSION";
					} else if (preprocessor.getTemplateType() == ObjectType.CUBE) {
						question = "EXPORT_TO_TABLE_DIALOG_RETRY_MESSAGE_CUBE";
					}

					if (JOptionPane.showConfirmDialog(parentFrame,
							question == null ? null : resources.getString(question)) == JOptionPane.YES_OPTION) {
						preprocessor.setXPathValue("//@MVOption", "NONE");
						createFromXML(schema, awName, preprocessor,
								modifyIfExists, loadDml, templateName);
					} else
						processErrors(runnable.getException());
				} else
					processErrors(runnable.getException());
			} else if (objects.size() > 0)
				processErrors(objects.get(0));

		} catch (Exception ex) {
			// The error message names the template when a name is known; a failing rollback is
			// ignored.
			String message = (templateName != null) ? resources
					.getString(
							"EXPORT_TO_TABLE.DIALOG.ERROR.UNABLE_TO_CREATE_FILE",
							templateName)
					: resources
							.getString("EXPORT_TO_TABLE.DIALOG.ERROR.UNABLE_TO_CREATE");
			errorDisplay.show(ex, message, parentFrame);
			try {
				olapPersistence.rollback();
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Returns null on success. On failure it returns an ErrorLocalizer instead of throwing when
	 * persistence reports any error or OLAPXML a fatal one, with OLAPXML taking precedence;
	 * otherwise the exception is rethrown.
	 */
	public ErrorLocalizer processXMLTemplate(String currentOwner,
			TemplatePreprocessor preprocessor, String awName, String file,
			boolean modifyIfExists, boolean loadDml,
			ConflictRenameMap collisionMap) throws Exception {
		ErrorLocalizer loc = null;
		try {
			Map dmlObjects = new HashMap();
			// For owner S and workspace W the target is "S.W", used for every attach, detach and
			// update call below.
			String qualifiedTarget = currentOwner + "." + awName;
			createTemplateOjects(currentOwner,
					modifyIfExists, preprocessor, collisionMap);
			if (loadDml)
				dmlObjects.putAll(preprocessor.getDMLObjects());
			// The import is committed before any DML step runs, and the catch below does not roll
			// back.
			olapPersistence.commit();
			if (!dmlObjects.isEmpty() && loadDml)
				new DMLTemplate(errorDisplay, resources).executeCreateDML(conn,
						qualifiedTarget, dmlObjects, modifyIfExists);
			boolean loaded = false;
			if (file != null && loadDml)
				try {
					String currentMode = null;
					// An attach in any mode other than RW is replaced by a detach and a fresh
					// attach; an existing RW attach is reused as is. loaded records that this
					// method attached it, so finally detaches only then.
					if ((currentMode = DMLObject.getAWAttachModeInSession(conn,
							qualifiedTarget)) != null) {
						// detach and attach the dml to the required mode
						if (!currentMode.equalsIgnoreCase("RW")) {
							DMLObject.runDML(conn, "DETACH_AW",
									qualifiedTarget);
							DMLObject.runDML(conn, "ATTACH_AW",
									qualifiedTarget);
							loaded = true;
						}
					} else {
						DMLObject.runDML(conn, "ATTACH_AW", qualifiedTarget);
						loaded = true;
					}
					// The DML file text runs as SPL, then UPDATE_AW and a connection commit make
					// it persistent.
					String sql = DMLTemplate.readFile(file);
					DatabaseUtils.ExecuteSPL(conn, sql);
					DMLObject.runDML(conn, "UPDATE_AW", qualifiedTarget);
					conn.commit();
				} catch (SQLException e) {
					throw e;
				} finally {
					if (loaded)
						DMLObject.runDML(conn, "DETACH_AW", qualifiedTarget);
				}
			// cleanup runs only on the success path; the catch branch skips it.
			olapXML.cleanup();

		} catch (Exception e) {
			ErrorLocalizer loc1 = null;
			if (olapPersistence instanceof ErrorLocalizer) {
				loc1 = (ErrorLocalizer) olapPersistence;
				if (loc1.hasError())
					loc = loc1;
			}
			if (olapXML instanceof ErrorLocalizer) {
				loc1 = (ErrorLocalizer) olapXML;
				if (loc1.hasError() && loc1.isFatal())
					loc = loc1;
			}
			if (loc == null)
				throw e;
		}
		return loc;
	}

	public List createTemplateOjects(String currentOwner,
			boolean modifyIfExists, TemplatePreprocessor preprocessor,
			ConflictRenameMap collisionMap) throws Exception {
		// The document is imported with the preprocessor's bind map and the given rename map; the
		// objects list from importXml is returned.
		return olapXML.importXml(new StringReader(preprocessor.getDocument()),
				currentOwner, modifyIfExists,
				preprocessor.getBindMap(), collisionMap);
	}

	/**
	 * When loadDml is set and DML objects exist, a generator comment and the DML definitions
	 * follow the XML; the workspace is attached read-only if it was not attached, and detached
	 * afterwards only in that case.
	 */
	public void saveToXML(List<Object> objects, boolean includeOwner,
			String inSchemaMapping, boolean loadDml, String targetVersion, Writer out)
			throws IOException, SQLException, Exception {
		dta.processObjects(objects);
		olapXML.exportXml(out, dta.getOLAPObjects(), dta.getBindMap(),
				createOptions(includeOwner, inSchemaMapping, targetVersion));
		List<DMLObject> dmlObjects = dta.getDMLObjects();
		boolean attachState = false;
		if (loadDml && !dmlObjects.isEmpty()) {
			try {
				// check if AW is already attached
				if (DMLObject.getAWAttachModeInSession(conn,
						dta.getQualifiedWorkspace()) != null)
					attachState = true; // already attached to some mode
				else // not attached
					DMLObject.runDML(conn, "ATTACH_AW_RO_FIRST",
							dta.getQualifiedWorkspace());
				out.write("\n<!--Generated by the Oracle SQL Developer OLAP Extension-->");
				DMLTemplate.saveDMLObjects(out, dta.getDMLObjects(), true);
			} finally {
				if (!attachState) // if we initiated the attachement then detach
					DMLObject.runDML(conn, "DETACH_AW",
							dta.getQualifiedWorkspace());
			}
		}
	}

	/**
	 * The script runs TEMPLATE_HEAD, the workspace label, the exported XML split into APPEND_XML
	 * pieces, IMPORT, an optional DML section, then TEMPLATE_END. Unlike saveToXML, the XML is
	 * exported with a null bind map.
	 */
	public void saveToPLSQL(List<Object> objects, boolean includeOwner,
			String inSchemaMapping, boolean loadDml, String targetVersion, Writer out)
			throws IOException, SQLException, Exception {
		dta.processObjects(objects);
		out.write(queries.getSQL(TEMPLATE_HEAD));
		out.append('\n');

		StringWriter acc = new StringWriter();
		olapXML.exportXml(acc, dta.getOLAPObjects(), null,
				createOptions(includeOwner, inSchemaMapping, targetVersion));

		out.append(resources.getString("EXPORT_TO_PLSQL_OLAP_OBJECT",
				dta.getQualifiedWorkspace()));
		out.append('\n');
		PLSQLForXMLGenerator.writePLSQLPieces(acc.toString(), out,
				queries.getSQL(APPEND_XML), queries.getSQL(APPEND_XML_END),
				true);
		out.append('\n');
		out.append(queries.getSQL(IMPORT));
		out.append('\n');
		boolean attachState = false;
		// The DML section is written whenever loadDml is true; with no DML objects only its label,
		// ATTACH and DETACH appear.
		if (loadDml) {
			try {
				// check if AW is already attached
				if (DMLObject.getAWAttachModeInSession(conn,
						dta.getQualifiedWorkspace()) != null)
					attachState = true; // already attached to some mode
				else // not attached
					DMLObject.runDML(conn, "ATTACH_AW_RO_FIRST",
							dta.getQualifiedWorkspace());

				List<DMLObject> dmlObjects = dta.getDMLObjects();
				String appendDML = queries.getSQL(APPEND_DML);
				String appendDMLEnd = queries.getSQL(APPEND_DML_END);
				out.append(resources.getString("EXPORT_TO_PLSQL_DML"));
				out.append("\n");

				// ATTACH, DML_PROGRAM and DETACH are format strings filled with the qualified
				// workspace name; each DML object gets START_DML, its definition in APPEND_DML
				// pieces, then DML_PROGRAM.
				out.append(String.format(queries.getSQL(ATTACH),
						dta.getQualifiedWorkspace()));
				for (DMLObject object : dmlObjects) {
					out.append(queries.getSQL(START_DML));
					out.append('\n');
					PLSQLForXMLGenerator.writePLSQLPieces(
							object.fetchDefinition(), out, appendDML,
							appendDMLEnd, false);
					out.append(String.format(queries.getSQL(DML_PROGRAM),
							dta.getQualifiedWorkspace()));
					out.append('\n');
				}
				out.append(String.format(queries.getSQL(DETACH),
						dta.getQualifiedWorkspace()));
				out.append('\n');

			} finally {
				if (!attachState) // if we initiated the attachement then detach
					DMLObject.runDML(conn, "DETACH_AW",
							dta.getQualifiedWorkspace());
			}
		}
		out.append(queries.getSQL(TEMPLATE_END));
	}

	private OLAPXMLExportOptions createOptions(boolean includeOwner,
			String inSchemaMapping, String targetVersion) {
		// Both exports drop the ETAttrPrefix and TablespaceName attributes from the generated XML.
		OLAPXMLExportOptions options = new OLAPXMLExportOptions(includeOwner,
				inSchemaMapping, targetVersion);
		options.addSuppressAttribute("ETAttrPrefix");
		options.addSuppressAttribute("TablespaceName");
		return options;
	}

	/**
	 * Must be called before saveToPLSQL, which reads these fragments.
	 */
	public void addQueries(Queries queries) {
		this.queries = queries;
	}
}
