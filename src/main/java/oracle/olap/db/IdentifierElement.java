package oracle.olap.db;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentifierElement {
  private String[] tokens;
  /**
   * value is only valued when the occompannying pattern used for splitting included  (=) which is not part of the identifer 
   * but rather used to locate a support parameter for it.  In case of facts the (=) is used to indicate the
   * use of an aggregated facts.  The (=) appears at the end after the references identifier.
   */
  private String value;
  
  /**
   * Group 2 is an unquoted part, group 3 the inside of a quoted part without its quotes, and group
   * 4 the "." or "=" that follows.
   */
  private final Pattern partPattern = Pattern.compile("(([^.\"=]+)|\"(.+?)\")([.=])?");
  private static final int UNQUOTED = 2;
  private static final int QUOTED = 3;
  private static final int BOUNDARY = 4;
  private boolean keepQuotes;
  
  public IdentifierElement(String fqn) {
    init(fqn);
  }

  public IdentifierElement(String fqn, boolean keepQuotes) {
    this.keepQuotes = keepQuotes;
    init(fqn);
  }
  
  private void init(String fqn) {
    Matcher m = partPattern.matcher(fqn);
    ArrayList<String> toks = new ArrayList<String>(3);
    while (m.find()) {
      if (m.group(UNQUOTED) == null)
        toks.add(m.group(QUOTED));
      else
        toks.add(m.group(UNQUOTED));
      String boundary = m.group(BOUNDARY);
      // After "=", the whole next match becomes the value and splitting stops. Example:
      // "SALES.AMOUNT=3" gives tokens SALES and AMOUNT with value "3". A value followed by "."
      // keeps that dot.
      if (boundary != null && boundary.equals("=")) {
        if (m.find())
          value = m.group();
        break;
      }
    }
    tokens = new String[toks.size()];
    tokens = toks.toArray(tokens);
    
    // Quotes come back only for parts with a space or lower-case letters. Example: "\"TIME\""
    // yields TIME, "\"CHANNEL DIM\"" keeps its quotes, and an unquoted Emp becomes "\"Emp\"".
    if (keepQuotes) {
      for(int i = 0; i < tokens.length; i++) {
        if (isQuoteRequired(tokens[i])) {
          tokens[i] = String.format("\"%s\"", tokens[i]);
        }
      }
    }    
  }
  
  /**
   * Throws ArrayIndexOutOfBoundsException when i is not below getCount().
   */
  public String get(int i) {
    return tokens[i];
  }

  public String getFirst() {
    return get(0);
  }

  public String getSecond() {
    return get(1);
  }

  public String getThird() {
    return get(2);
  }

  public String getFourth() {
    return get(3);
  }

  public int getCount() {
    return tokens.length;
  }
  
  /**
   * When the identifer is used in a (=) context use this function to get the integer used.
   * @return the integer after the (=), or 0 if there is none
   */
  public int getIntValue() {
    // Throws NumberFormatException if the text after "=" is not a plain integer.
    if (value != null) {
      return Integer.valueOf(value);
    }
    return 0;
  }
  
  public String getValue() {
    if (value != null) {
      return value;
    }
    return "";
  }

  /**
   * A null part never needs quoting.
   */
  private boolean isQuoteRequired(String m) {
    //no spaces and all capitals: not required to be quoted        
    if (m != null) {
      if (m.indexOf(" ") < 0) {   
        if (!m.toUpperCase().equals(m)) {
          return true;
        } else {
          return false;
        }
      }
      return true;      
    }
    return false;        
  }
  
  /**
   * Joins the tokens with dots; the value after "=" is not included.
   */
  public String toString() {
    StringBuffer b = new StringBuffer();
    for(int i = 0; i < tokens.length; i++) {
      b.append(tokens[i] + ".");
    }
    if (b.length() > 0 && b.charAt(b.length() -1) == '.') {
      b.deleteCharAt(b.length() -1);
    }
    return b.toString();
  }

  /**
   * Entries come in pairs: an input, then its expected tokens with keepQuotes on.
   */
  private static String[][] testCases = {
    {"CHANNEL"}, {"CHANNEL"}, 
    {"SCOTT.EMP"}, {"SCOTT","EMP"}, 
    {"GLOBAL.\"CHANNEL DIM\""}, {"GLOBAL","\"CHANNEL DIM\""},
    {"GLOBAL.\"TIME\""}, {"GLOBAL","TIME"}
  };
  
  public static void main(String[] args) {
    for(int i = 0; i < testCases.length; i = i + 2) {
      String[] t = testCases[i];
      System.out.print(t[0] + "=");
      IdentifierElement e = new IdentifierElement(t[0],true);
      t = testCases[i+1];
      for(int j = 0; j < t.length; j++) {
        if (!e.get(j).equals(t[j])) {
          System.out.println("Failed expected "+ t[j] + "Got " + e.get(j));
        } else {
          System.out.print(e.get(j) + ",");
        }
      }
      System.out.println();
    }
  }
}
