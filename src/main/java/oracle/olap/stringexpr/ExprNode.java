/*
 * Base class for evaluable tree nodes: each subclass computes its result from its children's
 * values, fetched through getValue(int), and shares helpers for numeric tests, quote stripping and
 * iterating over single values or collections. Children that are not ExprNode read as empty text,
 * which isNumeric treats as non-numeric.
 */
package oracle.olap.stringexpr;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public abstract class ExprNode extends SimpleNode {
    /**
     * An optional minus, digits and an optional fraction, with the lookahead requiring a digit:
     * "5", "-.5" and "3.25" pass, while ".", "5.", "+5" and "1e3" do not.
     */
    private static Pattern numeric = Pattern.compile("-?(?=\\.?\\d)\\d*(\\.\\d+)?");
    /**
     * Matches whole numbers written with a zero fraction, such as "3.0" or "-.00"; isFloating
     * returns the negation.
     */
    private static Pattern integer= Pattern.compile("-?\\d*\\.0+");
    /**
     * Constructor
     */
    public ExprNode(int id) {
        super(id);
    }

    /**
     * Constructor
     */
    public ExprNode(StringExprParser p, int id) {
        super(p, id);
    }
    
    /**
     * Evaluates child i on demand, so every call runs the child's evaluation again instead of
     * reusing an earlier result.
     */
    public Object getValue(int i) { 
        Object obj;
        if (jjtGetChild(i) instanceof ExprNode)
            obj = ((ExprNode)jjtGetChild(i)).getValue();
        else
            obj = "";
        return obj;
    }
          
    /**
     * Get value of the top level operator.
     */
    public abstract Object getValue();
   
    /**
     * Returns true if the passed value is a numeric value
     * either int, double or long
     */
    protected boolean isNumeric(String target) {  
    	   //returns false if empty string
    	   if (target.isEmpty()) { return false; }
       
        // matches() requires the whole string to fit the pattern, so " 5" with a leading space is
        // non-numeric.
        return (numeric.matcher(target).matches());  
    
        }
       
     
    protected boolean isFloating(String target) { 
            return (!integer.matcher(target).matches());  
    }
    
    /**
     * Removes at most one leading and one trailing single quote, each independently, then turns
     * each two-character backslash-n sequence into a real newline.
     */
    public String stripQuotes(String val) {
  	   //REMOVE QUOTING FROM IN PATTERN VAL
     if (val.startsWith("'")) val = val.substring(1, val.length());
     if (val.endsWith("'")) val = val.substring(0, val.length()-1);
     val = val.replaceAll("\\\\n", "\n");
  	   
  	   return val;
     }
     
    /**
     * Walks a List or an array element by element, or any other object, null included, as exactly
     * one element; first records whether that lone element has been returned.
     */
    private class Itr implements Iterator {
    	   private boolean first;
    	   private Object object;
    	   private Iterator it;
    	   public Itr(final Object object2) {
    		   Object object = object2;
    		   if (object instanceof Object[])
    			   object = Arrays.asList((Object[])object);
    		   if (object instanceof List) {
    			   it = ((List)object).iterator();
    		   } else {
    			   this.object = object;
    			   first = false;
    		   }
    	   }
    	   public boolean hasNext() {
    		   if (it != null)
    			   return it.hasNext();
    		   return !first;
    	   }
    	   public Object next() {
    		   if (it != null)
    			   return it.next();
    		   if (!first) {
    			   first = true;
    			   return object;
    		   }
      		// After the lone element has been returned, further calls throw
      		// IndexOutOfBoundsException rather than NoSuchElementException.
      		throw new IndexOutOfBoundsException();
    	   }
    	   /**
    	    * Does nothing, so removing through this iterator never changes the source list.
    	    */
    	   public void remove() {
    		   // NA
    	   }
    	   
       }

       public Iterator iterator(final Object object) {
    	   return new Itr(object);
       }  
}
