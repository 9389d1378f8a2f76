package oracle.olap.ddl;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.olap.cubedimension.model.CubeDimensionAttributeMap;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

/**
 * This class knows how to deal with the %name% token when used in TemplateDDLGenerator
 */
public class NameTokenGenerator extends TokenGenerator {
	public static final String TOKEN = "name";
	public static final String LEVEL_NAME_TOKEN = "level/name";
	public static final String ATTRIBUTE_NAME_TOKEN = "attribute/name";
	
	private String token;
	
	/**
	 * The token picks the property read in the second branch; any token ending in "name" in any
	 * case takes the first branch instead.
	 */
	public NameTokenGenerator(String token) {
		this.token = token;
	}
	
	@Override
	public void generateToken(TokenContext tokenContext) {
		Object object = tokenContext.getObject();		
		if (object instanceof DBObject) {
			// This is a case-insensitive suffix test, so name, level/name and dimensionalityName
			// all land here and read the name property.
			if (token.toLowerCase().endsWith(TOKEN)) {
				// This is the name property of a cube dimension object 				
				String name = (String) tokenContext.getPropertyValue("name"); //$NON-NLS-1$
				
				// Levels replace the name property with the original level name, and attribute
				// maps replace it with their attribute's name.
				if (object instanceof CubeDimensionHierarchyLevel) {
					CubeDimensionHierarchyLevel level = (CubeDimensionHierarchyLevel)object;
					// Use the original level name
					name = level.getLevel().getOriginalLevelName();
				}
				
				if (object instanceof CubeDimensionAttributeMap) {
					CubeDimensionAttributeMap attributeMap = (CubeDimensionAttributeMap)object;
					name = attributeMap.getAttribute().getName();
				}
	
				// Only reserved words are quoted; mixed-case names are written unchanged.
				if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(name)) {
					name = String.format("\"" + "%s" + "\"", name);
				}

				tokenContext.append(name);
			}
			else {
				// Look for the unaltered level/name token and attribute/name token
				String name = (String)tokenContext.getPropertyValue(token);
				// This code is referring to the token data source syntax.

				if (!name.startsWith("\"")){
					// An unquoted dotted name is quoted as a whole if any part is reserved. Names that
					// are already quoted or have no dot are written unchanged.
					String[] splitStr = name.split("\\."); //$NON-NLS-1$
					boolean isCubeSQLReservedWord = false;
					if (splitStr.length > 1) {
						for (int i = 0; i < splitStr.length; i++) {
							// We do not have the luxury of distinguishing between level names and column names
							if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(splitStr[i])) {
								isCubeSQLReservedWord = true;
								break;
							}
						}
						if (isCubeSQLReservedWord)
							name = String.format("\"" + "%s" + "\"", name);
					}
				}
				tokenContext.append(name);
			}
		} else {
			// When the context object is not a DBObject, the object itself is appended.
			tokenContext.append(object);
		}
	}

	@Override
	public Object evaluateToken(TokenContext paramTokenContext) {
		return true;
	}

}
