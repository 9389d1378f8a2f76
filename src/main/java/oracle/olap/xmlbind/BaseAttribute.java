package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access means JAXB works on the fields directly. Setters and the lazy init in getContent do
 * not run during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "BaseAttribute")
public class BaseAttribute {

    // Mixed content: text between elements is kept as String entries, interleaved with
    // Classification and Description objects in document order.
    @XmlElementRefs({
        @XmlElementRef(name = "Classification", type = Classification.class),
        @XmlElementRef(name = "Description", type = Description.class)
    })
    @XmlMixed
    protected List<Object> content;
    // Every attribute is stored as raw text. Flag-like values such as IsMultiLingual or
    // IsLevelUnique are not parsed or checked, so whatever the document holds passes through
    // unchanged and callers must interpret it.
    @XmlAttribute(name = "SQLDataType")
    protected String sqlDataType;
    @XmlAttribute(name = "AllowAutoDataTypeChange")
    protected String allowAutoDataTypeChange;
    @XmlAttribute(name = "ETAttributeColumnName")
    protected String etAttributeColumnName;
    @XmlAttribute(name = "IsMultiLingual")
    protected String isMultiLingual;
    @XmlAttribute(name = "PopulateLineage")
    protected String populateLineage;
    @XmlAttribute(name = "IsVisibleForAll")
    protected String isVisibleForAll;
    @XmlAttribute(name = "IsLevelUnique")
    protected String isLevelUnique;
    // Name and NewName map to two independent attributes. Setting NewName leaves Name untouched,
    // and the reverse.
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "AttributeGroupName")
    protected String attributeGroupName;

    /**
     * Gets the value of the content property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the content property.</p>
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     * getContent().add(newItem);
     * </pre> </p>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String } {@link Classification } {@link Description } </p>
     *
     *
     */
    public List<Object> getContent() {
        // Created on first access so callers never receive null. A parsed element with no children
        // or text leaves the field null until then.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    /**
     * Gets the value of the sqlDataType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSQLDataType() {
        return sqlDataType;
    }

    /**
     * Sets the value of the sqlDataType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSQLDataType(String value) {
        this.sqlDataType = value;
    }

    /**
     * Gets the value of the allowAutoDataTypeChange property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAllowAutoDataTypeChange() {
        return allowAutoDataTypeChange;
    }

    /**
     * Sets the value of the allowAutoDataTypeChange property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAllowAutoDataTypeChange(String value) {
        this.allowAutoDataTypeChange = value;
    }

    /**
     * Gets the value of the etAttributeColumnName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getETAttributeColumnName() {
        return etAttributeColumnName;
    }

    /**
     * Sets the value of the etAttributeColumnName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setETAttributeColumnName(String value) {
        this.etAttributeColumnName = value;
    }

    /**
     * Gets the value of the isMultiLingual property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIsMultiLingual() {
        // Returns the raw text, or null when the attribute is absent. Callers must handle the
        // missing case separately from any explicit value.
        return isMultiLingual;
    }

    /**
     * Sets the value of the isMultiLingual property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIsMultiLingual(String value) {
        this.isMultiLingual = value;
    }

    /**
     * Gets the value of the populateLineage property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPopulateLineage() {
        return populateLineage;
    }

    /**
     * Sets the value of the populateLineage property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPopulateLineage(String value) {
        this.populateLineage = value;
    }

    /**
     * Gets the value of the isVisibleForAll property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIsVisibleForAll() {
        return isVisibleForAll;
    }

    /**
     * Sets the value of the isVisibleForAll property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIsVisibleForAll(String value) {
        this.isVisibleForAll = value;
    }

    /**
     * Gets the value of the isLevelUnique property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIsLevelUnique() {
        return isLevelUnique;
    }

    /**
     * Sets the value of the isLevelUnique property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIsLevelUnique(String value) {
        this.isLevelUnique = value;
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
        // Passing null removes the Name attribute from the next marshalled output.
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
     * Gets the value of the attributeGroupName property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAttributeGroupName() {
        // Null when the attribute is absent. No default group is filled in.
        return attributeGroupName;
    }

    /**
     * Sets the value of the attributeGroupName property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAttributeGroupName(String value) {
        this.attributeGroupName = value;
    }

}
