package oracle.olap.syntaxbuilder.olapihelpers;

/**
 * Adds a fixed offset to each token offset before handing the token to the parent visitor.
 */
class WrappedSyntaxVisitor extends SyntaxVisitor 
{
   final int OFFSET;
    
   WrappedSyntaxVisitor(int offset) 
   {
      OFFSET = offset;
   }
    
   @Override
   public void processToken(String value, String tokenType, int offset) 
   {
      super.processToken(value, tokenType, offset + OFFSET);
   }
}
