/*
 * Binds the CubeMap element. Its mixed body holds FromClause, MeasureMap and CubeDimensionalityMap
 * children together with text, all in one list in document order. Five string attributes sit
 * beside that list: Name, Query, WhereClause, AggregationMethod and Action.
 */
package oracle.olap.xmlbind;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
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
@XmlRootElement(name = "CubeMap")
public class CubeMap {

    @XmlElementRefs({
        // FromClause has no class of its own, so each one arrives wrapped in a JAXBElement, and
        // its value must be taken from getValue. To sort the list, a caller tests each item for
        // JAXBElement, MeasureMap, CubeDimensionalityMap or String text.
        @XmlElementRef(name = "FromClause", type = JAXBElement.class),
        @XmlElementRef(name = "MeasureMap", type = MeasureMap.class),
        @XmlElementRef(name = "CubeDimensionalityMap", type = CubeDimensionalityMap.class)
    })
    @XmlMixed
    protected List<Object> content;
    @XmlAttribute(name = "Name")
    protected String name;
    // Query and WhereClause are attributes held as raw strings. A FromClause, by contrast, is a
    // child element inside content.
    @XmlAttribute(name = "Query")
    protected String query;
    @XmlAttribute(name = "WhereClause")
    protected String whereClause;
    @XmlAttribute(name = "AggregationMethod")
    protected String aggregationMethod;
    @XmlAttribute(name = "Action")
    protected String action;

    // The list is created on first use and returned live. Callers change the content through this
    // list, since there is no setter.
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

    public String getQuery() {
        return query;
    }

    public void setQuery(String value) {
        this.query = value;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String value) {
        this.whereClause = value;
    }

    public String getAggregationMethod() {
        return aggregationMethod;
    }

    public void setAggregationMethod(String value) {
        this.aggregationMethod = value;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }
}
