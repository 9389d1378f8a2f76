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
@XmlRootElement(name = "CubeDimensionalityMap")
public class CubeDimensionalityMap {

    // The text is kept as read. A null value marshals to an element with no text.
    @XmlValue
    protected String value;
    // Each attribute is null when absent and is omitted on output when null.
    @XmlAttribute(name = "Action")
    protected String action;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Dimensionality")
    protected String dimensionality;
    @XmlAttribute(name = "MappedDimension")
    protected String mappedDimension;
    // JoinCondition and Expression are held verbatim as strings. This class never parses or checks
    // them, so errors surface only where they are used.
    @XmlAttribute(name = "JoinCondition")
    protected String joinCondition;
    @XmlAttribute(name = "Expression")
    protected String expression;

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
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAction() {
        return action;
    }

    /**
     * Sets the value of the action property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the dimensionality property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDimensionality() {
        return dimensionality;
    }

    /**
     * Sets the value of the dimensionality property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDimensionality(String value) {
        this.dimensionality = value;
    }

    /**
     * Gets the value of the mappedDimension property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMappedDimension() {
        return mappedDimension;
    }

    /**
     * Sets the value of the mappedDimension property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMappedDimension(String value) {
        this.mappedDimension = value;
    }

    /**
     * Gets the value of the joinCondition property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJoinCondition() {
        return joinCondition;
    }

    /**
     * Sets the value of the joinCondition property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJoinCondition(String value) {
        this.joinCondition = value;
    }

    /**
     * Gets the value of the expression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Sets the value of the expression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setExpression(String value) {
        this.expression = value;
    }
}
