/*
 * Binds the Classification element. Its text body goes to valueToFixError2 and its Action
 * attribute to action, both as plain strings.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Classification")
public class Classification {

    @XmlValue
    protected String valueToFixError2;
    @XmlAttribute(name = "Action")
    protected String action;

    public String getValueToFixError2() {
        return valueToFixError2;
    }

    public void setValueToFixError2(String value) {
        this.valueToFixError2 = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
