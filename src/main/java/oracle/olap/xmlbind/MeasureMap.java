/*
 * Binds the MeasureMap element, which has four string attributes, Name, Measure, Expression and
 * Action, and no child elements. It appears among the children of a CubeMap.
 */
package oracle.olap.xmlbind;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "MeasureMap")
public class MeasureMap {

    @XmlAttribute(name = "Name")
    protected String name;
    /**
     * Measure holds a name as plain text. It is not a reference to a Measure object, and nothing
     * here checks it against the cube's measures.
     */
    @XmlAttribute(name = "Measure")
    protected String measure;
    @XmlAttribute(name = "Expression")
    protected String expression;
    @XmlAttribute(name = "Action")
    protected String action;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String value) {
        this.measure = value;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String value) {
        this.expression = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
