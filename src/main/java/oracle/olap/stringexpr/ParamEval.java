/*
 * Declares a lookup of a named value given any number of extra arguments.
 */
package oracle.olap.stringexpr;

public interface ParamEval {
	  public Object getValue(String name, Object ... args);
	}
