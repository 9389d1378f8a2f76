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
 * propOrder fixes the marshal order of child elements: SolvedValueHierarchyMap first, then every
 * Description, then every VisibleAttribute. Reordering or renaming the fields needs a matching
 * change here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "solvedValueHierarchyMap",
    "description",
    "visibleAttribute"
})
@XmlRootElement(name = "ValueHierarchy")
public class ValueHierarchy {

    // required = true is not checked when this class is used. The field is null if the element is
    // absent or not yet set, and getSolvedValueHierarchyMap passes that null on.
    @XmlElement(name = "SolvedValueHierarchyMap", required = true)
    protected SolvedValueHierarchyMap solvedValueHierarchyMap;
    @XmlElement(name = "Description")
    protected List<Description> description;
    @XmlElement(name = "VisibleAttribute")
    protected List<VisibleAttribute> visibleAttribute;
    // Attributes are optional. A missing attribute unmarshals as null, and a null field writes no
    // attribute.
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "ETParentColumnName")
    protected String etParentColumnName;
    @XmlAttribute(name = "ETDepthColumnName")
    protected String etDepthColumnName;
    @XmlAttribute(name = "ETViewName")
    protected String etViewName;

    /**
     * Gets the value of the solvedValueHierarchyMap property.
     * 
     * @return
     *     possible object is
     *     {@link SolvedValueHierarchyMap }
     *     
     */
    public SolvedValueHierarchyMap getSolvedValueHierarchyMap() {
        return solvedValueHierarchyMap;
    }

    /**
     * Sets the value of the solvedValueHierarchyMap property.
     * 
     * @param value
     *     allowed object is
     *     {@link SolvedValueHierarchyMap }
     *     
     */
    public void setSolvedValueHierarchyMap(SolvedValueHierarchyMap value) {
        this.solvedValueHierarchyMap = value;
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
        // The list is created on first access, so this getter never returns null. The list is
        // live: adding to it adds Description elements on the next marshal, in list order.
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    /**
     * Gets the value of the visibleAttribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the visibleAttribute property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getVisibleAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link VisibleAttribute }
     * 
     * 
     */
    public List<VisibleAttribute> getVisibleAttribute() {
        // Same lazy creation as getDescription; an empty list writes no VisibleAttribute elements.
        if (visibleAttribute == null) {
            visibleAttribute = new ArrayList<VisibleAttribute>();
        }
        return this.visibleAttribute;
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
