package oracle.olap.app.cubeddl;

/**
 * Token literal values and constants.
 */
public interface CubeConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int LINE_COMMENT = 5;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 6;
  /** RegularExpression Id. */
  int K_ALTER = 7;
  /** RegularExpression Id. */
  int K_ATTRIBUTE = 8;
  /** RegularExpression Id. */
  int K_AW = 9;
  /** RegularExpression Id. */
  int K_CHILD = 10;
  /** RegularExpression Id. */
  int K_CREATE = 11;
  /** RegularExpression Id. */
  int K_UCREATE = 12;
  /** RegularExpression Id. */
  int K_DELETE = 13;
  /** RegularExpression Id. */
  int K_DROP = 14;
  /** RegularExpression Id. */
  int K_UDROP = 15;
  /** RegularExpression Id. */
  int K_CUBE = 16;
  /** RegularExpression Id. */
  int K_DIMENSION = 17;
  /** RegularExpression Id. */
  int K_FROM = 18;
  /** RegularExpression Id. */
  int K_HIERARCHY = 19;
  /** RegularExpression Id. */
  int K_INSERT = 20;
  /** RegularExpression Id. */
  int K_INTO = 21;
  /** RegularExpression Id. */
  int K_LEVEL = 22;
  /** RegularExpression Id. */
  int K_OF = 23;
  /** RegularExpression Id. */
  int K_SELECT = 24;
  /** RegularExpression Id. */
  int K_SET = 25;
  /** RegularExpression Id. */
  int K_UPDATE = 26;
  /** RegularExpression Id. */
  int K_VALUES = 27;
  /** RegularExpression Id. */
  int K_WHERE = 28;
  /** RegularExpression Id. */
  int K_NUMBER = 29;
  /** RegularExpression Id. */
  int K_VARCHAR2 = 30;
  /** RegularExpression Id. */
  int S_NUMBER = 31;
  /** RegularExpression Id. */
  int FLOAT = 32;
  /** RegularExpression Id. */
  int INTEGER = 33;
  /** RegularExpression Id. */
  int DIGIT = 34;
  /** RegularExpression Id. */
  int S_IDENTIFIER = 35;
  /** RegularExpression Id. */
  int LETTER = 36;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "<LINE_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "\"ALTER\"",
    "\"ATTRIBUTE\"",
    "\"AW\"",
    "\"CHILD\"",
    "\"CREATE\"",
    "\"_CREATE\"",
    "\"DELETE\"",
    "\"DROP\"",
    "\"_DROP\"",
    "\"CUBE\"",
    "\"DIMENSION\"",
    "\"FROM\"",
    "\"HIERARCHY\"",
    "\"INSERT\"",
    "\"INTO\"",
    "\"LEVEL\"",
    "\"OF\"",
    "\"SELECT\"",
    "\"SET\"",
    "\"UPDATE\"",
    "\"VALUES\"",
    "\"WHERE\"",
    "\"NUMBER\"",
    "\"VARCHAR2\"",
    "<S_NUMBER>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<S_IDENTIFIER>",
    "<LETTER>",
    "\"(\"",
    "\")\"",
    "\",\"",
  };

}
