package oracle.olap.db.model;

/**
 *
 * Interface to be implemented by class that can have it's datatype set.
 */
public interface DataTypeProperty {

    /**
     * The data type is passed as a plain string; no format is enforced here.
     */
    String getDataType();

    void setDataType(String string);
}
