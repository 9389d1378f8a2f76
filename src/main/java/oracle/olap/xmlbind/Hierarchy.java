package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * LevelHierarchy is written before ValueHierarchy, following propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "levelHierarchy",
    "valueHierarchy"
})
@XmlRootElement(name = "Hierarchy")
public class Hierarchy {

    // Both children are optional single elements. Nothing here prevents both, or neither, from
    // being set, and each one that is non-null is written.
    @XmlElement(name = "LevelHierarchy")
    protected LevelHierarchy levelHierarchy;
    @XmlElement(name = "ValueHierarchy")
    protected ValueHierarchy valueHierarchy;
    // Action is kept as the raw attribute string and is null when absent.
    @XmlAttribute(name = "Action")
    protected String action;

    /**
     * Gets the value of the levelHierarchy property.
     * 
     * @return
     *     possible object is
     *     {@link LevelHierarchy }
     *     
     */
    public LevelHierarchy getLevelHierarchy() {
        return levelHierarchy;
    }

    /**
     * Sets the value of the levelHierarchy property.
     * 
     * @param value
     *     allowed object is
     *     {@link LevelHierarchy }
     *     
     */
    public void setLevelHierarchy(LevelHierarchy value) {
        this.levelHierarchy = value;
    }

    /**
     * Gets the value of the valueHierarchy property.
     * 
     * @return
     *     possible object is
     *     {@link ValueHierarchy }
     *     
     */
    public ValueHierarchy getValueHierarchy() {
        return valueHierarchy;
    }

    /**
     * Sets the value of the valueHierarchy property.
     * 
     * @param value
     *     allowed object is
     *     {@link ValueHierarchy }
     *     
     */
    public void setValueHierarchy(ValueHierarchy value) {
        this.valueHierarchy = value;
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
}
