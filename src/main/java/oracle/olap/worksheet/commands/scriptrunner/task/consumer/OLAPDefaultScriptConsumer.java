package oracle.olap.worksheet.commands.scriptrunner.task.consumer;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetTaskResultPanel;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputDockableFactory;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputPane;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ITabListener;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPArb;
import oracle.olap.worksheet.commands.scriptrunner.task.OLAPScriptRunnerPanel;

/**
 * Script consumer that buffers script output and writes it into the
 * OLAPScriptRunnerPanel used in the OLAP Worksheet.
 */
public class OLAPDefaultScriptConsumer implements IScriptConsumer {

	StringBuffer m_inputBuffer = null;
	OLAPScriptRunnerPanel m_panel = null;
	WorksheetContext m_ctx = null;
	private int m_count = 0; // counts number of times script consumer has
								// received data from buffer

	/**
	 * Create a new instance.
	 * 
	 * @param name
	 *            name passed to the result panel
	 * @param ctx
	 *            the worksheet context
	 * @param listener
	 *            listener added to the result panel's tab
	 */
	public OLAPDefaultScriptConsumer(String name, WorksheetContext ctx,
			ITabListener listener) {
		m_ctx = ctx;
		m_inputBuffer = new StringBuffer();
		m_panel = new OLAPScriptRunnerPanel(name, m_ctx);
		m_panel.addTabListener(listener); // Add listener to close tab
	}

	@Override
	public void restart() {
		// Not used
	}

	@Override
	public void finish() {
		// print whatever is left in the buffer
		if (m_inputBuffer.length() > 0) {
			printToUI(m_inputBuffer);
			m_count = 0;
			m_inputBuffer.setLength(0);
		}
	}

	/**
	 * Results are buffered and flushed together when one ends with the force_print tag or more
	 * than 100 ms have passed since the last timed flush. Because of short-circuit evaluation, a
	 * tagged result does not reset that timer. A result equal to the PLSQL.4 message is replaced
	 * by the pending DBMS output plus the completion message.
	 */
	@Override
	public void consumerItermediateResult(String string) {
		// detect if time to print the buffer
		if (string.endsWith("force_print") || timeToPrint()) {
			// append after removing the force_print tag
			String printString = trimToForcePrint(string);
			// skip blank results
			if (!printString.trim().equals("")) {
				// if it is, replace with current DBMSOutput
				if (printString.equalsIgnoreCase(Messages.getString("PLSQL.4"))) { //$NON-NLS-1$
					// DBMSOUTPUT command success so pull output and append it
					String resultString = DBUtil.getInstance(
							m_ctx.getConnectionName()).getDBMSOUTPUT();
					// When the connection returns no DBMS output, fall back to whatever text the
					// DBMS Output pane already holds.
					if (resultString.trim().length() == 0) {
						String paneResult = DbmsOutputPane.getInstance(
								DbmsOutputDockableFactory.getDbmsDockable())
								.getOutputText();
						if (paneResult != null) {
							resultString = paneResult;
						}
					}
					printString = resultString
							+ OLAPArb.get("OLAP_WORKSHEET_COMMAND_COMPLETION_MESSAGE") + "\n"; //$NON-NLS-1$
				}
				m_inputBuffer.append(printString + "\n"); //$NON-NLS-1$
			}
			// The buffer is printed even when the current result was blank, so results buffered
			// earlier still reach the panel.
			printToUI(m_inputBuffer);
			// reset for next batch
			m_count = 0;
			// The buffer can be cleared right away because the runnable copied its characters when
			// it was constructed.
			m_inputBuffer.setLength(0);
		} else {
			// not time to print yet, buffer this result
			if (!string.endsWith("force_print")) {
				// if it is, replace with current DBMSOutput
				if (string.equalsIgnoreCase(Messages.getString("PLSQL.4"))) { //$NON-NLS-1$
					// DBMSOUTPUT command success so pull output and replace it
					String resultString = DBUtil.getInstance(
							m_ctx.getConnectionName()).getDBMSOUTPUT();
					if (resultString.trim().length() == 0) {
						String paneResult = DbmsOutputPane.getInstance(
								DbmsOutputDockableFactory.getDbmsDockable())
								.getOutputText();
						if (paneResult != null) {
							resultString = paneResult;
						}
					}
					string = resultString
							+ "\n" + OLAPArb.get("OLAP_WORKSHEET_COMMAND_COMPLETION_MESSAGE"); //$NON-NLS-1$
				}
				m_inputBuffer.append(string + "\n"); //$NON-NLS-1$
				m_count++;
			}
		}

	}

	private long lastDisplayTime = 0;
	private int millisecondsToWait = 100;

	/**
	 * This returns true at most once per window and records the time only then. For example, with
	 * the last display at 1000, a call at 1100 returns false and one at 1101 returns true.
	 */
	private boolean timeToPrint() {
		long currentTime = System.currentTimeMillis();
		if (currentTime > (lastDisplayTime + millisecondsToWait)) {
			lastDisplayTime = currentTime;
			return true;
		}
		return false;
	}

	/**
	 * The string is cut at the first occurrence of the tag, so any text after it is dropped. A
	 * string without the tag is returned unchanged.
	 */
	private String trimToForcePrint(String string) {
		final String FORCE_PRINT = "force_print"; //$NON-NLS-1$
		String printString = string;
		int index;

		index = string.indexOf(FORCE_PRINT);
		if (index >= 0) {
			printString = string.substring(0, index);
		}
		return printString;
	}

	private void printToUI(StringBuffer line) {

		printAllToUI(line);
	}

	private void printAllToUI(StringBuffer line) {
		Runnable updateTextArea = new pushTextToEDT(line);
		// Off the EDT the update is queued with invokeLater, so successive flushes are applied in
		// the order they were posted.
		if (SwingUtilities.isEventDispatchThread()) {
			updateTextArea.run();
		} else {
			SwingUtilities.invokeLater(updateTextArea);
		}
	}

	private class pushTextToEDT implements Runnable {
		private char[] m_chars = null;
		private int m_stringBufferSize = 0;

		public pushTextToEDT(StringBuffer line) {
			getChars(line);
		}

		private void getChars(StringBuffer line) {
			m_stringBufferSize = line.length();
			m_chars = new char[m_stringBufferSize];
			line.getChars(0, m_stringBufferSize, m_chars, 0);
		}

		@Override
		public void run() {
			final BasicDocument doc = getDocument();

			if (doc != null) {
				doc.getTextBuffer().append(m_chars);
				// Moving the caret is deferred to a later event, so it runs after the appended
				// text is in the document.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getBasicEditorPane().setCaretPositionCenter(
								doc.getLineStartOffset(doc.getLineCount()));
					}
				});
			}

		}

	}

	@Override
	public WorksheetTaskResultPanel getPanel() {
		return m_panel;
	}

	private BasicEditorPane getBasicEditorPane() {
		return m_panel.getTextPane();
	}

	private BasicDocument getDocument() {
		return getBasicEditorPane() != null ? (BasicDocument) getBasicEditorPane()
				.getDocument() : null;
	}
}
