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
 * FIELD access binds the fields directly. Setters and the lazy init in getContent are skipped
 * during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "AWPrimaryDimensionOrganization")
public class AWPrimaryDimensionOrganization {

    // Mixed content: text between child elements is kept as String entries in document order.
    // DefaultBuild has no class of its own and arrives wrapped in JAXBElement; AW,
    // AttributeOrganization and MVCreationOptions arrive as their own classes.
    @XmlElementRefs({
        @XmlElementRef(name = "DefaultBuild", type = JAXBElement.class),
        @XmlElementRef(name = "AW", type = AW.class),
        @XmlElementRef(name = "AttributeOrganization", type = AttributeOrganization.class),
        @XmlElementRef(name = "MVCreationOptions", type = MVCreationOptions.class)
    })
    @XmlMixed
    protected List<Object> content;
    // Attributes are raw strings with no value checks. Absent attributes stay null and are omitted
    // when marshalling.
    @XmlAttribute(name = "MVOption")
    protected String mvOption;
    @XmlAttribute(name = "HierarchyConsistencyRule")
    protected String hierarchyConsistencyRule;
    @XmlAttribute(name = "AddUniqueKeyPrefix")
    protected String addUniqueKeyPrefix;
    // This is the AW attribute. An AW child element is kept separately in content, and setting one
    // never changes the other.
    @XmlAttribute(name = "AW")
    protected String aw;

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
     * {@link String } {@link MVCreationOptions } {@link AW }
     * {@link AttributeOrganization } {@link JAXBElement } </p>
     *
     *
     */
    public List<Object> getContent() {
        // Created on first access so callers never receive null. After unmarshalling a document
        // with no children or text, the field stays null until this runs.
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
     * Gets the value of the hierarchyConsistencyRule property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getHierarchyConsistencyRule() {
        return hierarchyConsistencyRule;
    }

    /**
     * Sets the value of the hierarchyConsistencyRule property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setHierarchyConsistencyRule(String value) {
        this.hierarchyConsistencyRule = value;
    }

    /**
     * Gets the value of the addUniqueKeyPrefix property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getAddUniqueKeyPrefix() {
        return addUniqueKeyPrefix;
    }

    /**
     * Sets the value of the addUniqueKeyPrefix property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setAddUniqueKeyPrefix(String value) {
        this.addUniqueKeyPrefix = value;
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

}
