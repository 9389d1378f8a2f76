/*
 * Describes one table column by its name and SQL type text, with flags for primary key and
 * nullability, and classifies the type by substring matching.
 */
package oracle.olap.app.db;

public class Column {
    
    private String name;
    private String dataType;
    private boolean isPrimaryKey = false;
    /**
     * Stored inverted, so the default of false means a new column counts as nullable until
     * setIsNullable(false) is called.
     */
    private boolean notNullable = false;
    
    public Column(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
    }
    
    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }
    
    public void setIsPrimaryKey(boolean val) {
        isPrimaryKey = val;
    }

    public void setIsNullable(boolean val) {
        notNullable = !val;
    }

    public boolean isNullable() {
        return !notNullable;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return dataType;
    }
    
    public boolean isDate() {
        // Substring match, so any type text containing "DATE" counts as a date.
        if(dataType.indexOf("DATE") != -1) {
            return true; 
        }
        return false;
    }
    
    public boolean isNumeric() {
        if(dataType.indexOf("NUMBER") != -1) {
            return true; 
        }
        return false;
    }
    public boolean isString() {
        // Matches any type text containing "VARCHAR", so VARCHAR2 and NVARCHAR2 both count as
        // strings.
        if(dataType.indexOf("VARCHAR") != -1) {
            return true; 
        }
        return false;
    }

    
    public String toString() {
        if(getDataType() != null) {
            return name + " " + getDataType();
        }
        return name;
    }
    
    public boolean equals(Object o) {
        if(o != null && o instanceof Column) {
            // A column whose name or type is null is never equal to any column.
            if(name == null || dataType == null) {
                return false;
            }
            Column col = (Column)o;
            if(name.equals(col.name) && dataType.equals(col.dataType)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal columns always hash alike.
        int hash = 31;
        hash = 11 * hash + (null == this.name ? 0 : this.name.hashCode());
        hash = 11 * hash + (null == this.dataType ? 0 : this.dataType.hashCode());
        return hash;
    }
}
