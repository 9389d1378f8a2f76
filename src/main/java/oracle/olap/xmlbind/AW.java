/*
 * Binds the AW element of the XML. Its four attributes, Name, Owner, Action and TablespaceName,
 * are read and written straight to the fields, and the getters and setters only pass the values
 * through. An attribute missing from the XML leaves its field null.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB binds the annotated fields and not the get/set pairs. Renaming a method
 * therefore does not change the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AW")
public class AW {

    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Owner")
    protected String owner;
    @XmlAttribute(name = "Action")
    protected String action;
    @XmlAttribute(name = "TablespaceName")
    protected String tablespaceName;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String value) {
        this.owner = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getTablespaceName() {
        return tablespaceName;
    }

    public void setTablespaceName(String value) {
        this.tablespaceName = value;
    }
}
