/*
 * Binds the Attribute element. Its body is mixed, so text and BaseAttribute children are kept
 * together in one list in document order, and the Action attribute is kept as a plain string.
 */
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
@XmlRootElement(name = "Attribute")
public class Attribute {

    // With @XmlMixed, text runs arrive as String items, including whitespace between elements, and
    // BaseAttribute children arrive as BaseAttribute objects in the same list. Callers must check
    // the type of each item.
    @XmlElementRefs({
        @XmlElementRef(name = "BaseAttribute", type = BaseAttribute.class)
    })
    @XmlMixed
    protected List<Object> content;
    @XmlAttribute(name = "Action")
    protected String action;

    // The list is created on first use and returned live. Adding to it is the only way to set the
    // content, since there is no setter.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
