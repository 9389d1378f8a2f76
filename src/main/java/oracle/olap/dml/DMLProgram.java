/*
 * Holds the parts of a new OLAP DML program (return datatype or dimension, body, description) and
 * joins them into one define command string. It keeps its own owner, workspace and name copies
 * next to those passed to the DMLObject constructor, and getName and setName use only this class's
 * copy.
 */
package oracle.olap.dml;

import java.sql.Connection;

public class DMLProgram extends DMLObject {
    public static String[] RETURN_DATATYPES = { "BOOLEAN", "DATE", "DATETIME", "DAY", "DECIMAL","ID", "INTEGER", "LONGINTEGER", "MONTH", "NTEXT", "NUMBER", "SHORTINTEGER", "SHORT", "QUARTER", "TEXT", "WEEK", "YEAR" };
    public static final String TYPE = "OLAPDMLPROGRAM";

    private String dataType = "";
    private String dimension = "";
    private String body = "";
    /**
     * Shadows the name kept in DMLObject, so setName changes only this copy and inherited calls
     * such as compile or drop still use the constructor's name.
     */
    private String name = "";
    private String description = "";
    private String awName = "";
    private String owner = "";

    public DMLProgram(Connection conn, String owner, String awName, String name) {
        super(conn, awName, name);
        this.owner = owner;
        this.awName = awName;
        this.name = name;
    }

    public String getObjectSpecificCreateCommands() {
        StringBuffer buffer = new StringBuffer(1024*4);

        buffer.append("define ").append(this.getName()).append(" program ");
        // A datatype wins over a dimension. For example, name P1, datatype INTEGER and body show 1
        // give "define P1 program INTEGER ;program;show 1;end;". With no datatype, dimension TIME,
        // owner S and workspace A give "define P1 program S.A!TIME ;".
        if (this.getDataType().length()>0) {
            buffer.append(this.getDataType()).append(" ");
        }
        else if (this.getDimension().length()>0) {
            buffer.append(String.format("%s.%s!", owner, awName));
            buffer.append(this.getDimension()).append(" ");
        }
        buffer.append(";");

        if (this.getBody().length()>0) {
            buffer.append(String.format("program;%s;end;", this.getBody()));
        }

        return buffer.toString();
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getDimension() {
        return dimension;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return removeContChar(this.description);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getAWName() {
        return awName;
    }

    /**
     * Drops every trailing hyphen and space, so "note - -" becomes "note"; an empty string comes
     * back empty.
     */
    public static String removeContChar(String value) {
        String temp = value;

        while (temp.endsWith("-") || (temp.endsWith(" "))) {
           temp = temp.substring(0, (temp.length()-1));
        }
        return temp;
    }
 }
