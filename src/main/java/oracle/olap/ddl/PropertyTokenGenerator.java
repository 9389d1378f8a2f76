package oracle.olap.ddl;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

/**
 * We have a case where we have a property of partitionDimension, partitionHierarchy, partitionLevel.
 * Built in TokenGenerator has reserved word handling. Identifier class has reserved word handling. 
 * Unsupported Cube DDL Generator - does not have any reserved word handling so this class handles them. 
 */
class PropertyTokenGenerator extends TokenGenerator {
    /**
     * The property read from the token context, fixed when the generator is registered.
     */
    private String propertyName;

	public PropertyTokenGenerator(String propertyName) {
		this.propertyName = propertyName;
	}

	@Override
	public void generateToken(TokenContext tokenContext) {
		// The value is quoted only when it is a CubeSQL reserved word; mixed-case values pass
		// through unchanged.
		String propertyName = (String) tokenContext.getPropertyValue(this.propertyName); //$NON-NLS-1$
		if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(propertyName)) {
			propertyName = String.format("\"" + "%s" + "\"", propertyName); //$NON-NLS-1$
		}
		tokenContext.append(propertyName);
	}

	@Override
	public Object evaluateToken(TokenContext tokenContext) {		
		return true;
	}
}
