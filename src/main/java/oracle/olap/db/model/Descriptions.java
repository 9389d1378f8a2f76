package oracle.olap.db.model;

/** Marks that class has a description in different formats
 *
 */
public interface Descriptions {

    /** Sets the description
     * @param desc description to set
     */
    void setDescription(String desc);

    /** Gets the description
     * @return description value
     */
    String getDescription();

    /**
     * sets short descriptions
     * @param desc short description to set
     */
    void setShortDescription(String desc);

    /** retrieves short description
     * @return short description of the object
     */
    String getShortDescription();

    /** Sets long description
     * @param desc long description
     */
    void setLongDescription(String desc);

    /** retriver long description
     * @return long description of the object
     */
    String getLongDescription();


}
