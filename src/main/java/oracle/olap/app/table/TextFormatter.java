package oracle.olap.app.table;

/**
 *  Interface for formatting table cell data
 */
public interface TextFormatter {
  
  /**
   * getType returns one of these constants. The viewer compares against SQL ignoring case.
   */
  public static final String TOOLTIP = "TEXT";
  public static final String SQL     = "SQL";  

  /**
   * Get text
   * @param text
   * @return
   */
  public String getText(String text);
  
  /**
   * Get formatting type (TEXT or SQL)
   * @return String
   */
  public String getType();
}
