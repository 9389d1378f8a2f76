package oracle.olap.app.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * How OLAP objects are exported to XML: whether the owner goes along, how the sources of mappings
 * are qualified (one of the OLAPXML *_MAPPED_QUALIFIED values), the target version (null for the
 * database's own) and the XML attributes left out.
 */
public class OLAPXMLExportOptions {
    private final boolean includeOwner;
    private final String inSchemaMapping;
    private final String targetVersion;
    private final List<String> suppressAttributes = new ArrayList<String>();

    public OLAPXMLExportOptions(boolean includeOwner, String inSchemaMapping, String targetVersion) {
        this.includeOwner = includeOwner;
        this.inSchemaMapping = inSchemaMapping;
        this.targetVersion = targetVersion;
    }

    /**
     * Leaves the named XML attribute out of the export.
     */
    public void addSuppressAttribute(String attribute) {
        suppressAttributes.add(attribute);
    }

    public List<String> getSuppressList() {
        return suppressAttributes;
    }

    public String getInSchemaMapping() {
        return inSchemaMapping;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public boolean isIncludeOwnerString() {
        return includeOwner;
    }
}
