package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "HierarchyLevel")
public class HierarchyLevel {

    // The mixed list holds Description, VisibleAttribute and HierarchyLevelMap objects together
    // with String entries for the text between them, all in document order.
    @XmlElementRefs({
        @XmlElementRef(name = "Description", type = Description.class),
        @XmlElementRef(name = "VisibleAttribute", type = VisibleAttribute.class),
        @XmlElementRef(name = "HierarchyLevelMap", type = HierarchyLevelMap.class)
    })
    @XmlMixed
    protected List<Object> content;
    @XmlAttribute(name = "Action")
    protected String action;
    @XmlAttribute(name = "DimensionLevel")
    protected String dimensionLevel;
    // A Byte limits ListPosition to the range -128 to 127, so a larger position cannot be held.
    // The field is null when the attribute is absent, so unboxing without a check can throw.
    @XmlAttribute(name = "ListPosition")
    protected Byte listPosition;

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
     * {@link HierarchyLevelMap }
     * {@link VisibleAttribute }
     * 
     * 
     */
    public List<Object> getContent() {
        // Created on first access. Unmarshalling sets the field directly and leaves it null when
        // the element has no content.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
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
     * Gets the value of the dimensionLevel property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDimensionLevel() {
        return dimensionLevel;
    }

    /**
     * Sets the value of the dimensionLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDimensionLevel(String value) {
        this.dimensionLevel = value;
    }

    /**
     * Gets the value of the listPosition property.
     * 
     * @return
     *     possible object is
     *     {@link Byte }
     *     
     */
    public Byte getListPosition() {
        return listPosition;
    }

    /**
     * Sets the value of the listPosition property.
     * 
     * @param value
     *     allowed object is
     *     {@link Byte }
     *     
     */
    public void setListPosition(Byte value) {
        this.listPosition = value;
    }
}
