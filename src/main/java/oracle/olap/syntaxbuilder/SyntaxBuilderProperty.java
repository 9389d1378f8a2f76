/*
 * Holds the string keys that SyntaxBuilderPanel and the related editor code look up in their
 * Properties, such as visibility switches, divider positions and the starting syntax. A few
 * entries are not keys but values: a character set name and two style names.
 */
package oracle.olap.syntaxbuilder;

public class SyntaxBuilderProperty
{
  public final static String CUBE                  = "CUBE";
  public final static String DIMENSION             = "DIMENSION";
  public final static String AW                    = "AW";
  public final static String SCHEMA                = "SCHEMA";
  public final static String SKIP_CUBE_VIEW_COLUMNS="SKIP_CUBE_VIEW_COLUMNS";
  public final static String CONNECTION_NAME       = "CONNECTION_NAME";
  public final static String SYNTAX                = "SYNTAX";
  public final static String CONTEXT               = "CONTEXT";
  public final static String IS_TIME_CUBE          = "IS_TIME_CUBE";
  /**
   * SyntaxBuilderPanel reads the three VISIBLE_ keys with a default of "true", so each part shows
   * unless set otherwise.
   */
  public final static String VISIBLE_SYNTAXSPEC    = "VISIBLE_SYNTAXSPEC";
  public final static String VISIBLE_SYNTAXDETAIL  = "VISIBLE_SYNTAXDETAIL";
  public final static String VISIBLE_DOCS          = "VISIBLE_DOCS";
  public final static String LEFT_DIVIDER_POSITION = "LEFT_DIVIDER_POSITION";
  public final static String RIGHT_DIVIDER_POSITION = "RIGHT_DIVIDER_POSITION";
  public final static String ONETOUCH_EXPANDABLE   = "ONETOUCH_EXPANDABLE";
  public final static String CENTER_DIVIDER_POSITION = "CENTER_DIVIDER_POSITION";
  public final static String SHOW_LEAVES = "SHOW_LEAVES";
  /**
   * This is a character set name used as a value, not a Properties key.
   */
  public final static String ENCODING              = "UTF-8";
  public final static String STYLE_SQUIGGLY        = "syntaxbuilder.squiggly";
  public final static String STYLE_INNER_SELECTION = "syntaxbuilder.inner_selection";
  /**
   * Package-private, so only classes in this package can name it; SyntaxBuilderPanel reads it with
   * a default of false.
   */
  static final String POPUPPANEL                   = "POPUPPANEL";
  public static final String ONECLICK_TEMPLATE_DISPLAY = "ONECLICK_TEMPLATE_DISPLAY";
}
