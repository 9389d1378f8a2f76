package oracle.olap.app.db;

/**
 * A SQL data type split into name, size and scale: "NUMBER(10,2)" gives NUMBER, 10 and 2, and
 * "VARCHAR2(30)" gives VARCHAR2 and 30 with no scale. A type without parentheses has neither.
 */
public class OracleSQLDataType {
    private String dataType;
    private String dataTypeSize;
    private String dataTypeScale;

    public OracleSQLDataType(String type) {
        if (type == null) {
            return;
        }
        type = type.trim();
        int open = type.indexOf('(');
        int close = type.indexOf(')', open + 1);
        if (open < 0 || close < 0) {
            dataType = type;
            return;
        }
        // Anything after the parentheses stays with the name, as in TIMESTAMP(6) WITH TIME ZONE.
        dataType = (type.substring(0, open).trim() + " " + type.substring(close + 1).trim()).trim();
        String[] args = type.substring(open + 1, close).split(",");
        dataTypeSize = args[0].trim();
        if (args.length > 1) {
            dataTypeScale = args[1].trim();
        }
    }

    /**
     * A type from its parts; an empty size or scale counts as none.
     */
    public OracleSQLDataType(String dataType, String dataTypeSize, String dataTypeScale) {
        this.dataType = dataType;
        this.dataTypeSize = dataTypeSize;
        this.dataTypeScale = dataTypeScale;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDataTypeSize() {
        return dataTypeSize;
    }

    public String getDataTypeScale() {
        return dataTypeScale;
    }

    /**
     * The type written back in SQL form, e.g. NUMBER(10,2).
     */
    public String getSQLDataType() {
        if (dataType == null) {
            return null;
        }
        if (dataTypeSize == null || dataTypeSize.length() == 0) {
            return dataType;
        }
        String args = dataTypeScale == null || dataTypeScale.length() == 0 ? dataTypeSize : dataTypeSize + "," + dataTypeScale;
        int sp = dataType.indexOf(' ');
        if (sp > 0 && dataType.substring(0, sp).equalsIgnoreCase("INTERVAL")) {
            // Interval precision follows the second word, as in INTERVAL DAY(2) TO SECOND(6).
            sp = dataType.indexOf(' ', sp + 1);
        }
        if (sp > 0) {
            return dataType.substring(0, sp) + "(" + args + ")" + dataType.substring(sp);
        }
        return dataType + "(" + args + ")";
    }

    public String toString() {
        return getSQLDataType();
    }
}
