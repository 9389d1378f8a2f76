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
 * Only AttributeMap is an element, so it alone appears in propOrder. The other four values are XML
 * attributes on the SolvedValueHierarchyMap start tag. Adding another element-mapped field
 * requires adding it to propOrder, or JAXBContext creation fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "attributeMap"
})
@XmlRootElement(name = "SolvedValueHierarchyMap")
public class SolvedValueHierarchyMap {

    @XmlElement(name = "AttributeMap")
    protected List<AttributeMap> attributeMap;
    @XmlAttribute(name = "Action")
    protected String action;
    // The expression, clause and query strings are stored verbatim. This class neither parses nor
    // validates them. A null value means the attribute is omitted when marshalled.
    @XmlAttribute(name = "ParentKeyExpression")
    protected String parentKeyExpression;
    @XmlAttribute(name = "KeyExpression")
    protected String keyExpression;
    @XmlAttribute(name = "WhereClause")
    protected String whereClause;
    @XmlAttribute(name = "Query")
    protected String query;

    /**
     * Gets the value of the attributeMap property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the attributeMap property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttributeMap().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AttributeMap }
     * 
     * 
     */
    public List<AttributeMap> getAttributeMap() {
        // Lazy creation means this getter never returns null. An empty list marshals to no
        // AttributeMap children, the same as a null field.
        if (attributeMap == null) {
            attributeMap = new ArrayList<AttributeMap>();
        }
        return this.attributeMap;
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
        // No set of allowed values is enforced. Null removes the Action attribute.
        this.action = value;
    }

    /**
     * Gets the value of the parentKeyExpression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getParentKeyExpression() {
        return parentKeyExpression;
    }

    /**
     * Sets the value of the parentKeyExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setParentKeyExpression(String value) {
        this.parentKeyExpression = value;
    }

    /**
     * Gets the value of the keyExpression property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getKeyExpression() {
        return keyExpression;
    }

    /**
     * Sets the value of the keyExpression property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setKeyExpression(String value) {
        this.keyExpression = value;
    }

    /**
     * Gets the value of the whereClause property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Sets the value of the whereClause property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWhereClause(String value) {
        this.whereClause = value;
    }

    /**
     * Gets the value of the query property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQuery() {
        return query;
    }

    /**
     * Sets the value of the query property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQuery(String value) {
        this.query = value;
    }

}
