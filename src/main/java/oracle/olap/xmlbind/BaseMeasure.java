package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so unmarshalling fills them without calling the setters or the lazy
 * getter. Logic added to an accessor will not run while XML is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "BaseMeasure")
public class BaseMeasure {

    // Mixed content keeps text and child elements in one list, in document order. Text between
    // elements is stored as String entries next to the Description objects and the ConsistentSolve
    // wrappers, so readers must check the type of each entry before casting.
    @XmlElementRefs({
        @XmlElementRef(name = "Description", type = Description.class),
        @XmlElementRef(name = "ConsistentSolve", type = JAXBElement.class)
    })
    @XmlMixed
    protected List<Object> content;
    // Each attribute field is null when its attribute is absent, and a null field is left out when
    // marshalling. For these fields, null and "not present" mean the same thing.
    @XmlAttribute(name = "SQLDataType")
    protected String sqlDataType;
    @XmlAttribute(name = "AllowAutoDataTypeChange")
    protected String allowAutoDataTypeChange;
    @XmlAttribute(name = "ETMeasureColumnName")
    protected String etMeasureColumnName;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;

    /**
     * Gets the value of the content property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the content property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Description }
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     * 
     */
    public List<Object> getContent() {
        // The list is created on first access because unmarshalling leaves the field null when
        // there is no content. A null list and an empty list both marshal to an element with no
        // children.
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
}
