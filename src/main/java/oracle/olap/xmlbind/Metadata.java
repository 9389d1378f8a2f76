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
 * Only one list property exists, so the child elements of every listed kind are kept together in a
 * single sequence.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "standardDimensionOrTimeDimensionOrCube"
})
@XmlRootElement(name = "Metadata")
public class Metadata {

    // The element name for each entry is chosen from the entry's Java class. An object of a class
    // not listed here cannot be marshalled, and list order is document order across all six kinds.
    @XmlElements({
        @XmlElement(name = "Cube", type = Cube.class),
        @XmlElement(name = "TimeDimension", type = TimeDimension.class),
        @XmlElement(name = "NamedBuildProcess", type = NamedBuildProcess.class),
        @XmlElement(name = "OrganizationalSchema", type = OrganizationalSchema.class),
        @XmlElement(name = "StandardDimension", type = StandardDimension.class),
        @XmlElement(name = "AW", type = AW.class)
    })
    protected List<Object> standardDimensionOrTimeDimensionOrCube;
    // A Float keeps only about seven significant digits, so a Version with more digits does not
    // round-trip exactly. The field is null when the attribute is absent.
    @XmlAttribute(name = "Version")
    protected Float version;
    // MinimumDatabaseVersion is kept as a String, so nothing here compares it numerically with
    // Version or with anything else.
    @XmlAttribute(name = "MinimumDatabaseVersion")
    protected String minimumDatabaseVersion;

    /**
     * Gets the value of the standardDimensionOrTimeDimensionOrCube property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the standardDimensionOrTimeDimensionOrCube property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getStandardDimensionOrTimeDimensionOrCube().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Cube }
     * {@link TimeDimension }
     * {@link NamedBuildProcess }
     * {@link OrganizationalSchema }
     * {@link StandardDimension }
     * {@link AW }
     * 
     * 
     */
    public List<Object> getStandardDimensionOrTimeDimensionOrCube() {
        // The list is created on first use because unmarshalling leaves the field null when the
        // document has no child elements.
        if (standardDimensionOrTimeDimensionOrCube == null) {
            standardDimensionOrTimeDimensionOrCube = new ArrayList<Object>();
        }
        return this.standardDimensionOrTimeDimensionOrCube;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setVersion(Float value) {
        this.version = value;
    }

    /**
     * Gets the value of the minimumDatabaseVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMinimumDatabaseVersion() {
        return minimumDatabaseVersion;
    }

    /**
     * Sets the value of the minimumDatabaseVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMinimumDatabaseVersion(String value) {
        this.minimumDatabaseVersion = value;
    }
}
