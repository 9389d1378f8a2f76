/*
 * Base for wrappers that each fill one xmlbind object from parsed DDL. Subclasses split
 * owner-qualified names with getName and getOwner, mark drops with the REMOVE action and build
 * Description entries with createDescriptionObject, and stripQuotes removes quoting along the way.
 * An optional MetadataContext supplies the original and updated system objects read by the
 * getters, processExpression and processSource.
 */
package oracle.olap.app.cubeddl.wrapper;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.LanguageDBSettings;
import oracle.olap.ddl.Identifier;
import oracle.olap.xmlbind.Description;

public abstract class BaseWrapper {
	/**
	 * Stays null with the no-arg constructor, and every method that reads it then throws
	 * NullPointerException.
	 */
	private MetadataContext metadataContext;


	@SuppressWarnings("unused")
	public BaseWrapper() {
	}


	public BaseWrapper(final MetadataContext metadataContext) {
		this.metadataContext = metadataContext;
	}

	public abstract String getName();


	protected String getName(final String fullName) {
		return this.get(fullName, 1);
	}


	protected String getOwner(final String fullName) {
		return this.get(fullName, 0);
	}


	/**
	 * Identity hook; subclasses pass new names and measure names through it, so an override
	 * changes how those names are written.
	 */
	protected String processName(final String name) {
		return name;
	}


	public abstract void setName(String name);

	static final String ADD = "ADD";
	static final String REMOVE = "REMOVE";
	static final String CLEAR = "CLEAR";

	static final String FALSE = "False";
	static final String TRUE = "True";

	private final static String DOUBLE_QUOTE = "\"";


	/**
	 * what is 1 for the name and 0 for the owner, and fullName must be non-null. After one outer
	 * double quote is dropped from each end, "SCOTT.SALES" gives SALES or SCOTT, while plain SALES
	 * gives SALES or null.
	 */
	private String get(String fullName, final int what) {
		if (fullName.startsWith(BaseWrapper.DOUBLE_QUOTE)) {
			fullName = fullName.substring(1, fullName.length());
		}
		if (fullName.endsWith(BaseWrapper.DOUBLE_QUOTE)) {
			fullName = fullName.substring(0, fullName.length() - 1);
		}
		final String[] strings = fullName.split("\\.");
		if ((what == 1) && (strings.length == 2)) {
			return strings[1];
		}
		if ((what == 0) && (strings.length == 2)) {
			return strings[0];
		}
		if ((what == 0) && (strings.length == 1)) {
			return null;
		}
		if ((what == 0) && (strings.length == 0)) {
			return null;
		}

		return fullName;
	}


	public MetadataContext getMetadataContext() {
		return this.metadataContext;
	}


	/**
	 * Same as getOriginalSystemObject, just as getUpdatedSystemObject and getSystemObject both
	 * return the updated object.
	 */
	public SystemObject getOriginalObject() {
		return this.metadataContext.getOriginalObject();
	}


	public SystemObject getUpdatedSystemObject() {
		return this.metadataContext.getUpdatedObject();
	}


	public SystemObject getOriginalSystemObject() {
		return this.metadataContext.getOriginalObject();
	}


	public SystemObject getSystemObject() {
		return this.metadataContext.getUpdatedObject();
	}


	public abstract void drop();


	/**
	 * Process the expression.
	 * If the expression is enclosed within double quotes (") and it doesn't have any more double quotes in between them, then
	 * remove the double quotes enclosing the expression and return the modified expression.
	 * If the expression is not enclosed within double quotes then return the expression as it is.
	 * @param expression
	 * @return
	 */
	public String processExpression(String expression) {
		if (this.metadataContext.getUpdatedObject() instanceof SchemaObject) {
			((SchemaObject) this.metadataContext.getUpdatedObject()).getSchema().getName();
		}
		// "a+b" becomes a+b, but "a"||"b" keeps its quotes because the stripped text a"||"b still
		// holds one.
		if (expression.startsWith("\"") && expression.endsWith("\"")) {
			final String temp = BaseWrapper.stripQuotes(expression);
			if (temp.indexOf("\"") == -1) {
				expression = temp;
			}
		}
		return expression;
	}


	/**
	 * The updated object is cast to SchemaObject, so any other type throws ClassCastException. A
	 * null object or a null source (a statement without FROM) leaves the source unchanged.
	 */
	public final String processSource(String source) {
		final SchemaObject schemaObject = (SchemaObject) this.metadataContext.getUpdatedObject();
		if (schemaObject != null && source != null) {
			final String schemaName = schemaObject.getSchema().getName();
			// The source is normalised through Identifier, and a result that is a reserved word
			// for that schema is wrapped in double quotes.
			source = new Identifier(source).toString(false);
			if (ReservedWordsSyntaxHandler.IsOLAPIReservedWord(schemaName, source)) {
				source = String.format("\"%s\"", source);
			}
		}
		return source;
	}


	/**
	 * s must be non-null. Doubled single quotes collapse first, then one single quote and then one
	 * double quote come off each end: 'O''Brien' gives O'Brien, but "'x'" gives 'x'.
	 */
	public final static String stripQuotes(String s) {
		s = s.replaceAll("''", "'");
		if (s.startsWith("'")) {
			s = s.substring(1, s.length());
		}
		if (s.endsWith("'")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.startsWith("\"")) {
			s = s.substring(1, s.length());
		}
		if (s.endsWith("\"")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}


	protected Description createDescriptionObject(String type, final String value) {

		String language = "";
		// A failed lookup is logged and the language stays empty instead of aborting the
		// description.
		try {
			language = LanguageDBSettings.getDefaultLanguage();
		} catch (final Exception e) {
			Logger.getLogger(BaseWrapper.class.getName()).log(
					Level.SEVERE,
					"Error getting the default language",
					e);
		}
		type = BaseWrapper.stripQuotes(type);
		// A type of the form TYPE:LANG overrides the default language, so
		// 'ShortDescription:FRENCH' gives type ShortDescription and language FRENCH. A type with
		// no colon, or with two colons, is kept whole.
		if (type.split(":").length == 2) {
			final String[] words = type.split(":");
			type = words[0];
			language = words[1];
		}

		String action = null;
		final String s = BaseWrapper.stripQuotes(value);
		if (s.isEmpty()) {
			action = null;
		}
		final Description description = new Description();
		if (action != null) {
			description.setAction(action);
		}
		description.setType(type);
		description.setValueToFixError1(BaseWrapper.stripQuotes(value));
		if (language != null) {
			description.setLanguage(language);
		}
		return description;
	}
}
