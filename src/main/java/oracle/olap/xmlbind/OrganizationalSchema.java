/*
 * Binds an OrganizationalSchema XML element through JAXB. Its Measure, SubSchema and Description
 * children become lists, written in that order because of propOrder. Its Name, NewName, Owner and
 * Action attributes become strings. Binding reads and writes the fields directly, so the accessors
 * take no part in it. The list getters create an empty list on first use and return the field
 * itself for callers to fill.
 */
package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "measure",
    "subSchema",
    "description"
})
@XmlRootElement(name = "OrganizationalSchema")
public class OrganizationalSchema {

    // Stays null until a getter or the unmarshaller fills it. Callers should therefore go through
    // getMeasure rather than read the field.
    @XmlElement(name = "Measure")
    protected List<Measure> measure;
    @XmlElement(name = "SubSchema")
    protected List<SubSchema> subSchema;
    @XmlElement(name = "Description")
    protected List<Description> description;
    // An attribute missing from the document leaves its field null.
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "Owner")
    protected String owner;
    @XmlAttribute(name = "Action")
    protected String action;

    // The lists have no setters. Callers add to the list this returns, which is the field itself,
    // so their additions reach the marshalled output.
    public List<Measure> getMeasure() {
        if (measure == null) {
            measure = new ArrayList<Measure>();
        }
        return this.measure;
    }

    public List<SubSchema> getSubSchema() {
        if (subSchema == null) {
            subSchema = new ArrayList<SubSchema>();
        }
        return this.subSchema;
    }

    public List<Description> getDescription() {
        if (description == null) {
            description = new ArrayList<Description>();
        }
        return this.description;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String value) {
        this.newName = value;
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
}
