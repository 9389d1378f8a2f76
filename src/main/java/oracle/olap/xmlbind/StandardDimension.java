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
 * propOrder fixes the written order: MemberListMap, Hierarchy, DimensionLevel, Attribute,
 * Organization, CustomOrder, Classification, Description. Each entry must match a field name
 * exactly, and every element-mapped field must be listed, or JAXBContext creation fails.
 * Attributes carry no order and are not listed. The type is named because TimeDimension extends it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StandardDimension", propOrder = {
    "memberListMap",
    "hierarchy",
    "dimensionLevel",
    "attribute",
    "organization",
    "customOrder",
    "classification",
    "description"
})
@XmlRootElement(name = "StandardDimension")
public class StandardDimension {

    // Single optional child. It is null when absent and omitted from output when null.
    @XmlElement(name = "MemberListMap")
    protected MemberListMap memberListMap;
    @XmlElement(name = "Hierarchy")
    protected List<Hierarchy> hierarchy;
    @XmlElement(name = "DimensionLevel")
    protected List<DimensionLevel> dimensionLevel;
    @XmlElement(name = "Attribute")
    protected List<Attribute> attribute;
    // required = true marks Organization as mandatory for schema generation and validation. The
    // setter still accepts null, and a null field is simply left out of the marshalled document.
    @XmlElement(name = "Organization", required = true)
    protected Organization organization;
    // Unlike the other children, this is a text element held as a plain String. Its name matches
    // the global CustomOrder declaration in ObjectFactory.
    @XmlElement(name = "CustomOrder")
    protected String customOrder;
    // Repeating child kept in document order. It is null until read or until getClassification is
    // called.
    @XmlElement(name = "Classification")
    protected List<Classification> classification;
    @XmlElement(name = "Description")
    protected List<Description> description;
    // Most of these attribute names also appear on NamedBuildProcess. The two classes keep
    // separate fields and annotations, so changing a mapping here does not change it there.
    @XmlAttribute(name = "Name")
    protected String name;
    // The XML name comes from the annotation, so the field can be renamed without changing the
    // ETViewName attribute. Editing the annotation changes the document format. This applies to
    // each ET field below.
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
    @XmlAttribute(name = "Action")
    protected String action;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "Owner")
    protected String owner;
    // Stored as a bare name. Nothing here checks that it matches an entry in the hierarchy list,
    // or that the description attributes name entries in the attribute list.
    @XmlAttribute(name = "DefaultHierarchy")
    protected String defaultHierarchy;
    @XmlAttribute(name = "ValueDescriptionAttribute")
    protected String valueDescriptionAttribute;
    @XmlAttribute(name = "ShortValueDescriptionAttribute")
    protected String shortValueDescriptionAttribute;

    /**
     * Gets the value of the memberListMap property.
     * 
     * @return
     *     possible object is
     *     {@link MemberListMap }
     *     
     */
    public MemberListMap getMemberListMap() {
        // Returns null when no MemberListMap element was present.
        return memberListMap;
    }

    /**
     * Sets the value of the memberListMap property.
     * 
     * @param value
     *     allowed object is
     *     {@link MemberListMap }
     *     
     */
    public void setMemberListMap(MemberListMap value) {
        this.memberListMap = value;
    }

    /**
     * Gets the value of the hierarchy property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hierarchy property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHierarchy().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Hierarchy }
     * 
     * 
     */
    public List<Hierarchy> getHierarchy() {
        // Lazy creation means this getter never returns null. An unmarshalled object with no
        // Hierarchy elements may still hold null in the field. An empty list writes no elements,
        // so output is unchanged.
        if (hierarchy == null) {
            hierarchy = new ArrayList<Hierarchy>();
        }
        return this.hierarchy;
    }

    /**
     * Gets the value of the dimensionLevel property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dimensionLevel property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDimensionLevel().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DimensionLevel }
     * 
     * 
     */
    public List<DimensionLevel> getDimensionLevel() {
        // Same rule as getHierarchy, for DimensionLevel elements.
        if (dimensionLevel == null) {
            dimensionLevel = new ArrayList<DimensionLevel>();
        }
        return this.dimensionLevel;
    }

    /**
     * Gets the value of the attribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Attribute }
     * 
     * 
     */
    public List<Attribute> getAttribute() {
        // Same rule as getHierarchy, for Attribute elements.
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    /**
     * Gets the value of the organization property.
     * 
     * @return
     *     possible object is
     *     {@link Organization }
     *     
     */
    public Organization getOrganization() {
        // This can be null even though the element is required, for example on a newly constructed
        // instance.
        return organization;
    }

    /**
     * Sets the value of the organization property.
     * 
     * @param value
     *     allowed object is
     *     {@link Organization }
     *     
     */
    public void setOrganization(Organization value) {
        // Null is not refused here despite required = true. The Organization element then
        // disappears from output.
        this.organization = value;
    }

    /**
     * Gets the value of the customOrder property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCustomOrder() {
        // Returns null when the input had no CustomOrder element. Otherwise it returns the element
        // text as read.
        return customOrder;
    }

    /**
     * Sets the value of the customOrder property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCustomOrder(String value) {
        this.customOrder = value;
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
        // Same rule as getHierarchy, for Classification elements.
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
        // Same rule as getHierarchy, for Description elements.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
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
     * Gets the value of the etViewName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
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
    public void setETHierarchyOrderColumnName(String value) {
        this.etHierarchyOrderColumnName = value;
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
        // No set of allowed values is enforced by this class. Null removes the Action attribute.
        this.action = value;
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
     * Gets the value of the owner property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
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
    public void setOwner(String value) {
        this.owner = value;
    }

    /**
     * Gets the value of the defaultHierarchy property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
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
    public void setShortValueDescriptionAttribute(String value) {
        this.shortValueDescriptionAttribute = value;
    }

}
