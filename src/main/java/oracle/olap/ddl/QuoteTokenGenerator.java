package oracle.olap.ddl;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;

/**
 * When we need to replace ' with '' for enclosing a token with singular quotes
 */
class QuoteTokenGenerator extends TokenGenerator {
    /**
     * The property read from the token context, fixed when the generator is registered.
     */
    private String propertyName;

	public QuoteTokenGenerator(String propertyName) {
		this.propertyName = propertyName;
	}

	@Override
	public void generateToken(TokenContext tokenContext) {
		// The value must be non-null. Doubling turns it's into it''s, so it stays inside a
		// single-quoted literal.
		String propertyName = ((String) tokenContext.getPropertyValue(this.propertyName)).replaceAll("\'","\'\'"); //$NON-NLS-1$
		tokenContext.append(propertyName);
	}

	@Override
	public Object evaluateToken(TokenContext tokenContext) {		
		return true;
	}
}
