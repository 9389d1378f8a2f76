/*
 * Checks what initializing the add-in sets up: builder and DDL generator classes in the object
 * registry, per-type create, alter and drop permissions, and DDL written for a cube dimension. The
 * class setup opens the connection shared with CubeDimensionEditorTest and then runs initialize
 * once, so every test reads the registrations made there. The object helper builds navigator nodes
 * in the CORETEST schema of that connection for the permission checks.
 */
package oracle.olap.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.util.objectpriv.PermissionRegistry;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.TokenDDLGenerator;
import oracle.javatools.db.extension.DBObjectRegistry;
import oracle.olap.OLAPAddin;
import oracle.olap.cube.CubeBuilder;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.ddl.CubeBundleDDLGenerator;
import oracle.olap.ddl.NameTokenGenerator;
import oracle.olap.security.RealmConstraintBuilder;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * JUnit fails each test method of the class that runs longer than 120 seconds.
 */
@Timeout(120)
class OLAPAddinTest {
    @BeforeAll
    static void start() throws Exception {
        // The shared connection, whose db, schema and CONN fields the tests read, is opened before
        // the add-in registers its types.
        CubeDimensionEditorTest.connect();
        new OLAPAddin().initialize();
    }

    /**
     * Wraps a node of the given type and name in the CORETEST schema of the shared connection.
     */
    static oracle.dbtools.raptor.utils.DBObject object(String type, String name) {
        return ViewerFixture.object(CubeDimensionEditorTest.CONN, "CORETEST", type, name);
    }

    @Test
    void typesAreRegistered() {
        // Lookups go by type name, so "MEASURE FOLDER" must map to the bundle generator class and
        // "REALM CONSTRAINT" to its builder.
        assertEquals(CubeBuilder.class, DBObjectRegistry.getInstance().getBuilderClass("CUBE"));
        assertEquals(CubeBundleDDLGenerator.class, DBObjectRegistry.getInstance().getDDLGeneratorClass("MEASURE FOLDER"));
        assertEquals(RealmConstraintBuilder.class, DBObjectRegistry.getInstance().getBuilderClass("REALM CONSTRAINT"));
    }

    @Test
    void privilegesFollowTheSessionPrivileges() {
        // Create is asked of the handler for the type being made, with its folder node as the
        // parent; alter and drop are asked of the object itself.
        assertTrue(PermissionRegistry.getHandler("Oracle", "CUBE").canCreate(object("CUBE_FOLDER", "CUBES")));
        assertTrue(PermissionRegistry.canAlter("Oracle", object("CUBE", "SALES_CUBE")));
        assertTrue(PermissionRegistry.canDrop("Oracle", object("MEASURE FOLDER", "SALES_FOLDER")));
        assertTrue(PermissionRegistry.canDrop("Oracle", object("CUBE BUILD PROCESS", "NIGHTLY")));
        // Unlike the cube types above, OLAPACL is denied both alter and create.
        assertFalse(PermissionRegistry.canAlter("Oracle", object("OLAPACL", "SALES_ACL")));
        assertFalse(PermissionRegistry.getHandler("Oracle", "OLAPACL").canCreate(object("OLAPACL_FOLDER", "ACLS")));
    }

    @Test
    void theGeneratorMadeFromAProviderWritesCubeDimensionDDL() {
        CubeDimension dim = CubeDimensionEditorTest.dimension("ADDIN_DIM", "ITEM");
        // The generator is built from the provider alone; its statements are joined with newlines,
        // so the first one must open the text.
        String ddl = String.join("\n", new CubeBundleDDLGenerator((DBObjectProvider) CubeDimensionEditorTest.db)
            .getCreateDDL(null, new DBObject[] { dim }).getStatements());
        assertTrue(ddl.startsWith("CREATE CUBE DIMENSION ADDIN_DIM"), ddl);
    }

    @Test
    void aNameTokenWritesPlainAndQuotedNames() {
        // A bare generator with one CUBE DIMENSION template, whose {source} token
        // NameTokenGenerator fills from the object's "source" property.
        TokenDDLGenerator<Object> gen = new TokenDDLGenerator<>(Object.class, (DBObjectProvider) CubeDimensionEditorTest.db);
        gen.registerTokenGenerator("source", new NameTokenGenerator("source"));
        gen.registerCreateDDL("CUBE DIMENSION", "FROM {source}", null);
        CubeDimension dim = CubeDimensionEditorTest.dimension("ADDIN_SRC", "ITEM");
        dim.setProperty("source", "SALES");
        // Statements are compared as the list's text, e.g. "[FROM SALES]"; a name already in
        // double quotes keeps them and is not upper-cased.
        assertEquals("[FROM SALES]", gen.getCreateDDL(null, new DBObject[] { dim }).getStatements().toString());
        dim.setProperty("source", "\"Sales\"");
        assertEquals("[FROM \"Sales\"]", gen.getCreateDDL(null, new DBObject[] { dim }).getStatements().toString());
    }
}
