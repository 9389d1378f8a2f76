package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The MeasureExpression element is written before Classification and Description. Changing the
 * order here changes the output document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "measureExpression",
    "classification",
    "description"
})
@XmlRootElement(name = "DerivedMeasure")
public class DerivedMeasure {

    // The expression may come as a child element or as an attribute with the same XML name. The
    // two are separate fields: setting one never changes or clears the other, and both are written
    // when both are set.
    @XmlElement(name = "MeasureExpression")
    protected String measureExpression;
    @XmlElement(name = "Classification")
    protected List<Classification> classification;
    @XmlElement(name = "Description")
    protected List<Description> description;
    // Attributes are null when absent and are left out on output when null.
    @XmlAttribute(name = "ETMeasureColumnName")
    protected String etMeasureColumnName;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    // This field's Java name differs from its XML name so it does not clash with the element
    // property. Readers wanting the expression must check both getters.
    @XmlAttribute(name = "MeasureExpression")
    protected String measureExpressionAttribute;

    /**
     * Gets the value of the measureExpression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMeasureExpression() {
        return measureExpression;
    }

    /**
     * Sets the value of the measureExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMeasureExpression(String value) {
        this.measureExpression = value;
    }

    /**
     * Gets the value of the classification property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the classification property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getClassification().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Classification }
     * 
     * 
     */
    public List<Classification> getClassification() {
        // The list is created on first use because unmarshalling leaves it null when no
        // Classification element appears.
        if (classification == null) {
            classification = new ArrayList<Classification>();
        }
        return this.classification;
    }

    /**
     * Gets the value of the description property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the description property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDescription().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Description }
     * 
     * 
     */
    public List<Description> getDescription() {
        // Likewise for Description. An empty list writes nothing.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    /**
     * Gets the value of the etMeasureColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getETMeasureColumnName() {
        return etMeasureColumnName;
    }

    /**
     * Sets the value of the etMeasureColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setETMeasureColumnName(String value) {
        this.etMeasureColumnName = value;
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
     * Gets the value of the newName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNewName() {
        return newName;
    }

    /**
     * Sets the value of the newName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNewName(String value) {
        this.newName = value;
    }

    /**
     * Gets the value of the measureExpressionAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMeasureExpressionAttribute() {
        return measureExpressionAttribute;
    }

    /**
     * Sets the value of the measureExpressionAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMeasureExpressionAttribute(String value) {
        this.measureExpressionAttribute = value;
    }
}
