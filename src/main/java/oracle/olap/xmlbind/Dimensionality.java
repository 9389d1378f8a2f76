/*
 * Binds the Dimensionality element, which has three string attributes, Name, Dimension and Action.
 * It has no body and no child elements, and any attribute missing from the XML leaves its field
 * null.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Dimensionality")
public class Dimensionality {

    @XmlAttribute(name = "Name")
    protected String name;
    /**
     * Dimension is kept as a name string. Nothing here resolves it to a dimension object or checks
     * that such a dimension exists.
     */
    @XmlAttribute(name = "Dimension")
    protected String dimension;
    @XmlAttribute(name = "Action")
    protected String action;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String value) {
        this.dimension = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
