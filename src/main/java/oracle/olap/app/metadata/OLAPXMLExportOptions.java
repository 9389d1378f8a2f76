package oracle.olap.app.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * How OLAP objects are exported to XML. The owner is left out and only sources outside the
 * owner's schema are qualified, so that the XML can be imported into another schema; the target
 * version is the database's own.
 */
public class OLAPXMLExportOptions {
    private final boolean omitNamespace;
    private final String cubeName;
    private final String dmlFileName;
    private final List<String> suppressAttributes = new ArrayList<String>();

    public OLAPXMLExportOptions(boolean omitNamespace, String cubeName, String dmlFileName) {
        this.omitNamespace = omitNamespace;
        this.cubeName = cubeName;
        this.dmlFileName = dmlFileName;
    }

    /**
     * Leaves the named XML attribute out of the export.
     */
    public void addSuppressAttribute(String attribute) {
        suppressAttributes.add(attribute);
    }

    /**
     * One of the OLAPXML *_MAPPED_QUALIFIED values.
     */
    public String getInSchemaMapping() {
        return OLAPXML.NON_OWNER_MAPPED_QUALIFIED;
    }

    /**
     * Null for the version of the database.
     */
    public String getTargetVersion() {
        return null;
    }

    public boolean isIncludeOwnerString() {
        return false;
    }
}
