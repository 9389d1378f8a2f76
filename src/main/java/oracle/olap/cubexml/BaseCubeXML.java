/*
 * Copies description metadata between model objects and XML binding objects, and adjusts
 * identifier quoting in names and column expressions. The constructor reads the database default
 * language once. Only XML descriptions in that language are loaded, and every saved description is
 * tagged with it. Saving consults the shared MetadataContext so that only changed fields, or all
 * fields of an object with no original, are written. Expression handling parses the text to find
 * its source, storing the result in a static field that all calls share, then strips quotes that
 * quoteRequired judges unnecessary.
 */
package oracle.olap.cubexml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.olap.db.IdentifierElement;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.db.model.Descriptions;
import oracle.olap.syntax.SyntaxTree;
import oracle.olap.syntax.SyntaxVisitor;
import oracle.olap.xmlbind.Description;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.SyntaxObject;

public abstract class BaseCubeXML {

    private static final Logger LOG = Logger.getLogger(BaseCubeXML.class.getName());
    /**
     * If the lookup fails this stays empty, so loading accepts only descriptions with an empty
     * language and saved descriptions carry an empty language.
     */
    protected String defaultLanguage = "";

    private MetadataContext metadataContext;
 
    public BaseCubeXML(MetadataContext context) {
    	metadataContext = context;
        // A lookup failure is logged and not rethrown, so construction still succeeds.
        try {
            defaultLanguage = LanguageDBSettings.getDefaultLanguage();
        } catch (Exception e) {
            Logger.getLogger(BaseCubeXML.class.getName()).log(Level.SEVERE,"Error getting the default language",e);
        }
    }

    public MetadataContext getMetadataContext() {
		return metadataContext;
	}

    /**
     * The type is compared case-sensitively with the three tags, and a null value becomes an empty
     * string, so the matching model field is cleared rather than set to null.
     */
    protected void loadDescription(Descriptions p_metaObject, Description p_xmlObject) {
        if (p_xmlObject == null || p_metaObject == null) {
            return;
        }
        if (!p_xmlObject.getLanguage().equalsIgnoreCase(defaultLanguage)) {
            return;
        }
        if (p_xmlObject.getType().equals(XML_SHORT_DESCRIPTION)) {
            String value = p_xmlObject.getValueToFixError1();
            if (value == null) {
                value = "";
            }
            p_metaObject.setShortDescription(value);
        }
        if (p_xmlObject.getType().equals(XML_LONG_DESCRIPTION)) {
            String value = p_xmlObject.getValueToFixError1();
            if (value == null) {
                value = "";
            }
            p_metaObject.setLongDescription(value);
        }
        if (p_xmlObject.getType().equals(XML_DESCRIPTION)) {
            String value = p_xmlObject.getValueToFixError1();
            if (value == null) {
                value = "";
            }
            p_metaObject.setDescription(value);
        }
    }
    
    /**
     * A field is emitted only when it is non-null and either the context marks it modified under
     * its property name or there is no original object; for example, an existing object with only
     * longDescription changed yields a single LongDescription entry.
     */
    protected List<Description> saveDescriptions(Descriptions p_metaObject) {
        List<Description> descriptionList = new ArrayList<Description>();
        String shortDescription = p_metaObject.getShortDescription();
        if (shortDescription != null && (metadataContext.isModified("shortDescription") || metadataContext.getOriginalObject() == null)) {
            Description xmlDescription = new Description();
            xmlDescription.setType(XML_SHORT_DESCRIPTION);
            xmlDescription.setLanguage(defaultLanguage);
            xmlDescription.setValueToFixError1(shortDescription);
            descriptionList.add(xmlDescription);
        }
        String logDescription = p_metaObject.getLongDescription();
        if (logDescription != null && (metadataContext.isModified("longDescription") || metadataContext.getOriginalObject() == null)) {
            Description xmlDescription = new Description();
            xmlDescription.setType(XML_LONG_DESCRIPTION);
            xmlDescription.setLanguage(defaultLanguage);
            xmlDescription.setValueToFixError1(logDescription);
            descriptionList.add(xmlDescription);
        }
        String description = p_metaObject.getDescription();
        if (description != null && (metadataContext.isModified("description") || metadataContext.getOriginalObject() == null)) {
            Description xmlDescription = new Description();
            xmlDescription.setType(XML_DESCRIPTION);
            xmlDescription.setLanguage(defaultLanguage);
            xmlDescription.setValueToFixError1(description);
            descriptionList.add(xmlDescription);
        }
        return descriptionList;
    }
    
    /**
     * True for a name containing a space or any character that toUpperCase changes, so "Sales"
     * needs quotes and "SALES" does not; quote characters themselves are unaffected, and null
     * gives false.
     */
    private static boolean quoteRequired(String name) {
    	if (name != null) {
    		if (name.indexOf(" ") >= 0 || 	!name.toUpperCase().equals(name)) 
    			return true;
    	} 
    	return false;
    }
    /**
     * Two-part names are rebuilt by IdentifierElement; otherwise quotes are dropped unless the
     * original quoted text needs them, so "\"SALES\"" becomes SALES while "\"Sales\"" is returned
     * unchanged.
     */
    protected String processQuery(String name) {
    	String result = name;
    	if (name != null) {
        	IdentifierElement subprocessObject = new IdentifierElement(name, true );
        	if (subprocessObject.getCount() == 2) {
            	result =  subprocessObject.toString();
            } else {
        		result = stripQuotes(name);
        		if (quoteRequired(name)) 
        			result =  name;
            }
    	}
        return  result;
    }
    
    // Drops quotes around the source and the column part when they are not required
    public static String processExpression (String expression) {
    	// The source is unquoted everywhere it occurs (String.replace replaces all matches), then
    	// the part after "source." is unquoted too, so "\"T\".\"COL\"" becomes T.COL.
    	if (expression != null) {
        	String source = getSourceFromExpression(expression);
        	if (source.startsWith("\"")) {
        		String new_source = stripQuotes(source);
        		if (!quoteRequired(source)) {
        			expression = expression.replace(source, new_source);
        			source = new_source;
        		}
        	}
        	if (expression.startsWith(source + ".")) {
        		String rightSide = expression.substring(source.length() + 1, expression.length());
        		if (rightSide.startsWith("\"") && rightSide.endsWith("\"")  && !quoteRequired(rightSide)) {
        			rightSide = stripQuotes(rightSide);
        		}
        		expression = String.format("%s.%s", source,rightSide);
        	}
    	}
    	return expression;
    }
    
    /**
     * Static because the anonymous visitor below must assign to it; it is reset at the start of
     * each call.
     */
    private static String extractedSource;
    /**
     * Each ColumnExpression visited overwrites the result with its query's syntax, so the last one
     * in traversal order wins; null or empty input returns empty, and a parse or traversal failure
     * is logged and returns whatever was found before it.
     */
    public static String getSourceFromExpression(final String expression) {
    	extractedSource = "";
    	if (expression != null && !expression.isEmpty()) {
			try {
				SyntaxObject s = SyntaxObject.fromSyntax(expression, null, null);
				SyntaxTree.Traverse(s, new SyntaxVisitor() {
					public void visit(SyntaxObject so) throws SQLException {
						if (so instanceof ColumnExpression) {
							ColumnExpression columnExpression  =((ColumnExpression) so);
							extractedSource = columnExpression.getQuery().toSyntax();
						}
					}
				});
			} catch (Exception e) {
				LOG.log(Level.WARNING, e.getMessage(), e);			
			}
		}
    	return extractedSource;
	}
     /**
      * A leading quote removes both the first and the last character, whatever the last one is; a
      * trailing quote that remains is then removed on its own.
      */
     static String stripQuotes(String name) {
    	if (name != null) {
		    if (name.startsWith("\"")) name=name.substring(1,name.length()-1);
		    if (name.endsWith("\"")) name=name.substring(0,name.length()-1);
    	}
		return  name;
     }
     
    /**
     * These tags select the model field in loadDescription and label each entry built by
     * saveDescriptions.
     */
    private static final String XML_SHORT_DESCRIPTION = "ShortDescription";
    private static final String XML_LONG_DESCRIPTION = "LongDescription";    
    private static final String XML_DESCRIPTION = "Description"; 
    static final String ADD = "ADD";
    static final String CLEAR = "CLEAR";
    static final String REMOVE = "REMOVE";
}
