package oracle.olap.dml;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.NamedObject;
import oracle.olap.app.table.Queries;

/**
 * Query templates are loaded once into a static set shared by every instance and subclass; each
 * template is filled with String.format before it is run.
 */
public class DMLObject extends NamedObject {

    /**
     *<p>A DMLObject is a utility class that is aware of and offers the ability to manipulate
     * an OLAPDML object using its name, workspace, and connection.</p>
     */

    private static Queries queries;
    /**
     * Loaded relative to the runtime class, so subclasses in this package resolve the same file.
     */
    private static final String XMLFILE = "olapdml.xml";
    /**
     * Keys into the loaded query set. Most templates take the workspace and then the object name
     * as their two arguments; DML_OBJECT_LIST takes only the workspace.
     */
    private static final String SHOW_OBJLIST = "SHOW_OBJLIST";
    private static final String SHOW_OBJR = "SHOW_OBJR";
    private static final String SHOW_OBJ = "SHOW_OBJ";
    private static final String LOCK_DFN = "LOCK_DFN";
    private static final String IS_INACCESSIBLE = "IS_INACCESSIBLE";
    private static final String DML_EXISTS = "DML_EXISTS";
    private static final String OBJ_TYPE = "OBJ_TYPE";
    private static final String FULLDSC = "FULLDSC";
    private static final String COMPILE = "COMPILE";
    private static final String DELETE = "DELETE";
    private static final String DML_OBJ_LIST = "DML_OBJECT_LIST";
    private static final String YES = "YES";

    // OLAP DML object in an Analytic Workspace - Begin
    /**
     * Attach an Analytic Workspace.
     */
    public static final String ATTACH_AW = "ATTACH_AW";
    /**
     * Attach an Analytic Workspace read/only first
     */
    public static final String ATTACH_AW_RO_FIRST = "ATTACH_AW_RO_FIRST";
    /**
     * Detach an Analytic Workspace
     */
    public static final String DETACH_AW = "DETACH_AW";
    /**
     * The Analytic Workspace is attached in the session
     */
    public static final String IS_AW_ATTACHED_IN_SESSION = "IS_AW_ATTACHED_IN_SESSION";
    /**
     * The Analytic Workspace is attached in the session read/write
     */
    public static final String IS_AW_ATTACHED_IN_SESSION_RW = "IS_AW_ATTACHED_IN_SESSION_RW";
    /**
     * The Analytic Workspace is attached in the session read only
     */
    public static final String IS_AW_ATTACHED_IN_SESSION_RO = "IS_AW_ATTACHED_IN_SESSION_RO";
    /**
     * The Analytic Workspace is attached by multiuser
     */
    public static final String IS_AW_ATTACHED_IN_SESSION_MULTI = "IS_AW_ATTACHED_IN_SESSION_MULTI";
    /**
     * Attach Mode : RW - Read/Write.
     */
    public static final String AW_ATTACH_MODE_RW = "RW";
    /**
     * Attach Mode : RO - Read Only.
     */
    public static final String AW_ATTACH_MODE_RO = "RO";
    /**
     * Attach Mode : Multi
     */
    public static final String AW_ATTACH_MODE_MULTI = "MULTI";
    /**
     * Update an Analytic Workspace
     */
    public static final String UPDATE_AW = "UPDATE_AW";
    /**
     * Delete an Analytic Workspace
     */
    public static final String DELETE_AW = "DELETE_AW";
    /**
     * Import an Analytic Workspace from an EIF file
     */
    public static final String IMPORT_AW_FROM_EIF_FILE = "IMPORT_AW_FROM_EIF_FILE";
    /**
     * Export an Analytic Workspace to an EIF file
     */
    public static final String EXPORT_AW_TO_EIF_FILE = "EXPORT_AW_TO_EIF_FILE";
    /**
     * Create an Analytic Workspace
     */
    public static final String CREATE_AW = "CREATE_AW";
    /**
     * Create an Analytic Workspace in a Tablespace
     */
    public static final String CREATE_AW_IN_TABLESPACE = "CREATE_AW_IN_TABLESPACE";
    // OLAP DML object in an Analytic Workspace - End

    // OLAP DML Object Type
    /**
     * Program
     */
    public final static String OLAP_DML_TYPE_PROGRAM = "PROGRAM";
    /**
     * Aggregation Map
     */
    public final static String OLAP_DML_TYPE_AGGMAP = "AGGMAP";
    /**
     * Model
     */
    public final static String OLAP_DML_TYPE_MODEL = "MODEL";
    /**
     * Dimension
     */
    public final static String OLAP_DML_TYPE_DIMENSION = "DIMENSION";
    /**
     * Formula
     */
    public final static String OLAP_DML_TYPE_FORMULA = "FORMULA";
    /**
     * Composite
     */
    public final static String OLAP_DML_TYPE_COMPOSITE = "COMPOSITE";
    /**
     * Partition Template
     */
    public final static String OLAP_DML_TYPE_PARTITION = "PARTITION";

    private final Connection conn;
    private final String workspace;
    private final String name;
    private String definition;
    private DBUtil dbUtil;

    /**
     * The definition starts as null; call setDefinition before create().
     */
    public DMLObject(Connection conn, String workspace, String name) {
        this(conn, workspace, name, null);
    }

    public DMLObject(Connection conn, String workspace, String name, String definition) {
        super(name);

        this.conn = conn;
        // Without a connection, dbUtil stays null, so getType and the is... checks need an
        // instance built with a connection. getQuery builds a connection-less instance only to
        // trigger the query load.
        if (conn != null) {
            dbUtil = DBUtil.getInstance(conn);
        }
        this.workspace = workspace;
        this.name = name;
        this.definition = definition;

        // The load is tried only while queries is null. A failed load leaves it null, so the next
        // construction tries again.
        if (queries == null) {
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), "oracle.olap.app.table", this);
            } catch (Exception e) {
                // queries stay unloaded
            }
        }
    }

    /**
     * Compilable types are PROGRAM, MODEL, AGGMAP and FORMULA, compared case-insensitively. Each
     * call costs one OBJ_TYPE query.
     */
    public boolean isCompilable() throws SQLException, IOException {
        String olapDmlType = this.getType();
        return ((olapDmlType.equalsIgnoreCase(OLAP_DML_TYPE_PROGRAM)) || (olapDmlType.equalsIgnoreCase(OLAP_DML_TYPE_MODEL)) || (olapDmlType.equalsIgnoreCase(OLAP_DML_TYPE_AGGMAP)) || (olapDmlType.equalsIgnoreCase(OLAP_DML_TYPE_FORMULA)));
    }

    public String getType() throws SQLException, IOException {
        String sql = "";

        sql = String.format(getQuery(OBJ_TYPE), this.workspace, this.name);
        return dbUtil.executeReturnOneCol(sql);
    }

    /**
     * True only when the single returned column is "1", ignoring case.
     */
    public boolean isLockDfn() throws SQLException, IOException {
        String sql = String.format(getQuery(LOCK_DFN), this.workspace, this.name);

        return (dbUtil.executeReturnOneCol(sql).equalsIgnoreCase("1"));
    }

    public boolean isInaccessible() throws SQLException, IOException {
        String sql = String.format(getQuery(IS_INACCESSIBLE), this.workspace, this.name);

        return (dbUtil.executeReturnOneCol(sql).equalsIgnoreCase("1"));
    }

    public boolean isExists() throws SQLException, IOException {
        String sql = String.format(getQuery(DML_EXISTS), this.workspace, this.name);

        return (dbUtil.executeReturnOneCol(sql).equalsIgnoreCase("1"));
    }

    /**
     * When r is true, SHOW_OBJR is used, otherwise SHOW_OBJ. The output is read as one object name
     * per line. Error 34492 yields an empty list; any other error propagates.
     */
    public List<DMLObject> getDependencies(boolean r) throws SQLException, IOException {
        String sql = "";
        String[] results;
        List<DMLObject> dependencies = new ArrayList<>();

        try {
            // Retrieve Objects that are related to this one
            if (r)
                sql = String.format(getQuery(SHOW_OBJR), this.workspace, this.name);
            else
                sql = String.format(getQuery(SHOW_OBJ), this.workspace, this.name);
            results = DatabaseUtils.ExecuteSPL(conn, sql).split("\n");

            // Add Related Objects as DMLObject children
            for (int i = 0; i < results.length; i++) {
                // "NA" in any case is a placeholder and not an object name.
                if (!(results[i].equalsIgnoreCase("NA"))) {
                    // Each dependency inherits this connection and workspace.
                    dependencies.add(new DMLObject(this.conn, this.workspace, results[i]));
                }
            }
        }
        catch (SQLException sqle) {
            // Ignore error 34492

            if (sqle.getErrorCode() != 34492) {
                throw sqle;
            }
        }
        catch (IOException ioe) {
            throw ioe;
        }
        return dependencies;
    }

    public String create() throws SQLException, IOException {
        // The stored definition is executed verbatim as the command text.
        return DatabaseUtils.ExecuteSPL(conn, definition);
    }


    public String drop() throws SQLException, IOException {
        return runDML(conn, DELETE, workspace, name);
    }

    public String compile() throws SQLException, IOException {
        return runDML(conn, COMPILE, workspace, name);
    }

    public String fetchDefinition() throws SQLException, IOException {
        return runDML(conn, FULLDSC, workspace, name);
    }

    public String getWorkspace() {
        return workspace;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setDefinition(String definition){
        this.definition=definition;
    }

    public String getDefinition() {
        return definition;
    }

    /**
     * Names and workspaces match case-insensitively. Definitions count only when both are
     * non-null, so "p1" with no definition equals "P1" with one in the same workspace. A String
     * argument is compared with the name alone.
     */
    @Override
    public boolean equals(Object o) {
        // Object instance of DMLObject
        if (o instanceof DMLObject) {
            DMLObject obj = (DMLObject)o;
            return ((this.name == obj.name || (this.name != null && this.name.equalsIgnoreCase(obj.name))) && (this.workspace == obj.workspace || (this.workspace != null && this.workspace.equalsIgnoreCase(obj.workspace))) && ((this.definition==null || obj.definition==null || this.definition==obj.definition) ? true : (this.definition != null && this.definition.equals(obj.definition))));
        }

        // Object instance of a String - use String reference for name
        if (o instanceof String) {
            return (this.name == o || (this.name != null && this.name.equalsIgnoreCase((String)o)));
        }
        return false;
    }

    /**
     * Execute DML Query.
     * @param conn Connection
     * @param queryName Query name
     * @return Query result
     */
    public static String runDML(Connection conn, String queryName, Object ... args) throws SQLException, IOException {
        // The args fill the template's placeholders in order, so their number must match the
        // template.
        String sql = String.format(getQuery(queryName), args);
        return DatabaseUtils.ExecuteSPL(conn, sql);
    }

    /**
     * Get list of Workspace objects
     * @return new list of objects contained in the current analytic workspace.
     * @throws IOException 
     * @throws SQLException 
     */
    public String getWorkspaceObjects() throws SQLException, IOException {
        return runDML(conn, DML_OBJ_LIST, workspace);
    }

    /**
     * Retrieved the attach mode of AW in session.
     * @param conn Connection
     * @param awName Analytic Workspace name
     * @return Mode : RO - Read Only, RW - Read/Write, MULTI - Multiuser mode.
     *         If not attached, null is returned 
     */
    public static String getAWAttachModeInSession(Connection conn, String awName) throws SQLException, IOException {
        // Null means the workspace is not attached in this session.
        String mode = null;

        // The order matters. First attachment is checked, then RW, then MULTI; an attached
        // workspace that is neither is reported as RO. This takes up to three round trips.
        if (runDML(conn, IS_AW_ATTACHED_IN_SESSION, awName).equalsIgnoreCase(YES)) {
            mode = AW_ATTACH_MODE_RO;
            if (runDML(conn, IS_AW_ATTACHED_IN_SESSION_RW, awName).equalsIgnoreCase(YES)) {
                mode = AW_ATTACH_MODE_RW;
            }
            else if (runDML(conn, IS_AW_ATTACHED_IN_SESSION_MULTI, awName).equalsIgnoreCase(YES)) {
                mode = AW_ATTACH_MODE_MULTI;
            }
        }
        return mode;
    }

    /**
     * Get Query String
     * @param queryName Query name
     * @return Query string
     */
    private static String getQuery(String queryName) {
        // Building a throwaway instance runs the one-time load from the constructor.
        if (queries == null)
            new DMLObject(null, null, null, null);
        return queries.getSQL(queryName);
    }

    /**
     * Set query strings
     *
     */
    public void addQueries(Queries queries) {
        DMLObject.queries = queries;
    }
}
