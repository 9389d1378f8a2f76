/*
 * Moves OLAP template XML between the client and stored database calls whose SQL text is looked up
 * by key in a Queries object, so addQueries must have supplied it before any import or export
 * runs. Import reads the whole document, runs it through a TemplatePreprocessor built from the
 * external parameters and the conflict rename map, sends it as a CLOB to the import call with a
 * modifyifexists flag, and then drops the cached schema. A second import path first writes one row
 * per rename into the global temporary table OLAP_RENAME_MAP and passes that table's name as well.
 * Export calls the export procedure once per tree node, preprocesses each returned CLOB with the
 * rename map, merges the results into the first node's preprocessor, strips suppressed attributes
 * and writes the combined document.
 */
package oracle.olap.cubetemplateimpl;

import java.io.Reader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Types;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.metadata.OLAPXML;
import oracle.olap.app.metadata.OLAPXMLExportOptions;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.table.Queries;
import oracle.olap.cubetemplate.ConflictRenameMap;
import oracle.olap.cubetemplate.ObjectType;
import oracle.olap.cubetemplate.TemplatePreprocessor;
import oracle.olap.cubetemplate.TreeNode;
import oracle.sql.CLOB;

public class PLSQLXMLImpl implements OLAPXML {

    /**
     * The single connection used for prepared calls, CLOB creation and the connection-name lookup
     * in the metadata cache.
     */
    private final Connection conn;
    /**
     * Holds the SQL text for the keys below; it stays null until addQueries is called.
     */
    private Queries queries;

    /**
     * Resource loaded relative to this class in the constructor.
     */
    private static final String XMLFILE = "templateplsql.xml";
    private static final String IMPORT = "IMPORT";
    /**
     * Key of the import call that also takes a renametable parameter.
     */
    private static final String IMPORT_WITH_OPTIONS = "IMPORT_WITH_OPTIONS";
    /**
     * Key of the import call that takes only the modifyifexists and xmlclob parameters.
     */
    private static final String IMPORT_WITHOUT_RENAME_TABLE = "IMPORT_WITHOUT_RENAME_TABLE";
    private static final String EXPORT = "EXPORT";
    /**
     * 
     * @param conn
     */
    public PLSQLXMLImpl(
            final Connection conn)
    {
        this.conn = conn;

        try {
            // Any failure while loading or binding the resource is swallowed, so construction
            // never fails.
            JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE),"oracle.olap.app.table",this);
        } catch(Exception e) {
        }
    }

    public void addQueries(Queries queries)
    {
      this.queries = queries;
    }
    
    

    /**
     * import the provided XML.
     * 
     * @param reader
     *            the XML in a reader object
     * @param schemaName
     *            the name of the schema owner
     * @param modifyIfExists
     *            true if the object can be replaced
     * @param parameters
     *            the list of external parameters
     * @param conflictRenames
     *            the map between object and their new name
     * @return an empty list
     * @throws Exception
     *             if an error occurs during the processing
     */
    @Override
    public List importXml(
            final Reader reader,
            final String schemaName,
            final boolean modifyIfExists,
            final Map<String,String> parameters,
            final ConflictRenameMap conflictRenames)
            throws Exception
    {
        // The rename map reaches the database only through the preprocessor here, and the returned
        // list is the shared immutable empty list.
        importXmlWithoutRenameTable(reader,schemaName,modifyIfExists,parameters,conflictRenames);
        return Collections.emptyList();
    }

    /**
     * 
     * @param reader
     * @param schemaName
     * @param modifyIfExists
     * @param parameters
     * @param conflictRenames
     * @throws Exception
     */
    private void importXmlWithoutRenameTable(
            final Reader reader,
            final String schemaName,
            final boolean modifyIfExists,
            final Map<String,String> parameters,
            final ConflictRenameMap conflictRenames)
            throws Exception
    {
        int idx = 1;
        CLOB clob;

        final DBUtil dbUtil = DBUtil.getInstance(conn);

        final String connectionName = Connections
                .getInstance()
                .getConnectionName(conn);

        Schema schema = OLAPMetadataCache.getUpdatedSchema(connectionName,schemaName);

        final boolean bCommit = conn.getAutoCommit();
        conn.setAutoCommit(bCommit);

        // Turns off error raising on the DBUtil instance shared for this connection; this method
        // does not turn it back on.
        dbUtil.setRaiseError(false);

        final TemplatePreprocessor preprocessor = new TemplatePreprocessor(
                parameters,
                conflictRenames);

        // The whole preprocessed document is held in memory as a String before it is copied into a
        // CLOB on this connection.
        clob = DatabaseUtils.ConvertStringToCLOB(conn,preprocessor.preprocessDocument(reader));

        CallableStatement cs = null;
        try {
            cs = conn.prepareCall(queries.getSQL(IMPORT_WITHOUT_RENAME_TABLE));

            // The database call takes the flag as a number: true is sent as 1 and false as 0.
            int modifyIfExistsAsInt = modifyIfExists
                    ? 1
                    : 0;

            // Parameters are bound by name, so the SQL text must declare modifyifexists and
            // xmlclob.
            cs.setInt(
                    "modifyifexists",
                    modifyIfExistsAsInt);
            cs.setClob(
                    "xmlclob",
                    clob);
            cs.execute();
        } finally {
            // Runs even when execute throws, so the statement is closed and the CLOB freed on both
            // paths.
            if (cs != null)
                cs.close();
            clob.free();
        }

        // Drop the cached schema so that it is reloaded with the imported objects
        OLAPMetadataCache.removeSchema(
                connectionName,
                schemaName);
    }

    /**
     * 
     * @param reader
     * @param schemaName
     * @param modifyIfExists
     * @param parameters
     * @param conflictRenames
     * @throws Exception
     */
    private void importXmlWithRenameTable(
            final Reader reader,
            final String schemaName,
            final boolean modifyIfExists,
            final Map<String,String> parameters,
            final ConflictRenameMap conflictRenames)
            throws Exception
    {
        int idx = 1;
        CLOB clob;
        StringBuffer buf;

        DBUtil dbUtil = DBUtil.getInstance(conn);

        buf = new StringBuffer();
        // Builds DDL for a three-column global temporary table: source_id up to 300 characters,
        // new_name and object_type up to 30.
        buf.append("CREATE GLOBAL TEMPORARY TABLE OLAP_RENAME_MAP (\n");
        buf.append("          source_id    VARCHAR2(300),\n");
        buf.append("          new_name     VARCHAR2(30),\n");
        buf.append("          object_type  VARCHAR2(30))");
        String table = buf.toString();
        // Errors are not raised for the CREATE, so a failing CREATE, such as when the table
        // already exists, does not stop the import; they are raised again for the inserts.
        dbUtil.setRaiseError(false);
        dbUtil.execute(table);
        dbUtil.setRaiseError(true);

        String connectionName = Connections
                .getInstance()
                .getConnectionName(conn);
        Schema schema = OLAPMetadataCache.getUpdatedSchema(connectionName,schemaName);

        // Fill table OLAP_RENAME_MAP
        conflictRenames.resetIterator();

        String objectName;

        // Set when a measure folder is renamed; the import then runs without the
        // table OLAP_RENAME_MAP
        boolean bWithoutRenameTable = false;

        // Remember the auto-commit mode; it is turned off while the rename entries
        // are inserted
        boolean bCommit = conn.getAutoCommit();

        // Walks the rename map from its first entry, since the iterator was reset just above,
        // until no object name is left.
        while (conflictRenames.getNextObjectName() != null)
        {
            conflictRenames.getParent();

            String currentName = conflictRenames.getCurrentObjectName();
            // Looks up the new name by type, parent and current name; entries without one are
            // skipped.
            String newName = conflictRenames.getRenameEntry(
                    conflictRenames.getType(),
                    conflictRenames.getParent(),
                    conflictRenames.getCurrentObjectName());

            if (newName == null)
                continue;

            int idxType = conflictRenames.getType();

            String currentType = null;

            // Maps the numeric type code to the object_type text stored in the table; a code
            // outside 1 to 6 leaves currentType null, which String.format writes as the text null.
            switch (idxType)
            {
            case 3: // analytic workspace
                // An analytic workspace's source id gets the suffix .AW, so SALES becomes SALES.AW
                // with type AW.
                currentName += ".AW";
                currentType = "AW";
                break;

            case 4: // measure folder
                // A measure folder rename switches the later call to the procedure without the
                // rename table, but its row is still inserted.
                bWithoutRenameTable = true;

                currentType = "MeasureFolder";
                break;

            case 2: // cube
                currentType = "Cube";
                break;

            case 1: // dimension
                currentType = "StandardDimension";
                // A dimension is stored as TimeDimension only when the cached schema finds it and
                // reports it as time; otherwise StandardDimension.
                Dimension dim = schema.findDimension(currentName);
                if (dim != null && dim.isTime())
                    currentType = "TimeDimension";
                break;

            case 5: // base measure
                currentType = "Measure";
                break;

            case 6: // derived measure
                currentType = "DerivedMeasure";
                break;
            }

            // Builds one insert per rename with quoted literals: schema SH, dimension PRODUCT
            // renamed PROD2 gives values('SH.PRODUCT', 'PROD2', 'StandardDimension'); quotes in
            // the three names are doubled, while currentType comes from the fixed set above.
            objectName = String.format(
                    "insert into olap_rename_map values('%s.%s', '%s', '%s')",
                    escapeLiteral(schemaName),
                    escapeLiteral(currentName),
                    escapeLiteral(newName),
                    currentType);

            // Auto-commit is off for the inserts so the rows stay in the open transaction; an
            // Oracle temporary table created without an ON COMMIT clause deletes its rows on
            // commit.
            conn.setAutoCommit(false);
            dbUtil.execute(objectName);

        }

        // Run the import procedure
        conn.setAutoCommit(bCommit);
        dbUtil.setRaiseError(false);

        final TemplatePreprocessor preprocessor = new TemplatePreprocessor(
                parameters,
                conflictRenames);

        clob = DatabaseUtils.ConvertStringToCLOB(conn,preprocessor.preprocessDocument(reader));
        CallableStatement cs;

        // Uses the rename-table call unless a measure folder was renamed in the loop.
        if (!bWithoutRenameTable)
        {
            cs = conn.prepareCall(queries.getSQL(IMPORT_WITH_OPTIONS));

            int modifyIfExistsAsInt = modifyIfExists
                    ? 1
                    : 0;

            cs.setInt(
                    "modifyifexists",
                    modifyIfExistsAsInt);
            // The table name is passed as plain text; the procedure reads the rows itself.
            cs.setString(
                    "renametable",
                    "OLAP_RENAME_MAP");
            cs.setClob(
                    "xmlclob",
                    clob);
            cs.execute();
        }
        else
        {
            cs = conn.prepareCall(queries.getSQL(IMPORT_WITHOUT_RENAME_TABLE));

            int modifyIfExistsAsInt = modifyIfExists
                    ? 1
                    : 0;

            cs.setInt(
                    "modifyifexists",
                    modifyIfExistsAsInt);
            cs.setClob(
                    "xmlclob",
                    clob);
            cs.execute();
        }

        // Drop the cached schema so that it is reloaded with the imported objects
        OLAPMetadataCache.removeSchema(
                connectionName,
                schemaName);
    }

    /**
     * Doubles the single quotes of a value placed inside a SQL string literal.
     */
    private static String escapeLiteral(final String value)
    {
        // Null passes through unchanged; O'NEIL becomes O''NEIL, which Oracle reads back as O'NEIL
        // inside a quoted literal.
        return value == null
                ? null
                : value.replace("'", "''");
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    @Override
    public void cleanup() throws Exception
    {
    }

    /**
     * 
     * @param writer
     * @param xmlElements
     * @param rename
     * @param options
     * @throws Exception
     */
    @Override
    public void exportXml(
            final Writer writer,
            final List xmlElements,
            final Map<Object,String> rename,
            final OLAPXMLExportOptions options)
            throws Exception
    {
        // One statement is reused for every node and closed in the finally block.
        CallableStatement cs = conn.prepareCall(queries.getSQL(EXPORT));
        int index = 0;
        String parentName = null;
        String dimensionName = null;
        // Rebuilds the rename map from the caller's map, whose keys are TreeNodes and whose values
        // are the new names, so each per-node preprocessor applies the same renames.
        ConflictRenameMap conflictRenames = new ConflictRenameMap();
        TemplatePreprocessor preprocessor = null;

        // Load the map to prepare renaming
        if (rename != null)
        {
            final Iterator it = rename.entrySet().iterator();
            while (it.hasNext())
            {
                final Map.Entry entry = (Map.Entry)it.next();
                final TreeNode node = (TreeNode)entry.getKey();

                conflictRenames.addEntry(
                        node.getType(),
                        (String)node.getUserObject(),
                        node.getParentName(),
                        (String)entry.getValue());
            }
        }

        try
        {
        // Now export all objects
        final Iterator it = xmlElements.iterator();
        while (it.hasNext())
        {
            final TreeNode node = (TreeNode)it.next();

            // A node without a parent is exported under its own name; a child node exports its
            // parent and keeps its own name in dimensionName to filter measures below, otherwise
            // dimensionName keeps the value from an earlier node.
            if (node.getParentName() == null)
                parentName = (String)(node.getUserObject());
            else
            {
                parentName = node.getParentName();
                dimensionName = (String)(node.getUserObject());
            }

            // Positions restart at 1 for every node: 1 parent name, 2 the constant True, 3 the
            // inverted owner option, 4 the qualification flag, 5 the target version, then the CLOB
            // output at 6.
            index = 1;
            cs.setString(
                    index++,
                    parentName);
            cs.setString(
                    index++,
                    "True");
            // The flag is inverted: isIncludeOwnerString true sends False.
            cs.setString(
                    index++,
                    options.isIncludeOwnerString()
                            ? "False"
                            : "True");
            // ALL_MAPPED_QUALIFIED sends True; NON_OWNER_MAPPED_QUALIFIED and
            // NONE_MAPPED_QUALIFIED both send False.
            if( options.getInSchemaMapping().equals("ALL_MAPPED_QUALIFIED") )
                cs.setString(index++, "True");
            else if( options.getInSchemaMapping().equals("NON_OWNER_MAPPED_QUALIFIED"))
                cs.setString(index++, "False");
            else if( options.getInSchemaMapping().equals("NONE_MAPPED_QUALIFIED"))
                cs.setString(index++, "False");
            cs.setString(
                index++,
                options.getTargetVersion());

            // index now points one past the last input, and the same index is used to read the
            // result back.
            cs.registerOutParameter(
                    index,
                    Types.CLOB);

            cs.execute();
            final Clob result = cs.getClob(index);

            final TemplatePreprocessor tp = new TemplatePreprocessor(
                    null,
                    conflictRenames);
            // Each node's output is preprocessed with the rename map only; no external parameters
            // apply on export.
            final String subDoc = tp.preprocessDocument(result.getCharacterStream());

            // Now remove all unnecessary part of this document
            if ((node.getType() == ObjectType.DERIVED_MEASURE)
                    || (node.getType() == ObjectType.MEASURE))
            {
                tp.removeXPath("/Metadata/Cube/*[name()!='Measure']");
                tp.removeXPath(String.format(
                        "/Metadata/Cube/Measure[./*/@Name!='%1$s']",
                        dimensionName));

                tp.removeXPath("/Metadata/Cube/text()");
            }

            // The first node's preprocessor becomes the base document and each later one is added
            // to it with addTemplate.
            if (preprocessor == null)
                preprocessor = tp;
            else
                preprocessor.addTemplate(tp);
        }
        }
        finally
        {
            cs.close();
        }

        // Each entry in the suppress list is an attribute name removed throughout the merged
        // document, so Id becomes //@Id.
        final Iterator itXPath = options
                .getSuppressList()
                .iterator();
        while (itXPath.hasNext())
        {
            preprocessor.removeXPath(String.format(
                    "//@%s",
                    itXPath.next()));
        }

        // Appends the merged document; the writer is neither flushed nor closed here.
        writer.append(preprocessor.getDocument());

    }
}
