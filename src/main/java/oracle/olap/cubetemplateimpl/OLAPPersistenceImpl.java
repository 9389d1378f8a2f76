/*
 * Persistence and error-localising callback for a template import: commit clears the error flag,
 * while rollback and clearCache do nothing. Any stored commit warning is reported as non-fatal,
 * with a localised title and message.
 */
package oracle.olap.cubetemplateimpl;

import oracle.olap.app.Resources;
import oracle.olap.app.metadata.ErrorLocalizer;
import oracle.olap.app.metadata.OLAPPersistence;
import oracle.olapi.transaction.CommitWarningsException;

public class OLAPPersistenceImpl implements OLAPPersistence, ErrorLocalizer {

	private boolean hasError;
	private CommitWarningsException exception;
	private final Resources resources;
	
	public OLAPPersistenceImpl(final Resources r) {
	  this.resources = r;
	}
	
	@Override
	public void commit() throws Exception {
		// Each commit resets the flag that hasError reports.
		hasError = false;
	}

	@Override
	public void rollback() throws Exception {
		
	}

	@Override
	public void clearCache() {
		
	}

	@Override
	public String getLocalizedTitle() {
		return this.resources.getString("CONFIG.DIALOG.TRACE.WARNING");
	}

	@Override
	public String getLocalizedMessage() {
		// The stored exception's error text fills the localised warning message.
		return this.resources.getString("IMPORT.XML.WARNING", this.exception.getErrorText());
	}

	@Override
	public Exception getException() {
		return exception;
	}

	@Override
	public boolean isFatal() {
		// Commit warnings never stop the import.
		return false;
	}

	@Override
	public boolean hasError() {
		return hasError;
	}

}
