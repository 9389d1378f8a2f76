/*
 * Holds a named property with its parameters and renders a dbms_cube.set_property call that quotes
 * each parameter. Surrounding single quotes are removed from parameters on construction and
 * written back on output, so input with or without quotes yields the same call. A private type tag
 * records which kind of object the property targets; of its values, only the measure-folder case
 * can be read back.
 */
package oracle.olap.app.cubeddl.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.olap.app.olapmetadata.NamedObject;

public class MetadataProperty extends NamedObject {

    private enum MetadataType {

        NONE, CUBE_DIM, CUBE, MEASURE_FOLDER
    };
    private MetadataType metadataType;
    private List<String> params;

    public MetadataProperty(String attribute, List<String> params) {
        super(attribute);
        metadataType = MetadataType.NONE;
        List<String> strippedParams = new ArrayList<String>();
        // Each parameter must be non-empty or charAt throws; one trailing and one leading quote
        // are removed independently, so 'abc', abc' and abc all become abc.
        for (String param : params) {
            if (param.charAt(param.length() - 1) == '\'')
                param = param.substring(0, param.length() - 1);

            if (param.charAt(0) == '\'')
                param = param.substring(1, param.length());
            strippedParams.add(param);
        }
        this.params = strippedParams;

    }

    public void setIsCube() {
        metadataType = MetadataType.CUBE;
    }

    public void setIsMeasureFolder() {
        metadataType = MetadataType.MEASURE_FOLDER;
    }

    public void setIsCubeDim() {
        metadataType = MetadataType.CUBE_DIM;
    }

    public boolean isMeasureFolder() {
        if (metadataType == MetadataType.MEASURE_FOLDER)
            return true;
        else
            return false;
    }

    public List<String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuffer ddl = new StringBuffer();
       
        // Example: params [A, B] give "call dbms_cube.set_property('A','B')"; an empty list gives
        // "call dbms_cube.set_property()", because no trailing comma is there to trim.
        ddl.append("call dbms_cube.set_property(");

        Iterator ii = params.iterator();

        while (ii.hasNext()) {
            ddl.append("'" + (String) ii.next() + "',");
        }
        if (ddl.charAt(ddl.length() - 1) == ',')
            ddl.delete(ddl.length() - 1, ddl.length());

        ddl.append(")");

        return ddl.toString();
    }
}
