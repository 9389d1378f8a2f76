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
 * All Description elements are written before any HierarchyLevel element, whatever order they were
 * added in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "description",
    "hierarchyLevel"
})
@XmlRootElement(name = "LevelHierarchy")
public class LevelHierarchy {

    @XmlElement(name = "Description")
    protected List<Description> description;
    // List order follows the order of HierarchyLevel elements in the document, and that order is
    // kept when writing back. Reordering the list reorders the output.
    @XmlElement(name = "HierarchyLevel")
    protected List<HierarchyLevel> hierarchyLevel;
    // IsSkipLevel and IsRagged are Strings, not Booleans, so any text is kept unchanged. Callers
    // must interpret the text themselves, and null means the attribute was absent.
    @XmlAttribute(name = "IsSkipLevel")
    protected String isSkipLevel;
    @XmlAttribute(name = "IsRagged")
    protected String isRagged;
    // Name and NewName are independent fields. Setting NewName does not alter Name.
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "Action")
    protected String action;
    // The ET column and view names are plain strings with no checks. Each one is omitted from
    // output while null.
    @XmlAttribute(name = "ETParentColumnName")
    protected String etParentColumnName;
    @XmlAttribute(name = "ETDepthColumnName")
    protected String etDepthColumnName;
    @XmlAttribute(name = "ETViewName")
    protected String etViewName;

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
        // Lazily created because unmarshalling fills the field only when Description elements are
        // present.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    /**
     * Gets the value of the hierarchyLevel property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the hierarchyLevel property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getHierarchyLevel().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link HierarchyLevel }
     * 
     * 
     */
    public List<HierarchyLevel> getHierarchyLevel() {
        // Same lazy creation for levels. An empty list writes a hierarchy with no HierarchyLevel
        // elements.
        if (hierarchyLevel == null) {
            hierarchyLevel = new ArrayList<HierarchyLevel>();
        }
        return this.hierarchyLevel;
    }

    /**
     * Gets the value of the isSkipLevel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsSkipLevel() {
        return isSkipLevel;
    }

    /**
     * Sets the value of the isSkipLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsSkipLevel(String value) {
        this.isSkipLevel = value;
    }

    /**
     * Gets the value of the isRagged property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsRagged() {
        return isRagged;
    }

    /**
     * Sets the value of the isRagged property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsRagged(String value) {
        this.isRagged = value;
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
     * Gets the value of the etParentColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getETParentColumnName() {
        return etParentColumnName;
    }

    /**
     * Sets the value of the etParentColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setETParentColumnName(String value) {
        this.etParentColumnName = value;
    }

    /**
     * Gets the value of the etDepthColumnName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getETDepthColumnName() {
        return etDepthColumnName;
    }

    /**
     * Sets the value of the etDepthColumnName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setETDepthColumnName(String value) {
        this.etDepthColumnName = value;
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
}
