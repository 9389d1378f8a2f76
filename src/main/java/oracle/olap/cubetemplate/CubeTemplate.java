/*
 * Holds one cube template's values as a plain mutable bean: each field is written by its setter
 * and read back by its getter, with no checks, copying or derived values, so a new instance has
 * null strings, a null time and a false flag until each is set.
 */
package oracle.olap.cubetemplate;

import java.sql.Timestamp;

/**
 * One row of the CUBE_TEMPLATES table: the template's XML with its name, owner, time of change,
 * version, parent object, type, description and comments, plus the export options it is made with.
 */
public class CubeTemplate {
    private String templateName;
    private String previousName;
    /**
     * A java.sql.Timestamp, which is mutable: setModified keeps the caller's instance and
     * getModified hands that same instance out, so changing it through either reference also
     * changes this template's time.
     */
    private Timestamp modified;
    private String username;
    private String inSchemaMapping;
    /**
     * Primitive, so unlike the other fields it reads false, not null, until
     * setIncludeOlapObjectSchema is called.
     */
    private boolean includeOlapObjectSchema;
    private String parent;
    private String version;
    private String description;
    private String comments;
    private String type;
    /**
     * The whole XML text held as one String; nothing here parses or checks it, so malformed XML is
     * stored exactly as given.
     */
    private String xmlTemplate;
    private String tableSchema;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setPreviousName(String previousName) {
        this.previousName = previousName;
    }

    public Timestamp getModified() {
        return modified;
    }

    /**
     * Stores the reference, not a copy; passing null clears the time.
     */
    public void setModified(Timestamp modified) {
        this.modified = modified;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInSchemaMapping() {
        return inSchemaMapping;
    }

    public void setInSchemaMapping(String inSchemaMapping) {
        this.inSchemaMapping = inSchemaMapping;
    }

    public boolean isIncludeOlapObjectSchema() {
        return includeOlapObjectSchema;
    }

    public void setIncludeOlapObjectSchema(boolean includeOlapObjectSchema) {
        this.includeOlapObjectSchema = includeOlapObjectSchema;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getXmlTemplate() {
        return xmlTemplate;
    }

    public void setXmlTemplate(String xmlTemplate) {
        this.xmlTemplate = xmlTemplate;
    }

    public String getTableSchema() {
        return tableSchema;
    }

    public void setTableSchema(String tableSchema) {
        this.tableSchema = tableSchema;
    }
}
