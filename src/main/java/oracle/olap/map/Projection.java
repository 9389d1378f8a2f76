/*
 * Pairs a parsed select-list expression with its alias and orders such pairs: entries with no
 * expression sort after those with one, then by expression, then by alias.
 */
package oracle.olap.map;

import oracle.dbtools.parser.ParseNode;

public class Projection implements Comparable
{
   private ParseNode colExpr;
   private String alias;

   public Projection(ParseNode colExpr, String alias)
   {
      this.colExpr = colExpr;
      this.alias = alias;
   }
   
  /**
   * Aliases are compared only when expressions tie or are both missing; a null alias on this side
   * then throws NullPointerException, and a non-Projection argument throws ClassCastException.
   */
  public int compareTo(Object o)
  {
     Projection proj = (Projection)o;

     if (colExpr == null &&
         proj.colExpr != null)
        return 1;
     else if (colExpr != null &&
              proj.colExpr == null)
       return -1;
     else
       if (colExpr == null &&
           proj.colExpr == null)
         return alias.compareTo(proj.alias);
       else
       {
          int k = colExpr.compareTo(proj.colExpr);
          
          if (k != 0)
            return k;
          else
            return alias.compareTo(proj.alias);
       }
  }

   public ParseNode getColExpr()
   {
      return colExpr;
   }

   public String getAlias()
   {
      return alias;
   }
   
   public boolean equals(Object obj)
   {
      return compareTo(obj) == 0;
   }

   /**
    * Hashes the alias alone; equal objects have equal aliases, so they share a hash.
    */
   public int hashCode()
   {
      return alias == null ? 0 : alias.hashCode();
   }
   
   public String toString()
   {
      return String.valueOf(colExpr) + " As " + alias;
   }
}
