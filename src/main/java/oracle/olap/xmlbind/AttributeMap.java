/*
 * Binds the AttributeMap element: six string attributes, Name, NewName, Attribute, Expression,
 * Language and Action. It has no child elements. Each value is held exactly as written in the XML,
 * and each attribute that is absent stays null.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An empty type name makes this an anonymous type, declared inline with the AttributeMap element
 * and not as a named schema type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "AttributeMap")
public class AttributeMap {

    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "NewName")
    protected String newName;
    @XmlAttribute(name = "Attribute")
    protected String attribute;
    /**
     * Expression and Language are separate strings, and nothing here checks that they belong
     * together or parses either one.
     */
    @XmlAttribute(name = "Expression")
    protected String expression;
    @XmlAttribute(name = "Language")
    protected String language;
    /**
     * Action is kept as free text. No shown code limits which values it may take.
     */
    @XmlAttribute(name = "Action")
    protected String action;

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

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String value) {
        this.attribute = value;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
