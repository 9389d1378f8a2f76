package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Two optional single children, written with AWPrimaryDimensionOrganization first. Nothing here
 * requires one, both or neither to be set. A null child is omitted from output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "awPrimaryDimensionOrganization",
    "awCubeOrganization"
})
@XmlRootElement(name = "Organization")
public class Organization {

    @XmlElement(name = "AWPrimaryDimensionOrganization")
    protected AWPrimaryDimensionOrganization awPrimaryDimensionOrganization;
    @XmlElement(name = "AWCubeOrganization")
    protected AWCubeOrganization awCubeOrganization;

    /**
     * Gets the value of the awPrimaryDimensionOrganization property.
     * 
     * @return
     *     possible object is
     *     {@link AWPrimaryDimensionOrganization }
     *     
     */
    public AWPrimaryDimensionOrganization getAWPrimaryDimensionOrganization() {
        return awPrimaryDimensionOrganization;
    }

    /**
     * Sets the value of the awPrimaryDimensionOrganization property.
     * 
     * @param value
     *     allowed object is
     *     {@link AWPrimaryDimensionOrganization }
     *     
     */
    public void setAWPrimaryDimensionOrganization(AWPrimaryDimensionOrganization value) {
        // Null is accepted. No check is made that awCubeOrganization is set instead.
        this.awPrimaryDimensionOrganization = value;
    }

    /**
     * Gets the value of the awCubeOrganization property.
     * 
     * @return
     *     possible object is
     *     {@link AWCubeOrganization }
     *     
     */
    public AWCubeOrganization getAWCubeOrganization() {
        return awCubeOrganization;
    }

    /**
     * Sets the value of the awCubeOrganization property.
     * 
     * @param value
     *     allowed object is
     *     {@link AWCubeOrganization }
     *     
     */
    public void setAWCubeOrganization(AWCubeOrganization value) {
        // Null is accepted, and both children may end up null at once.
        this.awCubeOrganization = value;
    }

}
