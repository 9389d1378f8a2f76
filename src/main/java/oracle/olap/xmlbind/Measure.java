/*
 * Binds the Measure element. Its mixed body holds BaseMeasure and DerivedMeasure children together
 * with text, in one list in document order, next to the Name and Action attributes.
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
@XmlRootElement(name = "Measure")
public class Measure {

    // Both measure kinds can appear in the same list, as BaseMeasure or DerivedMeasure objects,
    // among String text. Nothing here limits a Measure to one kind or to one child.
    @XmlElementRefs({
        @XmlElementRef(name = "BaseMeasure", type = BaseMeasure.class),
        @XmlElementRef(name = "DerivedMeasure", type = DerivedMeasure.class)
    })
    @XmlMixed
    protected List<Object> content;
    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Action")
    protected String action;

    // The list is created on first use and returned live. There is no setter, so callers add
    // children through this list.
    public List<Object> getContent() {
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
