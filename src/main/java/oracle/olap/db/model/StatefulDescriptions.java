package oracle.olap.db.model;

/** Marks that descritions of the class can be modified and we need to track what was
 * changed.
 * 
 */
public interface StatefulDescriptions extends Descriptions{

    /** Sets state of description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    void markDescriptionDirty(boolean dirty);


    /** Sets state of short description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    void markShortDescriptionDirty(boolean dirty);

    /** Sets state of long description dirty flag
     * @param dirty true - description dirty, false - description unchanged.
     */
    void markLongDescriptionDirty(boolean dirty);

    /**
     * @return true if description has been changed
     */
    Boolean getDescriptionDirty();

    /**
     * @return true if short description has been changed
     */
    Boolean getShortDescriptionDirty();

    /**
     * @return true if long description has been changed
     */
    Boolean getLongDescriptionDirty();

    

}
