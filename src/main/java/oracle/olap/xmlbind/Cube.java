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
 * The propOrder entries must match the field names exactly, and they set the order in which child
 * elements are written. Renaming a field without updating this list makes the JAXB context fail to
 * build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "classification",
    "measure",
    "cubeMap",
    "organization",
    "dimensionality",
    "description",
    "consistentSolve"
})
@XmlRootElement(name = "Cube")
public class Cube {

    // Each repeated child element maps to a list. Any number of them is accepted, including none,
    // and an empty list writes no elements.
    @XmlElement(name = "Classification")
    protected List<Classification> classification;
    @XmlElement(name = "Measure")
    protected List<Measure> measure;
    @XmlElement(name = "CubeMap")
    protected List<CubeMap> cubeMap;
    // The required flag only marks the element as mandatory in a generated schema. Unless schema
    // validation is switched on, this field can still be null after reading a document that has no
    // Organization element.
    @XmlElement(name = "Organization", required = true)
    protected Organization organization;
    @XmlElement(name = "Dimensionality")
    protected List<Dimensionality> dimensionality;
    @XmlElement(name = "Description")
    protected List<Description> description;
    // Here ConsistentSolve is a single plain String, not a JAXBElement inside a mixed list as in
    // BaseMeasure. It holds one value.
    @XmlElement(name = "ConsistentSolve")
    protected String consistentSolve;
    // All attributes are kept as the raw strings that were read. Nothing in this class checks that
    // DefaultMeasure names an entry in the measure list, or that Action holds any particular
    // value.
    @XmlAttribute(name = "ETViewName")
    protected String etViewName;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "Owner")
    protected String owner;
    @XmlAttribute(name = "Action")
    protected String action;
    @XmlAttribute(name = "DefaultMeasure")
    protected String defaultMeasure;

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
        // Callers always get a non-null list, even when the document had no Classification
        // element.
        if (classification == null) {
            classification = new ArrayList<Classification>();
        }
        return this.classification;
    }

    /**
     * Gets the value of the measure property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the measure property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMeasure().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Measure }
     * 
     * 
     */
    public List<Measure> getMeasure() {
        // Lazily created for the same reason as the other lists. Adding to the returned list
        // changes what is marshalled.
        if (measure == null) {
            measure = new ArrayList<Measure>();
        }
        return this.measure;
    }

    /**
     * Gets the value of the cubeMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cubeMap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCubeMap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CubeMap }
     * 
     * 
     */
    public List<CubeMap> getCubeMap() {
        if (cubeMap == null) {
            cubeMap = new ArrayList<CubeMap>();
        }
        return this.cubeMap;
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
        // May be null despite the required flag. Callers should check before dereferencing.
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
        this.organization = value;
    }

    /**
     * Gets the value of the dimensionality property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dimensionality property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDimensionality().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Dimensionality }
     * 
     * 
     */
    public List<Dimensionality> getDimensionality() {
        if (dimensionality == null) {
            dimensionality = new ArrayList<Dimensionality>();
        }
        return this.dimensionality;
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
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    /**
     * Gets the value of the consistentSolve property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConsistentSolve() {
        return consistentSolve;
    }

    /**
     * Sets the value of the consistentSolve property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConsistentSolve(String value) {
        this.consistentSolve = value;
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
     * Gets the value of the defaultMeasure property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultMeasure() {
        return defaultMeasure;
    }

    /**
     * Sets the value of the defaultMeasure property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultMeasure(String value) {
        this.defaultMeasure = value;
    }
}
