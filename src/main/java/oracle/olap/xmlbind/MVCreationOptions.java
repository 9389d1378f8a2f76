package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "MVCreationOptions")
public class MVCreationOptions {

    // A null value marshals to an element with no text.
    @XmlValue
    protected String value;
    // RefreshOn, RefreshType and UsingConstraintsClause are free strings. No allowed set of values
    // is enforced here, and each one is null when absent.
    @XmlAttribute(name = "RefreshOn")
    protected String refreshOn;
    @XmlAttribute(name = "RefreshType")
    protected String refreshType;
    @XmlAttribute(name = "UsingConstraintsClause")
    protected String usingConstraintsClause;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the refreshOn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefreshOn() {
        return refreshOn;
    }

    /**
     * Sets the value of the refreshOn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefreshOn(String value) {
        this.refreshOn = value;
    }

    /**
     * Gets the value of the refreshType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefreshType() {
        return refreshType;
    }

    /**
     * Sets the value of the refreshType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefreshType(String value) {
        this.refreshType = value;
    }

    /**
     * Gets the value of the usingConstraintsClause property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsingConstraintsClause() {
        return usingConstraintsClause;
    }

    /**
     * Sets the value of the usingConstraintsClause property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsingConstraintsClause(String value) {
        this.usingConstraintsClause = value;
    }
}
