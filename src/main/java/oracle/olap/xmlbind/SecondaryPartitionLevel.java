/*
 * Binds a SecondaryPartitionLevel element that has no children and four attributes, read and
 * written through the fields. Any attribute missing from the document stays null.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SecondaryPartitionLevel")
public class SecondaryPartitionLevel {

    @XmlAttribute(name = "Name")
    protected String name;
    @XmlAttribute(name = "Level")
    protected String level;
    /**
     * Held as a Byte wrapper, so the value is limited to -128 through 127. A missing attribute
     * gives null, not zero, and the getter passes that null on, so unboxing it unchecked throws.
     */
    @XmlAttribute(name = "PrecomputePercent")
    protected Byte precomputePercent;
    @XmlAttribute(name = "Action")
    protected String action;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    public Byte getPrecomputePercent() {
        return precomputePercent;
    }

    public void setPrecomputePercent(Byte value) {
        this.precomputePercent = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
