/*
 * Checks proposed object names against the objects an owner already has in the database. The
 * constructor binds query definitions from the cubetemplate.xml resource onto this object, then
 * runs the FULL_CHECK query once and caches each row as a SqlObject holding a parent name, a name
 * and a Collision kind. Both checkForCollisions methods only scan that cache, so database changes
 * made after construction are not seen by the same instance.
 */
package oracle.olap.cubetemplate;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.table.Queries;

public class NamespaceValidator {
    private Queries queries;

    private static final String XMLFILE = "cubetemplate.xml";
    private static final String FULLCHECK = "FULL_CHECK";
    private List<SqlObject> namespace = null;

    private final Connection conn;
    private final String owner;

    /**
     * Kinds of existing object a name can clash with, each holding the resource key of its
     * message; SqlObject looks constants up by name, so the query's third column must spell these
     * constant names exactly.
     */
    public enum Collision {
        NONE(""),
        TABLE("NAMESPACE_CONFLICT_WITH_TABLE_ERR_MSG"),
        AW("NAMESPACE_CONFLICT_WITH_AW_ERR_MSG"),
        VIEW("NAMESPACE_CONFLICT_WITH_VIEW_ERR_MSG"),
        SYNONYM("NAMESPACE_CONFLICT_WITH_SYNONYM_ERR_MSG"),
        DIMENSION("NAMESPACE_CONFLICT_WITH_DIMENSION_ERR_MSG"),
        HIERARCHY("NAMESPACE_CONFLICT_WITH_HIERARCHY_ERR_MSG"),
        LEVEL("NAMESPACE_CONFLICT_WITH_LEVEL_ERR_MSG"),
        CUBE("NAMESPACE_CONFLICT_WITH_CUBE_ERR_MSG"),
        MEASURE_FOLDER("NAMESPACE_CONFLICT_WITH_MEASURE.FOLDER_ERR_MSG"),
        MEASURE("NAMESPACE_CONFLICT_WITH_MEASURE_ERR_MSG"),
        DERIVED_MEASURE("NAMESPACE_CONFLICT_WITH_CALCMEASURE_ERR_MSG"),
        BUILD_PROCESS("NAMESPACE_CONFLICT_WITH_BUILD.PROCESS_ERR_MSG"),
        RENAMED("NAMESPACE_CONFLICT_WITH_RENAME_ERR_MSG");

        private final String key;

        Collision(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    public NamespaceValidator(Connection conn, String owner) {
        super();
        this.conn = conn;
        this.owner = owner;
        try {
            // Any failure here is rethrown unchecked, so construction does not complete without a namespace.
            JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), XMLFILE), "oracle.olap.app.table", this);
            // loadNamespace reads its SQL through getQuery, so the queries field must be set by
            // this point; addQueries is the only setter in this class.
            loadNamespace();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadNamespace() throws SQLException, IOException {
        if (namespace == null) {
            // The FULL_CHECK SQL gets the owner as each of its twelve bind values, so this array
            // must have as many entries as the query has placeholders.
            List<List> vals = DatabaseUtils.ExecuteSQL(conn, getQuery(FULLCHECK), new Object[] { owner, owner, owner, owner, owner, owner, owner, owner, owner, owner, owner, owner });
            namespace = new ArrayList<SqlObject>();
            // Column 0 becomes the parent, column 1 the name and column 2 the Collision constant;
            // a third column matching no constant makes valueOf throw, which the constructor turns
            // into an IllegalStateException.
            for (List val : vals) {
                namespace.add(new SqlObject((String) val.get(0), String.valueOf(val.get(1)), String.valueOf(val.get(2))));
            }
        }
    }

    /**
     * True as soon as one child's name and parent match a cached object whose kind is not NONE; an
     * empty list gives false.
     */
    public boolean checkForCollisions(List<TreeNode> children) {
        for (TreeNode child : children) {
            if (checkForCollisions((String)child.getUserObject(), child.getParentName()) != NamespaceValidator.Collision.NONE)
                return true;
        }
        return false;
    }

    public NamespaceValidator.Collision checkForCollisions(String name, String parent) {
        for (SqlObject object : namespace) {
            // Names compare case-sensitively; parents match when both are null (the == test) or
            // are equal, and a null parent never matches a non-null one. The first matching row
            // wins: a cached row with parent AW1, name SALES and kind CUBE makes (SALES, AW1)
            // return CUBE, while (SALES, null) finds nothing from that row.
            if (object.name.equals(name) && (object.parent == parent || (object.parent != null && object.parent.equals(parent)))) {
                return object.getCollision();
            }
        }
        return Collision.NONE;
    }

    private String getQuery(String id) {
        return queries.getSQL(id);
    }

    public void addQueries(Queries queries) {
        this.queries = queries;
    }

    /**
     * One cached row of the namespace query; its constructor takes the parent first, then the
     * name, then the Collision constant name.
     */
    class SqlObject {

        public final String name;
        // this is the parent object
        public final String parent;
        private final Collision collision;

        public SqlObject(String parent, String name, String element) {
            this.name = name;
            this.collision = Collision.valueOf(element);
            this.parent = parent;
        }

        @Override
        public String toString() {
            return name;
        }

        public NamespaceValidator.Collision getCollision() {
            return collision;
        }
    }
}
