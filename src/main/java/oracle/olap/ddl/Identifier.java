package oracle.olap.ddl;

import java.util.ArrayList;
import java.util.List;

import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

/**
 * Parse an identifier based on the following rules:
 * <p>
 * <ol>
 * <li>The identifier must be delimited by a '.'.</li>
 * <li>Identifier are components of the primary identifier.</li>
 * <li>Components must be in upper case.</li>
 * <li>If a component is not in upper case, it must be enclosed with "".</li>
 * <li>Components surrounded with "" will be stripped of the double quote when returned with toString()</li>
 * </ol>
 */

public class Identifier 
{
	/**
	 * Set only by the string constructor; the schema/object constructor leaves it null.
	 */
	private String identifier;
	private List<String> identifierComponents;
	private static final String DOUBLE_QUOTE = "\"";
	
	/**
	 * Construct an identifier using the supplied components. No parsing is required.
	 * 
	 * @param schema the name of the schema componenet
	 * @param object the name of the object component
	 */
	public Identifier(
		String schema, 
		String object)
	{
		// Components are stored as given, with no parsing and no reserved-word quoting.
		identifierComponents = new ArrayList<String>();
		identifierComponents.add(schema);
		identifierComponents.add(object);
	}
	
	/**
	 * Parse the identifier. The identifier must be specified as a string with each component delineated with a
	 * '.' (period).
	 * 
	 * @param identifier identifier to be parsed
	 */
	public Identifier(String identifier)
	{
		this.identifier = identifier;
		identifierComponents = new ArrayList<String>();
		parse();
	}
	
	/**
	 * Identify components of the identifier.
	 */
	private void parse()
	{
		// Splits on '.' outside double quotes. For example, "MY TABLE".CHANNEL_ID gives the
		// components MY TABLE and CHANNEL_ID, provided neither is a reserved word.
		int i = 0;
		while (i < identifier.length()) {
			StringBuffer stringBuffer = new StringBuffer();
			// Check if we are parsing a quoted string. If the first character is a " then we seek to the next ".
			// Any character in between becomes part of the identifier.
			if (identifier.charAt(i) == '\"') {
				++i;
				// Get all characters until we reach the next "
				for (; (i < identifier.length()) && (identifier.charAt(i) != '\"');) {
					stringBuffer.append(identifier.charAt(i++));
				}
				String component = stringBuffer.toString();
				// Quoted text is parsed again, so a dot inside quotes still splits it: "A.B"
				// yields A and B, and the quotes are dropped.
				Identifier nestedIdentifier = new Identifier(component);
				identifierComponents.addAll(nestedIdentifier.identifierComponents);
				
				// Skips the closing quote; an unterminated quote runs to the end of the string. A
				// '.' after the quote is skipped on the next pass as an empty component.
				if (i < identifier.length())
					++i;
				// The embedded identifier may have been . delineated, so check if we need to skip the delinieator,
			}
			else {
				// Get all characters until we hit the identifier delineator.
				for (; (i < identifier.length()) && (identifier.charAt(i) != '.');) {
					// Leading, trailing or doubled dots leave the buffer empty, and nothing is
					// added for them.
					stringBuffer.append(identifier.charAt(i++));
				}
				// If we are pointing at the . skip
				if (i < identifier.length())
					++i;
				// If we found something, then add the component. 
				if (stringBuffer.length() > 0 ) {
					// Add the component, quoted if it is a CubeSQL reserved word.
					if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(stringBuffer.toString())) {
						// Reserved words are stored with their double quotes; toString keeps them,
						// and toString(false) strips them again.
						identifierComponents.add(String.format("\"%s\"", stringBuffer));
					}
					else {
						identifierComponents.add(stringBuffer.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Add a component, quoted if it is a CubeSQL reserved word.
	 * 
	 * @param component the component to add
	 */
	private void addComponent(String component)
	{
		if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(component)) {
			identifierComponents.add(String.format("\"%s\"", component));
		}
		else {
			identifierComponents.add(component);
		}
	}
	
	/**
	 * Return each of the components of the identifier.
	 * 
	 * @return array of the components.
	 */
	public String[] getComponents()
	{
		// Returns a new array in parse order; reserved-word components keep their surrounding
		// quotes.
		return identifierComponents.toArray(new String[identifierComponents.size()]);
	}
	
	public String toString()
	{
		StringBuffer stringBuffer = new StringBuffer();

		for (String component : identifierComponents) {
			boolean addQuotes = false;
			// If the name is not in all upper case, add a " to it.
			if (((component.indexOf(" ") >= 0) || !component.equals(component.toUpperCase()))  && !component.startsWith("\"")) {
				addQuotes = true;
			}
			if (addQuotes) {
				stringBuffer.append(String.format("\"%s\"", component));
			}
			else {
				stringBuffer.append(component);
			}
			stringBuffer.append(".");
		}
		// Removes the trailing dot; with no components the result is empty.
		if (stringBuffer.length() > 0)
			stringBuffer.deleteCharAt(stringBuffer.length()-1);
		
		return stringBuffer.toString();
	}
	
	/**
	 * Return the fully qualified identifier name.
	 * 
	 * @param retain if true, keeps the double-quotes if initially there. Otherwise, strip
	 * @return the fully qualified identifier name.
	 */
	public String toString(boolean retain)
	{
		StringBuffer stringBuffer = new StringBuffer();

		for (String component : identifierComponents) {
			boolean addQuotes = false;
			// If the name is not in all upper case, add a " to it.
			if (((component.indexOf(" ") >= 0) || !component.equals(component.toUpperCase()))  && !component.startsWith("\"")) {
				addQuotes = true;
			}
			if (addQuotes) {
				stringBuffer.append(String.format("\"%s\"", component));
			}
			else {
				// With retain false, a quoted component loses its quotes only if the inner text is
				// a reserved word; other quoted components keep them.
				if (!retain && component.startsWith("\"")){
					// Strip the quotes from quoted reserved words
					String tmpStr = component.substring(1,component.length());
					// For "MEASURE" (9 characters), index 0 has already been dropped, so 9 - 2 = 7
					// characters are kept, which removes the closing quote.
					tmpStr = tmpStr.substring(0,component.length()-2);
					if(ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(tmpStr)){
						component = tmpStr;
					}
				}
				stringBuffer.append(component);
			}
			stringBuffer.append(".");
		}
		if (stringBuffer.length() > 0)
			stringBuffer.deleteCharAt(stringBuffer.length()-1);
		
		return stringBuffer.toString();
	}
	
	/**
	 * Remove the quotes from a String and replace the quotes with itself
	 * 
	 * @param str the string to remove the quotes
	 * @return the string with quotes removed and replaced
	 */
	public final static String stripQuotes(String str)
	{
		// Undoubles '' first, then removes at most one single quote from each end and then one
		// double quote from each end. Each end is handled separately, so 'it''s' becomes it's.
		String string = str.replaceAll("''", "'");
		
		// Remove the starting ' and ending ' for a string
		if (string.startsWith("'"))
			string = string.substring(1, string.length());
		
		if (string.endsWith("'"))
			string = string.substring(0, string.length()-1);

		// Remove the starting " and ending " for an identifier
		if (string.startsWith("\""))
			string = string.substring(1, string.length());
		
		if (string.endsWith("\""))
			string = string.substring(0, string.length()-1);
		
		return string;
	}
	
	/**
	 * Test the parser.
	 * 
	 * @param args unused
	 */
	public static void main(String[] args)
	{
		// Pairs of input and expected toString(false) output; any mismatch prints Failed.
		String[] identifiers = new String[] {
			"\"MEASURE\"", "MEASURE",
			"\"MEASURE.CHANNEL_ID\"", "MEASURE.CHANNEL_ID",
			"\"MY TABLE\"" + "." + "CHANNEL_ID", "\"MY TABLE\".CHANNEL_ID",
		};
		
		for (int i = 0; i < identifiers.length; i +=2) {
			Identifier identifier = new Identifier(identifiers[i]);
			String toString = identifier.toString(false);
			System.out.print(String.format("%s=%s", identifiers[i], toString));
			if (!toString.equals(identifiers[i+1]))
				System.out.print("  *** Failed");
			System.out.println();			
		}
	}
}
