/*
 * Holds an attribute's fixed role and SQL type details that are filled in after construction.
 * setDataType stores the type name as given and parses length, precision and scale as non-negative
 * integers. Each of the three stays 0 until a valid value arrives. The visible-for-all flag is set
 * separately and starts false.
 */
package oracle.olap.app.olapmetadata;

/**
 * An attribute of a dimension, with its role (DESCRIPTION, LONG_DESCRIPTION, SHORT_DESCRIPTION,
 * END_DATE, TIME_SPAN ... or none) and SQL data type.
 */
public class DimensionAttribute extends SubDimension {
    private final String role;
    private String dataType;
    private int dataLength;
    private int dataPrecision;
    private int dataScale;
    private boolean visibleForAll;

    public DimensionAttribute(Dimension dimension, String name, String role, String description) {
        super(dimension, name, description);
        this.role = role;
    }

    public String getRole() {
        return role;
    }

    /**
     * Only all-digit sizes are taken; others leave the size unchanged.
     */
    public void setDataType(String dataType, String length, String precision, String scale) {
        // The type name is stored even when null, unlike the three sizes.
        this.dataType = dataType;
        // For example, "30" sets 30, while null, "", "-1" or "10.5" keep the previous value. A
        // string of digits past int range makes parseInt throw.
        if (length != null && length.matches("\\d+")) {
            dataLength = Integer.parseInt(length);
        }
        if (precision != null && precision.matches("\\d+")) {
            dataPrecision = Integer.parseInt(precision);
        }
        if (scale != null && scale.matches("\\d+")) {
            dataScale = Integer.parseInt(scale);
        }
    }

    public String getDataType() {
        return dataType;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getDataPrecision() {
        return dataPrecision;
    }

    public int getDataScale() {
        return dataScale;
    }

    public void setIsVisibleForAll(boolean visible) {
        visibleForAll = visible;
    }

    public boolean isVisibleForAll() {
        return visibleForAll;
    }
}
