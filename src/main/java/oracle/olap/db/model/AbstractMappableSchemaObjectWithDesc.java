package oracle.olap.db.model;

/**
 * Adds an int code giving why the object is unmapped.
 */
public abstract class AbstractMappableSchemaObjectWithDesc extends AbstractSchemaObjectWithDesc{

   

    /** get the cause of the object being unmapped
     * @return reason code
     */
    public abstract int getNotMappableCause();
}
