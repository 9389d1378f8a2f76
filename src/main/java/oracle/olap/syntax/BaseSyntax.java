package oracle.olap.syntax;

import java.util.List;

import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olapi.syntax.KeywordArgument;
import oracle.olapi.syntax.KeywordCatalog;

public abstract class BaseSyntax
{
  public BaseSyntax()
  {
    super();
  }

  /**
   * For dimension D with levels A and B, none of them keywords, this gives " \nD LEVELS \n   (
   * D.A,D.B )". Keyword names are wrapped in double quotes first.
   */
  public String getLevelConditionSyntax(CubeDimension dimension, List<String> levels)
  {
    StringBuffer retbuff = new StringBuffer();
    String objectname = dimension.getName();

    if (isKeyword(objectname))
    {
      objectname = "\"" + objectname + "\"";
    }
    retbuff.append(" \n" + objectname + " LEVELS \n   ( ");
    for (String levelid : levels)
    {
      if (isKeyword(levelid))
      {
        levelid = "\"" + levelid + "\"";
      }
      retbuff.append(objectname + "." + levelid + ",");
    }
    // Drops the trailing comma. With an empty level list it drops the space after "(", so the
    // result ends in "( )".
    retbuff.deleteCharAt(retbuff.length()-1);
    retbuff.append(" )");
    return retbuff.toString();
  }

  /**
   * This method is a convenience method that is used to verify that a name is not an OLAP keyword.
   * The DDL Meta Model defines a set of OLAP Keywords that should be used to validate against the
   * given name and if the name is found to be a keyword it should be enclosed in double quotes.
   * Otherwise the name should be used as is.
   * @param name
   * @return boolean value set to true is the given name is an OLAP keyword
   */
  public boolean isKeyword(String name)
  {
    boolean isKeyword = false;
    // The name is trimmed and upper-cased before lookup, and a null name throws. TIME counts as a
    // keyword even when the catalog lacks it.
    String token = name.trim().toUpperCase();
    KeywordArgument word = (KeywordArgument) KeywordCatalog.KEYWORD_MAP.get(token);
    if (word != null)
    {
      isKeyword = true;
    }
    else
    {
      if (token.equalsIgnoreCase("TIME"))
      {
        isKeyword = true;
      }
    }
    return isKeyword;
  }
}
