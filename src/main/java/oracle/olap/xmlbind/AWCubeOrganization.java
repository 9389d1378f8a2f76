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
 * FIELD access means JAXB reads and writes the fields directly. Setters and the lazy init in
 * getContent do not run during unmarshalling, so logic added to accessors will not apply to parsed
 * documents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "AWCubeOrganization")
public class AWCubeOrganization {

    // Mixed content: text between child elements is kept as String entries next to the element
    // objects, in document order. That order is how marshalling reproduces the interleaving.
    @XmlElementRefs({
        // PrecomputeCondition and DefaultBuild have no class of their own and arrive wrapped in
        // JAXBElement. Use the element name to tell them apart and getValue() to read them. Both
        // names also exist as attributes below; the element and attribute forms are stored
        // separately and neither fills the other.
        @XmlElementRef(name = "PrecomputeCondition", type = JAXBElement.class),
        @XmlElementRef(name = "MVCreationOptions", type = MVCreationOptions.class),
        @XmlElementRef(name = "SecondaryPartitionLevel", type = SecondaryPartitionLevel.class),
        @XmlElementRef(name = "BuildSpecifications", type = BuildSpecifications.class),
        @XmlElementRef(name = "DefaultBuild", type = JAXBElement.class),
        @XmlElementRef(name = "SparseDimension", type = SparseDimension.class)
    })
    @XmlMixed
    protected List<Object> content;
    // Attributes are kept as raw strings with no value checks. An absent attribute stays null and
    // is left out when marshalling.
    @XmlAttribute(name = "MVOption")
    protected String mvOption;
    @XmlAttribute(name = "SparseType")
    protected String sparseType;
    @XmlAttribute(name = "MeasureStorage")
    protected String measureStorage;
    @XmlAttribute(name = "NullStorage")
    protected String nullStorage;
    @XmlAttribute(name = "CubeStorageType")
    protected String cubeStorageType;
    // Byte holds only -128..127, so any 0 to 100 percentage fits, but larger numbers cannot be
    // represented.
    @XmlAttribute(name = "PrecomputePercent")
    protected Byte precomputePercent;
    @XmlAttribute(name = "PrecomputePercentTop")
    protected Byte precomputePercentTop;
    @XmlAttribute(name = "PartitionLevel")
    protected String partitionLevel;
    @XmlAttribute(name = "AW")
    protected String aw;
    // Holds only the attribute form. A PrecomputeCondition child element lands in content instead.
    @XmlAttribute(name = "PrecomputeCondition")
    protected String precomputeCondition;
    // Holds only the attribute form. A DefaultBuild child element lands in content instead.
    @XmlAttribute(name = "DefaultBuild")
    protected String defaultBuild;
    @XmlAttribute(name = "SQLCubeStorageType")
    protected String sqlCubeStorageType;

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
     * {@link String } {@link MVCreationOptions } {@link BuildSpecifications }
     * {@link SparseDimension } {@link SecondaryPartitionLevel }
     * {@link JAXBElement } </p>
     *
     *
     */
    public List<Object> getContent() {
        // The list is created on first access so callers never receive null. An unmarshalled
        // document with no children or text leaves the field null until then.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    /**
     * Gets the value of the mvOption property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMVOption() {
        return mvOption;
    }

    /**
     * Sets the value of the mvOption property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMVOption(String value) {
        this.mvOption = value;
    }

    /**
     * Gets the value of the sparseType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSparseType() {
        return sparseType;
    }

    /**
     * Sets the value of the sparseType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSparseType(String value) {
        this.sparseType = value;
    }

    /**
     * Gets the value of the measureStorage property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getMeasureStorage() {
        return measureStorage;
    }

    /**
     * Sets the value of the measureStorage property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setMeasureStorage(String value) {
        this.measureStorage = value;
    }

    /**
     * Gets the value of the nullStorage property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNullStorage() {
        return nullStorage;
    }

    /**
     * Sets the value of the nullStorage property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNullStorage(String value) {
        this.nullStorage = value;
    }

    /**
     * Gets the value of the cubeStorageType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCubeStorageType() {
        return cubeStorageType;
    }

    /**
     * Sets the value of the cubeStorageType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCubeStorageType(String value) {
        this.cubeStorageType = value;
    }

    /**
     * Gets the value of the precomputePercent property.
     *
     * @return
     *     possible object is
     *     {@link Byte }
     *
     */
    public Byte getPrecomputePercent() {
        // Returns null, not 0, when the attribute is absent. Unboxing straight into a byte would
        // throw NullPointerException.
        return precomputePercent;
    }

    /**
     * Sets the value of the precomputePercent property.
     *
     * @param value
     *     allowed object is
     *     {@link Byte }
     *
     */
    public void setPrecomputePercent(Byte value) {
        // Passing null removes the attribute from the next marshalled output.
        this.precomputePercent = value;
    }

    /**
     * Gets the value of the precomputePercentTop property.
     *
     * @return
     *     possible object is
     *     {@link Byte }
     *
     */
    public Byte getPrecomputePercentTop() {
        return precomputePercentTop;
    }

    /**
     * Sets the value of the precomputePercentTop property.
     *
     * @param value
     *     allowed object is
     *     {@link Byte }
     *
     */
    public void setPrecomputePercentTop(Byte value) {
        this.precomputePercentTop = value;
    }

    /**
     * Gets the value of the partitionLevel property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPartitionLevel() {
        return partitionLevel;
    }

    /**
     * Sets the value of the partitionLevel property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPartitionLevel(String value) {
        this.partitionLevel = value;
    }

    /**
     * Gets the value of the aw property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAW() {
        return aw;
    }

    /**
     * Sets the value of the aw property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAW(String value) {
        this.aw = value;
    }

    /**
     * Gets the value of the precomputeCondition property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPrecomputeCondition() {
        return precomputeCondition;
    }

    /**
     * Sets the value of the precomputeCondition property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPrecomputeCondition(String value) {
        this.precomputeCondition = value;
    }

    /**
     * Gets the value of the defaultBuild property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDefaultBuild() {
        return defaultBuild;
    }

    /**
     * Sets the value of the defaultBuild property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDefaultBuild(String value) {
        this.defaultBuild = value;
    }

    /**
     * Gets the value of the sqlCubeStorageType property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getSQLCubeStorageType() {
        return sqlCubeStorageType;
    }

    /**
     * Sets the value of the sqlCubeStorageType property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setSQLCubeStorageType(String value) {
        this.sqlCubeStorageType = value;
    }

}
