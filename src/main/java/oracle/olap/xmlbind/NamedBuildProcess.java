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
 * JAXB reads and writes the fields directly, so the getters and setters below are bypassed during
 * marshalling and unmarshalling. propOrder fixes the order in which child elements are written:
 * Hierarchy, DimensionLevel, Attribute, Model, Organization, Description. Each entry must spell a
 * Java field name exactly, and every element-mapped field must be listed, or JAXBContext creation
 * fails. XML attributes are not listed because attribute order carries no meaning. The empty type
 * name makes this an anonymous type, reached only through the NamedBuildProcess root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "hierarchy",
    "dimensionLevel",
    "attribute",
    "model",
    "organization",
    "description"
})
@XmlRootElement(name = "NamedBuildProcess")
public class NamedBuildProcess {

    // Repeating child, kept in document order. It stays null until the first Hierarchy element is
    // read or getHierarchy is called.
    @XmlElement(name = "Hierarchy")
    protected List<Hierarchy> hierarchy;
    @XmlElement(name = "DimensionLevel")
    protected List<DimensionLevel> dimensionLevel;
    @XmlElement(name = "Attribute")
    protected List<Attribute> attribute;
    // Single optional child. It is null when the element is absent, and a null value is left out
    // of the marshalled output.
    @XmlElement(name = "Model")
    protected Model model;
    // Single optional child, like Model. It is written after Model and before any Description
    // elements.
    @XmlElement(name = "Organization")
    protected Organization organization;
    @XmlElement(name = "Description")
    protected List<Description> description;
    // These attributes are plain strings with no default. A missing attribute leaves its field
    // null, and a null field is not written. No value is checked here, so Action, Name and NewName
    // pass through exactly as read or set.
    @XmlAttribute(name = "Action")
    protected String action;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "Owner")
    protected String owner;
    @XmlAttribute(name = "BuildProcess")
    protected String buildProcess;
    // The XML name comes from the annotation, not the field or accessor name. Renaming etViewName
    // alone leaves the ETViewName attribute unchanged, and editing only the annotation changes the
    // document format. The same holds for every ET field below.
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
    // These hold names of other objects as bare strings. Nothing here checks that DefaultHierarchy
    // names an entry in the hierarchy list.
    @XmlAttribute(name = "DefaultHierarchy")
    protected String defaultHierarchy;
    @XmlAttribute(name = "ValueDescriptionAttribute")
    protected String valueDescriptionAttribute;
    @XmlAttribute(name = "ShortValueDescriptionAttribute")
    protected String shortValueDescriptionAttribute;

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
        // Lazy creation means this getter never returns null. An object unmarshalled with no
        // Hierarchy elements may still hold null in the field. An empty list marshals to no
        // elements, so the output is the same either way.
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
        // Same rule as getHierarchy: the getter never returns null, and an empty list writes no
        // DimensionLevel elements.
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
        // Same rule as getHierarchy: the getter never returns null, and an empty list writes no
        // Attribute elements.
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    /**
     * Gets the value of the model property.
     * 
     * @return
     *     possible object is
     *     {@link Model }
     *     
     */
    public Model getModel() {
        // There is no lazy default for single children, so this returns null when no Model element
        // was present.
        return model;
    }

    /**
     * Sets the value of the model property.
     * 
     * @param value
     *     allowed object is
     *     {@link Model }
     *     
     */
    public void setModel(Model value) {
        // Null is accepted and drops the Model element from the next marshal.
        this.model = value;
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
        // Returns null when the input had no Organization element.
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
        // Null is accepted and drops the Organization element from the next marshal.
        this.organization = value;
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
        // Same rule as getHierarchy: the getter never returns null, and an empty list writes no
        // Description elements.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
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
        // Returns null when the Action attribute was absent. No set of allowed values is enforced
        // by this class.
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
        // Stored verbatim. Nothing here compares it with name or requires Action to be set
        // alongside it.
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
     * Gets the value of the buildProcess property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuildProcess() {
        return buildProcess;
    }

    /**
     * Sets the value of the buildProcess property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuildProcess(String value) {
        this.buildProcess = value;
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
