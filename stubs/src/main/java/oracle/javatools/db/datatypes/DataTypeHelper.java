// Stand-in for the host's data type helpers (oracle.javatools.db.datatypes.DataTypeHelper).
package oracle.javatools.db.datatypes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class DataTypeHelper {
    private static final Pattern TYPE = Pattern.compile("\\s*([^(]+?)\\s*(?:\\(\\s*(\\d+)\\s*(?:,\\s*(-?\\d+)\\s*)?\\))?\\s*");
    private static final String[] NUMERIC = { "NUMBER", "DECIMAL", "NUMERIC", "FLOAT" };

    /** Reads "NUMBER(10,2)", "VARCHAR2(30)", "DATE": a numeric type gets precision and scale, others size. */
    public static DataTypeUsage getDataTypeUsageForString(DBObjectProvider provider, Schema schema, String dataType) {
        Matcher m = TYPE.matcher(dataType == null ? "" : dataType);
        if (!m.matches())
            return new DataTypeUsage(new DataTypeID(dataType));
        String name = m.group(1).toUpperCase();
        DataTypeUsage u = new DataTypeUsage(new DataTypeID(name));
        boolean numeric = java.util.Arrays.asList(NUMERIC).contains(name);
        if (m.group(2) != null)
            u.setAttributeValue(numeric ? "precision" : "size", Integer.valueOf(m.group(2)));
        if (m.group(3) != null)
            u.setProperty("scale", Integer.valueOf(m.group(3)));
        return u;
    }
}
