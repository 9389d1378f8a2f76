package oracle.olap.ddl;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.syntax.SyntaxTree;
import oracle.olap.syntax.SyntaxVisitor;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.SyntaxObject;

/**
 * Knows how to process SQL expression tokens
 */
 
public class SQLExpressionTokenGenerator extends TokenGenerator {
 
	private static final Logger LOG = Logger.getLogger(SQLExpressionTokenGenerator.class.getName());
	private String token;	
	private static final String DOUBLE_QUOTE = "\""; //$NON-NLS-1$
	// Result of the last processed expression
	private static String processed;
	/**
	 * Set by the syntax visitor and cleared at the start of each processExpression call.
	 */
	private boolean isCubeSQLReserved;
	
	public SQLExpressionTokenGenerator(String token) {
		this.token = token;
	}
	
	/**
	 * SQLExpression is so cleverly implemented in the Unsupported Cube DDL generator that it would rip off any keywords specified in the expression
	 * including identifiers/words that are syntactically the same as a SQL keyword.
	 *
	 * The cases when this may occur ...
	 * 1) When mapQuery is used to create an object based off a map table. 
	 * 2) When we have a MappedDatasource that points us to an object in the schema where the name might be a reserved word
	 * 
	 * When writing test cases for this code, .. make sure you run through the list of SQL keywords .. just in case I missed something
	 */	 
	
		public void generateToken(TokenContext tokenContext) {
		// Get the current object
		Object object = tokenContext.getObject();
		if (object instanceof DBObject) {
			String objectName = null;
			String parentName = null;
			Schema parentSchema = null;
			
			// TODO: Can we get this info elsewhere?? This seems patchy.
			DBObject parent = null;
			if (object instanceof AbstractChildDBObject) {
				AbstractChildDBObject childDBObject = (AbstractChildDBObject)object;
				// The schema comes only from the parent's "schema" property; a missing parent or
				// schema leaves parentName null.
				parent = childDBObject.getParent();
				if (parent != null){
					parentSchema = (Schema) parent.getProperty("schema"); //$NON-NLS-1$ - really important to be very careful
				}
			}	
			if (parentSchema != null) {
				parentName = parentSchema.getName();
			}
			String expression = (String)tokenContext.getPropertyValue(token);
			objectName = processExpression(parentName, expression);			
			tokenContext.append(objectName);
		} else {
			tokenContext.append(object);
		}
	}

    /**
     * Make sure that the expression is encoded 
     * @param schema name of the schema the expression belongs to
     * @param expression the expression to process
     * @return the modified expression after processing the encoding
     */
	private String processExpression(final String schema, String expression) {
		isCubeSQLReserved = false;
		processed = expression;
		// A null or empty expression becomes an empty quoted identifier, the two characters "".
		if (expression == null || expression.isEmpty())
			return "\"\""; //$NON-NLS-1$
		
		// Take a look at the structure of the expression to determine which tags, if any need to be quoted
		// An example of the structure for String key2=(6-char(channel_id)) and character(channel_id, 6) is ...
		// expressionCall-=spec='key2=(6-char(CHANNEL_ID)) and character(CHANNEL_ID,6)'/
		//    expressionCall-=expressionReference-=dbObject-&
		//    expressionCall-=algebraExpression-=expressionSpec-=expressionWrapper-=algebraCondition-=operation-=operation/
		//                                                                                       /boolOp=AND/
		//                                                                                       &func1-=operation/
		//                                                                                       &func3-=character-=column-=column/spec=CHANNEL_ID/
		//                                                                                                        /number-=intConstant/value=6/
		//    expressionCall-=expressionReference-=spec=column/spec=KEY2/
		// It seems that NameTokens get prefixed with a ? (if the string representation 
		// of the function name equals the name of a registered procedure, we prepend a '?'
		// CHARACTER is the name of a function
        final Set<String> quotedRelationalObjects = new HashSet<String>();
        // if a mapQuery referred to a more complicated object. Fail everything
		if (token.endsWith("mapQuery")) {
			boolean isSQLKeyword = false;
			if ( ReservedWordsSyntaxHandler.IsOLAPIReservedWord(schema, expression) || ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(expression)) {
				isSQLKeyword = true;
			}
			if (!expression.startsWith("\"")) {
				// If ALL words are uppercase and we do not find any periods - it is safe to assume that it is a normal SQL query under the map source
				if (!expression.toUpperCase().equals(expression) || expression.indexOf(".") != -1) {
					isSQLKeyword = true;
				} 
				if (isSQLKeyword) {
					processed = String.format(DOUBLE_QUOTE + "%s" + DOUBLE_QUOTE, expression); //$NON-NLS-1$
				}
			}
		}
		else {
			try {
				// If parsing fails, the failure is logged and the expression is returned
				// unchanged.
				SyntaxObject syntaxObject = SyntaxObject.fromSyntax(expression, null, null);
				try {
					SyntaxTree.Traverse(syntaxObject, new SyntaxVisitor() {
						@Override
						public void visit(SyntaxObject object) throws SQLException {
							if (object instanceof ColumnExpression) {
								ColumnExpression columnExpression = (ColumnExpression)object;
								String objColumnSource = columnExpression.getQuery().getName();
								String str = null;
								// example: [EXPRESSION_REFERENCE .THE_OBJECT  = SYS.CATEGORY_LU.ID
								if (objColumnSource.startsWith(schema + ".")) {
									// Strips the schema and its dot: with schema GLOBAL,
									// GLOBAL.UNITS_FACT loses 6 + 1 characters and gives
									// UNITS_FACT.
									str = objColumnSource.substring(schema.length() + 1, objColumnSource.length());
									// Only handle the quoted strings if there are spaces in the string
									if (str.startsWith("\"") && str.indexOf(" ") != -1) {
										quotedRelationalObjects.add(str);
									}
									if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(str)) {
										isCubeSQLReserved = true;
									}
								} else {
									if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(objColumnSource)) {
										isCubeSQLReserved = true;
									}
								}
								str = columnExpression.getColumnName();
								if (str.startsWith("\"") && str.indexOf(" ") != -1) {
									quotedRelationalObjects.add(str);
								}
								if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(str)) {
									isCubeSQLReserved = true;
								}
							}
						}
					});
				} catch (SQLException ex) {
					// A visitor failure is logged, and processing continues with what was
					// collected so far.
					LOG.log(Level.WARNING, ex.getMessage(), ex);
				}
				for (String relationalObject : quotedRelationalObjects) {
					// Each match gets one more pair of double quotes, so "MY UNITS FACTS" becomes
					// ""MY UNITS FACTS"". The name is matched as literal text.
					processed = processed.replace(relationalObject, (DOUBLE_QUOTE + relationalObject + DOUBLE_QUOTE));
				}
				// Need to add the double-quotes if it is a reserved word OR if the root object is NOT a column.
				if (isCubeSQLReserved || !(syntaxObject instanceof ColumnExpression)) {
					// This quotes the original expression, which discards the replacements made
					// just above. The test pairs below expect UNITS_FACT.SALES+1 to become
					// "UNITS_FACT.SALES+1".
					processed = String.format(DOUBLE_QUOTE + "%s" + DOUBLE_QUOTE, expression); //$NON-NLS-1$
				}
			} catch (Exception ex) {
				LOG.log(Level.WARNING, ex.getMessage(), ex);
			}
		}
		return processed;
	}

	@Override
	public Object evaluateToken(TokenContext tokenContext) {
		return true;
	}
	
	/**
	 * Test the parser.
	 * 
	 * @param args unused
	 */
	public static void main(String[] args)
	{
		// Pairs of input and expected processExpression output, evaluated against schema GLOBAL.
		String[] identifiers = new String[] {
				"MEASURE", "\"MEASURE\"",//This is a ReservedWord
				"\"MY UNITS FACTS\".SALES", "\"\"MY UNITS FACTS\"\".SALES",// Almost there .. 
				"UNITS_FACT.SALES+1", "\"UNITS_FACT.SALES+1\"", 
				"TIME.MEASURE > 1", "\"\"TIME\".\"MEASURE\" > 1\"" //Need to fix this .. 
			};
			
			for (int i = 0; i < identifiers.length; i +=2) {			
				// An empty token never ends in mapQuery, so every test input goes through the
				// parsing branch.
				SQLExpressionTokenGenerator generator = new SQLExpressionTokenGenerator("");
				//Choose GLOBAL as the schema for testing
				String result = generator.processExpression("GLOBAL", identifiers[i]); 
				System.out.print(String.format("%s=%s", identifiers[i], result));
				if (!result.equals(identifiers[i+1]))
					System.out.print("  *** Failed");
				System.out.println();			
			}
	}
}
