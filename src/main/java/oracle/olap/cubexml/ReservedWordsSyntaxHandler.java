/*
 * Rewrites a cube DDL statement so that its object name is put in double quotes when it equals a
 * Cube SQL parser keyword, and offers keyword checks against both the cube parser and the
 * expression parser. Process matches the statement prefix without regard to case to find which
 * space-separated word is the name. It passes that word to QuoteIfReserved, which relies on
 * IsCubeSQLReservedWord, and then joins the words back together. The second IsOLAPIReservedWord
 * overload lexes the name rather than comparing it to token images.
 */
package oracle.olap.cubexml;

import java.io.StringReader;

import oracle.olap.app.cubeddl.CubeParserConstants;
import oracle.olapi.syntax.parser.ExpParserConstants;
import oracle.olapi.syntax.parser.ExpParserTokenManager;
import oracle.olapi.syntax.parser.IdentifierResolver;

public class ReservedWordsSyntaxHandler
{
  public static String Process( String sCode )
  {
    String sCurrent = sCode;
    // Splitting on a single space means a run of spaces yields empty words, which shift the name
    // away from the index chosen below.
    String[] args = sCurrent.split( " " );

    // Handle Cubes.

    if( sCode.toUpperCase().startsWith( "CREATE CUBE DIMENSION" ) ||
        sCode.toUpperCase().startsWith( "DROP CUBE DIMENSION" ) ||
        sCode.toUpperCase().startsWith( "ALTER CUBE DIMENSION" ) )
    {
      // The DIMENSION prefixes are tested first because such statements also start with CREATE
      // CUBE; for CREATE CUBE DIMENSION X the name X is word 3, which must exist.
      args[ 3 ] = QuoteIfReserved( args[ 3 ] );
    }
    else if( sCode.toUpperCase().startsWith( "CREATE CUBE " ) ||
             sCode.toUpperCase().startsWith( "DROP CUBE " ) ||
             sCode.toUpperCase().startsWith( "ALTER CUBE " ) )
    {
      // For ALTER CUBE SALES the name SALES is word 2.
      args[ 2 ] = QuoteIfReserved( args[ 2 ] );
    }

    else if( sCode.toUpperCase().startsWith( "CREATE MEASURE FOLDER " ) ||
             sCode.toUpperCase().startsWith( "DROP MEASURE FOLDER " ) ||
             sCode.toUpperCase().startsWith( "ALTER MEASURE FOLDER " ) )
    {
      args[ 3 ] = QuoteIfReserved( args[ 3 ] );
    }

    // AWs

    else
                if( sCode.toUpperCase().startsWith( "CREATE ANALYTIC WORKSPACE " ) ||
                    sCode.toUpperCase().startsWith( "ALTER ANALYTIC WORKSPACE " ) )
    {
      // Only CREATE and ALTER are handled for workspaces; a statement matching no prefix is
      // rejoined with no word changed.
      args[ 3 ] = QuoteIfReserved( args[ 3 ] );
    }

    StringBuffer sb = new StringBuffer();

    for( int x = 0; x < args.length; x++ )
    {
      sb.append( args[ x ] );
      // A space follows every word, including the last, so DROP CUBE X comes back as DROP CUBE X
      // with a trailing space.
      sb.append( " " );
    }

    String ret = sb.toString();
    return ret;
  }

  /**
   * Returns false for a null s1; otherwise it compares the trimmed text to s2 exactly, with case
   * taken into account.
   */
  private static boolean match( String s1, String s2 )
  {
    if( s1 == null )
    {
      return false;
    }

    String s3 = s1.trim();

    while( s3.startsWith( "\n" ) )
    {
      s3 = s3.substring( 1, s3.length() - 1 ).trim();
    }

    while( s3.endsWith( "\n" ) )
    {
      s3 = s3.substring( 1, s3.length() - 1 ).trim();
    }

    if( s3.equals( s2 ) )
      return true;

    return false;
  }

  public static String QuoteIfReserved( String argOriginal )
  {
    // Quote the name if it is a Cube SQL reserved word

    if( IsCubeSQLReservedWord( argOriginal ) )
    {
      argOriginal = "\"" + argOriginal + "\"";
    }

    return argOriginal;
  }

  // Return true if the name matches a Cube SQL parser token image

  public static boolean IsCubeSQLReservedWord( String name )
  {
    // Keyword entries in a JavaCC tokenImage table are stored wrapped in double quotes, so the
    // name is wrapped the same way before the exact, case-sensitive comparison.
    String singleWordKeyword = "\"" + name + "\"";

    for( int x = 0; x < CubeParserConstants.tokenImage.length; x++ )
    {
      if( singleWordKeyword.equals( CubeParserConstants.tokenImage[ x ] ) )
      {
        return true;
      }
    }

    return false;
  }

  public static boolean IsOLAPIReservedWord( String name )
  {
    String singleWordKeyword = "\"" + name + "\"";

    for( int x = 0; x < ExpParserConstants.tokenImage.length; x++ )
    {
      if( singleWordKeyword.equals( ExpParserConstants.tokenImage[ x ] ) )
      {
        return true;
      }
    }

    return false;
  }

  public static boolean IsOLAPIReservedWord( String nlsLang, String name )
  {
    // An empty name is never reserved, and no lexer is built for it.
    if( name.length() == 0 )
    {
      return false;
    }

    boolean isReservedWord = false;
    ExpParserTokenManager tokenManager = null;

    if( null == tokenManager )
    {
      tokenManager = new ExpParserTokenManager( new StringReader( name ), new IdentifierResolver( nlsLang, null, null, null ), false );
    }
    else
    {
      tokenManager.ReInit( new StringReader( name ) );
    }

    // Only the first token is read, so a name like A B is judged by A alone, and any kind other
    // than 191 counts as reserved.
    int tokenKind = tokenManager.getNextToken().kind;

    // If first token is not an identifier, we suppose it is a keyword

    if( tokenKind != 191 )
    {
      isReservedWord = true;
    }

    return isReservedWord;
  }

}
