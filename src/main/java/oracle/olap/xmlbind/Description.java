/*
 * Binds the Description element. Its text body goes to valueToFixError1, and its Type, Language
 * and Action attributes go to string fields. All of them stay null when absent.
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
@XmlRootElement(name = "Description")
public class Description {

    @XmlValue
    protected String valueToFixError1;
    @XmlAttribute(name = "Type")
    protected String type;
    @XmlAttribute(name = "Language")
    protected String language;
    @XmlAttribute(name = "Action")
    protected String action;

    public String getValueToFixError1() {
        return valueToFixError1;
    }

    public void setValueToFixError1(String value) {
        this.valueToFixError1 = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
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
