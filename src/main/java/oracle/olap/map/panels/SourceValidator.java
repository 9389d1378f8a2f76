package oracle.olap.map.panels;

/**
 * Interface for source code validation
 */
public interface SourceValidator 
{
	/**
	 * Returns null when the source is valid; otherwise it returns the message shown to the user.
	 */
	public String validateSource(String source);
}
