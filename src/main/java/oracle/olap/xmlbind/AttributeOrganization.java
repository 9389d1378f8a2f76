/*
 * Binds the AttributeOrganization element, which has just two string attributes, Attribute and
 * CreateIndex, and no child elements or text.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AttributeOrganization")
public class AttributeOrganization {

    @XmlAttribute(name = "Attribute")
    protected String attribute;
    /**
     * CreateIndex is held as a String, not a boolean. Whatever text the XML has is kept unchanged,
     * and no conversion can fail while unmarshalling.
     */
    @XmlAttribute(name = "CreateIndex")
    protected String createIndex;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String value) {
        this.attribute = value;
    }

    public String getCreateIndex() {
        return createIndex;
    }

    public void setCreateIndex(String value) {
        this.createIndex = value;
    }
}
