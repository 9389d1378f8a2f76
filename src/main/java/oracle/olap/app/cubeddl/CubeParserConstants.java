package oracle.olap.app.cubeddl;

/**
 * Token literal values and constants.
 */
public interface CubeParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int K_ACES = 5;
  /** RegularExpression Id. */
  int K_ACL = 6;
  /** RegularExpression Id. */
  int K_ADD = 7;
  /** RegularExpression Id. */
  int K_AGGREGATIONMETHOD = 8;
  /** RegularExpression Id. */
  int K_ALL = 9;
  /** RegularExpression Id. */
  int K_ALLOWAUTODATATYPECHANGE = 10;
  /** RegularExpression Id. */
  int K_ALTER = 11;
  /** RegularExpression Id. */
  int K_ANALYTIC = 12;
  /** RegularExpression Id. */
  int K_AS = 13;
  /** RegularExpression Id. */
  int K_ASCENDING = 14;
  /** RegularExpression Id. */
  int K_AT = 15;
  /** RegularExpression Id. */
  int K_ATTRIBUTE = 16;
  /** RegularExpression Id. */
  int K_ATTRIBUTES = 17;
  /** RegularExpression Id. */
  int K_BASIC = 18;
  /** RegularExpression Id. */
  int K_BINARY_DOUBLE = 19;
  /** RegularExpression Id. */
  int K_BINARY_FLOAT = 20;
  /** RegularExpression Id. */
  int K_BUILD = 21;
  /** RegularExpression Id. */
  int K_BY = 22;
  /** RegularExpression Id. */
  int K_CALL = 23;
  /** RegularExpression Id. */
  int K_CHAR = 24;
  /** RegularExpression Id. */
  int K_CHILD = 25;
  /** RegularExpression Id. */
  int K_CLASSIFICATIONS = 26;
  /** RegularExpression Id. */
  int K_COMMENT = 27;
  /** RegularExpression Id. */
  int K_COMPRESSED = 28;
  /** RegularExpression Id. */
  int K_CONDITION = 29;
  /** RegularExpression Id. */
  int K_CONSISTENCY = 30;
  /** RegularExpression Id. */
  int K_CONSTRAINT = 31;
  /** RegularExpression Id. */
  int K_COUNT = 32;
  /** RegularExpression Id. */
  int K_CREATE = 33;
  /** RegularExpression Id. */
  int K_CUBE = 34;
  /** RegularExpression Id. */
  int K_DATE = 35;
  /** RegularExpression Id. */
  int K_DAY = 36;
  /** RegularExpression Id. */
  int K_DECIMAL = 37;
  /** RegularExpression Id. */
  int K_DEFAULT = 38;
  /** RegularExpression Id. */
  int K_DELETE = 39;
  /** RegularExpression Id. */
  int K_DENSE = 40;
  /** RegularExpression Id. */
  int K_DESCRIPTION = 41;
  /** RegularExpression Id. */
  int K_DYNAMIC = 42;
  /** RegularExpression Id. */
  int K_LANGUAGE = 43;
  /** RegularExpression Id. */
  int K_DIMENSION = 44;
  /** RegularExpression Id. */
  int K_DROP = 45;
  /** RegularExpression Id. */
  int K_END = 46;
  /** RegularExpression Id. */
  int K_ENFORCE = 47;
  /** RegularExpression Id. */
  int K_FIRST = 48;
  /** RegularExpression Id. */
  int K_FALSE = 49;
  /** RegularExpression Id. */
  int K_FOLDER = 50;
  /** RegularExpression Id. */
  int K_FOR = 51;
  /** RegularExpression Id. */
  int K_FROM = 52;
  /** RegularExpression Id. */
  int K_HIERARCHY = 53;
  /** RegularExpression Id. */
  int K_INDEPENDENT = 54;
  /** RegularExpression Id. */
  int K_INDEXED = 55;
  /** RegularExpression Id. */
  int K_INTEGER = 56;
  /** RegularExpression Id. */
  int K_INTERVAL = 57;
  /** RegularExpression Id. */
  int K_INTO = 58;
  /** RegularExpression Id. */
  int K_IS = 59;
  /** RegularExpression Id. */
  int K_ITEMS = 60;
  /** RegularExpression Id. */
  int K_JOIN = 61;
  /** RegularExpression Id. */
  int K_KEY = 62;
  /** RegularExpression Id. */
  int K_LAST = 63;
  /** RegularExpression Id. */
  int K_LEAF = 64;
  /** RegularExpression Id. */
  int K_LEVEL = 65;
  /** RegularExpression Id. */
  int K_LOCAL = 66;
  /** RegularExpression Id. */
  int K_LONG = 67;
  /** RegularExpression Id. */
  int K_MAP = 68;
  /** RegularExpression Id. */
  int K_MAINTAIN = 69;
  /** RegularExpression Id. */
  int K_MATERIALIZED = 70;
  /** RegularExpression Id. */
  int K_MEASURE = 71;
  /** RegularExpression Id. */
  int K_MEASURESTORAGE = 72;
  /** RegularExpression Id. */
  int K_MODIFY = 73;
  /** RegularExpression Id. */
  int K_MONTH = 74;
  /** RegularExpression Id. */
  int K_NCHAR = 75;
  /** RegularExpression Id. */
  int K_NLS = 76;
  /** RegularExpression Id. */
  int K_NOT = 77;
  /** RegularExpression Id. */
  int K_NONE = 78;
  /** RegularExpression Id. */
  int K_NULL = 79;
  /** RegularExpression Id. */
  int K_NULLS = 80;
  /** RegularExpression Id. */
  int K_NUMBER = 81;
  /** RegularExpression Id. */
  int K_NVARCHAR2 = 82;
  /** RegularExpression Id. */
  int K_OF = 83;
  /** RegularExpression Id. */
  int K_OLAPACL = 84;
  /** RegularExpression Id. */
  int K_ON = 85;
  /** RegularExpression Id. */
  int K_ORDER = 86;
  /** RegularExpression Id. */
  int K_OVER = 87;
  /** RegularExpression Id. */
  int K_PARALLEL = 88;
  /** RegularExpression Id. */
  int K_PARENT = 89;
  /** RegularExpression Id. */
  int K_PARTITION = 90;
  /** RegularExpression Id. */
  int K_PER = 91;
  /** RegularExpression Id. */
  int K_PERCENT = 92;
  /** RegularExpression Id. */
  int K_POLICY = 93;
  /** RegularExpression Id. */
  int K_PRECOMPUTE = 94;
  /** RegularExpression Id. */
  int K_PRINCIPAL = 95;
  /** RegularExpression Id. */
  int K_PRIVILEGE = 96;
  /** RegularExpression Id. */
  int K_PROCESS = 97;
  /** RegularExpression Id. */
  int K_QUERY = 98;
  /** RegularExpression Id. */
  int K_RAGGED = 99;
  /** RegularExpression Id. */
  int K_READY = 100;
  /** RegularExpression Id. */
  int K_REALM = 101;
  /** RegularExpression Id. */
  int K_RENAME = 102;
  /** RegularExpression Id. */
  int K_SECOND = 103;
  /** RegularExpression Id. */
  int K_SERIAL = 104;
  /** RegularExpression Id. */
  int K_SHARE = 105;
  /** RegularExpression Id. */
  int K_SHARED = 106;
  /** RegularExpression Id. */
  int K_SHORT = 107;
  /** RegularExpression Id. */
  int K_SOLVE = 108;
  /** RegularExpression Id. */
  int K_SPARSE = 109;
  /** RegularExpression Id. */
  int K_SPARSE_GLOBAL = 110;
  /** RegularExpression Id. */
  int K_SET = 111;
  /** RegularExpression Id. */
  int K_SKIP = 112;
  /** RegularExpression Id. */
  int K_SPAN = 113;
  /** RegularExpression Id. */
  int K_SPARSETYPE = 114;
  /** RegularExpression Id. */
  int K_SQLCUBESTORAGETYPE = 115;
  /** RegularExpression Id. */
  int K_STAR = 116;
  /** RegularExpression Id. */
  int K_STATIC = 117;
  /** RegularExpression Id. */
  int K_STORAGE = 118;
  /** RegularExpression Id. */
  int K_TABLESPACE = 119;
  /** RegularExpression Id. */
  int K_TIME = 120;
  /** RegularExpression Id. */
  int K_TIMESTAMP = 121;
  /** RegularExpression Id. */
  int K_TO = 122;
  /** RegularExpression Id. */
  int K_TOP = 123;
  /** RegularExpression Id. */
  int K_TRUE = 124;
  /** RegularExpression Id. */
  int K_TYPE = 125;
  /** RegularExpression Id. */
  int K_UNIQUE = 126;
  /** RegularExpression Id. */
  int K_USING = 127;
  /** RegularExpression Id. */
  int K_VISIBLE = 128;
  /** RegularExpression Id. */
  int K_WHERE = 129;
  /** RegularExpression Id. */
  int K_WITH = 130;
  /** RegularExpression Id. */
  int K_WITHIN = 131;
  /** RegularExpression Id. */
  int K_VARCHAR = 132;
  /** RegularExpression Id. */
  int K_VARCHAR2 = 133;
  /** RegularExpression Id. */
  int K_VALUE = 134;
  /** RegularExpression Id. */
  int K_VIEW = 135;
  /** RegularExpression Id. */
  int K_WORKSPACE = 136;
  /** RegularExpression Id. */
  int K_YEAR = 137;
  /** RegularExpression Id. */
  int K_ZONE = 138;
  /** RegularExpression Id. */
  int LINE_COMMENT = 139;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 140;
  /** RegularExpression Id. */
  int S_NUMBER = 141;
  /** RegularExpression Id. */
  int FLOAT = 142;
  /** RegularExpression Id. */
  int INTEGER = 143;
  /** RegularExpression Id. */
  int DIGIT = 144;
  /** RegularExpression Id. */
  int S_IDENTIFIER = 145;
  /** RegularExpression Id. */
  int LETTER = 146;
  /** RegularExpression Id. */
  int SPECIAL_CHARS = 147;
  /** RegularExpression Id. */
  int SPECIAL_CHARS2 = 148;
  /** RegularExpression Id. */
  int S_SINGLE_QUOTED_IDENTIFIER = 149;
  /** RegularExpression Id. */
  int S_QUOTED_IDENTIFIER = 150;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"ACES\"",
    "\"ACL\"",
    "\"ADD\"",
    "\"AGGREGATIONMETHOD\"",
    "\"ALL\"",
    "\"ALLOWAUTODATATYPECHANGE\"",
    "\"ALTER\"",
    "\"ANALYTIC\"",
    "\"AS\"",
    "\"ASCENDING\"",
    "\"AT\"",
    "\"ATTRIBUTE\"",
    "\"ATTRIBUTES\"",
    "\"BASIC\"",
    "\"BINARY_DOUBLE\"",
    "\"BINARY_FLOAT\"",
    "\"BUILD\"",
    "\"BY\"",
    "\"CALL\"",
    "\"CHAR\"",
    "\"CHILD\"",
    "\"CLASSIFICATIONS\"",
    "\"COMMENT\"",
    "\"COMPRESSED\"",
    "\"CONDITION\"",
    "\"CONSISTENCY\"",
    "\"CONSTRAINT\"",
    "\"COUNT\"",
    "\"CREATE\"",
    "\"CUBE\"",
    "\"DATE\"",
    "\"DAY\"",
    "\"DECIMAL\"",
    "\"DEFAULT\"",
    "\"DELETE\"",
    "\"DENSE\"",
    "\"DESCRIPTION\"",
    "\"DYNAMIC\"",
    "\"LANGUAGE\"",
    "\"DIMENSION\"",
    "\"DROP\"",
    "\"END\"",
    "\"ENFORCE\"",
    "\"FIRST\"",
    "\"FALSE\"",
    "\"FOLDER\"",
    "\"FOR\"",
    "\"FROM\"",
    "\"HIERARCHY\"",
    "\"INDEPENDENT\"",
    "\"INDEXED\"",
    "\"INTEGER\"",
    "\"INTERVAL\"",
    "\"INTO\"",
    "\"IS\"",
    "\"ITEMS\"",
    "\"JOIN\"",
    "\"KEY\"",
    "\"LAST\"",
    "\"LEAF\"",
    "\"LEVEL\"",
    "\"LOCAL\"",
    "\"LONG\"",
    "\"MAP\"",
    "\"MAINTAIN\"",
    "\"MATERIALIZED\"",
    "\"MEASURE\"",
    "\"MEASURESTORAGE\"",
    "\"MODIFY\"",
    "\"MONTH\"",
    "\"NCHAR\"",
    "\"NLS\"",
    "\"NOT\"",
    "\"NONE\"",
    "\"NULL\"",
    "\"NULLS\"",
    "\"NUMBER\"",
    "\"NVARCHAR2\"",
    "\"OF\"",
    "\"OLAPACL\"",
    "\"ON\"",
    "\"ORDER\"",
    "\"OVER\"",
    "\"PARALLEL\"",
    "\"PARENT\"",
    "\"PARTITION\"",
    "\"PER\"",
    "\"PERCENT\"",
    "\"POLICY\"",
    "\"PRECOMPUTE\"",
    "\"PRINCIPAL\"",
    "\"PRIVILEGE\"",
    "\"PROCESS\"",
    "\"QUERY\"",
    "\"RAGGED\"",
    "\"READY\"",
    "\"REALM\"",
    "\"RENAME\"",
    "\"SECOND\"",
    "\"SERIAL\"",
    "\"SHARE\"",
    "\"SHARED\"",
    "\"SHORT\"",
    "\"SOLVE\"",
    "\"SPARSE\"",
    "\"SPARSE_GLOBAL\"",
    "\"SET\"",
    "\"SKIP\"",
    "\"SPAN\"",
    "\"SPARSETYPE\"",
    "\"SQLCUBESTORAGETYPE\"",
    "\"STAR\"",
    "\"STATIC\"",
    "\"STORAGE\"",
    "\"TABLESPACE\"",
    "\"TIME\"",
    "\"TIMESTAMP\"",
    "\"TO\"",
    "\"TOP\"",
    "\"TRUE\"",
    "\"TYPE\"",
    "\"UNIQUE\"",
    "\"USING\"",
    "\"VISIBLE\"",
    "\"WHERE\"",
    "\"WITH\"",
    "\"WITHIN\"",
    "\"VARCHAR\"",
    "\"VARCHAR2\"",
    "\"VALUE\"",
    "\"VIEW\"",
    "\"WORKSPACE\"",
    "\"YEAR\"",
    "\"ZONE\"",
    "<LINE_COMMENT>",
    "<MULTI_LINE_COMMENT>",
    "<S_NUMBER>",
    "<FLOAT>",
    "<INTEGER>",
    "<DIGIT>",
    "<S_IDENTIFIER>",
    "<LETTER>",
    "<SPECIAL_CHARS>",
    "<SPECIAL_CHARS2>",
    "<S_SINGLE_QUOTED_IDENTIFIER>",
    "<S_QUOTED_IDENTIFIER>",
    "\"=\"",
    "\",\"",
    "\"(\"",
    "\")\"",
    "\"TIMESTAMP WITH TIME ZONE\"",
    "\"TIMESTAMP WITH LOCAL TIME ZONE\"",
    "\"INTERVAL YEAR TO MONTH\"",
    "\"INTERVAL DAY TO SECOND\"",
    "\".\"",
  };

}
