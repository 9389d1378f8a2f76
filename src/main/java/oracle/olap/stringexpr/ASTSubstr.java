/*
 * Extracts a substring using 1-based positions from the first child's text, with a start position
 * and an optional length. Null input gives null, and a non-numeric position or length returns the
 * text unchanged.
 */
package oracle.olap.stringexpr;

public class ASTSubstr extends ExprNode {
    
   
    public ASTSubstr(int id) {
        super(id);
    }

    public ASTSubstr(StringExprParser p, int id) {
        super(p, id);
    }

    @Override
    public String getValue() {
                Object str = getValue(0);
                Object pos1 = getValue(1);
      
        if(str == null)
      return null;
    
    String s = str.toString();
    String posf = pos1.toString();
    
    if (jjtGetNumChildren()== 2)
      {
           if (isNumeric(posf))
           {
            // Fractions are truncated and a start below 1 is raised to 1: for "hello" with
            // position 2 the result is "ello"; a start past the end gives "".
            int pos = (int)Double.parseDouble(posf);
               if (pos < 1)
               pos = 1;
            return pos > s.length() ? "" : s.substring(pos -1, s.length());
           } 
      }
          
           
    
    
    if (jjtGetNumChildren()== 3)
    {
      int pos=-1;
      int len=-1;
           String vals = getValue(2).toString();
            if (isNumeric(posf) && isNumeric(vals) )
            {
               pos  =  (int)Double.parseDouble(posf);
               len = (int)Double.parseDouble(vals);
               // A non-positive start counts back from the end: for "hello", -2 becomes 5 - 2 + 1
               // = 4.
               if (pos < 1)
                 pos = s.length()+pos+1;       
               if (pos < 1)
                 pos = 1;
               if (pos < len)
                 {
                   len = pos + len;
                   if (len > s.length() +1)
                     len = s.length()+1;

                   // Trace: "hello", pos 2, len 3 gives end 5, and substring(1, 4) is "ell".
                   return len < pos ? "" : s.substring(pos-1, len-1);
                 }
               else
                 {
                   len = pos-1 + len;
                   if (len > s.length())
                     len = s.length();
                   // Trace: "hello", pos 4, len 2 gives end 5, and substring(3, 5) is "lo"; a
                   // negative length puts the end below pos-1 and yields "".
                   return len < pos-1 ? "" : s.substring(pos-1, len);
                 }
            }
            
    }
        // Reached when a number does not parse or the child count is neither 2 nor 3.
        return s;
           }
}
