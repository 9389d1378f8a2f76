/*
 * Emits the mappedDimension token: when the context object is a CubeDimensionality, its mapped
 * dimension is wrapped as an Identifier and appended. For any other object, nothing is appended.
 */
package oracle.olap.cube;

import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.ddl.Identifier;

/**
 * MappedDimensionTokenGenerator appends the mapped dimension of a
 * CubeDimensionality as an identifier.
 */
public class MappedDimensionTokenGenerator extends TokenGenerator
{
  public final static String TOKEN = "mappedDimension";
  
  @Override
  public void generateToken(TokenContext context)
  {
    if (context.getObject() instanceof CubeDimensionality)
    {
      CubeDimensionality dim = (CubeDimensionality)context.getObject();
      String mappedDim = dim.getMappedDimension();
      Identifier ident = new Identifier(mappedDim);
      context.append(ident.toString());
    }
  }

  @Override
  public Object evaluateToken(TokenContext context)
  {
    // Evaluates to true for every context, whatever its object.
    return true;
  }
}
