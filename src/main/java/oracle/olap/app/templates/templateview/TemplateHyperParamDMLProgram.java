package oracle.olap.app.templates.templateview;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.editor.EditorManager;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.app.hyper.HyperLabelActionListener;
import oracle.olap.app.olapmetadata.AnalyticWorkspace;
import oracle.olap.app.olapmetadata.MetadataChange;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.dml.DMLObject;
import oracle.olap.dml.DMLProgram;
import oracle.olap.dml.NewDMLProgram;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * A combo of the cube's AW programs with a trailing "New Program" placeholder. The "..." label
 * opens the selected program, or creates one when the placeholder is selected.
 */
public class TemplateHyperParamDMLProgram extends TemplateHyperParamCombo {
	private final static Logger LOG = Logger.getLogger(TemplateHyperParamDMLProgram.class.getName());
	private final static ParseNode pattern =  new ParseNode("dmlprogram", Type.DMLPROGRAM.toString(), false );
	private final JPanel gui;
	private final HyperLabel dots;
	// Used to determine if option is "New Program . . ." in list
	private final DMLProgram newProgram = new DMLProgram(null, null, null, OLAPArb.getString("EXPRESSION_EDITOR_NEW_PROGRAM"));

	static {
		pattern.addParamName("dmlprogram"); // Assign param
	}

	static class SQLDetails {
		final String sqldataType;
		final String returnStatement;

		public SQLDetails(String s, String d) {
			sqldataType = s;
			returnStatement = d;
		}

	}

	// DML data type -> SQL data type and a sample return statement for the generated body
	static final HashMap<String, SQLDetails> dmlTosql = new HashMap<String, SQLDetails>();
	static {
		// Keys are exact upper-case DML type names. A program whose type has no entry here is
		// never created by createProgram.
		dmlTosql.put("BOOLEAN",	new SQLDetails("NUMBER(1)",	"return 1"));

		dmlTosql.put("DATE",	new SQLDetails("DATE",		"return 'DATE'"));
		dmlTosql.put("DATETIME",new SQLDetails("DATE",		"return 'DATETIME'"));
		dmlTosql.put("DECIMAL", new SQLDetails("DECIMAL(5,2)",	"return 1.1"));

		dmlTosql.put("ID",		new SQLDetails("NUMBER",	"return 1"));
		dmlTosql.put("INTEGER", new SQLDetails("INTEGER",	"return 1"));
		dmlTosql.put("LONGINTEGER", new SQLDetails("NUMBER", "return 1"));
		dmlTosql.put("NTEXT",	new SQLDetails("NCLOB",		"return 'nclob'"));
		dmlTosql.put("NUMBER",	new SQLDetails("NUMBER",	"return 1"));
		dmlTosql.put("SHORTINTEGER", new SQLDetails("NUMBER","return 1"));
		dmlTosql.put("SHORT",	new SQLDetails("NUMBER",	"return 1"));

		dmlTosql.put("TEXT",	new SQLDetails("CLOB",		"return 'clob'"));
	}

	/*
	 * Select the program given as a ParseNode ('aw!program') or as a plain name
	 */
	public boolean setValue(Object value) {
		String programName = null;
		if (value instanceof ParseNode) {
			ParseNode pn = (ParseNode) value;
			if (Type.valueFrom(pn.getType()) == Type.DMLPROGRAM) {
				String nodeValue = pn.getValue();
				// Skip the opening quote or the 'aw!' prefix, drop the closing quote
				int start = nodeValue.indexOf('!');
				// For example, 'MYAW!PROG1' gives start 6 and yields PROG1, while 'PROG1' starts
				// after the quote and also yields PROG1.
				if (start == -1)
					start = 1;
				else
					start++;
				programName = nodeValue.substring(start, nodeValue.length() - 1);
			}
		} else {
			programName = String.valueOf(value);
		}
		if (programName != null) {
			// The cached AW is searched first, then the updated programs. An unknown name leaves
			// the selection unchanged.
			String awName = getTemplateContext().getCube().getAWName();
			AnalyticWorkspace aw = getTemplateContext().getSchema().findAW(awName);
			DMLProgram program = (aw != null) ? aw.findDMLProgram(programName) : null;
			if (program == null) {
				HashMap updatedDMLPrograms = getTemplateContext().getUpdatedDMLPrograms();
				if ((updatedDMLPrograms != null) && updatedDMLPrograms.containsKey(programName))
					program = (DMLProgram) updatedDMLPrograms.get(programName);
			}
			if (program != null)
				setSelectedElement(program);
		}
		// The result is false in every case.
		return false;
	}

	/*
	 * Set up the Combo gui Panel with combo and ellipses to 
	 * open program in editor 
	 */
	public TemplateHyperParamDMLProgram() {
		newProgram.setDataType("DECIMAL");
		
		// hyperCombo is created by the superclass constructor
		ListCellRenderer renderer = hyperCombo.getRenderer();

		// Renderer displays the program name
		hyperCombo.setRenderer(new ListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(
					JList paramJList, Object paramObject, int paramInt,
					boolean paramBoolean1, boolean paramBoolean2) {
					// Every model entry must be a DMLProgram, or this cast fails.
					DMLProgram dml = (DMLProgram) paramObject;
					
					Component listCellRendererComponent = 
							renderer.getListCellRendererComponent(
								paramJList, dml.getName(), paramInt, paramBoolean1, paramBoolean2);
					return listCellRendererComponent;
			};		
		});
		

		this.gui = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		gui.add(hyperCombo);
		this.dots = new HyperLabel("...");
		gui.add(dots);
		dots.addActionListener(new HyperLabelActionListener() {
			@Override
			public void actionPerformed(Object paramObject, String paramString) {
				displaySource();
			}
		});
	}

	/*
	 * Opens editor if combo item is not "New Program . . ." See newProgram data
	 * member.
	 */
	private void displaySource() {
		final DMLProgram dml = (DMLProgram) getValue();
		
		// This is an identity check against the placeholder instance, not equals.
		if (dml == newProgram) {
			createProgram();
		} else {
			final String schemaName = getTemplateContext().getSchema().getName();
			final Connection conn = getTemplateHyperContext().getConnection();
			final Connections conns = Connections.getInstance();
			final String connid = conns.getConnectionName(conn);
			final URL programUrl = NewDMLProgram.buildProgramURL(connid, schemaName,
					dml.getAWName(), dml.getName());
			EditorManager.getEditorManager().openDefaultEditorInFrame(programUrl);
		}
	}

	/*
	 * Return the width needed to correctly display combo with button
	 */
	public int getPixelSize(int charSize) {
		FontMetrics fontMetrics = this.dots.getFontMetrics(this.dots.getFont());
		// The combo text width plus the "..." width; the 3-pixel FlowLayout gap is not counted.
		int stringWidth2 = fontMetrics.stringWidth("...");
		int stringWidth1 = super.getPixelSize(charSize);
		return stringWidth1 + stringWidth2;
	}

	/*
	 * Return the DML program panel with combo and editor button
	 */
	public Component getComponent() {
		return this.gui;
	}

	/*
	 * Default error message when parameter is not valid
	 */
	public String getErrorMessage() {
		return OLAPArb.getString("EXPRESSION_EDITOR_ERROR_NO_DML_PROGRAM");
	}

	/*
	 * Get the expression with 'aw!dml' format
	 */
	public String getExpression() {
		final DMLProgram dml = (DMLProgram) getSelectedElement();
		if (dml != null) {
			// For example, AW MYAW and program PROG1 give 'MYAW!PROG1', the form setValue parses.
			// With no selection the result is ''.
			return String.format("'%s!%s'", dml.getAWName(), dml.getName());
		} else
			return "''";
	}

	public ParseNode getPattern() {
		return pattern;
	}

	/*
	 * User has clicked something in the list. Based on click, either one of dml
	 * programs or the option to create a new dml program
	 */
	public void itemStateChanged(ItemEvent ie) {
		// The placeholder triggers creation only when it is selected and real programs also exist.
		// As the only entry, it goes to the base handler like any item.
		if ((ie.getItem() == newProgram) && (ie.getStateChange() == ItemEvent.SELECTED)
				&& (getComboBoxModel().getSize() > 1))
			createProgram();
		else
			super.itemStateChanged(ie);
	}

	/*
	 * Prompts for a new DML program, creates it in the analytic workspace,
	 * opens it in the editor and selects it in the combo.
	 */
	private void createProgram() {
		final NewDMLProgram proglib = NewDMLProgram.getInstance();
		String schemaName = getTemplateContext().getSchema().getName();
		String awName = getTemplateContext().getCube().getAWName();
		Connection conn = getTemplateHyperContext().getConnection();
		String conid = Connections.getInstance().getConnectionName(conn);
		
		// A null from the dialog ends the method with nothing changed.
		DMLProgram program = proglib.spawnDialog(conn, schemaName, awName, true);
		boolean attachedToSession = false;

		if (program != null) {
			// Default body returning a value of the program's data type
			String sb = "\"Create function returning ";
			// A data type missing from dmlTosql skips creation silently.
			SQLDetails d = dmlTosql.get(program.getDataType());
			if (d != null) {
				sb += program.getDataType();
				// For example, DECIMAL gives a body of "\"Create function returning DECIMAL"
				// followed by a line "return 1.1".
				program.setBody(sb + "\n" + d.returnStatement);
				String objectSpecificCreateCommands = program.getObjectSpecificCreateCommands();
				StringBuffer sb1 = new StringBuffer();
				sb1.append(objectSpecificCreateCommands);
				sb1.append(String.format("ld %s;", program.getDescription()));

				StringBuilder qualifiedAw = new StringBuilder();
				qualifiedAw.append(schemaName).append('.').append(awName);

				try {
					// Attach AW only if it is not already attached; fail if attached read-only
					String mode = DMLObject.getAWAttachModeInSession(conn, qualifiedAw.toString());
					Exception awRO = new Exception(OLAPArb.format("SAVE_PROGRAM_ERROR_AW_ATTACHED_RO",
							qualifiedAw.toString()));
					// The exception is built every time but thrown only for a read-only attach,
					// where the generic catch logs and shows it.
					if ((mode != null) && (mode.equalsIgnoreCase("RO")))
						throw awRO;

					// The AW is attached only when no attach mode is found. The flag ensures the
					// finally block detaches only what this method attached.
					if (mode == null) {
						DMLObject.runDML(conn, "ATTACH_AW", qualifiedAw.toString());
						attachedToSession = true;
					}
					// The create, UPDATE_AW and commit all run before the cached schema and the
					// combo change, so a failure leaves the combo as it was.
					DatabaseUtils.ExecuteSPL(conn, sb1.toString()); // create function/program
					DMLObject.runDML(conn, "UPDATE_AW", qualifiedAw.toString());
					conn.commit();
					getTemplateContext().getSchema().findAW(awName).addDMLProgram(program);
					proglib.spawnEditor(proglib.createNode(conn, conid, program, schemaName));
					
					// Display program
					this.addElement(program);
					// The program is added before it is selected, because selecting an element
					// missing from the model returns false.
					this.setSelectedElement(program);

					OLAPMetadataCache.recordMetadataChange(conid, schemaName,
							new MetadataChange(program.getAWName(), program.getName(), Type.DMLPROGRAM));
					OLAPMetadataCache.getUpdatedSchema(conid, schemaName);
				} 
				catch (SQLException e) {
					LOG.log(Level.SEVERE, "SQL Error creating DML program", e);
					JOptionPane.showMessageDialog(gui, e.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE);
				}
				catch (IOException e) {
					LOG.log(Level.SEVERE, "IO Error creating DML program", e);
					JOptionPane.showMessageDialog(gui, e.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception e) {
					LOG.log(Level.SEVERE, "Error creating DML program", e);
					JOptionPane.showMessageDialog(gui, e.getLocalizedMessage(), null, JOptionPane.ERROR_MESSAGE);
				}
				finally {
					// A failed detach is logged so it cannot replace an earlier error.
					try {
						if (attachedToSession) {
							DMLObject.runDML(conn, "DETACH_AW", qualifiedAw.toString());
						}
					} catch (Exception e) {
						LOG.log(Level.SEVERE, "Error detaching AW." , e);
					}
				}
			}
		}
	}

	/*
	 * Initial population of the DMLProgram combo; programs without a data type are skipped
	 */
	public void init() {
		this.dots.getFontMetrics(this.dots.getFont()).stringWidth("...");
		String awName = getTemplateContext().getCube().getAWName();
		AnalyticWorkspace aw = getTemplateContext().getSchema().findAW(awName);
		List<DMLProgram> dmlPrograms = new ArrayList<DMLProgram>();

		HashMap updatedDMLPrograms = getTemplateContext().getUpdatedDMLPrograms();
		// When updated programs exist they replace the AW's list entirely. The placeholder is
		// appended last, after programs without a data type have been skipped.
		if ((updatedDMLPrograms == null) && (aw != null)) 
			dmlPrograms = aw.getDMLPrograms();
		else if (updatedDMLPrograms != null)
			dmlPrograms = new ArrayList<DMLProgram>(updatedDMLPrograms.values());
		
		for (DMLProgram dml : dmlPrograms) {
			if ((dml.getDataType() != null) && (dml.getDataType().length() > 0))
				this.addElement(dml);
		}
		
		// Add the "New Program . . ." option 
		this.addElement(newProgram);
	}
}
