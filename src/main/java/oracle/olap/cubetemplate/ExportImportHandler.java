/*
 * Serves the file and database side of a template dialog for a fixed list of data objects. It
 * writes their definitions through CubeTemplateManager as XML or PL/SQL, either to a UTF-8 file or
 * into a stored template record, and creates objects from a template. It also reads and deletes
 * stored templates through a CubeCatalogManager built on the same connection.
 * createTableifNotExists must run first: it sets the table schema that later database calls use,
 * and it creates the empty currentTemplate that fetchData compares against. fetchXML and
 * fetchComments share that one cached template.
 */
package oracle.olap.cubetemplate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;

public class ExportImportHandler {

    private final Connection conn;
    private final JDialog parentDialog;
    private final String wkDO;
    private final String olapSchema;
    private final CubeCatalogManager ccm;
    private final CubeTemplateManager ctm;
    private final ErrorDisplay errorDisplay;
    private final Resources resources;
    private final List<Object> dataObj;
    /**
     * Cache of the last template read by fetchData; null until createTableifNotExists runs.
     */
    private CubeTemplate currentTemplate;
    /**
     * Schema of the template table; set only when createTableifNotExists succeeds, and used by
     * persist, delete and read.
     */
    private String tableSchema;

    /**
     * Construct an export/import handler.
     */
    public ExportImportHandler(final Connection conn, final CubeTemplateManager ctm, JDialog parentDialog, final List<Object> dataObj, final String wkDO, final String olapSchema,
            final ErrorDisplay errorDisplay, final Resources resources) {
        this.conn = conn;
        this.olapSchema = olapSchema;
        this.parentDialog = parentDialog;
        this.dataObj = dataObj;
        this.wkDO = wkDO;
        this.errorDisplay = errorDisplay;
        this.resources = resources;
        ccm = new CubeCatalogManager(conn);
        this.ctm = ctm;
    }

    /**
     * Write out an xml for the list of data objects
     * using the selected xml format.  
     */
    private void writeXML(final Writer w, 
                          final String inSchemaMapping, 
                          final String version, 
                          final boolean includeOlapObjectSchema, 
                          final CubeTemplateManager.OutputFormat outputFormat) 
            throws IOException, SQLException, Exception {
        String tempVersion = version;
        // Any format other than PLSQL, including null, writes XML.
        if (outputFormat == CubeTemplateManager.OutputFormat.PLSQL) {
            ctm.saveToPLSQL(dataObj, includeOlapObjectSchema, inSchemaMapping, true, tempVersion, w);
        } else {
            ctm.saveToXML(dataObj, includeOlapObjectSchema, inSchemaMapping, true, tempVersion, w);
        }
    }

    /**
     * Create the OLAP objects from an XML template.
     *
     * @param fileName the template's file, null for a template of the table
     * @param templatePreprocessor To preprocess xml 
     */
    public void processTemplate(final String fileName, final TemplatePreprocessor templatePreprocessor, final boolean includeOLAPDML, final boolean modifyIfExists) {
        // Uses the OLAP schema and workspace given to the constructor, not tableSchema.
        ctm.createFromXML(olapSchema, wkDO, templatePreprocessor, modifyIfExists, includeOLAPDML, fileName);
    }

    /**
     * Save out the definition of the data objects to a file.
     *
     * @param file Output file
     */
    public void persistXML(final File file, final String inSchemaMapping, final String version, final boolean includeOlapObjectSchema, final CubeTemplateManager.OutputFormat outputFormat) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            OutputStreamWriter ow = new OutputStreamWriter(os, "UTF-8");
            BufferedWriter w = new BufferedWriter(ow);
            // Write the xml file
            writeXML(w, inSchemaMapping, version, includeOlapObjectSchema, outputFormat);
            // Closing the buffered writer flushes the text through the UTF-8 encoder into the
            // file.
            w.close();
            ow.close();
            os.close();
        } catch (Exception e) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            // Any exception, whether from writing or from CubeTemplateManager, removes the partly
            // written file before the error is shown.
            file.delete();
            e.printStackTrace();
            errorDisplay.show(e, parentDialog);
        }
    }

    private void clearSelection() {
        currentTemplate = new CubeTemplate();
    }

    /**
     * Create the table if it doesn't already exist.
     */
    public boolean createTableifNotExists(String tempTableSchema) {
        boolean isCreatedTable = false;
        try {
            // A null schema defaults to the connected user's name from the JDBC metadata.
            if (tempTableSchema == null) {
                tempTableSchema = conn.getMetaData().getUserName();
            }

            // The cache is reset on every call, so a template cached from an earlier table is not
            // served.
            clearSelection();

            isCreatedTable = ccm.createTableifNotExists(tempTableSchema);
            tableSchema = tempTableSchema;
        } catch (SQLException se) {
            // Error code 1031 gets the privileges message and every other SQL error the
            // create-table message; on failure tableSchema keeps its earlier value.
            if (se.getErrorCode() == 1031) {
                errorDisplay.show(se,
                        resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.PRIVILEGES"),
                        parentDialog);
            } else {
                errorDisplay.show(se,
                        resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.CREATE_TABLE"),
                        parentDialog);
            }
        }
        return isCreatedTable;
    }

    /**
     * Save the template with its generated XML to the DB.
     */
    public void persistXML(final CubeTemplate template) {
        try {
            StringWriter w = new StringWriter();
            writeXML(w, template.getInSchemaMapping(), 
            		template.getVersion(), 
            		template.isIncludeOlapObjectSchema(), 
            		CubeTemplateManager.OutputFormat.XML);

            // Pairs AW_NAME and CUBE_NAME with the __AW_NAME__ and __CUBE_NAME__ tokens for
            // TemplatePreprocessor, which processes the generated XML; the processed text is what
            // gets stored.
            Map cubeTempMap = new HashMap();
            cubeTempMap.put("AW_NAME", "__AW_NAME__");
            cubeTempMap.put("CUBE_NAME", "__CUBE_NAME__");

            TemplatePreprocessor tempPreprocess = new TemplatePreprocessor(cubeTempMap, null);

            String xml = tempPreprocess.preprocessDocument(new StringReader(w.toString()));

            template.setXmlTemplate(xml);
            template.setTableSchema(tableSchema);
            
            // A type set by the caller is kept; otherwise the type reported by the preprocessor is
            // stored, with ALL written as a single space instead of a filter string.
            if (template.getType() == null) {
                ObjectType objectType = tempPreprocess.getTemplateType();
                if (objectType == ObjectType.ALL) {
                    template.setType(" ");
                } else {
                    template.setType(objectType.getFilterString());
                }
            }
            ccm.persist(template);
        } catch (Exception e) {
            // Failures in generation, preprocessing or the table write all end in an error dialog,
            // and the method returns normally either way.
            errorDisplay.show(e, parentDialog);
        }
    }

    /**
     * Delete the given template.
     *
     * @return true if object was deleted successfully, false otherwise
     */
    public boolean deleteSelected(final CubeTemplate template) {
        boolean deleted = false;
        try {
            // The schema set by createTableifNotExists tells ccm which table to delete from.
            template.setTableSchema(tableSchema);
            ccm.delete(template);
            deleted = true;
        } catch (SQLException se) {
            errorDisplay.show(se,
                    resources.getString("EXPORT_TO_TABLE.DIALOG.ERROR.UNABLE_TO_DELETE",
                            template.getTemplateName()),
                    parentDialog);
        }
        return deleted;
    }

    /**
     * Fetch the current content from the DB if needed.
     */
    private void fetchData(final Timestamp modified, final String templateName) {
        // Reads only when the name or timestamp differs from the cached template, so a record with
        // a newer modified time is read again; modified and templateName must be non-null here.
        if (!templateName.equals(currentTemplate.getTemplateName())
                || !modified.equals(currentTemplate.getModified())) {
            try {
                // The requested name and timestamp are set on the cached object before it goes to
                // ccm.read, whose result replaces the cache.
                currentTemplate.setModified(modified);
                currentTemplate.setTemplateName(templateName);
                currentTemplate = ccm.read(currentTemplate, tableSchema);
            } catch (SQLException se) {
                // Resetting to an empty template makes the next request for the same template try
                // the database again.
                clearSelection();
                errorDisplay.show(se, parentDialog);
            } catch (IOException e) {
                clearSelection();
                errorDisplay.show(e, parentDialog);

            }
        }
    }

    /**
     * Retrieve the XML for the given template.
     *
     * @return template XML
     */
    public String fetchXML(final Timestamp modified, final String templateName) {
        fetchData(modified, templateName);
        return currentTemplate.getXmlTemplate();
    }

    /**
     * Retrieve the comments for the given template.
     *
     * @return comments, possibly empty
     */
    public String fetchComments(final Timestamp modified, final String templateName) {
        // Null arguments return an empty string without touching the cache or the database.
        if (modified == null || templateName == null) {
            return "";
        }
        fetchData(modified, templateName);
        return currentTemplate.getComments();
    }
}
