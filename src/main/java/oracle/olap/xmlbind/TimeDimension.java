package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly (FIELD access), so JAXB reads and writes these fields and never calls
 * the accessors below. The empty type name makes the type anonymous; it is used only through the
 * TimeDimension root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hierarchyOrDimensionLevelOrAttribute"
})
@XmlRootElement(name = "TimeDimension")
public class TimeDimension
    extends StandardDimension
{

    // All child elements share one list so their document order is kept, even when they are
    // interleaved. On unmarshal the element name picks the item class. On marshal each item's
    // runtime class picks the element name, so an item of any other class cannot be written.
    @XmlElements({
        @XmlElement(name = "Description", type = Description.class),
        @XmlElement(name = "Attribute", type = Attribute.class),
        @XmlElement(name = "DimensionLevel", type = DimensionLevel.class),
        @XmlElement(name = "Organization", type = Organization.class),
        @XmlElement(name = "Hierarchy", type = Hierarchy.class)
    })
    protected List<Object> hierarchyOrDimensionLevelOrAttribute;
    // Every attribute is optional. An attribute missing from the document leaves its field null,
    // and a null field is left out on marshal.
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "ETViewName")
    protected String etViewName;
    @XmlAttribute(name = "ETKeyColumnName")
    protected String etKeyColumnName;
    @XmlAttribute(name = "ETLevelColumnName")
    protected String etLevelColumnName;
    @XmlAttribute(name = "ETMemberTypeColumnName")
    protected String etMemberTypeColumnName;
    @XmlAttribute(name = "ETDimensionOrderColumnName")
    protected String etDimensionOrderColumnName;
    @XmlAttribute(name = "ETHierarchyOrderColumnName")
    protected String etHierarchyOrderColumnName;
    @XmlAttribute(name = "Owner")
    protected String owner;
    @XmlAttribute(name = "Action")
    protected String action;
    // Unlike most accessors here, TimeSpanAttribute and EndDateAttribute carry no @Override, so
    // they are reachable only through a TimeDimension reference.
    @XmlAttribute(name = "TimeSpanAttribute")
    protected String timeSpanAttribute;
    @XmlAttribute(name = "EndDateAttribute")
    protected String endDateAttribute;
    @XmlAttribute(name = "DefaultHierarchy")
    protected String defaultHierarchy;
    @XmlAttribute(name = "ValueDescriptionAttribute")
    protected String valueDescriptionAttribute;
    @XmlAttribute(name = "ShortValueDescriptionAttribute")
    protected String shortValueDescriptionAttribute;

    /**
     * Gets the value of the hierarchyOrDimensionLevelOrAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hierarchyOrDimensionLevelOrAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHierarchyOrDimensionLevelOrAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Description }
     * {@link Attribute }
     * {@link DimensionLevel }
     * {@link Organization }
     * {@link Hierarchy }
     * 
     * 
     */
    public List<Object> getHierarchyOrDimensionLevelOrAttribute() {
        // The list is created on first access, so this getter never returns null, and there is no
        // setter to replace the list. Creating an empty list changes nothing on marshal, because
        // an empty list writes no elements.
        if (hierarchyOrDimensionLevelOrAttribute == null) {
            hierarchyOrDimensionLevelOrAttribute = new ArrayList<Object>();
        }
        // The live list is returned, so callers add, remove or reorder children in place. Items
        // added here are not type-checked until marshal time.
        return this.hierarchyOrDimensionLevelOrAttribute;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getName() {
        // Overrides the StandardDimension accessor, so code that holds only the base type reads
        // this class's bound field.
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
    @Override
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the etViewName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getETViewName() {
        return etViewName;
    }

    /**
     * Sets the value of the etViewName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setETViewName(String value) {
        this.etViewName = value;
    }

    /**
     * Gets the value of the etKeyColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getETKeyColumnName() {
        return etKeyColumnName;
    }

    /**
     * Sets the value of the etKeyColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setETKeyColumnName(String value) {
        this.etKeyColumnName = value;
    }

    /**
     * Gets the value of the etLevelColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getETLevelColumnName() {
        return etLevelColumnName;
    }

    /**
     * Sets the value of the etLevelColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setETLevelColumnName(String value) {
        this.etLevelColumnName = value;
    }

    /**
     * Gets the value of the etMemberTypeColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getETMemberTypeColumnName() {
        return etMemberTypeColumnName;
    }

    /**
     * Sets the value of the etMemberTypeColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setETMemberTypeColumnName(String value) {
        this.etMemberTypeColumnName = value;
    }

    /**
     * Gets the value of the etDimensionOrderColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getETDimensionOrderColumnName() {
        return etDimensionOrderColumnName;
    }

    /**
     * Sets the value of the etDimensionOrderColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setETDimensionOrderColumnName(String value) {
        this.etDimensionOrderColumnName = value;
    }

    /**
     * Gets the value of the etHierarchyOrderColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getETHierarchyOrderColumnName() {
        return etHierarchyOrderColumnName;
    }

    /**
     * Sets the value of the etHierarchyOrderColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setETHierarchyOrderColumnName(String value) {
        this.etHierarchyOrderColumnName = value;
    }

    /**
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the value of the owner property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setOwner(String value) {
        this.owner = value;
    }

    /**
     * Gets the value of the action property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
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
    @Override
    public void setAction(String value) {
        this.action = value;
    }

    /**
     * Gets the value of the timeSpanAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTimeSpanAttribute() {
        return timeSpanAttribute;
    }

    /**
     * Sets the value of the timeSpanAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTimeSpanAttribute(String value) {
        this.timeSpanAttribute = value;
    }

    /**
     * Gets the value of the endDateAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEndDateAttribute() {
        return endDateAttribute;
    }

    /**
     * Sets the value of the endDateAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEndDateAttribute(String value) {
        this.endDateAttribute = value;
    }

    /**
     * Gets the value of the defaultHierarchy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getDefaultHierarchy() {
        return defaultHierarchy;
    }

    /**
     * Sets the value of the defaultHierarchy property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setDefaultHierarchy(String value) {
        this.defaultHierarchy = value;
    }

    /**
     * Gets the value of the valueDescriptionAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getValueDescriptionAttribute() {
        return valueDescriptionAttribute;
    }

    /**
     * Sets the value of the valueDescriptionAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setValueDescriptionAttribute(String value) {
        this.valueDescriptionAttribute = value;
    }

    /**
     * Gets the value of the shortValueDescriptionAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @Override
    public String getShortValueDescriptionAttribute() {
        return shortValueDescriptionAttribute;
    }

    /**
     * Sets the value of the shortValueDescriptionAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    @Override
    public void setShortValueDescriptionAttribute(String value) {
        this.shortValueDescriptionAttribute = value;
    }

}
