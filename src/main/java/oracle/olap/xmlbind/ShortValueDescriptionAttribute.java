/*
 * Binds a ShortValueDescriptionAttribute element whose only content is a Name attribute, exposed
 * through a plain getter and setter; the field is null when the attribute is absent.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ShortValueDescriptionAttribute")
public class ShortValueDescriptionAttribute {

    @XmlAttribute(name = "Name")
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
