package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A StandardDimension with the two time roles. The children, the name and the other attributes
 * are the superclass's, so both types are named (an anonymous type cannot be extended).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeDimension")
@XmlRootElement(name = "TimeDimension")
public class TimeDimension
    extends StandardDimension
{

    @XmlAttribute(name = "TimeSpanAttribute")
    protected String timeSpanAttribute;
    @XmlAttribute(name = "EndDateAttribute")
    protected String endDateAttribute;

    public String getTimeSpanAttribute() {
        return timeSpanAttribute;
    }

    public void setTimeSpanAttribute(String value) {
        this.timeSpanAttribute = value;
    }

    public String getEndDateAttribute() {
        return endDateAttribute;
    }

    public void setEndDateAttribute(String value) {
        this.endDateAttribute = value;
    }
}
